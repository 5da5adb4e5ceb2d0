/*
 * Stand-in for the app on a peer terminal that answers the assistant command protocol of
 * com.pax.egarden.sdkimpl (owners com.pax.honeybee.app, com.pax.retaillink.buzz,
 * com.pax.retaillink.app and the buzz scan-code owners). The real app is another program and is
 * not part of this project. This plain stand-in registers under those owners on the link
 * service's channel as an app on the peer does, reads each command with the library's own inbound
 * side, answers it with a Response computed from what it was sent, keeps in memory what later
 * commands read back, and pushes the events a peer sends when asked to.
 */
package com.pax.honeybee.app;

import com.alibaba.fastjson.JSON;
import com.pax.egarden.sdkimpl.IBoundManage;
import com.pax.egarden.sdkimpl.entitys.device.DBDeviceInfo;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.bound.BoundDeviceInfoRequest;
import com.pax.egarden.sdkimpl.protocol.bound.BoundDeviceInfoResponse;
import com.pax.egarden.sdkimpl.protocol.bound.BoundRegisterRequest;
import com.pax.egarden.sdkimpl.protocol.bound.BoundRequest;
import com.pax.egarden.sdkimpl.protocol.bound.BoundStatusRequest;
import com.pax.egarden.sdkimpl.protocol.bound.GetBoundIdResponse;
import com.pax.egarden.sdkimpl.protocol.camera.SendFilePathRequest;
import com.pax.egarden.sdkimpl.protocol.device.GetDeviceInfoResponse;
import com.pax.egarden.sdkimpl.protocol.permission.RspPermissionRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.GetParamDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.GetParamDataResponse;
import com.pax.egarden.sdkimpl.protocol.scancode.SendScanCodeDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.SetParamDataRequest;
import com.pax.egarden.sdkimpl.protocol.settings.SettingsValueRequest;
import com.pax.egarden.sdkimpl.protocol.settings.SettingsValueResponse;
import com.pax.retaillink.LinkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerApp {
    public static final String[] OWNERS = {"com.pax.honeybee.app", "com.pax.retaillink.buzz",
            "com.pax.retaillink.app", "com.pax.retaillink.buzz.scancode.active",
            "com.pax.retaillink.buzz.scancode.passive"};

    private final LinkService service;
    private final String deviceId;
    private final Map<String, ExchangeDataCommand> commands = new HashMap<>();

    /** Every command received, in order. */
    public final List<CommandData<Request>> received = new ArrayList<>();
    private String boundId;
    private boolean cameraOpen;
    private final Map<String, String> settings = new HashMap<>();
    private final List<DBDeviceInfo> boundDevices = new ArrayList<>();
    private final Map<String, Map<String, String>> scannerParams = new HashMap<>();
    /** Owners registered by notify_register, with the device each lives on. */
    private final Map<String, String> statusOwners = new LinkedHashMap<>();

    /** The peer app on the device deviceId; the library must be initialised in this process. */
    public PeerApp(LinkService service, String deviceId) {
        this.service = service;
        this.deviceId = deviceId;
    }

    public PeerApp start() throws AssistantException {
        for (String owner : OWNERS) {
            start(owner);
        }
        return this;
    }

    public void start(String owner) throws AssistantException {
        ExchangeDataCommand command = new ExchangeDataCommand();
        command.registerExchangeDataListener(listener, owner);
        commands.put(owner, command);
    }

    public void stop(String owner) throws AssistantException {
        ExchangeDataCommand command = commands.remove(owner);
        if (command != null) {
            command.unregisterExchangeDataListener(listener, owner);
        }
    }

    private final ExchangeDataCommand.IExchangeDataListener listener = new ExchangeDataCommand.IExchangeDataListener() {
        @Override
        public Response onExchangeData(CommandData<Request> request) {
            received.add(request);
            Response response = answer(request.getCommand(), request.getSubCommand(), request.getData());
            if (response.getErrorMessage() == null) {
                response.setErrorMessage("Succeed");
            }
            return response;
        }
    };

    private Response answer(String command, String sub, Request request) {
        switch (command) {
            case "device":
                GetDeviceInfoResponse info = new GetDeviceInfoResponse();
                info.setDeviceInfo(JSON.toJSONString(service.device.find(deviceId)));
                return info;
            case "bound":
                return bound(sub, request);
            case "camera":
                if ("set".equals(sub) || "release".equals(sub) || "close".equals(sub)) {
                    cameraOpen = "set".equals(sub);
                } else if (!"send".equals(sub) && !cameraOpen) {
                    return error(AssistantError.ErrorCode.GENERAL_ERROR.getErrorCode(), "Camera is not open");
                }
                return new Response();
            case "scancode":
                return scanCode(sub, request);
            case "settings":
                String name = sub.substring("settings_set_".length());
                if (request instanceof SettingsValueRequest) {
                    settings.put(name, ((SettingsValueRequest) request).getValue());
                    return new Response();
                }
                SettingsValueResponse value = new SettingsValueResponse();
                value.setValue(settings.get(name));
                return value;
            default:
                return new Response();
        }
    }

    private Response bound(String sub, Request request) {
        switch (sub) {
            case "bound_device":
                boundId = ((BoundRequest) request).getBoundId();
                break;
            case "unbound_device":
                boundId = null;
                break;
            case "get_bound_id":
                GetBoundIdResponse id = new GetBoundIdResponse();
                id.setBoundId(boundId);
                return id;
            case "notify_register":
                BoundRegisterRequest register = (BoundRegisterRequest) request;
                statusOwners.put(register.getTargetOwner(), register.getDeviceId());
                break;
            case "db_insert_bound_device":
            case "db_update_bound_device":
            case "db_delete_bound_device":
                DBDeviceInfo record = ((BoundDeviceInfoRequest) request).getBoundDeviceInfo();
                int at = indexOf(record.getDeviceId());
                if (sub.startsWith("db_insert")) {
                    boundDevices.add(record);
                } else if (at < 0) {
                    return error(AssistantError.ErrorCode.INVALID_DEVICE.getErrorCode(), "No such bound device");
                } else if (sub.startsWith("db_update")) {
                    boundDevices.set(at, record);
                } else {
                    boundDevices.remove(at);
                }
                break;
            case "db_query_bound_device":
                BoundDeviceInfoResponse table = new BoundDeviceInfoResponse();
                table.setBoundDeviceInfo(new ArrayList<>(boundDevices));
                return table;
            default:
                break;
        }
        return new Response();
    }

    private int indexOf(String id) {
        for (int i = 0; i < boundDevices.size(); i++) {
            if (boundDevices.get(i).getDeviceId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Parameters travel as "k=v&k=v"; get_param names them as "k1&k2". */
    private Response scanCode(String sub, Request request) {
        if ("set_param".equals(sub)) {
            SetParamDataRequest set = (SetParamDataRequest) request;
            Map<String, String> params = paramsOf(set.getScannerID());
            for (String item : set.getParamList().split("&")) {
                String[] kv = item.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        } else if ("get_param".equals(sub)) {
            GetParamDataRequest get = (GetParamDataRequest) request;
            Map<String, String> params = paramsOf(get.getScannerID());
            StringBuilder list = new StringBuilder();
            for (String name : get.getItemList().split("&")) {
                if (params.containsKey(name)) {
                    list.append(list.length() > 0 ? "&" : "").append(name).append('=').append(params.get(name));
                }
            }
            GetParamDataResponse response = new GetParamDataResponse();
            response.setParamList(list.toString());
            return response;
        }
        return new Response();
    }

    private Map<String, String> paramsOf(String scannerId) {
        if (!scannerParams.containsKey(scannerId)) {
            scannerParams.put(scannerId, new HashMap<String, String>());
        }
        return scannerParams.get(scannerId);
    }

    private static Response error(int code, String message) {
        Response response = new Response();
        response.setErrorCode(code);
        response.setErrorMessage(message);
        return response;
    }

    /** Tells every owner registered by notify_register that a bound device changed status. */
    public void pushStatus(String boundId, IBoundManage.DeviceStatusEnum status) throws AssistantException {
        for (Map.Entry<String, String> owner : statusOwners.entrySet()) {
            BoundStatusRequest request = new BoundStatusRequest();
            request.setBoundId(boundId);
            request.setStatus(status.getStatus());
            push(owner.getValue(), owner.getKey(), "bound", "notify_status", request);
        }
    }

    public Response pushCameraResult(String appDeviceId, int resultCode, String filePath) throws AssistantException {
        SendFilePathRequest request = new SendFilePathRequest();
        request.setResult(resultCode);
        request.setData(filePath);
        return push(appDeviceId, "com.pax.retaillink.app.camera", "camera", "send", request);
    }

    public Response pushScreenEvent(String appDeviceId, String sub) throws AssistantException {
        return push(appDeviceId, "com.pax.honeybee.app.screen", "screen", sub, new Request());
    }

    public Response pushPermissionAnswer(String appDeviceId, boolean allow) throws AssistantException {
        return push(appDeviceId, "com.pax.honeybee.app.permission", "permission", "respond", new RspPermissionRequest(allow));
    }

    public Response pushScanData(String appDeviceId, int resultCode, String data) throws AssistantException {
        SendScanCodeDataRequest request = new SendScanCodeDataRequest();
        request.setResult(resultCode);
        request.setData(data);
        return push(appDeviceId, "com.pax.retaillink.app", "scancode", "send", request);
    }

    private Response push(String appDeviceId, String owner, String command, String sub, Request request) throws AssistantException {
        request.setCommand(command);
        request.setSubCommand(sub);
        return new Command(appDeviceId).execute(request, owner);
    }
}
