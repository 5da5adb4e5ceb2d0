/*
 * Drives the scales binder that BinderPoolClient hands out, against a ScalesStub scale whose load
 * the test sets directly. Each command goes through operate, which sends a command type and parses
 * the reply string into a SaclesWeightInfo. The tests check zero, tare and weight arithmetic, the
 * mode changes, pushed readings and how malformed reply strings are parsed.
 */
package com.pax.linkdata;

import com.pax.linkdata.cmd.scales.GetScalesResultRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.SaclesWeightInfo;
import com.pax.linkdata.deviceinfo.component.Scales;
import com.pax.retaillink.ScalesStub;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static com.pax.linkdata.DeviceClientTest.component;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ScalesTest extends LinkTestBase {

    SaclesWeightInfo operate(ISaclesWeight scales, DeviceInfo device, String cmdType) throws Exception {
        GetScalesResultRequestContent request = new GetScalesResultRequestContent();
        request.setCmdType(cmdType);
        SaclesWeightInfo info = new SaclesWeightInfo();
        // updata parses the comma-separated reply string into the info's weight, unit, mode and
        // status fields.
        info.updata(scales.operateScalesCmd(device, request).getResult());
        return info;
    }

    @Test
    public void zeroesTaresAndReadsTheWeight() throws Exception {
        // W1 must be in this device's scales list before the stub answers for it.
        service.device.self().getScalesList().add(component(new Scales(), "W1"));
        ISaclesWeight scales = ISaclesWeight.Stub.asInterface(
                BinderPoolClient.getInstance(app).queryBinder(BinderPoolClient.BINDER_SCALES));
        DeviceInfo self = DeviceSelf.getSelf(app);
        self.setCurrentComponentID("W1");
        ScalesStub.Scale scale = service.scales.scale(self.getDeviceID(), "W1");
        GetScalesResultRequestContent cmd = new GetScalesResultRequestContent();

        scale.setLoad(0.5);
        // Zeroing at 0.5 makes 0.5 the zero offset.
        operate(scales, self, cmd.zeroType);
        scale.setLoad(2.0);
        // Taring at 2.0 records 2.0 - 0.5 = 1.5 as the tare.
        operate(scales, self, cmd.tareType);
        scale.setLoad(2.75);
        // At 2.75 the gross is 2.75 - 0.5 = 2.25 and the net is 2.25 - 1.5 = 0.75, shown with
        // three decimals.
        SaclesWeightInfo info = operate(scales, self, cmd.manualObtainWeightType);

        assertEquals("0.750", info.getNetWeight());
        assertEquals("1.500", info.getTareWeight());
        assertEquals("2.250", info.getGrossWeight());
        assertEquals("kg", info.getUnit());
        assertEquals("Tare", info.getMode());
        assertEquals("Stable", info.getStatus());
        assertFalse(info.isZero());
        assertEquals("Net", operate(scales, self, cmd.exitTareType).getMode());

        BlockingQueue<String> readings = new LinkedBlockingQueue<>();
        scales.registerListener(self, "app", new ResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onMessage(int status, String value, String from) {
                readings.add(value);
            }
        });
        // Automatic mode pushes a reading to the listener when the load changes.
        operate(scales, self, cmd.autoObtainWeightType);
        scale.setLoad(0.5);
        // poll does not wait, so the reading must already be in the queue once setLoad returns. At
        // 0.5 the gross is 0.5 - 0.5 = 0 and, with tare exited, every weight is 0.000.
        assertEquals("N,S,1,kg,0.000,0.000,0.000", readings.poll());

        self.setCurrentComponentID("W9");
        GetScalesResultRequestContent read = new GetScalesResultRequestContent();
        read.setCmdType(read.manualObtainWeightType);
        // A component the scale list does not hold, W9, gives a null reply instead of an
        // exception.
        assertNull(scales.operateScalesCmd(self, read));
    }

    @Test
    public void aWeightInfoWithoutAFullReadingIsAnError() {
        SaclesWeightInfo info = new SaclesWeightInfo();
        // A reply with only two fields is too short for a full reading, so mode and status both
        // become Error.
        info.updata("N,S");
        assertEquals("Error", info.getMode());
        assertEquals("Error", info.getStatus());
    }
}
