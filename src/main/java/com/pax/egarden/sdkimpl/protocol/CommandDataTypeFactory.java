/*
 * Maps a command name to the per-area factory that builds the concrete Request and Response
 * objects for its subcommands. The registry is filled once in a static block and only read
 * afterwards. Command uses createResponse to pick the reply type, and ExchangeDataCommand uses
 * createRequest to pick the type of an incoming request.
 */
package com.pax.egarden.sdkimpl.protocol;

import com.pax.egarden.sdkimpl.protocol.bound.BoundFactory;
import com.pax.egarden.sdkimpl.protocol.camera.CameraFactory;
import com.pax.egarden.sdkimpl.protocol.device.DeviceFactory;
import com.pax.egarden.sdkimpl.protocol.install.InstallFactory;
import com.pax.egarden.sdkimpl.protocol.permission.PermissionFactory;
import com.pax.egarden.sdkimpl.protocol.scancode.ScanCodeFactory;
import com.pax.egarden.sdkimpl.protocol.screen.ScreenFactory;
import com.pax.egarden.sdkimpl.protocol.settings.SettingsFactory;

import java.util.HashMap;

public final class CommandDataTypeFactory {
    private static final HashMap<String, ICommandDataTypeFactory> mFactories;

    static {
        // SYSTEM from CommandEnum has no entry, so the system command resolves to null here, as
        // does any unknown name, including null.
        mFactories = new HashMap<>();

        mFactories.put(CommandEnum.DEVICE.getCommand(), new DeviceFactory());
        mFactories.put(CommandEnum.BOUND.getCommand(), new BoundFactory());
        mFactories.put(CommandEnum.CAMERA.getCommand(), new CameraFactory());
        mFactories.put(CommandEnum.SCREEN.getCommand(), new ScreenFactory());
        mFactories.put(CommandEnum.SCANCODE.getCommand(), new ScanCodeFactory());
        mFactories.put(CommandEnum.SETTINGS.getCommand(), new SettingsFactory());
        mFactories.put(CommandEnum.PERMISSION.getCommand(), new PermissionFactory());
        mFactories.put(CommandEnum.INSTALL.getCommand(), new InstallFactory());
    }

    /**
     * T is chosen by the caller and is not checked here; assigning the result to a mismatched type
     * fails with ClassCastException at the call site.
     */
    public static <T extends Response> T createResponse(String command, String subCommand) {
        if (mFactories.containsKey(command)) {
            return mFactories.get(command).createResponse(subCommand);
        }

        return null;
    }

    public static <T extends Request> T createRequest(String command, String subCommand) {
        if (mFactories.containsKey(command)) {
            return mFactories.get(command).createRequest(subCommand);
        }

        return null;
    }
}
