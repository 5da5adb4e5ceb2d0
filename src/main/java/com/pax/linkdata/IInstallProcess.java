/*
 * Callback that receives an int step, an int progress and a text tip.
 */
package com.pax.linkdata;

public interface IInstallProcess
{
    void onProcess(int step, int progress, String tips);
}
