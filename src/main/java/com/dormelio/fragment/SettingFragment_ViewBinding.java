/*
 * Connects a SettingFragment to the views of its inflated layout and routes their clicks back to
 * it. The constructor looks up each view by id, stores it in the fragment's matching field, and
 * gives the clickable ones a debouncing listener that forwards to the fragment's single onClick
 * handler. The clickable views are also kept here so their listeners can be removed later. unbind
 * reverses all of this once and must be called after the constructor; a second call throws.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound and becomes null in unbind, which is how a repeated unbind is
   * detected.
   */
  private SettingFragment target;

  /**
   * Each of these Clickable fields keeps the view that received a listener, so unbind can detach
   * that listener without reading the fragment's fields, which unbind has already cleared by then.
   */
  private View ivLeftClickable;

  private View rlUserinfoClickable;

  private View rlMineClickable;

  private View rlNotifyClickable;

  private View rlPhotoClickable;

  private View rlAlarmClickable;

  private View rlSearchClickable;

  private View rlFeaturesClickable;

  private View rlUpgradeClickable;

  private View rlThirdPartyClickable;

  private View rlRestoreFactoryClickable;

  private View rlVersionClickable;

  /**
   * No fragment field matches this view, so this reference is the only handle unbind has to remove
   * its listener.
   */
  private View aboutMeClickable;

  /**
   * Must run on the UI thread, and source must already contain every id below; the first absent or
   * wrongly typed view throws, and no later binding is made.
   */
  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is missing, and the text
    // passed in names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClick'");
    // castView checks the view against ImageView.class and reports a mismatch using the field name
    // instead of failing with a plain cast error.
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    ivLeftClickable = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onClick once; all bound views share that guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through so the one onClick method can tell which row was
        // tapped, most likely by comparing its id.
        target.onClick(clicked);
      }
    });
    // Views with no click handling are looked up and cast in one call, and no reference to them is
    // kept here.
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // ivRigh is spelled as the fragment field and layout id are, so it must stay in step with
    // both.
    target.ivRigh = Utils.findRequiredViewAsType(source, R.id.iv_righ, "field 'ivRigh'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_userinfo, "field 'rlUserinfo' and method 'onClick'");
    target.rlUserinfo = Utils.castView(view, R.id.rl_userinfo, "field 'rlUserinfo'", RelativeLayout.class);
    rlUserinfoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine, "field 'rlMine' and method 'onClick'");
    target.rlMine = Utils.castView(view, R.id.rl_mine, "field 'rlMine'", RelativeLayout.class);
    rlMineClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notify, "field 'rlNotify' and method 'onClick'");
    target.rlNotify = Utils.castView(view, R.id.rl_notify, "field 'rlNotify'", RelativeLayout.class);
    rlNotifyClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_photo, "field 'rlPhoto' and method 'onClick'");
    target.rlPhoto = Utils.castView(view, R.id.rl_photo, "field 'rlPhoto'", RelativeLayout.class);
    rlPhotoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alarm, "field 'rlAlarm' and method 'onClick'");
    target.rlAlarm = Utils.castView(view, R.id.rl_alarm, "field 'rlAlarm'", RelativeLayout.class);
    rlAlarmClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search, "field 'rlSearch' and method 'onClick'");
    target.rlSearch = Utils.castView(view, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    rlSearchClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_features, "field 'rlFeatures' and method 'onClick'");
    target.rlFeatures = Utils.castView(view, R.id.rl_features, "field 'rlFeatures'", RelativeLayout.class);
    rlFeaturesClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The upgrade row's arrow and status text are bound only as fields, so the fragment can update
    // them, while taps are handled by the rl_upgrade row bound next.
    target.ivOtaArrow = Utils.findRequiredViewAsType(source, R.id.iv_ota_arrow, "field 'ivOtaArrow'", ImageView.class);
    target.tvOtaState = Utils.findRequiredViewAsType(source, R.id.tv_ota_state, "field 'tvOtaState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_upgrade, "field 'rlUpgrade' and method 'onClick'");
    target.rlUpgrade = Utils.castView(view, R.id.rl_upgrade, "field 'rlUpgrade'", RelativeLayout.class);
    rlUpgradeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_third_party, "field 'rlThirdParty' and method 'onClick'");
    target.rlThirdParty = Utils.castView(view, R.id.rl_third_party, "field 'rlThirdParty'", RelativeLayout.class);
    rlThirdPartyClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_restore_factory, "field 'rlRestoreFactory' and method 'onClick'");
    target.rlRestoreFactory = Utils.castView(view, R.id.rl_restore_factory, "field 'rlRestoreFactory'", RelativeLayout.class);
    rlRestoreFactoryClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_version, "field 'rlVersion' and method 'onClick'");
    target.rlVersion = Utils.castView(view, R.id.rl_version, "field 'rlVersion'", RelativeLayout.class);
    rlVersionClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // rl_about_me is needed only for its click, so it is fetched without a cast and is never
    // assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.rl_about_me, "method 'onClick'");
    aboutMeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // Bindings are one-shot: once the target has been cleared, any further unbind fails here
    // instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even if a later step throws, a second unbind will not repeat
    // the work.
    this.target = null;

    // Nulling the fragment's fields stops it from keeping the old view tree alive after its view
    // is destroyed; afterwards these fields are null until a new binding sets them again.
    target.ivLeft = null;
    target.tvLeft = null;
    target.llBack = null;
    target.tvTitle = null;
    target.ivRigh = null;
    target.tvRight = null;
    target.rlBackground = null;
    target.rlUserinfo = null;
    target.rlMine = null;
    target.rlNotify = null;
    target.rlPhoto = null;
    target.rlAlarm = null;
    target.rlSearch = null;
    target.rlFeatures = null;
    target.ivOtaArrow = null;
    target.tvOtaState = null;
    target.rlUpgrade = null;
    target.rlThirdParty = null;
    target.rlRestoreFactory = null;
    target.tvVersion = null;
    target.rlVersion = null;
    target.scrollView = null;

    // Each listener captures the fragment, so leaving it on a view would keep the fragment
    // reachable from that view; removing it and then dropping the stored reference releases both.
    ivLeftClickable.setOnClickListener(null);
    ivLeftClickable = null;
    rlUserinfoClickable.setOnClickListener(null);
    rlUserinfoClickable = null;
    rlMineClickable.setOnClickListener(null);
    rlMineClickable = null;
    rlNotifyClickable.setOnClickListener(null);
    rlNotifyClickable = null;
    rlPhotoClickable.setOnClickListener(null);
    rlPhotoClickable = null;
    rlAlarmClickable.setOnClickListener(null);
    rlAlarmClickable = null;
    rlSearchClickable.setOnClickListener(null);
    rlSearchClickable = null;
    rlFeaturesClickable.setOnClickListener(null);
    rlFeaturesClickable = null;
    rlUpgradeClickable.setOnClickListener(null);
    rlUpgradeClickable = null;
    rlThirdPartyClickable.setOnClickListener(null);
    rlThirdPartyClickable = null;
    rlRestoreFactoryClickable.setOnClickListener(null);
    rlRestoreFactoryClickable = null;
    rlVersionClickable.setOnClickListener(null);
    rlVersionClickable = null;
    aboutMeClickable.setOnClickListener(null);
    aboutMeClickable = null;
  }
}
