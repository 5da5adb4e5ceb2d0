/*
 * Turns broadcasts into logger settings. The action "com.pax.logger.action" passes its boolean
 * "state" extra, false when absent, to LogUtil.setLogEnable. Any other action passes its "level"
 * string extra to LogUtil.setLogLevel.
 */
package com.pax.logger.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pax.util.LogUtil;

public class LoggerBroadcastReceive extends BroadcastReceiver {
    public LoggerBroadcastReceive() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.pax.logger.action")){
            boolean status = intent.getBooleanExtra("state",false);
            LogUtil.e("intent:" + intent.getAction() +  "--"+status);
            LogUtil.setLogEnable(status);
        }else {
            String level = intent.getStringExtra("level");
            LogUtil.e("intent:" + intent.getAction() +  "--"+level);
            LogUtil.setLogLevel(level);
        }


    }
}
