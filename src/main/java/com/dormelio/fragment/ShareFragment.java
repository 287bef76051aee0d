/*
 * Shows a one-screen summary of steps, sleep, the latest heart rate or the latest blood pressure,
 * and lets the user share a picture of it. newInstance stores a type string and an int array in
 * the arguments. init wires the back row and then calls initView, which reads both values and
 * fills the shared ring, headline and three bottom columns differently for each type. Step and
 * sleep figures come from that array plus stored goals, while heart rate and blood pressure are
 * read from the database for the stored data_address value. A tap on a share row snapshots
 * rlCenter into the bitmap field and hands it either to a Umeng ShareAction, whose callbacks
 * recycle it, or to a media-store URI sent by an ACTION_SEND intent.
 */
package com.dormelio.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.dormelio.R;
import com.dormelio.model.BloodPressureModel;
import com.dormelio.model.HeartRateModel;
import com.dormelio.utils.SPUtils;
import com.dormelio.utils.SportCalculateUtils;
import com.dormelio.utils.TextUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

/**
 * initView reads getArguments() directly, so the fragment must be created with an arguments
 * bundle, as newInstance does.
 */
public class ShareFragment extends BaseFragment {

    /**
     * TYPE holds one of the TYPE_* strings and EXTRA holds the int array whose layout depends on
     * it. Steps use index 0 as the step count. Sleep uses deep sleep ms, light sleep ms and awake
     * count at indexes 0, 1 and 2. Heart rate and blood pressure ignore the array.
     */
    public static final String TYPE = "type";
    public static final String EXTRA = "extra";
    public static final String TYPE_SPORT = "sport";
    public static final String TYPE_SLEEP = "sleep";
    public static final String TYPE_HEART = "heart";
    public static final String TYPE_BLOODPRESSURE = "blood_pressure";

    /**
     * Main ring; its maximum is the step goal or the sleep goal in hours, and its progress is the
     * step count or the whole hours slept.
     */
    @BindView(R.id.progress_bar_parent)
    CircleProgressBar progressBar;
    @BindView(R.id.pbCenter)
    CircleProgressBar pbCenter;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.iv_bottom_left)
    ImageView ivBottomLeft;
    @BindView(R.id.tv_bottom_left_num)
    TextView tvBottomLeftNum;
    @BindView(R.id.tv_bottom_bottom_des)
    TextView tv_bottom_bottom_des;
    @BindView(R.id.tv_bottom_left_num_unit)
    TextView tv_bottom_left_num_unit;
    @BindView(R.id.iv_bottom_center)
    ImageView iv_bottom_center;
    @BindView(R.id.tv_bottom_center_num)
    TextView tv_bottom_center_num;
    @BindView(R.id.tv_bottom_center_des)
    TextView tv_bottom_center_des;
    @BindView(R.id.iv_bottom_right)
    ImageView iv_bottom_right;
    @BindView(R.id.tv_bottom_right_num)
    TextView tv_bottom_right_num;
    @BindView(R.id.tv_bottom_right_des)
    TextView tv_bottom_right_des;
    /**
     * Large central figure: the step count, sleep duration, heart rate or blood pressure text, or
     * -/- when no database record is found.
     */
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.llBottom)
    LinearLayout ll_bottom;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.ivHeart)
    ImageView ivHeart;
    @BindView(R.id.ivRun)
    ImageView ivRun;
    @BindView(R.id.ivSleep)
    ImageView ivSleep;
    /**
     * Region captured as the shared picture; whatever is drawn inside it at click time ends up in
     * the image.
     */
    @BindView(R.id.rlCenter)
    RelativeLayout rlCenter;

    /**
     * Formats hour fractions with at most two decimals and no trailing zeros, e.g. 1.50 becomes
     * "1.5" and 2.00 becomes "2".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Turns a sleep duration in milliseconds into HH:mm:ss by formatting it as a time after the
     * epoch; initView switches it to GMT first.
     */
    private SimpleDateFormat millisFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Snapshot of rlCenter taken in onClick; the Umeng share callbacks recycle it and set this
     * field back to null.
     */
    private Bitmap bitmap;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_share;
    }

    @Override
    protected void init() {
        // The back row simply pops this fragment.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        initView();
    }

    private void initView() {

        tv_title.setText(getString(R.string.share));
        tvLeft.setText(getString(R.string.back));
        ivLeft.setImageResource(R.drawable.arrow_left_black);

        // This must run before the sleep branch formats a duration. With a local zone such as
        // GMT+8, 0 ms would format as 08:00:00 and every duration would gain eight hours.
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Defaulting to an empty string means a missing type matches none of the constants and
        // lands in the -1 step branch instead of failing on equals.
        String type = getArguments().getString(TYPE, "");
        // sport and unknown types both show the step view
        switch (type.equals(TYPE_SPORT) ? -1 :
                (type.equals(TYPE_SLEEP) ? 1 :
                        (type.equals(TYPE_HEART) ? 2 : (type.equals(TYPE_BLOODPRESSURE) ? 3 : -1)))) {
            // Step view: only the run icon shows and llRight is removed. The goal headline is set
            // even when no EXTRA array was passed.
            case -1:
                ivRun.setVisibility(View.VISIBLE);
                ivSleep.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.INVISIBLE);
                llRight.setVisibility(View.GONE);

                // Stored daily step goal, with 8000 passed as the default; it is both the headline
                // figure and the ring maximum.
                int target_steps = (int) SPUtils.get(getContext(), "target_steps", 8000);
                String lang = Locale.getDefault().getLanguage();

                // For Polish, the headline and unit are literal strings rather than string
                // resources.
                if (lang.equals("pl")) {
                    tvTarget.setText("Cel aktywności\n" + String.valueOf(target_steps) + " Kroków");
                } else {
                    tvTarget.setText(getString(R.string.day_reach_goal) + "\n" + String.valueOf(target_steps) + " " + getString(R.string.steps));
                }

                int[] extraSport = getArguments().getIntArray(EXTRA);
                // Without an array, the ring and the bottom columns keep whatever the layout
                // defines.
                if (extraSport != null) {
                    int step = extraSport[0];
                    // The ring fills as steps over goal, e.g. 6000 of 8000 shows three quarters.
                    progressBar.setMax(target_steps);
                    progressBar.setProgress(step);
                    ivBottomLeft.setImageResource(R.drawable.ring);
                    String stepText;
                    if (lang.equals("pl")) {
                        stepText = String.valueOf(step) + " Kroków";
                    } else {
                        stepText = String.valueOf(step) + " " + getString(R.string.steps);
                    }
                    // Styles the trailing space and unit at size 13 in gray. The span starts at
                    // length minus the steps-string length minus one; with a steps string of
                    // "steps", "6000 steps" gives 10 - 5 - 1 = 4, the space.
                    tv_count.setText(TextUtils.changeTextSizeAndColor(stepText,
                            13, getResources().getColor(R.color.gray), stepText.length() - getString(R.string.steps).length() - 1, stepText.length()));

                    //公里数
                    String unit = (String) SPUtils.get(getContext(), "unit", "kilometers");
                    // Any unit preference other than exactly "kilometers" (the default) shows
                    // miles and the " mi" suffix.
                    if (android.text.TextUtils.equals(unit, "kilometers")) {
                        tvBottomLeftNum.setText(SportCalculateUtils.kmCount(getContext(), step));
                    } else {
                        tvBottomLeftNum.setText(SportCalculateUtils.milesCount(getContext(), step));
                    }
                    tv_bottom_bottom_des.setText(getString(R.string.distance));
                    tv_bottom_left_num_unit.setText(android.text.TextUtils.equals(unit, "kilometers") ? " km" : " mi");
                    tv_bottom_left_num_unit.setTextColor(getResources().getColor(R.color.gray));
                    //卡路里
                    iv_bottom_center.setImageResource(R.drawable.hot);
                    String calorieText = SportCalculateUtils.calorieCount(getContext(), step);
                    // The last four characters of the string from calorieCount are styled as its
                    // unit, so that string is expected to end in a four-character suffix.
                    tv_bottom_center_num.setText(TextUtils.changeTextSizeAndColor(calorieText, 13, getResources().getColor(R.color.gray), calorieText.length() - 4, calorieText.length()));
                    tv_bottom_center_des.setText(getString(R.string.calories_burned));
                    //活动时间
                    iv_bottom_right.setVisibility(View.GONE);
                    // The right-hand column stays hidden for steps; only the sleep branch fills
                    // it, with the awake count.
                    tv_bottom_right_num.setVisibility(View.GONE);
                    tv_bottom_right_des.setVisibility(View.GONE);
                }

                break;
            case 1:
                ivRun.setVisibility(View.INVISIBLE);
                ivSleep.setVisibility(View.VISIBLE);
                ivHeart.setVisibility(View.INVISIBLE);
                int[] extra = getArguments().getIntArray(EXTRA);
                if (extra != null) {
                    // EXTRA must hold at least three values here: deep and light sleep in
                    // milliseconds, as the later division by 3,600,000 shows, then the awake
                    // count.
                    int deepSleepTime = extra[0];
                    int lightSleepTime = extra[1];
                    int soberCount = extra[2];
                    // Total sleep is deep plus light; awake time is not added.
                    int sleepTime = extra[0] + extra[1];
                    // Sleep goal in hours, with 8 passed as the default. It is read inside the
                    // null check, so with no array the headline keeps its layout text.
                    int target_sleep = (int) SPUtils.get(getContext(), "target_sleep", 8);
                    String language = Locale.getDefault().getLanguage();

                    if (language.equals("pl")) {
                        tvTarget.setText("Cel snu " + String.valueOf(target_sleep) + " godz.");
                    } else {
                        tvTarget.setText(getString(R.string.day_reach_goal) + "\n" + String.valueOf(target_sleep) + " " + getString(R.string.hours));
                    }

                    String sleepMillis;
                    // A zero total gets a fixed string. The parses below read only characters 0–1
                    // and 3–4, which "00:00" supplies just as the formatted time does.
                    if (sleepTime == 0) {
                        sleepMillis = "00:00";
                    } else {
                        sleepMillis = millisFormat.format(sleepTime);
                    }
                    // Example: 27,000,000 ms formats as 07:30:00, giving 7 hours and 30 minutes.
                    // HH is an hour of day, so this reading holds for totals under 24 hours.
                    int actualHoursSleep = Integer.parseInt(sleepMillis.substring(0, 2));
                    int actualMinutesSleep = Integer.parseInt(sleepMillis.substring(3, 5));

                    // The unit span's start depends on how many digits the hour has: index 1 for
                    // one digit, index 2 for two. It then covers the following space plus the unit
                    // word.
                    if (language.equals("pl")) {
                        //睡眠时间
                        String sleepTimeString = (actualHoursSleep + " godz. " + actualMinutesSleep + " min.");
                        SpannableString sleepTimeSpannable = new SpannableString(sleepTimeString);
                        if (actualHoursSleep < 10) {
                            // For "7 godz. 30 min.", the span runs from 1 to 1 + 1 + 5 = 7, which
                            // is " godz.".
                            sleepTimeSpannable.setSpan(new AbsoluteSizeSpan(13, true), 1,
                                    1 + 1 + "godz.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sleepTimeSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                                    1, 1 + 1 + "godz.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            sleepTimeSpannable.setSpan(new AbsoluteSizeSpan(13, true), 2,
                                    2 + 1 + "godz.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sleepTimeSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                                    2, 2 + 1 + "godz.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Minutes unit: the span runs from length - 4 - 1 to the end, e.g. 15 - 5
                        // = 10 in "7 godz. 30 min.", which covers " min.".
                        sleepTimeSpannable.setSpan(new AbsoluteSizeSpan(13, true), sleepTimeString.length() - "min.".length() - 1,
                                sleepTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sleepTimeSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                                sleepTimeString.length() - "min.".length() - 1, sleepTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_count.setText(sleepTimeSpannable);
                    } else {
                        //睡眠时间
                        String sleepTimeString = (actualHoursSleep + " " + getString(R.string.hours) + " " +
                                actualMinutesSleep + " " + getString(R.string.minutes));
                        SpannableString sleepTimeSpannable = new SpannableString(sleepTimeString);
                        // Same digit-count rule as the Polish case, but the unit lengths come from
                        // the hours and minutes resources.
                        if (actualHoursSleep < 10) {
                            sleepTimeSpannable.setSpan(new AbsoluteSizeSpan(13, true), 1,
                                    1 + 1 + getString(R.string.hours).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sleepTimeSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                                    1, 1 + 1 + getString(R.string.hours).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            sleepTimeSpannable.setSpan(new AbsoluteSizeSpan(13, true), 2,
                                    2 + 1 + getString(R.string.hours).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sleepTimeSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                                    2, 2 + 1 + getString(R.string.hours).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sleepTimeSpannable.setSpan(new AbsoluteSizeSpan(13, true), sleepTimeString.length() - getString(R.string.minutes).length() - 1,
                                sleepTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sleepTimeSpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                                sleepTimeString.length() - getString(R.string.minutes).length() - 1, sleepTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_count.setText(sleepTimeSpannable);
                    }
                    // The ring counts whole hours only: 7 h 30 min against an 8 h goal shows 7 of
                    // 8.
                    progressBar.setMax(target_sleep);
                    progressBar.setProgress(actualHoursSleep);

                    if (language.equals("pl")) {
                        //深睡眠
                        ivBottomLeft.setImageResource(R.drawable.sleep);
                        // Milliseconds become hours as a float, e.g. 5,400,000 ms gives 1.5 and
                        // the text "1.5 godz.". The span starts at the number's length plus one, 4
                        // here, so it styles only the unit word and not the space.
                        String deepString = decimalFormat.format(deepSleepTime / (float) (3600 * 1000)) + " godz.";
                        tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(deepString,
                                13, getResources().getColor(R.color.gray),
                                decimalFormat.format(deepSleepTime / (float) (3600 * 1000)).length() + 1, deepString.length()));
                        tv_bottom_bottom_des.setText(getString(R.string.deep_sleep));
                        //浅睡眠
                        iv_bottom_center.setImageResource(R.drawable.sleep_light);
                        // Light sleep uses the same conversion and span rule, labelled with
                        // R.string.restless.
                        String lightString = decimalFormat.format(lightSleepTime / (float) (3600 * 1000)) + " godz.";
                        tv_bottom_center_num.setText(TextUtils.changeTextSizeAndColor(lightString,
                                13, getResources().getColor(R.color.gray),
                                decimalFormat.format(lightSleepTime / (float) (3600 * 1000)).length() + 1, lightString.length()));
                        tv_bottom_center_des.setText(getString(R.string.restless));
                    } else {
                        //深睡眠
                        ivBottomLeft.setImageResource(R.drawable.sleep);
                        // Same conversion and span rule as the Polish case, with the hours
                        // resource as the unit.
                        String deepString = decimalFormat.format(deepSleepTime / (float) (3600 * 1000)) + " " + getString(R.string.hours);
                        tvBottomLeftNum.setText(TextUtils.changeTextSizeAndColor(deepString,
                                13, getResources().getColor(R.color.gray),
                                decimalFormat.format(deepSleepTime / (float) (3600 * 1000)).length() + 1, deepString.length()));
                        tv_bottom_bottom_des.setText(getString(R.string.deep_sleep));
                        //浅睡眠
                        iv_bottom_center.setImageResource(R.drawable.sleep_light);
                        String lightString = decimalFormat.format(lightSleepTime / (float) (3600 * 1000)) + " " + getString(R.string.hours);
                        tv_bottom_center_num.setText(TextUtils.changeTextSizeAndColor(lightString,
                                13, getResources().getColor(R.color.gray),
                                decimalFormat.format(lightSleepTime / (float) (3600 * 1000)).length() + 1, lightString.length()));
                        tv_bottom_center_des.setText(getString(R.string.restless));
                    }
                    //夜醒
                    iv_bottom_right.setImageResource(R.drawable.awake);
                    // The span starts after the digits and one space, e.g. a count of 3 starts at
                    // 2, so only the unit word is styled.
                    String soberText = soberCount + " " + getString(R.string.count);
                    tv_bottom_right_num.setText(TextUtils.changeTextSizeAndColor(soberText,
                            13, getResources().getColor(R.color.gray), String.valueOf(soberCount).length() + 1, soberText.length()));
                    tv_bottom_right_des.setText(getString(R.string.awake));
                    tv_bottom_right_des.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case 2:
                // Heart-rate view hides the bottom row and ignores EXTRA entirely.
                ll_bottom.setVisibility(View.GONE);

                ivRun.setVisibility(View.INVISIBLE);
                ivSleep.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.VISIBLE);

                // LitePal query for the last HeartRateModel row whose address column equals the
                // stored data_address ("" passed as default). A null result, meaning no row
                // matched, is shown as -/-.
                HeartRateModel heartRateModel = DataSupport.where("address=?", (String) SPUtils.get(getContext(), "data_address", ""))
                        .findLast(HeartRateModel.class);
                if (heartRateModel != null) {
                    tv_count.setText(String.valueOf(heartRateModel.getHeartRate()));
                } else {
                    tv_count.setText("-/-");
                }
                // The Polish headline is a literal string; other languages use the resource.
                if (Locale.getDefault().getLanguage().equals("pl"))
                    tvTarget.setText("Tętno bieżące ud./min.");
                else
                    tvTarget.setText(getString(R.string.current_hr));
                break;
            case 3:
                // Blood-pressure view mirrors the heart-rate one: the bottom row is hidden, EXTRA
                // is ignored, and the last BloodPressureModel row for the stored address is used.
                ll_bottom.setVisibility(View.GONE);

                ivRun.setVisibility(View.INVISIBLE);
                ivSleep.setVisibility(View.INVISIBLE);
                ivHeart.setVisibility(View.VISIBLE);

                BloodPressureModel bloodPressureModel = DataSupport.where("address=?", (String) SPUtils.get(getContext(), "data_address", "")).findLast(BloodPressureModel.class);
                if (bloodPressureModel != null) {
                    // The displayed text is whatever BloodPressureModel.toString returns.
                    tv_count.setText(bloodPressureModel.toString());

                } else {
                    tv_count.setText("-/-");

                }
                if (Locale.getDefault().getLanguage().equals("pl"))
                    tvTarget.setText("Ciśnienie bieżące mmHg");
                else
                    tvTarget.setText(getString(R.string.current_blood_pressure));
                break;
        }
    }

    /**
     * All six share rows land here, and each tap takes a fresh snapshot of rlCenter. The QQ,
     * WEIXIN, WEIXIN_CIRCLE and SINA rows go through Umeng with a callback. The other two write
     * the snapshot to the media store and send it by intent.
     */
    @OnClick({R.id.ll_qq, R.id.ll_wechat, R.id.ll_wechat_circle, R.id.ll_weibo, R.id.ll_twitter, R.id.ll_whatsapp})
    public void onClick(View view) {
        // The drawing cache must be enabled before getDrawingCache can return a rendered bitmap of
        // rlCenter.
        rlCenter.setDrawingCacheEnabled(true);
        bitmap = rlCenter.getDrawingCache();
        // Result, error and cancel each turn the cache off and recycle the bitmap, so the snapshot
        // is freed once the Umeng share ends. The null checks cover a view or bitmap that is
        // already gone.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (rlCenter != null) {
                    rlCenter.setDrawingCacheEnabled(false);
                }
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (rlCenter != null) {
                    rlCenter.setDrawingCacheEnabled(false);
                }
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (rlCenter != null) {
                    rlCenter.setDrawingCacheEnabled(false);
                }
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        };
        // One image object is built for every row, but only the four Umeng cases attach it to a
        // share.
        UMImage image = new UMImage(getContext(), bitmap);
        ShareAction shareAction = new ShareAction(getActivity());
        shareAction.withMedia(image);
        switch (view.getId()) {
            case R.id.ll_qq:
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.ll_wechat:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.ll_wechat_circle:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.ll_weibo:
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.ll_twitter:
                // Inserting the bitmap into the media store yields a content URI that the
                // receiving app can read.
                Uri twitterUri = getImageUri(getContext(), bitmap);
                if (twitterUri != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, twitterUri);
                    intent.setType("image/jpeg");
                    PackageManager pm = getContext().getPackageManager();
                    // Lists activities that accept an image/jpeg ACTION_SEND and launches the
                    // first whose package starts with com.twitter.android. If none matches, the
                    // loop ends and nothing happens.
                    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : resolveInfoList) {
                        String pkg = info.activityInfo.packageName;
                        if (pkg.startsWith("com.twitter.android")) {
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            startActivity(intent);
                            return;
                        }
                    }
                } else {
                    // A null URI is handled as missing storage access. On API 23 and later the
                    // write permission is requested with code 110. The share is not retried here,
                    // so the user taps again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int storagePermission = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                        }
                    }
                }
                break;
            case R.id.ll_whatsapp:
                // Same flow as the row above, but the target package must start with com.whatsapp.
                Uri whatsappUri = getImageUri(getContext(), bitmap);
                if (whatsappUri != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, whatsappUri);
                    intent.setType("image/jpeg");
                    PackageManager pm = getContext().getPackageManager();
                    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : resolveInfoList) {
                        String pkg = info.activityInfo.packageName;
                        if (pkg.startsWith("com.whatsapp")) {
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            startActivity(intent);
                            return;
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int storagePermission = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                        }
                    }
                }
                break;
            // Not reached from the annotation, which lists only the six handled ids.
            default:
                break;
        }
    }

    /**
     * Stores the image in the shared media store under a fixed title with no description.
     * insertImage returns the new content URI as a string, or null when the insert fails, which
     * onClick treats as a permission problem.
     */
    public Uri getImageUri(Context context, Bitmap inimage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inimage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inimage, "Yoho", null);
        if (path == null) {
            return null;
        } else {
            return Uri.parse(path);
        }
    }

    /**
     * Builds the arguments that initView reads. type should be one of the TYPE_* constants. result
     * may be null, in which case the step and sleep details stay unset.
     */
    public static Fragment newInstance(String type, int[] result) {
        Fragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putIntArray(EXTRA, result);
        fragment.setArguments(bundle);

        return fragment;
    }
}
