/*
 * Runs the device-binding operations for the app and turns each remote reply into a normal return
 * or an AssistantException. Most methods build a Request tagged with CommandEnum.BOUND and a
 * sub-command, then send it through a Command addressed to a component id. The db* methods address
 * the device's own id instead. boundExtra, unboundExtra and the two-argument notifyBeep skip
 * Command and use the link clients directly, turning LinkException into AssistantException.
 * notifyRegister fills in mStatusChangeListener and dataCommand so that incoming
 * BoundStatusRequest messages reach the caller's listener, and notifyUnregister clears both.
 */
package com.pax.egarden.sdkimpl.impl;

import android.text.TextUtils;

import com.pax.egarden.sdkimpl.IBoundManage;
import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.entitys.device.DBDeviceInfo;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.bound.BoundCommandEnum;
import com.pax.egarden.sdkimpl.protocol.bound.BoundDeviceInfoRequest;
import com.pax.egarden.sdkimpl.protocol.bound.BoundDeviceInfoResponse;
import com.pax.egarden.sdkimpl.protocol.bound.BoundRegisterRequest;
import com.pax.egarden.sdkimpl.protocol.bound.BoundRequest;
import com.pax.egarden.sdkimpl.protocol.bound.BoundStatusRequest;
import com.pax.egarden.sdkimpl.protocol.bound.GetBoundIdResponse;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.PrinterClient;
import com.pax.linkdata.ScannerClient;
import com.pax.linkdata.cmd.LinkException;

import java.util.List;

/**
 * Created only through getInstance, so the listener, exchange command and link clients below exist
 * once and are shared by every caller.
 */
class BoundManageImpl implements IBoundManage {
    private static final String TAG = BoundManageImpl.class.getSimpleName();

    /**
     * Written only inside the synchronized getInstance; volatile makes the assigned reference
     * visible to threads that read the field.
     */
    private static volatile BoundManageImpl sInstance = null;

    /**
     * Lazy singleton; synchronized, so two threads calling this at the same time share one
     * instance and its set of clients.
     */
    public static synchronized BoundManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new BoundManageImpl();
        }
        return sInstance;
    }

    /**
     * Built once in the constructor from the application context held by AppContext. Only
     * boundExtra, unboundExtra and the two-argument notifyBeep use these clients; the
     * Command-based methods do not.
     */
    private final PrinterClient mPrinterClient;
    private final ScannerClient mScannerClient;
    private final ChannelClient mChannelClient;
    /**
     * Null until a notifyRegister succeeds. Each successful notifyRegister creates a new instance
     * and overwrites this reference, and notifyUnregister sets it back to null.
     */
    private ExchangeDataCommand dataCommand;
    /**
     * Private, so getInstance is the only way to get an instance; it reads the application context
     * from AppContext once for each client.
     */
    private BoundManageImpl() {
        mPrinterClient = new PrinterClient(AppContext.getInstance().getAppContext());
        mScannerClient = new ScannerClient(AppContext.getInstance().getAppContext());
        mChannelClient = new ChannelClient(AppContext.getInstance().getAppContext());
    }

    @Override
    public void bound(String componentId, String boundId, long bootTime, String timeZone) throws AssistantException {
        // Only componentId and boundId are checked; timeZone is passed to the request as given,
        // even when null.
        if (componentId == null || boundId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        BoundRequest request = new BoundRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.BOUND_DEVICE.getSubCommand());
        request.setBoundId(boundId);
        request.setTime(bootTime);
        request.setTimeZone(timeZone);

        // Uses the execute overload that takes an explicit target string. Every Command-based
        // method in this class ends with the same error-code check.
        Response response = command.execute(request, "com.pax.honeybee.app");

        // Any code other than OK becomes an exception carrying the remote code and message, so a
        // normal return from this void method means the component accepted the bind.
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void bound(String componentId, String boundId, long bootTime, String timeZone, String picturePath) throws AssistantException {
        // The picture overload also rejects a null picturePath, which the four-argument overload
        // never takes.
        if (componentId == null || boundId == null || picturePath == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        BoundRequest request = new BoundRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.BOUND_DEVICE.getSubCommand());
        request.setBoundId(boundId);
        request.setTime(bootTime);
        request.setTimeZone(timeZone);
        // This picture path is the only field that this request has and the four-argument
        // overload's request lacks.
        request.setPicturePath(picturePath);

        Response response = command.execute(request, "com.pax.honeybee.app");

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void unbound(String componentId) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        // A plain Request carries no payload; the sub-command alone tells the component to unbind.
        Request request = new Request();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.UNBOUND_DEVICE.getSubCommand());

        Response response = command.execute(request, "com.pax.honeybee.app");

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public String getBoundId(String componentId) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        Request request = new Request();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.GET_BOUND_ID.getSubCommand());

        // The cast assumes execute returns a GetBoundIdResponse for this sub-command. Any other
        // runtime type would raise ClassCastException before the error code is checked.
        GetBoundIdResponse response = (GetBoundIdResponse) command.execute(request, "com.pax.honeybee.app");

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

        // Returned as delivered in the response, with no check or conversion here.
        return response.getBoundId();
    }

    @Override
    public void notifyOnline(String componentId) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        Request request = new Request();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.NOTIFY_ONLINE.getSubCommand());

        Response response = command.execute(request, "com.pax.honeybee.app");

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void notifyBound(String componentId) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        Request request = new Request();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.NOTIFY_BOUND.getSubCommand());

        Response response = command.execute(request, "com.pax.honeybee.app");

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void notifyBeep(String componentId) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        Request request = new Request();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.NOTIFY_BEEP.getSubCommand());

        Response response = command.execute(request, "com.pax.honeybee.app");

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }


    /**
     * Written by notifyRegister and notifyUnregister and read by exchangeDataListener, which
     * copies it to a local variable before calling it.
     */
    private IStatusChangeListener mStatusChangeListener = null;
    @Override
    public void notifyRegister(String componentId, IStatusChangeListener statusChangeListener) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        // The device's own id is needed to build the owner key below; without it the method stops
        // before sending anything.
        LinkDevice selfDeviceInfo = AssistantManage.getInstance().getDeviceManage().getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        String deviceId = selfDeviceInfo.getDeviceID();
        // The owner key is the package name joined to the device id by an underscore, so package
        // "com.example.app" and device "D01" give "com.example.app_D01". The same key goes into
        // the request and is used to register the exchange listener, so notifyUnregister must
        // build it the same way.
        String targetOwner = AppContext.getInstance().getAppContext().getPackageName() + '_' + deviceId;

        Command command = new Command(componentId);

        BoundRegisterRequest request = new BoundRegisterRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.NOTIFY_REGISTER.getSubCommand());
        request.setDeviceId(deviceId);
        request.setTargetOwner(targetOwner);

        // Uses the execute overload without an explicit target string, unlike bound and the
        // notify* calls above.
        Response response = command.execute(request);

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

        // The listener and the exchange registration are set only after an OK reply, so a failed
        // register leaves the previous listener and dataCommand in place.
        mStatusChangeListener = statusChangeListener;
        dataCommand = new ExchangeDataCommand();
        dataCommand.registerExchangeDataListener(exchangeDataListener, targetOwner);
    }

    @Override
    public void notifyUnregister(String componentId, IStatusChangeListener statusChangeListener) throws AssistantException {
        if (componentId == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        LinkDevice selfDeviceInfo = AssistantManage.getInstance().getDeviceManage().getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        String deviceId = selfDeviceInfo.getDeviceID();
        // Built exactly as in notifyRegister, so the key passed to unregisterExchangeDataListener
        // matches the one used at registration.
        String targetOwner = AppContext.getInstance().getAppContext().getPackageName() + '_' + deviceId;

        // Unlike notifyRegister, no command is sent to the component here; only the local exchange
        // listener that notifyRegister registered is removed.
        mStatusChangeListener = null;
        // Without an earlier successful notifyRegister, dataCommand is null and this step is
        // skipped. The statusChangeListener argument is never compared; whatever listener is
        // stored is cleared.
        if (null != dataCommand) {
            dataCommand.unregisterExchangeDataListener(exchangeDataListener, targetOwner);
            dataCommand = null;
        }
    }

    /**
     * Kept in a final field so that registration and unregistration pass the same listener object.
     * It answers every incoming exchange with a Response.
     */
    private final ExchangeDataCommand.IExchangeDataListener exchangeDataListener = new ExchangeDataCommand.IExchangeDataListener() {
        @Override
        public Response onExchangeData(CommandData<Request> request) {
            Response response = new Response();

            // Only status requests are accepted; any other payload type gets an INVALID_PARAMETER
            // reply and reaches no listener.
            if (request.getData() instanceof BoundStatusRequest) {
                // Reading the field once into a local means a notifyUnregister that sets the field
                // to null during this call cannot cause a null dereference between the check and
                // the callback.
                IStatusChangeListener statusChangeListener = mStatusChangeListener;
                if (null != statusChangeListener) {
                    BoundStatusRequest statusRequest = (BoundStatusRequest) request.getData();
                    // A status outside the STATUS_ONLINE..STATUS_UPDATE range is ignored. Inside
                    // the range, the number is used directly as an index into
                    // DeviceStatusEnum.values(), so a status of 3 selects values()[3].
                    if (statusRequest.getStatus() >= DeviceStatusEnum.STATUS_ONLINE.getStatus() && statusRequest.getStatus() <= DeviceStatusEnum.STATUS_UPDATE.getStatus()) {
                        statusChangeListener.onStatusChange(statusRequest.getBoundId(), DeviceStatusEnum.values()[statusRequest.getStatus()]);
                    }
                }
                // The reply is OK whether or not a listener was registered and whether or not the
                // status was in range.
                response.setErrorCode(AssistantError.ErrorCode.OK.getErrorCode());
                response.setErrorMessage("Succeed");
            } else {
                response.setErrorCode(AssistantError.ErrorCode.INVALID_PARAMETER.getErrorCode());
                response.setErrorMessage("Camera Invalid Parameter");
            }

            return response;
        }
    };

    @Override
    public void notifyStatus(String componentId, String bindId, DeviceStatusEnum deviceStatusEnum, String targetOwner) throws AssistantException  {
        // deviceStatusEnum is not checked here; a null value throws NullPointerException at
        // getStatus below.
        if (componentId == null || bindId == null || targetOwner == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        Command command = new Command(componentId);

        BoundStatusRequest request = new BoundStatusRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.NOTIFY_STATUS.getSubCommand());
        request.setBoundId(bindId);
        request.setStatus(deviceStatusEnum.getStatus());

        // The caller supplies the target, for example an owner key that notifyRegister built on
        // the receiving side, so the status reaches that side's exchange listener.
        Response response = command.execute(request, targetOwner);

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void boundExtra(String deviceId, int deviceType) throws AssistantException {
        // A deviceType that matches neither branch does nothing and returns normally, with no
        // error.
        if (null == deviceId) {
            throw AssistantException.INVALID_PARAMETER;
        }

        try {
            // Device type 6 is bound as a scanner, type 2 as a printer
            if (deviceType == 6) {
                mScannerClient.bindScanner(deviceId);
            } else if (deviceType == 2) {
                mPrinterClient.bindPrinter(deviceId);
            }
        } catch (LinkException e) {
            // The link layer's error code and message are kept, so callers handle link failures
            // through the same AssistantException path as command failures.
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }

    @Override
    public void unboundExtra(String deviceId, int deviceType) throws AssistantException {
        // Mirrors boundExtra: same null check, same two type branches, and an unmatched type is
        // silently accepted.
        if (null == deviceId) {
            throw AssistantException.INVALID_PARAMETER;
        }

        try {
            // Device type 6 is unbound as a scanner, type 2 as a printer
            if (deviceType == 6) {
                mScannerClient.unbindScanner(deviceId);
            } else if (deviceType == 2) {
                mPrinterClient.unbindPrinter(deviceId);
            }
        } catch (LinkException e) {
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }

    @Override
    public void dbInsertBoundDevice(DBDeviceInfo boundDevice) throws AssistantException {
        // The db* methods address the device's own id rather than a caller-given component, so
        // they need a known self device as well as a non-null record.
        if (boundDevice == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        IDeviceManage deviceManage = AssistantManage.getInstance().getDeviceManage();
        LinkDevice selfDeviceInfo = deviceManage.getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        // The Command target here is the self device id, not a component id supplied by the
        // caller.
        Command command = new Command(selfDeviceInfo.getDeviceID());

        BoundDeviceInfoRequest request = new BoundDeviceInfoRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.DB_INSERT_BOUND_DEVICE.getSubCommand());
        request.setBoundDeviceInfo(boundDevice);

        Response response = command.execute(request);

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void dbUpdateBoundDevice(DBDeviceInfo boundDevice) throws AssistantException {
        if (boundDevice == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        IDeviceManage deviceManage = AssistantManage.getInstance().getDeviceManage();
        LinkDevice selfDeviceInfo = deviceManage.getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        Command command = new Command(selfDeviceInfo.getDeviceID());

        BoundDeviceInfoRequest request = new BoundDeviceInfoRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.DB_UPDATE_BOUND_DEVICE.getSubCommand());
        request.setBoundDeviceInfo(boundDevice);

        Response response = command.execute(request);

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void dbDeleteBoundDevice(String deviceId) throws AssistantException {
        // TextUtils.isEmpty rejects both null and the empty string, which is stricter than the
        // null checks in the other methods.
        if (TextUtils.isEmpty(deviceId)) {
            throw AssistantException.INVALID_PARAMETER;
        }

        IDeviceManage deviceManage = AssistantManage.getInstance().getDeviceManage();
        LinkDevice selfDeviceInfo = deviceManage.getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        Command command = new Command(selfDeviceInfo.getDeviceID());

        BoundDeviceInfoRequest request = new BoundDeviceInfoRequest();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.DB_DELETE_BOUND_DEVICE.getSubCommand());
        // Only the device id is filled in on the record sent for deletion; every other field keeps
        // the default of a new DBDeviceInfo.
        DBDeviceInfo boundDevice = new DBDeviceInfo();
        boundDevice.setDeviceId(deviceId);
        request.setBoundDeviceInfo(boundDevice);

        Response response = command.execute(request);

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public List<DBDeviceInfo> dbQueryBoundDevice() throws AssistantException {
        // Takes no input, so the only precondition is a self device with a non-empty id.
        IDeviceManage deviceManage = AssistantManage.getInstance().getDeviceManage();
        LinkDevice selfDeviceInfo = deviceManage.getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        Command command = new Command(selfDeviceInfo.getDeviceID());

        Request request = new Request();
        request.setCommand(CommandEnum.BOUND.getCommand());
        request.setSubCommand(BoundCommandEnum.DB_QUERY_BOUND_DEVICE.getSubCommand());

        // The cast assumes a BoundDeviceInfoResponse comes back for this sub-command; any other
        // type would raise ClassCastException before the error check.
        BoundDeviceInfoResponse response = (BoundDeviceInfoResponse) command.execute(request);

        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

        // The list is returned exactly as the response holds it.
        return response.getBoundDeviceInfo();
    }

    @Override
    public void notifyBeep(String deviceId, String currentComponentID) throws AssistantException {
        // This overload beeps through the channel client instead of sending a BOUND command, and
        // both arguments are required.
        if (deviceId == null || currentComponentID == null) {
            throw AssistantException.INVALID_PARAMETER;
        }

        IDeviceManage deviceManage = AssistantManage.getInstance().getDeviceManage();
        LinkDevice selfDeviceInfo = deviceManage.getSelfLinkDevice();
        if (selfDeviceInfo == null || TextUtils.isEmpty(selfDeviceInfo.getDeviceID())) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        try {
            // The current component id is set on the LinkDevice object returned by
            // getSelfLinkDevice before that object is passed to beepSound.
            selfDeviceInfo.setCurrentComponentID(currentComponentID);
            mChannelClient.beepSound(selfDeviceInfo);
        } catch (LinkException e) {
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }
}
