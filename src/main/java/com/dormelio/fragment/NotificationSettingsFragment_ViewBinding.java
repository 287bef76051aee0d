/*
 * Fills the notification settings fragment's bound fields from the inflated layout and connects
 * the back row to the fragment's onClick. unbind clears the fields and detaches the listener.
 * Construction happens on the UI thread once the layout is inflated, and each binding can be
 * unbound only once.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationSettingsFragment_ViewBinding implements Unbinder {
  private NotificationSettingsFragment target;

  /**
   * The back row has no field on the fragment, so this reference is the only handle unbind has for
   * detaching its listener.
   */
  private View llBackView;

  @UiThread
  public NotificationSettingsFragment_ViewBinding(final NotificationSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or holds a view of another class, so the
    // layout must contain every one of these views.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.rl_fb = Utils.findRequiredViewAsType(source, R.id.rl_fb, "field 'rl_fb'", RelativeLayout.class);
    target.rl_instagram = Utils.findRequiredViewAsType(source, R.id.rl_instagram, "field 'rl_instagram'", RelativeLayout.class);
    target.rl_line = Utils.findRequiredViewAsType(source, R.id.rl_line, "field 'rl_line'", RelativeLayout.class);
    target.rl_twitter = Utils.findRequiredViewAsType(source, R.id.rl_twitter, "field 'rl_twitter'", RelativeLayout.class);
    target.rl_whatsapp = Utils.findRequiredViewAsType(source, R.id.rl_whatsapp, "field 'rl_whatsapp'", RelativeLayout.class);
    target.sbCall = Utils.findRequiredViewAsType(source, R.id.sb_call, "field 'sbCall'", SwitchButton.class);
    target.sbFB = Utils.findRequiredViewAsType(source, R.id.sb_fb, "field 'sbFB'", SwitchButton.class);
    target.sbInstagram = Utils.findRequiredViewAsType(source, R.id.sb_instagram, "field 'sbInstagram'", SwitchButton.class);
    target.sbLine = Utils.findRequiredViewAsType(source, R.id.sb_line, "field 'sbLine'", SwitchButton.class);
    target.sbQQ = Utils.findRequiredViewAsType(source, R.id.sb_qq, "field 'sbQQ'", SwitchButton.class);
    target.sbSMS = Utils.findRequiredViewAsType(source, R.id.sb_sms, "field 'sbSMS'", SwitchButton.class);
    target.sbShock = Utils.findRequiredViewAsType(source, R.id.sb_shock, "field 'sbShock'", SwitchButton.class);
    target.sbTwitter = Utils.findRequiredViewAsType(source, R.id.sb_twitter, "field 'sbTwitter'", SwitchButton.class);
    target.sbWeChat = Utils.findRequiredViewAsType(source, R.id.sb_wechat, "field 'sbWeChat'", SwitchButton.class);
    target.sbWhatsApp = Utils.findRequiredViewAsType(source, R.id.sb_whatsapp, "field 'sbWhatsApp'", SwitchButton.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Fetched untyped because only the click handler needs this view. The description names just
    // the method, for the error text.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    // Debounced so that back taps in quick succession are collapsed to one dispatch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSettingsFragment target = this.target;
    // A repeated unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_left = null;
    target.rl_fb = null;
    target.rl_instagram = null;
    target.rl_line = null;
    target.rl_twitter = null;
    target.rl_whatsapp = null;
    target.sbCall = null;
    target.sbFB = null;
    target.sbInstagram = null;
    target.sbLine = null;
    target.sbQQ = null;
    target.sbSMS = null;
    target.sbShock = null;
    target.sbTwitter = null;
    target.sbWeChat = null;
    target.sbWhatsApp = null;
    target.tv_title = null;

    // Removing the listener drops the anonymous class that holds the fragment, so the row no
    // longer forwards taps to it.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
