/*
 * Reacts to a broadcast by logging its action. When LogUtil.changeFileName() returns true, it
 * passes the "log" and "exlog" folders under the app's external cache directory to
 * LogUtil.deletelastDateFile.
 */
package com.pax.logger.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pax.util.LogUtil;

import java.io.File;

public class DateTimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.e(" date change aciton: " + action);
        if (LogUtil.changeFileName()){
            String logFileUrl = context.getExternalCacheDir()+ File.separator+"log";
            LogUtil.deletelastDateFile(logFileUrl);
            String exLogFileUrl = context.getExternalCacheDir()+ File.separator+"exlog";
            LogUtil.deletelastDateFile(exLogFileUrl);
        }
    }
}
