package com.pridelio.dota2matchticker.listwidget.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pridelio.samslib.lib.logwrapper.FDLog;

/**
 * Receives push messages (com.google.android.c2dm.intent.RECEIVE) and hands the message intent
 * to GcmIntentService. A plain receiver: GcmIntentService never releases a wake lock.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FDLog.d("GcmBroadcastReceiver", "onReceive: " + intent.getAction());
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context, GcmIntentService.class));
        context.startService(service);
        // Push messages arrive as ordered broadcasts; only those carry a result.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
