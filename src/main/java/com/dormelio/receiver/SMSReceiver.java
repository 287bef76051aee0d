/*
 * Forwards incoming SMS to the app as its own ACTION_RECV_SMS broadcast while the
 * message_notification preference is true. The has_content flag tells whether the system intent
 * had extras. When it did, the decoded message text travels in push_content.
 */
package com.dormelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.dormelio.utils.SPUtils;

public class SMSReceiver extends BroadcastReceiver {
    public static final String TAG = SMSReceiver.class.getSimpleName();
    public static final boolean DEBUG = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) {
            Log.i(TAG, "onReceive()");
        }

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            boolean msgNotification = (boolean) SPUtils.get(context,"message_notification",false);
            if (msgNotification) {
                Intent broadSms = new Intent("com.dormelio.ACTION_RECV_SMS");
                broadSms.setPackage(context.getPackageName());

                Bundle bundle = intent.getExtras();
                // Without extras the broadcast still goes out, with has_content false and no
                // push_content.
                if (bundle == null) {
                    broadSms.putExtra("has_content", false);
                    if (DEBUG) {
                        Log.i(TAG, "bundle == null");
                    }
                } else {
                    broadSms.putExtra("has_content", true);
                    // The pdus extra holds one byte array per SMS part, and each is decoded on its
                    // own.
                    Object[] myOBJpdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] message = new SmsMessage[myOBJpdus.length];
                    if (DEBUG) {
                        Log.i(TAG,"pdus.length = " + myOBJpdus.length);
                    }
                    for (int i = 0; i < myOBJpdus.length; i++) {
                        message[i] = SmsMessage
                                .createFromPdu((byte[]) myOBJpdus[i]);
                        if (DEBUG) {
                            Log.i(TAG, "smg[" + i + "] = " + message[i].toString());
                        }
                        // Each part is appended to the ones before, so a multipart message is
                        // sent whole.
                        String pushMsg = (i == 0 ? "" : broadSms.getStringExtra("push_content")) + message[i].getMessageBody();
                        // Example: parts "Hel" and "lo" give "Hel" on the first pass and "Hello"
                        // on the second. Starting from "" at i == 0 avoids reading the not-yet-set
                        // extra, which would be null and prepend the text "null".
                        broadSms.putExtra("push_content", pushMsg);
                        if (DEBUG) {
                            Log.i(TAG, "pushMsg = " + pushMsg);
                        }
                    }
                }
                context.sendBroadcast(broadSms);
            }
        }
    }
}
