/*
 * Maps each get and set operation for light, sound, notify and license to the lower-case string
 * that SettingsFactory uses as its lookup key.
 */
package com.pax.egarden.sdkimpl.protocol.settings;

public enum SettingsCommandEnum {
    SETTINGS_SET_LIGHT("settings_set_light"),
    SETTINGS_GET_LIGHT("settings_get_light"),
    SETTINGS_SET_SOUND("settings_set_sound"),
    SETTINGS_GET_SOUND("settings_get_sound"),
    SETTINGS_SET_NOTIFY("settings_set_notify"),
    SETTINGS_GET_NOTIFY("settings_get_notify"),
    SETTINGS_SET_LICENSE("settings_set_license"),
    SETTINGS_GET_LICENSE("settings_get_license");

    private final String command;

    SettingsCommandEnum(String command) {
        this.command = command;
    }

    /**
     * Returns the wire string; for example, SETTINGS_GET_SOUND gives settings_get_sound.
     */
    public String getSubCommand() {
        return command;
    }
}
