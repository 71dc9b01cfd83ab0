/*
 * Speaks the icon_sent_successfu string through forced text-to-speech whenever a broadcast
 * arrives, ignoring the intent's contents.
 */
package com.elvator.remotecontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvator.support.Fusion;

public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Fusion.syncForceTTS(context.getString(R.string.icon_sent_successfu));
    }
}
