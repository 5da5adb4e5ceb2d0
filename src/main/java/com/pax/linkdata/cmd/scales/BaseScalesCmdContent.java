/*
 * Gives every scale command and result class the same set of operation-name strings as public
 * instance fields, so callers can read them from any instance.
 */
package com.pax.linkdata.cmd.scales;

public abstract class BaseScalesCmdContent {
    public String closeType = "closePort";
    public String zeroType = "zero";
    public String tareType = "tare";
    public String exitTareType = "exitTare";
    public String preTareType = "preTare";
    public String manualObtainWeightType = "manualWeight";
    public String autoObtainWeightType = "autoWeight";
    public String initSdkType = "initSdk";
}
