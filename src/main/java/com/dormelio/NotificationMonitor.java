/*
 * Relays notifications from a fixed table of source packages, once each app's own switch in shared
 * preferences allows it. onNotificationPosted looks up the switch key for the sender, reads the
 * switch with a false default, then merges the title and body into a single "text" extra. That
 * extra goes out as an app-wide broadcast with the sender's package.
 */
package com.dormelio;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dormelio.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Relays the posted notifications of the apps enabled in the notification settings to the band
 * (com.dormelio.ACTION_RECV_NOTIFICATION with the app's package and the text).
 */
public class NotificationMonitor extends NotificationListenerService {
    /** Package name -> SP key of its on/off switch. */
    private static final Map<String, String> APPS = new HashMap<>();

    static {
        APPS.put("com.tencent.mm", "wechat_notification");
        APPS.put("com.tencent.mobileqq", "qq_notification");
        APPS.put("com.facebook.katana", "fb_notification");
        APPS.put("com.twitter.android", "twitter_notification");
        APPS.put("com.whatsapp", "whatsapp_notification");
        APPS.put("com.instagram.android", "instagram_notification");
        APPS.put("jp.naver.line.android", "line_notification");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A package missing from APPS gives a null key, so its notifications are dropped before
        // any preference is read.
        String key = APPS.get(sbn.getPackageName());
        // The false default drops an app whose switch has never been saved.
        if (key == null || !(Boolean) SPUtils.get(this, key, false)) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        Intent intent = new Intent("com.dormelio.ACTION_RECV_NOTIFICATION");
        intent.putExtra("app", sbn.getPackageName());
        // Title "Ann" and text "hi" give "Ann hi". A title alone gives "Ann " with a trailing
        // space. Neither gives an empty string, which is still broadcast.
        intent.putExtra("text", (title != null ? title + " " : "") + (text != null ? text : ""));
        sendBroadcast(intent);
    }
}
