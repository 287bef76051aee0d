/*
 * Butter Knife binding for AddAlarmActivity. The constructor looks up every annotated view under a
 * root view, casts it and assigns it to the activity's fields, and routes clicks on ll_back and
 * tv_right to onClic(). unbind() reverses this: it clears the fields and removes the click
 * listeners, and it can run only once.
 */
package com.dormelio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

public class AddAlarmActivity_ViewBinding implements Unbinder {
  private AddAlarmActivity target;

  private View llBackView;

  private View tvRightView;

  @UiThread
  public AddAlarmActivity_ViewBinding(AddAlarmActivity target) {
    // Uses the window's decor view as the root, so every bound id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAlarmActivity_ViewBinding(final AddAlarmActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing or the view has another type, so the
    // layout must hold every bound view.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    // One view serves as both the ll_back field and a click source; it is kept in llBackView so
    // unbind() can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClic'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    llBackView = view;
    // Clicks go to onClic(), which switches on the view id. The debouncing listener filters rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClic(clicked);
      }
    });
    target.ll_week = Utils.findRequiredViewAsType(source, R.id.ll_week, "field 'll_week'", LinearLayout.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.tv_repeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tv_repeat'", TextView.class);
    // Same setup as ll_back: tv_right is the Save button, and its clicks also reach onClic().
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClic'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClic(clicked);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AddAlarmActivity target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.iv_left = null;
    target.ll_back = null;
    target.ll_week = null;
    target.timePicker = null;
    target.tv_left = null;
    target.tv_repeat = null;
    target.tv_right = null;
    target.tv_title = null;

    // Removing the listeners drops the views' references to the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
