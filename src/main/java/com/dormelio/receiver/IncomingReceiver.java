/*
 * Turns phone-state broadcasts into the app's own ringing, off-hook and idle broadcasts, but only
 * while the call_notification preference is true. Each state has its own static timestamp, so the
 * same state repeated within one second is swallowed.
 */
package com.dormelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dormelio.utils.SPUtils;

public class IncomingReceiver extends BroadcastReceiver {
	public static final String TAG = IncomingReceiver.class.getSimpleName();
	public static final boolean DEBUG = true;

	/**
	 * Static so the timestamps outlive each receiver instance; all three start at 0, so the first
	 * event of each kind always passes the one-second check.
	 */
	private static long BROAD_INCOMING_TIME = 0;
	private static long BROAD_IDLE_TIME = 0;
	private static long BROAD_OFFHOOK_TIME = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DEBUG) {
			Log.i(TAG, "onReceive() - " + action);
		}

        boolean callNotification = (boolean) SPUtils.get(context,"call_notification",false);
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                && callNotification) {
			Bundle bundle = intent.getExtras();
			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			if (state == null) {
				return;
			}
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				if (DEBUG) {
					Log.i(TAG, "EXTRA_STATE_RINGING");
				}

				// The timestamp below is refreshed even when the send is skipped. For example,
				// RINGING at t sends; at t+500 it is skipped but resets the mark; at t+1600 it
				// sends again because 1100 > 1000.
				if (System.currentTimeMillis() - BROAD_INCOMING_TIME > 1000) {
					Intent broad = new Intent(
							"com.dormelio.ACTION_INCOMING_RINGING");
					String incomingNumber = intent
							.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					broad.putExtra("incoming_number", incomingNumber);
					// Only the ringing broadcast is limited to this package and carries
					// incoming_number, which is null when the phone extra is absent.
					broad.setPackage(context.getPackageName());
					context.sendBroadcast(broad);
				}
				BROAD_INCOMING_TIME = System.currentTimeMillis();
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				if (DEBUG) {
					Log.i(TAG, "EXTRA_STATE_OFFHOOK");
				}
				if (System.currentTimeMillis() - BROAD_OFFHOOK_TIME > 1000) {
					context.sendBroadcast(new Intent(
							"com.dormelio.ACTION_INCOMING_OFFHOOK"));
				}
				BROAD_OFFHOOK_TIME = System.currentTimeMillis();
			} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				if (DEBUG) {
					Log.i(TAG, "EXTRA_STATE_IDLE");
				}
				if (System.currentTimeMillis() - BROAD_IDLE_TIME > 1000) {
					context.sendBroadcast(new Intent(
							"com.dormelio.ACTION_INCOMING_IDLE"));
				}
				BROAD_IDLE_TIME = System.currentTimeMillis();
			}
		}
	}
}
