/*
 * Callback that receives a total, a current amount and a percentage.
 */
package com.pax.linkdata;

public interface IFileProcess
{
    void onProcess(int toatalSize, int currentSize, int percentage);
}
