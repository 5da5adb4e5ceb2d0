/*
 * Callback for an outcome: success, or failure with an error string.
 */
package com.pax.linkdata;

public interface InitListener
{
    public void onSuccess();
    public void onFailed(String err);
}
