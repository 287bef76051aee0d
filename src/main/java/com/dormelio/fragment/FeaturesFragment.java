/*
 * Settings screen for device features: a long-sit reminder with a 60, 90 or 120 minute interval, a
 * lift-to-view display toggle and a display time format. Each setting is kept in SPUtils
 * preferences. After a change the fragment sends ACTION_SET_LONGSIT or ACTION_SET_DISPLAY so
 * another component can apply it. init loads the stored values into the switches and labels before
 * attaching the change listeners. The two dialogs share one number-picker layout and write back
 * only on confirm, and the time format row is shown only for certain firmware version strings.
 */
package com.dormelio.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.utils.SPUtils;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * One OnCheckedChangeListener serves both switch buttons, which are told apart by view id.
 */
public class FeaturesFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_longsit_time)
    TextView tv_longsit_time;
    @BindView(R.id.tv_display_timeFormat)
    TextView tv_timeFormat;
    @BindView(R.id.sb_longsit)
    SwitchButton sb_longit;
    @BindView(R.id.sb_liftarm)
    SwitchButton sb_liftarm;
    @BindView(R.id.rl_longsit)
    RelativeLayout rl_longsit;
    @BindView(R.id.rl_timeFormat)
    RelativeLayout rl_timeFormat;

    public static final String TAG = "FeaturesFragment";
    /**
     * DEBUG is a compile-time true, so every Log.i call it guards runs.
     */
    public static final boolean DEBUG = true;


    public static FeaturesFragment newInstance() {
        return new FeaturesFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_features;
    }

    @Override
    protected void init() {
        tv_title.setText(getString(R.string.features));
        iv_left.setImageResource(R.drawable.arrow_left_white);
        tvLeft.setText(getString(R.string.back));
        tvLeft.setTextColor(getResources().getColor(R.color.white));

        // display time format
        int displayFormat = (Integer) SPUtils.get(getContext(), "display_time_format", 0);
        tv_timeFormat.setText(displayFormat == 0 ? getResources().getString(R.string.display_time_only) : getResources().getString(R.string.display_time_date));

        // check long sit value is 60 or 90 or 120
        int longsit = (Integer) SPUtils.get(getContext(), "long_sit_time", 60);
        // Any stored interval other than 60, 90 or 120 is rewritten to 60. For example, a stored
        // 45 becomes 60 before the label below reads it, so the label and the dialog only ever see
        // one of the picker's values.
        if ((longsit != 60) && (longsit != 90) && (longsit != 120)) {
            SPUtils.put(getContext(), "long_sit_time", 60);
        }

        // long sit
        boolean isLongSit = (Boolean) SPUtils.get(getContext(), "long_sit", false);
        // setChecked is called before the listener is attached, so restoring the saved state
        // neither opens the dialog nor sends a broadcast.
        sb_longit.setChecked(isLongSit);
        sb_longit.setOnCheckedChangeListener(this);
        // The minutes label is shown only while the reminder is on.
        if (isLongSit) {
            int sitTime = (Integer) SPUtils.get(getContext(), "long_sit_time", 60);
            tv_longsit_time.setText(sitTime + getString(R.string.minutes));
            tv_longsit_time.setVisibility(View.VISIBLE);
        } else {
            tv_longsit_time.setVisibility(View.GONE);
        }

        // lift to view
        boolean isLiftToView = (Integer) SPUtils.get(getContext(), "display_lift_to_view", 0) == 0 ? false : true;
        sb_liftarm.setChecked(isLiftToView);
        // The listener is attached after setChecked, for the same reason as the long-sit switch:
        // no broadcast at startup.
        sb_liftarm.setOnCheckedChangeListener(this);




        // Called last, so the time format row ends up hidden or shown according to the stored
        // firmware version.
        chkTimeFormatUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_longsit:
                // Switching on saves nothing yet. The dialog saves on confirm, and its dismiss
                // listener turns the switch back off if nothing was saved.
                if (isChecked) {
                    showLongSitSetDialog();
                } else {
                    // Switching off saves false, hides the label and broadcasts with the long_sit
                    // extra set to false.
                    tv_longsit_time.setVisibility(View.GONE);
                    SPUtils.put(getContext(), "long_sit", false);
                    Intent intent = new Intent("com.dormelio.ACTION_SET_LONGSIT");
                    intent.putExtra("long_sit", false);
                    getContext().sendBroadcast(intent);
                }
                break;
            case R.id.sb_liftarm :
                SPUtils.put(getContext(), "display_lift_to_view", isChecked ? 1 : 0);
                // The display broadcast carries no extras; the new value exists only in
                // preferences.
                getContext().sendBroadcast(new Intent("com.dormelio.ACTION_SET_DISPLAY"));
                break;
        }
    }


    @OnClick({R.id.ll_back, R.id.rl_longsit, R.id.rl_timeFormat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back :
                popFragment();
                break;

            case R.id.rl_longsit :
                // Tapping the row opens the dialog only while the switch is on. Otherwise, turning
                // the switch on opens it through onCheckedChanged.
                if (sb_longit.isChecked()) {
                    showLongSitSetDialog();
                }
                break;

            case R.id.rl_timeFormat :
                showTimeFormatDialog();
                break;

            default:
                break;
        }
    }



    private void chkTimeFormatUI() {
        if (DEBUG) Log.i(TAG, "chkTimeFormatUI()");
        // The row is hidden by default. It is shown only for an 11-character firmware version
        // starting with "31", "41" or "44"; for example, an 11-character version starting "32", or
        // a 10-character one, keeps it hidden.
        rl_timeFormat.setVisibility(View.GONE);

        String firmwareVer = (String) SPUtils.get(getContext(), "firmware_version", "");
        if (firmwareVer.length() != 11) return;

        if (firmwareVer.substring(0, 1).equals("3")) {
            if (firmwareVer.substring(1, 2).equals("1")) {
                rl_timeFormat.setVisibility(View.VISIBLE);
            }
        } else if (firmwareVer.substring(0, 1).equals("4")) {
            if (firmwareVer.substring(1, 2).equals("1") || firmwareVer.substring(1, 2).equals("4")) {
                rl_timeFormat.setVisibility(View.VISIBLE);
            }
        }
    }


    private void showTimeFormatDialog() {
        if (DEBUG) Log.i(TAG, "showTimeFormatDialog()");

        View numView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // The second argument, false, keeps the custom view out of MaterialDialog's scroll
        // wrapper.
        builder.customView(numView, false);
        // This local shadows the inherited materialDialog field, so BaseFragment.dismissDialog
        // does not close this dialog. The picker and buttons are looked up on the shown dialog,
        // which holds the custom view.
        MaterialDialog materialDialog = builder.show();

        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView title = (TextView) materialDialog.findViewById(R.id.tv_title);
        title.setText(getString(R.string.display_time_format));

        final NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        // FOCUS_BLOCK_DESCENDANTS stops the picker's inner text field from taking focus, so values
        // cannot be typed and no keyboard appears.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The minimum value defaults to 0, so the two slots are 0 for time only and 1 for time and
        // date. These are the same codes stored under display_time_format.
        numberPicker.setMaxValue(1);
        numberPicker.setDisplayedValues(new String[]{getResources().getString(R.string.display_time_only), getResources().getString(R.string.display_time_date)});
        numberPicker.setValue((Integer) SPUtils.get(getContext(), "display_time_format", 0));

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int formatValue = numberPicker.getValue();
                if (DEBUG) Log.i(TAG, "formatValue = " + formatValue);
                tv_timeFormat.setText(formatValue == 0 ?
                        getResources().getString(R.string.display_time_only) :getResources().getString(R.string.display_time_date));
                // The value is saved before the broadcast, so anything reading preferences on
                // receipt sees the new format.
                SPUtils.put(getContext(), "display_time_format", formatValue);
                materialDialog.dismiss();

                getContext().sendBroadcast(new Intent("com.dormelio.ACTION_SET_DISPLAY"));
            }
        });

        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
    }


    private void showLongSitSetDialog() {
        View numView = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(numView, false);
        MaterialDialog materialDialog = builder.show();

        TextView tv_positive = (TextView) materialDialog.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) materialDialog.findViewById(R.id.tv_negative);
        TextView title = (TextView) materialDialog.findViewById(R.id.tv_title);
        title.setText(getString(R.string.longsit_notify));

        final NumberPicker numberPicker = (NumberPicker) materialDialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The picker index maps to minutes: 0 to 60, 1 to 90 and 2 to 120. On confirm, the chosen
        // string is parsed back to an int.
        final String values[] = {"60", "90", "120"};
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setDisplayedValues(values);

        // The stored interval selects the starting entry. init has already reset any other value
        // to 60, and an unmatched value would leave the picker on its first entry.
        int src = (Integer)SPUtils.get(getContext(), "long_sit_time", 60);
        switch (src) {
            case 60 :
                numberPicker.setValue(0);
                break;

            case 90 :
                numberPicker.setValue(1);
                break;

            case 120 :
                numberPicker.setValue(2);
                break;

            default :
                break;
        }

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first is fine. Dialog delivers the dismiss callback through a posted
                // message, so it runs after long_sit is stored as true below and leaves the switch
                // on.
                materialDialog.dismiss();

                SPUtils.put(getContext(), "long_sit", true);
                // For example, picker index 1 stores 90 and sets the label to 90 followed by the
                // minutes string.
                SPUtils.put(getContext(), "long_sit_time", Integer.parseInt(values[numberPicker.getValue()]));
                tv_longsit_time.setText(Integer.parseInt(values[numberPicker.getValue()]) + getString(R.string.minutes));
                tv_longsit_time.setVisibility(View.VISIBLE);

                Intent intent = new Intent("com.dormelio.ACTION_SET_LONGSIT");
                intent.putExtra("long_sit", true);
                getContext().sendBroadcast(intent);
            }
        });

        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        // Closing the dialog by cancel, back or an outside tap while long_sit is still false turns
        // the switch off again. Because the listener is attached, that setChecked(false) runs
        // onCheckedChanged's off branch, which saves false and sends the disable broadcast.
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if ((Boolean) SPUtils.get(getContext(), "long_sit", false) == false) {
                    FeaturesFragment.this.sb_longit.setChecked(false);
                }
            }
        });
    }



}
