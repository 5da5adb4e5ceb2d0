/*
 * Empty response body with no fields for a battery-change notification.
 */
package com.pax.linkdata.cmd.device;

public class NotifyBatteryChangeResponseContent {


}
