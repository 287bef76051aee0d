/*
 * Shows a settings screen of switches that turn call, SMS, several messaging-app and vibration
 * notifications on or off, storing each choice as a boolean through SPUtils under its own key.
 * init restores the switches from those keys before attaching this fragment as their listener, and
 * hides five app rows unless the saved firmware version passes chkHas60Push. onCheckedChanged
 * saves every flip at once and, when a switch is turned on, guides the user toward the matching
 * permission or the notification-listener settings screen. onResume then re-reads the real access
 * state and turns off, and saves false for, switches whose access is missing.
 */
package com.dormelio.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Set;

public class NotificationSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final int PERMISSION_REQUEST = 110;
    /**
     * These are request codes that onRequestPermissionsResult matches. The phone-state code is the
     * one the call switch's dialog sends.
     */
    public static final int PERMISSION_REQUEST_CODE_SMS = 1322;
    public static final int PERMISSION_REQUEST_CODE_PHONE_STATE = 1323;
    /**
     * Replaced with the new fragment on every newInstance call, so it refers to the most recently
     * created instance only.
     */
    public static NotificationSettingsFragment instance = null;

    @BindView(R.id.sb_call)
    SwitchButton sbCall;
    @BindView(R.id.sb_sms)
    SwitchButton sbSMS;
    @BindView(R.id.sb_wechat)
    SwitchButton sbWeChat;
    @BindView(R.id.sb_qq)
    SwitchButton sbQQ;
    @BindView(R.id.sb_fb)
    SwitchButton sbFB;
    @BindView(R.id.sb_twitter)
    SwitchButton sbTwitter;
    @BindView(R.id.sb_whatsapp)
    SwitchButton sbWhatsApp;
    @BindView(R.id.sb_instagram)
    SwitchButton sbInstagram;
    @BindView(R.id.sb_line)
    SwitchButton sbLine;
    @BindView(R.id.sb_shock)
    SwitchButton sbShock;

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * These are the rows for the five apps gated by firmware version; init shows or hides all five
     * together.
     */
    @BindView(R.id.rl_whatsapp)
    RelativeLayout rl_whatsapp;
    @BindView(R.id.rl_fb)
    RelativeLayout rl_fb;
    @BindView(R.id.rl_twitter)
    RelativeLayout rl_twitter;
    @BindView(R.id.rl_instagram)
    RelativeLayout rl_instagram;
    @BindView(R.id.rl_line)
    RelativeLayout rl_line;


    @Override
    protected int getResourceId() {
        return R.layout.fragment_notify;
    }

    @Override
    protected void init() {

        tv_title.setText(getString(R.string.notify_settings));
        iv_left.setImageResource(R.drawable.arrow_left_white);

        // Values are restored before the listeners below are attached, so these setChecked calls
        // cannot reach onCheckedChanged, open dialogs or rewrite the saved keys. false is passed
        // as the default for keys never stored.
        sbCall.setChecked((Boolean) SPUtils.get(getContext(), "call_notification", false));
        sbSMS.setChecked((Boolean) SPUtils.get(getContext(), "message_notification", false));
        sbWeChat.setChecked((Boolean) SPUtils.get(getContext(), "wechat_notification", false));
        sbQQ.setChecked((Boolean) SPUtils.get(getContext(), "qq_notification", false));
        sbFB.setChecked((Boolean) SPUtils.get(getContext(), "fb_notification", false));
        sbTwitter.setChecked((Boolean) SPUtils.get(getContext(), "twitter_notification", false));
        sbWhatsApp.setChecked((Boolean) SPUtils.get(getContext(), "whatsapp_notification", false));
        sbInstagram.setChecked((Boolean) SPUtils.get(getContext(), "instagram_notification", false));
        sbLine.setChecked((Boolean) SPUtils.get(getContext(), "line_notification", false));
        sbShock.setChecked((Boolean) SPUtils.get(getContext(), "message_shock", false));

        sbCall.setOnCheckedChangeListener(this);
        sbSMS.setOnCheckedChangeListener(this);
        sbWeChat.setOnCheckedChangeListener(this);
        sbQQ.setOnCheckedChangeListener(this);
        sbFB.setOnCheckedChangeListener(this);
        sbTwitter.setOnCheckedChangeListener(this);
        sbWhatsApp.setOnCheckedChangeListener(this);
        sbInstagram.setOnCheckedChangeListener(this);
        sbLine.setOnCheckedChangeListener(this);
        sbShock.setOnCheckedChangeListener(this);

        // The empty default means no firmware version has been saved yet, which chkHas60Push
        // reports as unsupported, so the rows are hidden.
        String firmwareVersion = (String) SPUtils.get(getContext(), "firmware_version", "");

        // For example, a saved version of 1.60 parses 60 as hex 0x60 and shows the rows. 1.5F
        // gives 0x5F, one below the limit, and hides them.
        if (chkHas60Push(firmwareVersion)) {
            rl_fb.setVisibility(View.VISIBLE);
            rl_twitter.setVisibility(View.VISIBLE);
            rl_whatsapp.setVisibility(View.VISIBLE);
            rl_instagram.setVisibility(View.VISIBLE);
            rl_line.setVisibility(View.VISIBLE);
        } else {
            rl_fb.setVisibility(View.GONE);
            rl_twitter.setVisibility(View.GONE);
            rl_whatsapp.setVisibility(View.GONE);
            rl_instagram.setVisibility(View.GONE);
            rl_line.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the app-details or notification-listener
        // settings screens that the switches open, so access still missing at that point resets
        // the switches. The two checks touch separate switches and keys, so their order does not
        // change the outcome.
        super.onResume();
        chkSMSPermission();
        chkNotificationPermission();
    }

    @OnClick(R.id.ll_back)
    public void onClick(View v) {
        // Bound only to the back row, so any click here leaves the screen.
        popFragment();
    }

    public static NotificationSettingsFragment newInstance() {
        instance = new NotificationSettingsFragment();
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Fetched on every change, though only the seven messaging-app cases read it. It holds the
        // packages whose notification listener the user has enabled.
        Set<String> notificationListenersList = NotificationManagerCompat.getEnabledListenerPackages(getContext());

        switch (compoundButton.getId()) {
            case R.id.sb_call:
                // 來電
                if (isChecked) {
                    // Turning the switch on first shows an explanation. The permission request
                    // happens in the OK handler, and setCancelable(false) means the dialog closes
                    // only through OK.
                    AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                    build.setTitle(R.string.permission_allow_contact);
                    build.setMessage(getString(R.string.permission_phone_state_hint));
                    build.setCancelable(false);
                    build.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Below Android 6.0 permissions are granted at install, so there is
                            // nothing to request.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                return;
                            }
                            // All four permissions are requested together if any one of them is
                            // missing. If all are already granted, pressing OK does nothing more.
                            if (getContext().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                    || getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                    || getContext().checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                                    || getContext().checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
                                // The request goes through the hosting activity with
                                // PERMISSION_REQUEST_CODE_PHONE_STATE. In
                                // onRequestPermissionsResult only the READ_PHONE_STATE entry of
                                // this request decides the switch and key.
                                getActivity().requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS}, PERMISSION_REQUEST_CODE_PHONE_STATE);
                            }
                        }
                    });
                    build.show();
                }
                // The new state is saved immediately, before the user answers the dialog. Turning
                // the switch off skips the dialog and just stores false.
                SPUtils.put(getContext(), "call_notification", isChecked);
                break;
            case R.id.sb_sms:
                // 簡訊
                if (isChecked) {
                    // This is the same non-cancelable explanation dialog as the call case, but its
                    // OK handler opens settings instead of requesting the permission.
                    AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                    build.setTitle(R.string.permission_allow_sms);
                    build.setMessage(getString(R.string.permission_sms_hint));
                    build.setCancelable(false);
                    build.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                return;
                            }
                            // Rather than a runtime request, a missing RECEIVE_SMS permission
                            // sends the user to this app's details page in system settings. If the
                            // permission is still missing on the next resume, chkSMSPermission
                            // turns the switch off again.
                            if (getContext().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.dormelio"));
                                startActivity(intent);
                            }
                        }
                    });
                    build.show();
                }
                // Saved as true right away, but it stays true past the next resume only if
                // RECEIVE_SMS is granted by then.
                SPUtils.put(getContext(), "message_notification", isChecked);
                break;
            case R.id.sb_wechat:
                // WeChat
                if (isChecked) {
                    // The switch counts as allowed when any name in the listener set equals the
                    // package string below, ignoring case. An empty set leaves enabled false and
                    // shows the dialog.
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        // On OK the dialog only opens the notification-listener settings screen.
                        // The switch stays on and its key is saved true either way, and
                        // chkNotificationPermission clears all seven app switches on resume if
                        // access is still off.
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "wechat_notification", isChecked);
                break;
            case R.id.sb_qq:
                // QQ
                if (isChecked) {
                    // Same listener check and dialog as the WeChat case; the seven app cases
                    // differ only in the key they save.
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "qq_notification", isChecked);
                break;
            case R.id.sb_fb:
                // FB
                if (isChecked) {
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "fb_notification", isChecked);
                break;
            case R.id.sb_twitter:
                // Twitter
                if (isChecked) {
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "twitter_notification", isChecked);
                break;
            case R.id.sb_whatsapp:
                // Whatsapp
                if (isChecked) {
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "whatsapp_notification", isChecked);
                break;
            case R.id.sb_instagram:
                // Instagram
                if (isChecked) {
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "instagram_notification", isChecked);
                break;
            case R.id.sb_line:
                // Line
                if (isChecked) {
                    boolean enabled = false;
                    for (String name : notificationListenersList) {
                        if (name.equalsIgnoreCase("com.dormelio")) {
                            enabled = true;
                        }
                    }
                    if (!enabled) {
                        new MaterialDialog.Builder(getContext())
                                .content(getString(R.string.allow_access_notification))
                                .positiveText(getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                                    }
                                }).show();
                    }
                }
                SPUtils.put(getContext(), "line_notification", isChecked);
                break;
            case R.id.sb_shock:
                // Vibration on message
                SPUtils.put(getContext(), "message_shock", isChecked);
                // This switch needs no permission. The new value is both saved and broadcast with
                // this action, carried as an extra under the same name as the saved key.
                Intent intent = new Intent("com.dormelio.ACTION_SET_VIBRATE");
                intent.putExtra("message_shock", isChecked);
                getContext().sendBroadcast(intent);
                break;
            // Ids not listed above change nothing.
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays, so grantResults[i] belongs to
        // permissions[i]. Only the RECEIVE_SMS entry affects the SMS switch; any other permission
        // in the same request is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE_SMS) {
            Log.i("AAAAA", "PERMISSION_REQUEST_CODE_SMS");
            // An empty result array, as when the request is interrupted, leaves the switch and the
            // saved value as they were.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECEIVE_SMS)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.i("AAAAA", "sms granted");
                            sbSMS.setChecked(true);
                            SPUtils.put(getContext(), "message_notification", true);
                        } else {
                            Log.i("AAAAA", "sms denied");
                            sbSMS.setChecked(false);
                            SPUtils.put(getContext(), "message_notification", false);
                        }
                    }
                }
            }
        }

        // This check is independent of the SMS branch. Of the four permissions the call switch
        // requests, only READ_PHONE_STATE sets it: granted saves true and denied saves false,
        // whatever became of contacts or call log.
        if (requestCode == PERMISSION_REQUEST_CODE_PHONE_STATE) {
            Log.i("AAAAA", "PERMISSION_REQUEST_CODE_PHONE_STATE");
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].equals(android.Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.i("AAAAA", "phone state granted");
                            sbCall.setChecked(true);
                            SPUtils.put(getContext(), "call_notification", true);
                        } else {
                            Log.i("AAAAA", "phone state denied");
                            sbCall.setChecked(false);
                            SPUtils.put(getContext(), "call_notification", false);
                        }
                    }
                }
            }
        }
    }

    private void chkNotificationPermission() {
        // Uses the same package-name test that onCheckedChanged applies to the app switches.
        Set<String> notificationListenersList = NotificationManagerCompat.getEnabledListenerPackages(getContext());

        boolean enabled = false;
        for (String name : notificationListenersList) {
            if (name.equalsIgnoreCase("com.dormelio")) {
                enabled = true;
            }
        }

        // Without listener access, all seven app switches are turned off and saved false. With
        // access, they keep their saved values. Call, SMS and vibration are not touched here.
        if (!enabled) {
            sbWeChat.setChecked(false);
            sbQQ.setChecked(false);
            sbFB.setChecked(false);
            sbTwitter.setChecked(false);
            sbWhatsApp.setChecked(false);
            sbInstagram.setChecked(false);
            sbLine.setChecked(false);

            SPUtils.put(getContext(), "wechat_notification", false);
            SPUtils.put(getContext(), "qq_notification", false);
            SPUtils.put(getContext(), "fb_notification", false);
            SPUtils.put(getContext(), "twitter_notification", false);
            SPUtils.put(getContext(), "whatsapp_notification", false);
            SPUtils.put(getContext(), "instagram_notification", false);
            SPUtils.put(getContext(), "line_notification", false);

        }
    }

    private void chkSMSPermission() {
        // Below Android 6.0 the SMS switch keeps whatever init restored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        boolean denied = getContext().checkSelfPermission(Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED;
        // A denied permission forces the switch and key to false. A granted one re-applies the
        // saved value, so the user's last choice survives as long as access remains.
        if (denied) {
            SPUtils.put(getContext(), "message_notification", false);
            sbSMS.setChecked(false);
        } else {
            sbSMS.setChecked((Boolean) SPUtils.get(getContext(), "message_notification", false));
        }

    }

    // The second version component is read as hex; 0x60 and above supports the extra push types
    private boolean chkHas60Push(String version) {
        // For example, 3.6A splits into 3 and 6A, and 0x6A = 106 is at least 0x60 = 96, so the
        // result is true. 3.59 gives 0x59 = 89, so the result is false.
        boolean rs = false;

        // An empty string means no firmware version is known, so the extra push types are reported
        // as unsupported.
        if (version.equals("")) {
            return false;
        }

        // The dot is escaped because split takes a regular expression. The version needs at least
        // two parts, and Integer.parseInt throws NumberFormatException when the second part is not
        // valid hex.
        String[] verStr = version.split("\\.");
        int x = Integer.parseInt(verStr[1], 16);

        if (x >= 0x60) {
            rs = true;
        }

        return rs;
    }


}
