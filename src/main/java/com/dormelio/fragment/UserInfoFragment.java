/*
 * Shows and edits the user's profile (sex, age, height, weight, step and sleep targets) and the
 * unit choices, keeping every value in SPUtils key-value storage. initView copies the stored
 * values into the bound text views and wires radio buttons that switch the distance, height and
 * weight units. Tapping a row opens a MaterialDialog with a NumberPicker or radio choice, and its
 * confirm button updates both the text view and storage. Height and weight are stored once per
 * unit, and each confirm keeps both copies in step through the static conversion helpers. Some
 * changes are announced by broadcast, and destroying the fragment always broadcasts a profile-set
 * action.
 */
package com.dormelio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoFragment extends BaseFragment {

    public static final String TAG = "UserInfoFragment";
    public static final boolean DEBUG = false;

    /**
     * Set only in init and read by setProfile when the fragment is destroyed, so init must have
     * run by then.
     */
    private Context context;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and released by unbind in
     * onDestroyView, so they hold views only between those two calls.
     */
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.iv_righ)
    ImageView ivRigh;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_bandLocation_divider)
    ImageView ivBandLocationDivider;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.iv_3)
    ImageView iv3;
    @BindView(R.id.iv_4)
    ImageView iv4;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.iv_6)
    ImageView iv6;
    @BindView(R.id.rl_age)
    RelativeLayout rlAge;
    @BindView(R.id.rl_height)
    RelativeLayout rlHeight;
    @BindView(R.id.rl_weight)
    RelativeLayout rlWeight;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_target)
    RelativeLayout rlTarget;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.iv_8)
    ImageView iv8;
    @BindView(R.id.tv_sleep)
    TextView tvSleep;
    @BindView(R.id.rlSleep)
    RelativeLayout rlSleep;
    @BindView(R.id.ll_user_head)
    RelativeLayout llUserHead;
    /**
     * Each pair of unit buttons is checked and recoloured together by changeDistUnit,
     * changeHeightUnit or changeWeightUnit.
     */
    @BindView(R.id.unit_weight_kg)
    RadioButton unitWeightKg;
    @BindView(R.id.unit_weight_pounds)
    RadioButton unitWeightPounds;

    @BindView(R.id.unit_dist_miles)
    RadioButton unitDistMiles;
    @BindView(R.id.unit_dist_km)
    RadioButton unitDistKm;
    @BindView(R.id.unit_height_cm)
    RadioButton unitHeightCm;
    @BindView(R.id.unit_height_foot)
    RadioButton unitHeightFoot;

    /**
     * Returned by bind in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setProfile();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    protected void init() {
        context = getContext();
        initView();
    }

    @OnClick({R.id.ll_back, R.id.rl_sex, R.id.rl_age, R.id.rl_target, R.id.rlSleep, R.id.rl_weight, R.id.rl_height})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                popFragment();
                break;
            case R.id.rl_sex:
                showGenderDialog();
                break;
            case R.id.rl_age:
                showAgeDialog();
                break;
            case R.id.rl_height:
                showHeightDialog();
                break;
            case R.id.rl_weight:
                showWeightDialog();
                break;
            case R.id.rl_target:
                showStepsTargetDialog();
                break;
            case R.id.rlSleep:
                showSleepTargetDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Takes no arguments, because all shown state is read from storage in initView.
     */
    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    /**
     * Uses the same defaults as the dialogs for missing keys: age 20, 8000 steps, 8 hours, 168 cm,
     * 5.51 ft, 55 kg and 121 lb.
     */
    private void initView() {
        tvTitle.setText(getString(R.string.my_profile));
        tvLeft.setText(getString(R.string.back));
        tvLeft.setTextColor(getResources().getColor(R.color.white));
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        // A missing user_sex reads as 0 and shows male, and any nonzero value shows female.
        int tempGender = (int) SPUtils.get(getContext(), "user_sex", 0);
        tvSex.setText(tempGender == 0 ? getString(R.string.male) : getString(R.string.female));
        tvAge.setText((int) SPUtils.get(getContext(), "user_age", 20) + " " + getString(R.string.years_old));
        tvTarget.setText((int) SPUtils.get(getContext(), "target_steps", 8000) + " " + getString(R.string.steps));
        tvSleep.setText((int) SPUtils.get(getContext(), "target_sleep", 8) + " " + getString(R.string.hours));

        //Unit Distance
        String dist = (String) SPUtils.get(getContext(), "unit", "kilometers");
        // The buttons are set before the listeners below are attached, so restoring the saved unit
        // neither writes storage nor sends a unit-changed broadcast.
        changeDistUnit(dist);
        // Only the newly checked button acts. changeDistUnit also unchecks the other button, whose
        // listener then fires with isChecked false and returns without writing, so the two
        // listeners never trigger each other's writes.
        unitDistMiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeDistUnit("miles");
                    SPUtils.put(getContext(), "unit", "miles");
                    // No distance values are kept here, so only the unit key changes and the
                    // change is announced by this broadcast.
                    getContext().sendBroadcast(new Intent("com.dormelio.ACTION_UNIT_CHANGED"));
                }
            }
        });
        unitDistKm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeDistUnit("kilometers");
                    SPUtils.put(getContext(), "unit", "kilometers");
                    getContext().sendBroadcast(new Intent("com.dormelio.ACTION_UNIT_CHANGED"));
                }
            }
        });

        //Unit Height
        String unitHeight = (String) SPUtils.get(getContext(), "unit_height", "cm");
        changeHeightUnit(unitHeight);
        // The text comes from the key that matches the unit: whole centimetres from user_height,
        // or feet from user_height_foot.
        if (unitHeight.equals("cm"))
            tvHeight.setText(SPUtils.get(getContext(), "user_height", 168) + " " + getString(R.string.cm));
        else{
            // Formats to two decimals in the default locale, then replaces a comma or the Arabic
            // decimal mark with a dot, so 5.51f always reads as 5.51.
            tvHeight.setText(String.format("%.2f", (float) SPUtils.get(getContext(), "user_height_foot", 5.51f)).replace(",", ".").replace("٫",".")
                    + " " + getString(R.string.foot));
        }
        // Switching the height unit only changes which stored value is shown, because
        // showHeightDialog already writes both units on every confirm.
        unitHeightCm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeHeightUnit("cm");
                    SPUtils.put(getContext(), "unit_height", "cm");
                    tvHeight.setText((int) SPUtils.get(getContext(), "user_height", 168) + " " + getString(R.string.cm));
                }
            }
        });
        unitHeightFoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeHeightUnit("foot");
                    SPUtils.put(getContext(), "unit_height", "foot");
                    tvHeight.setText(String.format("%.2f", (float) SPUtils.get(getContext(), "user_height_foot", 5.51f)).replace(",", ".").replace("٫",".")
                            + " " + getString(R.string.foot));
                }
            }
        });

        //Unit Weight
        String unitWeight = (String) SPUtils.get(getContext(), "unit_weight", "kg");
        changeWeightUnit(unitWeight);
        // Each unit has its own stored integer, so switching units reads the other key without
        // converting at display time.
        if(unitWeight.equals("kg"))
            tvWeight.setText(SPUtils.get(getContext(), "user_weight", 55) + " " + getString(R.string.kg));
        else
            tvWeight.setText(SPUtils.get(getContext(), "user_weight_pound", 121) + " " + getString(R.string.pounds));
        unitWeightKg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeWeightUnit("kg");
                    SPUtils.put(getContext(), "unit_weight", "kg");
                    tvWeight.setText(SPUtils.get(getContext(), "user_weight", 55) + " " + getString(R.string.kg));
                }
            }
        });
        unitWeightPounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeWeightUnit("pounds");
                    SPUtils.put(getContext(), "unit_weight", "pounds");
                    tvWeight.setText(SPUtils.get(getContext(), "user_weight_pound", 121) + " " + getString(R.string.pounds));
                }
            }
        });
    }

    /**
     * The widgets are found in the inflated layout itself. Confirm writes 0 for male or 1 for
     * female and updates the label.
     */
    private void showGenderDialog() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_sex, null);

        TextView positiveButton = ButterKnife.findById(view, R.id.tv_positive);
        TextView negativeButton = ButterKnife.findById(view, R.id.tv_negative);
        final RadioButton rb_woman = ButterKnife.findById(view, R.id.rb_woman);
        final RadioButton rb_man = ButterKnife.findById(view, R.id.rb_man);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();

        // Unlike initView, reads with a default of -1, so when nothing is stored neither button
        // starts checked.
        int value = (int) SPUtils.get(getContext(), "user_sex", -1);
        if (value != -1) {
            rb_man.setChecked(value == 0 ? true : false);
            rb_woman.setChecked(value == 0 ? false : true);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither button is checked, confirm only closes the dialog and stores nothing.
                if (rb_man.isChecked()) {
                    tvSex.setText(getString(R.string.male));
                    SPUtils.put(getContext(), "user_sex", 0);
                } else if (rb_woman.isChecked()) {
                    tvSex.setText(getString(R.string.female));
                    SPUtils.put(getContext(), "user_sex", 1);
                }

                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showAgeDialog() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();

        // The widgets are looked up through the dialog, so these lookups must follow
        // builder.show().
        TextView positive = (TextView) dialog.findViewById(R.id.tv_positive);
        TextView negative = (TextView) dialog.findViewById(R.id.tv_negative);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(getString(R.string.age));
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        // Stops the picker's inner text field from taking focus, so a value is chosen by scrolling
        // rather than typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The user can pick an age from 1 to 100. The stored age is applied only after the range
        // is set.
        numberPicker.setMaxValue(100);
        numberPicker.setMinValue(1);
        numberPicker.setValue((int) SPUtils.get(getContext(), "user_age", 20));

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAge.setText(numberPicker.getValue() + " " + getString(R.string.years_old));
                SPUtils.put(getContext(), "user_age", numberPicker.getValue());
                dialog.dismiss();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showHeightDialog() {
        // The stored unit picks the dialog: one centimetre wheel, or a two-wheel picker for whole
        // feet and hundredths.
        String unitHeight = (String) SPUtils.get(getContext(), "unit_height", "cm");
        if (unitHeight.equals("cm")) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.customView(view, false);
            final MaterialDialog dialog = builder.show();

            TextView positive = (TextView) dialog.findViewById(R.id.tv_positive);
            TextView negative = (TextView) dialog.findViewById(R.id.tv_negative);
            final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            title.setText(getString(R.string.height));
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Centimetre heights are limited to 60 to 250.
            numberPicker.setMaxValue(250);
            numberPicker.setMinValue(60);
            numberPicker.setValue((int) SPUtils.get(getContext(), "user_height", 168));

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvHeight.setText(numberPicker.getValue() + " " + getString(R.string.cm));
                    // Saves centimetres and their feet equivalent together: 168 cm also stores 168
                    // × 0.0328084 ≈ 5.51 ft, so the feet view shows a matching height.
                    SPUtils.put(getContext(), "user_height", numberPicker.getValue());
                    SPUtils.put(getContext(), "user_height_foot", cmToFt(numberPicker.getValue()));
                    dialog.dismiss();
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker_foot, null);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.customView(view, false);
            final MaterialDialog dialog = builder.show();

            TextView positive = (TextView) dialog.findViewById(R.id.tv_positive);
            TextView negative = (TextView) dialog.findViewById(R.id.tv_negative);
            final NumberPicker number_big = (NumberPicker) dialog.findViewById(R.id.numberPicker_big);
            final NumberPicker number_little = (NumberPicker) dialog.findViewById(R.id.numberPicker_little);
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            title.setText(getString(R.string.height));
            number_big.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            number_little.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The big wheel takes whole feet 1 to 8, and the little wheel takes the two decimal
            // digits 0 to 99.
            number_big.setMaxValue(8);
            number_big.setMinValue(1);
            number_little.setMaxValue(99);
            number_little.setMinValue(0);
            // Splits the stored feet into the two wheels: 5.51f formats as "5.51", which gives 5
            // on the big wheel and 51 on the little one. The separator swap makes the split on a
            // dot work in any locale.
            String temp = String.format("%.2f", (float) SPUtils.get(getContext(), "user_height_foot", 5.51f)).replace(",", ".");
            temp = temp.replace("٫",".");
            String[] arrayFor = temp.split("\\.");
            number_big.setValue(Integer.parseInt(arrayFor[0]));
            number_little.setValue(Integer.parseInt(arrayFor[1]));

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the two wheels back into text and parses it, so 5 and 51 become 5.51
                    // and 5 and 5 become 5.05.
                    float tempFoot = Float.parseFloat(number_big.getValue() + "." + (number_little.getValue() < 10 ? "0" : "") + number_little.getValue());
                    // values outside the accepted range keep the dialog open
                    if (tempFoot <= 8.2f && tempFoot >= 1.96f) {
                        // Stores the feet as entered and their rounded centimetre equivalent: 5.51
                        // × 30.48 = 167.9, saved as 168.
                        tvHeight.setText(tempFoot + " " + getString(R.string.foot));
                        SPUtils.put(getContext(), "user_height", ftToCM(tempFoot));
                        SPUtils.put(getContext(), "user_height_foot", tempFoot);
                        dialog.dismiss();
                    }
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

    }

    /**
     * The unit is read once when the dialog opens and captured final, so the range, the starting
     * value and the confirm all treat the picked number in that same unit.
     */
    private void showWeightDialog() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();
        TextView positive = (TextView) dialog.findViewById(R.id.tv_positive);
        TextView negative = (TextView) dialog.findViewById(R.id.tv_negative);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(getString(R.string.weight));
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final String unitWeight = (String) SPUtils.get(getContext(), "unit_weight", "kg");
        if (unitWeight.equals("kg")) {
            // The ranges match across units: 8 to 250 kg, and 17 to 551 lb, since 250 kg is about
            // 551 lb.
            numberPicker.setMaxValue(250);
            numberPicker.setMinValue(8);
            numberPicker.setValue((int) SPUtils.get(getContext(), "user_weight", 55));
        } else {
            numberPicker.setMaxValue(551);
            numberPicker.setMinValue(17);
            numberPicker.setValue((int) SPUtils.get(getContext(), "user_weight_pound", 121));
        }

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitWeight.equals("kg")) {
                    tvWeight.setText(numberPicker.getValue() + " " + getString(R.string.kg));
                    // Both keys are written each time: 55 kg also stores round(55 × 2.2046225) =
                    // 121 lb.
                    SPUtils.put(getContext(), "user_weight", numberPicker.getValue());
                    SPUtils.put(getContext(), "user_weight_pound", kgToPounds(numberPicker.getValue()));
                } else {
                    tvWeight.setText(numberPicker.getValue() + " " + getString(R.string.pounds));
                    // A pounds entry stores its kilogram equivalent alongside it: 121 lb gives
                    // round(121 × 0.4535924) = 55 kg.
                    SPUtils.put(getContext(), "user_weight", poundsToKg(numberPicker.getValue()));
                    SPUtils.put(getContext(), "user_weight_pound", numberPicker.getValue());
                }
                dialog.dismiss();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Picker indices 0 to 29 stand for targets of 1000 to 30000 steps, in steps of a thousand.
     */
    private void showStepsTargetDialog() {
        int value = (int) SPUtils.get(getContext(), "target_steps", 8000);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();
        TextView positive = (TextView) dialog.findViewById(R.id.tv_positive);
        TextView negative = (TextView) dialog.findViewById(R.id.tv_negative);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(getString(R.string.activity_goal));
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(29);
        numberPicker.setMinValue(0);
        // These labels replace the raw indices on screen: index i shows (i + 1) × 1000, so index 0
        // shows 1000 and index 29 shows 30000.
        String[] strings = new String[30];
        for (int i = 0; i < 30; i++) {
            strings[i] = (i + 1) * 1000 + "";
        }
        numberPicker.setDisplayedValues(strings);
        // A stored 8000 selects index 8000 / 1000 - 1 = 7. Integer division drops any remainder
        // below a thousand, and a stored 0 leaves the picker where it starts.
        if (value != 0) {
            numberPicker.setValue((value / 1000) - 1);
        }
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the index mapping: index 7 saves 8000 steps.
                int step = (numberPicker.getValue() + 1) * 1000;
                tvTarget.setText(step + " " + getString(R.string.steps));
                SPUtils.put(getContext(), "target_steps", step);
                // Announced after the new target is stored, so anything that reads target_steps on
                // receipt gets the new value.
                getContext().sendBroadcast(new Intent("com.dormelio.ACTION_TARGET_STEPS_CHANGED"));
                dialog.dismiss();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Picks a whole-hour sleep target from 1 to 24, stores it under target_sleep and broadcasts
     * the change.
     */
    private void showSleepTargetDialog() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_num_picker, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);
        final MaterialDialog dialog = builder.show();
        TextView positive = (TextView) dialog.findViewById(R.id.tv_positive);
        TextView negative = (TextView) dialog.findViewById(R.id.tv_negative);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(getString(R.string.sleep_goal));
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMaxValue(24);
        numberPicker.setMinValue(1);
        numberPicker.setValue((int) SPUtils.get(getContext(), "target_sleep", 8));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSleep.setText(numberPicker.getValue() + " " + getString(R.string.hours));
                dialog.dismiss();
                SPUtils.put(getContext(), "target_sleep", numberPicker.getValue());
                getContext().sendBroadcast(new Intent("com.dormelio.ACTION_TARGET_SLEEP_CHANGED"));
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setProfile() {
        // Uses the context saved in init rather than getContext(). The intent carries no extras.
        context.sendBroadcast(new Intent("com.dormelio.ACTION_SET_PROFILE"));
    }

    private void changeDistUnit(String dist) {
        // Any value other than "kilometers" selects miles. The checked button gets white text and
        // the unchecked one orange.
        if (dist.equals("kilometers")) {
            unitDistMiles.setChecked(false);
            unitDistMiles.setTextColor(getResources().getColor(R.color.kakafit_orange));
            unitDistKm.setChecked(true);
            unitDistKm.setTextColor(getResources().getColor(R.color.white));
        } else {
            unitDistMiles.setChecked(true);
            unitDistMiles.setTextColor(getResources().getColor(R.color.white));
            unitDistKm.setChecked(false);
            unitDistKm.setTextColor(getResources().getColor(R.color.kakafit_orange));
        }
    }

    private void changeHeightUnit(String height) {
        // Any value other than "cm" is treated as feet, with the same white for checked and orange
        // for unchecked.
        if (height.equals("cm")) {
            unitHeightFoot.setChecked(false);
            unitHeightFoot.setTextColor(getResources().getColor(R.color.kakafit_orange));
            unitHeightCm.setChecked(true);
            unitHeightCm.setTextColor(getResources().getColor(R.color.white));
        } else {
            unitHeightFoot.setChecked(true);
            unitHeightFoot.setTextColor(getResources().getColor(R.color.white));
            unitHeightCm.setChecked(false);
            unitHeightCm.setTextColor(getResources().getColor(R.color.kakafit_orange));
        }
    }

    private void changeWeightUnit(String weight) {
        // Any value other than "kg" is treated as pounds, with the same white for checked and
        // orange for unchecked.
        if (weight.equals("kg")) {
            unitWeightPounds.setChecked(false);
            unitWeightPounds.setTextColor(getResources().getColor(R.color.kakafit_orange));
            unitWeightKg.setChecked(true);
            unitWeightKg.setTextColor(getResources().getColor(R.color.white));
        } else {
            unitWeightPounds.setChecked(true);
            unitWeightPounds.setTextColor(getResources().getColor(R.color.white));
            unitWeightKg.setChecked(false);
            unitWeightKg.setTextColor(getResources().getColor(R.color.kakafit_orange));
        }
    }

    /**
     * convert cm to foot
     * @param cm    （int）
     * @return      （float）
     */
    public static float cmToFt(int cm) {
        // Returns unrounded feet, for example 168 × 0.0328084 = 5.5118, which callers format to
        // two decimals for display.
        return cm * 0.0328084f;
    }

    /**
     * convert foot to cm
     * @param ft    （float）
     * @return      （int）
     */
    public static int ftToCM(float ft) {
        // Rounds to the nearest whole centimetre: 5.51 × 30.48 = 167.94 gives 168.
        return Math.round(30.48f * ft);
    }

    /**
     * convert kg to pounds
     * @param kg    （int）
     * @return      （int）
     */
    public static int kgToPounds(int kg) {
        // The double factor is narrowed to float before multiplying. 55 kg gives 121.25, which
        // rounds to 121.
        return Math.round((float)2.2046225 * kg);
    }

    /**
     * convert pounds to kg
     * @param pounds    （int）
     * @return      （int）
     */
    public static int poundsToKg(int pounds) {
        // 121 lb gives 54.88, which rounds to 55, so 55 kg survives a round trip through pounds
        // unchanged.
        return Math.round((float)0.4535924 * pounds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated fields to the view built by the base class, so every bound field
        // stays null until this returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after the view is destroyed, it clears the bound fields so they no longer refer
        // to the old views.
        unbinder.unbind();
    }
}
