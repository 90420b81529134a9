/*
 * Forwards each incoming push broadcast to GCMIntentService, stores the context that the service
 * reads, and reports RESULT_OK to the ordered broadcast.
 */
package com.belrazo.ezmobilehybrid.Service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.auth.Logger;

public class GCMBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("completeReceiver : ");
        //GCMIntentService를 실행시키며 Intent를 인자로 넘겨준다.
        GCMIntentService.runIntentInService(context, intent);
        GCMIntentService.setContext(context);
        setResult(Activity.RESULT_OK, null, null);
    }
}
