/*
 * Carries one JSON request string to a linked device and waits for its string reply. write looks
 * up the receiver through DeviceClient, sends the text with a 30-second channel timeout through
 * ChannelClient.exchangeData, and accepts the reply only when it names the target owner that was
 * sent. When the remote end has no listener for one of four listed owners and starting is allowed,
 * write asks the device to start the matching service and retries. Every other failure is turned
 * into an AssistantException.
 */
package com.pax.egarden.sdkimpl.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.exceptions.ConversionException;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.DeviceClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.util.LogUtil;

class Communicate {
    private static final String TAG = Communicate.class.getSimpleName();

    private final ChannelClient mChannelClient;
    private final DeviceClient mDeviceClient;

    /**
     * Passed as the communication timeout in milliseconds for each exchange attempt, so a single
     * attempt may wait up to 30 seconds.
     */
    private static final int TIMEOUT = 30000;

    public Communicate() {
        Context context = AppContext.getInstance().getAppContext();

        mChannelClient = new ChannelClient(context);
        mDeviceClient = new DeviceClient(context);
    }

    public String write(@NonNull String receiver, @NonNull String data, @NonNull String targetOwner, boolean isStartService) throws AssistantException {
        LinkDevice device = null;
        try {
            // A LinkException from the lookup is converted and rethrown; a null device becomes
            // INVALID_PARAMETER just below.
            device = mDeviceClient.queryDeviceInfoList(receiver);
        } catch (LinkException e) {
            e.printStackTrace();
            throw ConversionException.getAssistantException(e);
        }
        if (device == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        ExchangeDataRequestContent requestContent = new ExchangeDataRequestContent();
        requestContent.setStringArg1(data);
        requestContent.setTargetOwner(targetOwner);
        requestContent.setCommTimeoutMs(TIMEOUT);
        AssistantException asExp = null;
        String replyData = null;
        // Budget of service starts. After ten start-and-retry rounds, each followed by a 2-second
        // sleep, the next no-listener error ends with INVALID_PARAMETER, so the sleeps alone add
        // up to 20 seconds.
        int cnt = 10;
        loop:
        do {
            try {
                ExchangeDataResponseContent responseContent = mChannelClient.exchangeData(device, requestContent);
                // ExchangeDataCommunicate on the answering side echoes the request's target owner,
                // so a different owner is treated as a wrong reply.
                if (TextUtils.equals(targetOwner, responseContent.getTargetOwner())) {
                    replyData = responseContent.getStringArg1();
                } else {
                    LogUtil.e(TAG, "targetOwner = " + targetOwner + ", responseContent.getTargetOwner() = " + responseContent.getTargetOwner());
                    asExp = AssistantException.INVALID_PARAMETER;
                }
            } catch (LinkException exp) {
                exp.printStackTrace();
                LogUtil.e(TAG, "exception.getErrCode() = " + exp.getErrCode() + ", exception.getErrMsg() = " + exp.getErrMsg());
                // Error 18: the remote service is not running; start it and retry a limited number of times
                if (exp.getErrCode() == LinkException.ERR_NO_LISTENER &&
                    (TextUtils.equals(targetOwner, "com.pax.honeybee.app")   ||
                     TextUtils.equals(targetOwner, "com.pax.retaillink.buzz") ||
                     TextUtils.equals(targetOwner, "com.pax.retaillink.buzz.scancode.active")   ||
                     TextUtils.equals(targetOwner, "com.pax.retaillink.buzz.scancode.passive")
                    ) &&
                    (isStartService == true)) {
                    Intent intent = new Intent();
                    // The first listed owner has its own service component; the other three share
                    // a single one.
                    if (TextUtils.equals(targetOwner, "com.pax.honeybee.app")) {
                        intent.setComponent(new ComponentName("com.pax.honeybee.app", "com.pax.buzz.app.service.BuzzService"));
                    } else {
                        intent.setComponent(new ComponentName("com.pax.retaillink", "com.pax.retaillink.LinkService"));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        if (cnt != 0) {
                            mChannelClient.startService(device, intent);
                            cnt--;
                            SystemClock.sleep(2000);
                            // Jumps back and sends the same request again; asExp is still null
                            // here, so the check below does not fire.
                            continue loop;
                        } else {
                            asExp = AssistantException.INVALID_PARAMETER;
                        }
                    } catch (LinkException e) {
                        asExp = ConversionException.getAssistantException(e);
                    }
                } else {
                    asExp = ConversionException.getAssistantException(exp);
                }
            }
            // Any recorded error ends the call; otherwise one pass is enough and the loop is left
            // with the reply.
            if (asExp != null) {
                throw asExp;
            }
            break;
        } while(true);

        return replyData;
    }
}
