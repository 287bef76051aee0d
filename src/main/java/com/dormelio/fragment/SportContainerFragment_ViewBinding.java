/*
 * Sets and clears the single viewPager field of a SportContainerFragment, including subclasses
 * passed in as target.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;

/**
 * Binds the pager of SportContainerFragment; SleepContainerFragment has no binding of its own and
 * uses this one.
 */
public class SportContainerFragment_ViewBinding implements Unbinder {
  private SportContainerFragment target;

  @UiThread
  public SportContainerFragment_ViewBinding(SportContainerFragment target, View source) {
    this.target = target;

    // Throws if the layout has no ViewPager with the id viewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportContainerFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
