/*
 * Maps each bound sub-command constant to the lowercase wire string that getSubCommand returns.
 * BoundFactory keys its request and response tables by these strings.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

public enum BoundCommandEnum {
    BOUND_DEVICE("bound_device"),
    UNBOUND_DEVICE("unbound_device"),
    GET_BOUND_ID("get_bound_id"),

    NOTIFY_ONLINE("notify_online"),
    NOTIFY_BOUND("notify_bound"),
    NOTIFY_BEEP("notify_beep"),
    NOTIFY_STATUS("notify_status"),
    NOTIFY_REGISTER("notify_register"),

    DB_INSERT_BOUND_DEVICE("db_insert_bound_device"),
    DB_UPDATE_BOUND_DEVICE("db_update_bound_device"),
    DB_DELETE_BOUND_DEVICE("db_delete_bound_device"),
    DB_QUERY_BOUND_DEVICE("db_query_bound_device");

    /**
     * Set once per constant. Each string is distinct, so no two constants collide as factory keys.
     */
    private final String command;

    private BoundCommandEnum(String command) {
        this.command = command;
    }

    public String getSubCommand() {
        return command;
    }
}
