/*
 * Checks the notification settings screen and the receivers and listener behind it, with a
 * FakeBand recording each alert that reaches the band as a string in its alerts list, and its
 * settings in a map. Each test links the band, starts MainActivity and opens the screen, then
 * turns switches and answers the confirmation dialog or permission result by hand. Phone-state and
 * SMS intents are then broadcast, or notifications posted to a NotificationMonitor, and the alerts
 * list is checked both while a switch is on and after it is turned off. The band and main fields
 * hold the current test's objects for the helpers.
 */
package com.dormelio.receiver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.NotificationMonitor;
import com.dormelio.R;
import com.dormelio.TestApp;
import com.dormelio.activity.MainActivity;
import com.dormelio.fragment.NotificationSettingsFragment;
import com.dormelio.host.FakeBand;
import com.dormelio.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static com.dormelio.TestApp.app;
import static com.dormelio.TestApp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Order matters: the request is compared with assertArrayEquals and the same array is passed
     * back as the result's permissions.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS};
    private FakeBand band;
    private MainActivity main;

    /** The band linked, Settings > Notifications open. */
    private void openNotifications() {
        // Sets both fields; tap and view read main, so each test calls this, or sets the fields
        // itself, before using them.
        band = TestApp.bandSaved();
        main = TestApp.startMain();
        tap(R.id.iv_left);
        tap(R.id.rl_notify);
        assertEquals(NotificationSettingsFragment.class.getName(), main.getCurrentFragment());
    }

    private void tap(int id) {
        TestApp.tap(main, id);
    }

    private View view(int id) {
        return TestApp.top(main).getView().findViewById(id);
    }

    private void toggle(int id, boolean on) {
        ((SwitchButton) view(id)).setChecked(on);
        idle(100);
    }

    private static void confirm() {
        // Answers the confirmation shown after turning on the call or SMS switch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static void phone(String state, String number) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle(100);
    }

    @Test
    public void callAlertsAskPhonePermissionsThenRingingReachesBand() {
        openNotifications();
        toggle(R.id.sb_call, true);
        confirm();
        // Robolectric only records the request; the test grants the permissions and delivers the
        // result to the activity itself.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(NotificationSettingsFragment.PERMISSION_REQUEST_CODE_PHONE_STATE, request.requestCode);
        assertArrayEquals(PHONE, request.requestedPermissions);
        shadowOf(app()).grantPermissions(PHONE);
        main.onRequestPermissionsResult(request.requestCode, PHONE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(((SwitchButton) view(R.id.sb_call)).isChecked());
        // The false default makes this prove that true was stored.
        assertEquals(true, SPUtils.get(app(), "call_notification", false));

        phone(TelephonyManager.EXTRA_STATE_RINGING, "0912345678");
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        // One alert per state, in order; only the ringing state carries the number.
        assertEquals(Arrays.asList("call:0912345678", "offhook", "idle"), band.alerts);

        toggle(R.id.sb_call, false);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0955555555");
        assertEquals(3, band.alerts.size());
    }

    @Test
    public void deniedPhoneStateTurnsCallAlertsOff() {
        openNotifications();
        toggle(R.id.sb_call, true);
        confirm();
        // Only READ_PHONE_STATE, the first entry, is denied.
        main.onRequestPermissionsResult(NotificationSettingsFragment.PERMISSION_REQUEST_CODE_PHONE_STATE, PHONE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(false, ((SwitchButton) view(R.id.sb_call)).isChecked());
        // Here the true default proves that false was stored.
        assertEquals(false, SPUtils.get(app(), "call_notification", true));
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0912345678");
        // No ringing broadcast is passed on, and nothing reaches the band.
        assertEquals(0, TestApp.sent("com.dormelio.ACTION_INCOMING_RINGING").size());
        assertEquals(Collections.emptyList(), band.alerts);
    }

    /** A GSM SMS-DELIVER PDU in UCS-2, with a concatenation header when parts > 1. */
    private static byte[] pdu(String from, String text, int part, int parts) {
        // SMS-DELIVER layout: no service centre address, a first octet whose user-data-header flag
        // is set only for multi-part messages, the sender's digit count and address type, its
        // digits, protocol id 0, UCS-2 coding, a seven-octet timestamp, the user data length, then
        // header and text.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(parts > 1 ? 0x44 : 0x04);
        out.write(from.length());
        out.write(0x81);
        // Digits are packed two per byte with the second in the high nibble, so "0912345678"
        // begins 0x90, 0x21; an odd count pads the last high nibble with 0xF.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0);
        out.write(0x08);
        out.write(new byte[]{0x52, 0x10, 0x11, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        // Every part uses the same reference, 7, so the parts of one message join; the last two
        // bytes are the part count and this part's number.
        byte[] udh = parts > 1 ? new byte[]{5, 0, 3, 7, (byte) parts, (byte) part} : new byte[0];
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // With UCS-2 the length counts octets: header bytes plus two per character here, for
        // example 4 for "OK".
        out.write(udh.length + body.length);
        out.write(udh, 0, udh.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static void sms(byte[]... pdus) {
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", (Object[]) pdus).putExtra("format", "3gpp"));
        idle(100);
    }

    @Test
    public void smsAlertsReachBandWithEveryPart() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        openNotifications();
        toggle(R.id.sb_sms, true);
        confirm();
        assertEquals(true, SPUtils.get(app(), "message_notification", false));

        // Both parts go in one broadcast; the first ends in a space, so joined in order the alert
        // reads "station at seven".
        sms(pdu("0912345678", "Meet at the station ", 1, 2), pdu("0912345678", "at seven, 好嗎?", 2, 2));
        sms(pdu("0912345678", "OK", 1, 1));
        assertEquals(Arrays.asList("sms:Meet at the station at seven, 好嗎?", "sms:OK"), band.alerts);

        toggle(R.id.sb_sms, false);
        sms(pdu("0912345678", "Late", 1, 1));
        assertEquals(2, band.alerts.size());
    }

    /** The system's list of enabled notification listeners ("" when none has access). */
    private static void listeners(String enabled) {
        // An entry names a listener in package/class form, as the access test writes later.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", enabled);
    }

    private static StatusBarNotification posted(String pkg, String title, String text) {
        // The two-argument Builder takes a channel id, "c" here; pkg fills both the package and
        // op-package, and the uid and other ids are fixed.
        Notification notification = new Notification.Builder(app(), "c").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, notification, Process.myUserHandle(), null, 0L);
    }

    @Test
    public void appAlertsAskForAccessThenReachBandThroughListener() {
        listeners("");
        openNotifications();
        for (int row : new int[]{R.id.rl_fb, R.id.rl_twitter, R.id.rl_whatsapp, R.id.rl_instagram, R.id.rl_line}) {
            assertEquals(View.VISIBLE, view(row).getVisibility());
        }
        // Turning on sb_wechat without listener access shows a MaterialDialog whose positive
        // button opens the notification-listener settings.
        toggle(R.id.sb_wechat, true);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.allow_access_notification), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // With access granted, turning on sb_line shows no new dialog, so the latest is still ask.
        listeners("com.dormelio/com.dormelio.NotificationMonitor");
        toggle(R.id.sb_line, true);
        assertEquals(ask, ShadowDialog.getLatestDialog());
        toggle(R.id.sb_shock, true);
        // sb_shock sets the band's "vibrate" setting to 1 when on and 0 when off.
        assertEquals(Integer.valueOf(1), band.settings.get("vibrate"));

        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        monitor.onNotificationPosted(posted("com.tencent.mm", "Anna", "Dinner?"));
        monitor.onNotificationPosted(posted("jp.naver.line.android", null, "Hi"));
        monitor.onNotificationPosted(posted("com.whatsapp", "Bo", "Hello"));
        monitor.onNotificationPosted(posted("com.example.game", "Win", "Now"));
        idle(100);
        // Only packages whose switches are on reach the band: title and text are joined by a
        // space, a null title leaves just the text, and the com.whatsapp and com.example.game
        // posts add nothing.
        assertEquals(Arrays.asList("app:com.tencent.mm:Anna Dinner?", "app:jp.naver.line.android:Hi"), band.alerts);

        toggle(R.id.sb_wechat, false);
        toggle(R.id.sb_shock, false);
        monitor.onNotificationPosted(posted("com.tencent.mm", "Anna", "Again?"));
        idle(100);
        assertEquals(2, band.alerts.size());
        assertEquals(Integer.valueOf(0), band.settings.get("vibrate"));
    }

    @Test
    public void withoutAccessAppSwitchesGoOffAndOldFirmwareHidesForeignApps() {
        listeners("");
        // Both app alerts are stored as on before the screen opens, while no listener has access.
        SPUtils.put(app(), "wechat_notification", true);
        SPUtils.put(app(), "line_notification", true);
        band = TestApp.bandSaved();
        band.firmwareVersion = "41.5F.00.00";
        main = TestApp.startMain();
        tap(R.id.iv_left);
        tap(R.id.rl_notify);

        // Opening the screen without access turns sb_wechat off and writes false for both stored
        // flags; the true defaults prove the writes.
        assertEquals(false, ((SwitchButton) view(R.id.sb_wechat)).isChecked());
        assertEquals(false, SPUtils.get(app(), "wechat_notification", true));
        assertEquals(false, SPUtils.get(app(), "line_notification", true));
        // With this firmwareVersion set on the band, the five rows are expected to be hidden.
        for (int row : new int[]{R.id.rl_fb, R.id.rl_twitter, R.id.rl_whatsapp, R.id.rl_instagram, R.id.rl_line}) {
            assertEquals(View.GONE, view(row).getVisibility());
        }
        // The sb_wechat row itself, its switch's parent, stays visible.
        assertEquals(View.VISIBLE, ((View) view(R.id.sb_wechat).getParent()).getVisibility());
    }
}
