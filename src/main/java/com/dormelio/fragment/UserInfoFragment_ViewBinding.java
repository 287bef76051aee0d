/*
 * Looks up the profile screen's views by id in an inflated layout and stores them in
 * UserInfoFragment's fields. It also attaches debounced click listeners to the back row and to six
 * profile rows, all of which call the same onClick method with the clicked view. unbind() clears
 * every field and detaches every listener, so the fragment stops holding views after its layout
 * goes away. Each lookup uses ButterKnife's required-view helpers, so a layout that lacks any of
 * these ids fails during construction rather than later with a null field.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the profile views of UserInfoFragment and routes the back row and the profile rows to its
 * onClick method.
 */
public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null after unbind(), and a later unbind() throws.
   */
  private UserInfoFragment target;

  /**
   * The clicked views, kept so unbind() can detach their listeners.
   */
  private View llBackView;

  /**
   * The age row; it is also stored on the fragment as rlAge.
   */
  private View rlAgeView;

  private View rlHeightView;

  private View rlWeightView;

  private View rlSexView;

  private View rlTargetView;

  private View rlSleepView;

  /**
   * Must run on the UI thread with the fragment's inflated view as source; the order of lookups
   * below does not matter, since each is independent.
   */
  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // The name, height, age and weight views are display-only; no listener is attached to them.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    // The back row is both a field and a click target, so it is found once as a plain View, then
    // cast for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on, so the single onClick in the fragment has to tell the
        // rows apart by the view it receives.
        target.onClick(clicked);
      }
    });
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    // ivRigh and iv_righ are used as spelled; a renamed layout id must match this lookup.
    target.ivRigh = Utils.findRequiredViewAsType(source, R.id.iv_righ, "field 'ivRigh'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBandLocationDivider = Utils.findRequiredViewAsType(source, R.id.iv_bandLocation_divider, "field 'ivBandLocationDivider'", ImageView.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
    target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.iv6 = Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'iv6'", ImageView.class);
    // From here on, each clickable row repeats the same pattern: find it, cast it into the
    // fragment field, remember it for unbind, and attach a debounced listener.
    view = Utils.findRequiredView(source, R.id.rl_age, "field 'rlAge' and method 'onClick'");
    target.rlAge = Utils.castView(view, R.id.rl_age, "field 'rlAge'", RelativeLayout.class);
    rlAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // DebouncingOnClickListener filters rapid repeated taps, so a double tap on the age row
        // reaches onClick once.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_height, "field 'rlHeight' and method 'onClick'");
    target.rlHeight = Utils.castView(view, R.id.rl_height, "field 'rlHeight'", RelativeLayout.class);
    rlHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_weight, "field 'rlWeight' and method 'onClick'");
    target.rlWeight = Utils.castView(view, R.id.rl_weight, "field 'rlWeight'", RelativeLayout.class);
    rlWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'onClick'");
    target.rlSex = Utils.castView(view, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
    rlSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_target, "field 'rlTarget' and method 'onClick'");
    target.rlTarget = Utils.castView(view, R.id.rl_target, "field 'rlTarget'", RelativeLayout.class);
    rlTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
    target.iv8 = Utils.findRequiredViewAsType(source, R.id.iv_8, "field 'iv8'", ImageView.class);
    target.tvSleep = Utils.findRequiredViewAsType(source, R.id.tv_sleep, "field 'tvSleep'", TextView.class);
    // This id is camel-case (rlSleep), unlike the snake_case ids around it, so the layout must
    // declare it exactly so.
    view = Utils.findRequiredView(source, R.id.rlSleep, "field 'rlSleep' and method 'onClick'");
    target.rlSleep = Utils.castView(view, R.id.rlSleep, "field 'rlSleep'", RelativeLayout.class);
    rlSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llUserHead = Utils.findRequiredViewAsType(source, R.id.ll_user_head, "field 'llUserHead'", RelativeLayout.class);
    // The six unit radio buttons are bound as fields only; any checked-state handling is left to
    // the fragment.
    target.unitWeightKg = Utils.findRequiredViewAsType(source, R.id.unit_weight_kg, "field 'unitWeightKg'", RadioButton.class);
    target.unitWeightPounds = Utils.findRequiredViewAsType(source, R.id.unit_weight_pounds, "field 'unitWeightPounds'", RadioButton.class);
    target.unitDistMiles = Utils.findRequiredViewAsType(source, R.id.unit_dist_miles, "field 'unitDistMiles'", RadioButton.class);
    target.unitDistKm = Utils.findRequiredViewAsType(source, R.id.unit_dist_km, "field 'unitDistKm'", RadioButton.class);
    target.unitHeightCm = Utils.findRequiredViewAsType(source, R.id.unit_height_cm, "field 'unitHeightCm'", RadioButton.class);
    target.unitHeightFoot = Utils.findRequiredViewAsType(source, R.id.unit_height_foot, "field 'unitHeightFoot'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the fragment's view tree be garbage-collected while the fragment
    // instance lives on.
    target.tvName = null;
    target.tvHeight = null;
    target.tvAge = null;
    target.tvWeight = null;
    target.llBack = null;
    target.ivLeft = null;
    target.tvLeft = null;
    target.ivRigh = null;
    target.tvRight = null;
    target.tvTitle = null;
    target.ivBandLocationDivider = null;
    target.iv1 = null;
    target.ivHead = null;
    target.iv2 = null;
    target.rlBackground = null;
    target.iv3 = null;
    target.iv4 = null;
    target.tvSex = null;
    target.iv6 = null;
    target.rlAge = null;
    target.rlHeight = null;
    target.rlWeight = null;
    target.rlSex = null;
    target.rlTarget = null;
    target.tvTarget = null;
    target.iv8 = null;
    target.tvSleep = null;
    target.rlSleep = null;
    target.llUserHead = null;
    target.unitWeightKg = null;
    target.unitWeightPounds = null;
    target.unitDistMiles = null;
    target.unitDistKm = null;
    target.unitHeightCm = null;
    target.unitHeightFoot = null;

    // Listeners are removed through the views kept in this binding; otherwise each anonymous
    // listener would keep the fragment reachable from its view.
    llBackView.setOnClickListener(null);
    llBackView = null;
    rlAgeView.setOnClickListener(null);
    rlAgeView = null;
    rlHeightView.setOnClickListener(null);
    rlHeightView = null;
    rlWeightView.setOnClickListener(null);
    rlWeightView = null;
    rlSexView.setOnClickListener(null);
    rlSexView = null;
    rlTargetView.setOnClickListener(null);
    rlTargetView = null;
    rlSleepView.setOnClickListener(null);
    rlSleepView = null;
  }
}
