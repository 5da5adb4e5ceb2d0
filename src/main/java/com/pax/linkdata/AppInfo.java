/*
 * Plain holder for an application's ID, name and version, all stored as public mutable strings.
 */
package com.pax.linkdata;

public class AppInfo {

    public String appID;
    public String appName;
    public String appVer;
}
