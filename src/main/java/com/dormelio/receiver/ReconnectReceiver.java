/*
 * Relays whatever broadcast reaches it, ignoring its contents, as ACTION_REQUEST_RECONNECT, sent
 * without any package restriction.
 */
package com.dormelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用途：请求主动重新连接设备
 */
public class ReconnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent reconnectIntent = new Intent("com.dormelio.ACTION_REQUEST_RECONNECT");
        context.sendBroadcast(reconnectIntent);
    }
}
