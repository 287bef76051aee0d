/*
 * Base class for activities that use a layout, Butter Knife and RxJava requests. onCreate() sets
 * the layout from getResourceId(), binds views, makes the status bar translucent and tinted, locks
 * the screen to portrait and then calls the subclass's init(). Requests go through sendRequest()
 * or sendSMSRequest(), whose subscriptions are collected in one CompositeSubscription and are all
 * cancelled in onDestroy().
 */
package com.dormelio.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.dormelio.http.ApiManager;
import com.dormelio.http.SMSApiManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the application context, not the activity.
     */
    protected Context mContext;
    protected static final String TAG = "TAG";
    /**
     * Created lazily by the first request and unsubscribed in onDestroy().
     */
    protected CompositeSubscription compositeSubscription;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // The content view must be set before ButterKnife.bind(), because binding looks up the
        // views in this layout.
        setContentView(getResourceId());
        ButterKnife.bind(this);
        initSystemBarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        initSystemBarColor();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // init() runs last, so subclasses see bound views and the final window setup.
        init();
    }

    /**
     * Layout resource that onCreate() passes to setContentView().
     */
    protected abstract int getResourceId();

    /**
     * Subclass setup hook; it runs once per onCreate(), after views are bound.
     */
    protected abstract void init();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initSystemBarColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // The same fixed tint color is applied to both the status bar and the navigation bar.
        tintManager.setTintColor(Color.parseColor("#ea5e30"));
    }

    //  =======================================================Subscription==============================================================

    protected void addSubscription(Subscription subscription) {
        // Created on first use so that activities that never send a request allocate nothing.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }

    /**
     * Returns the shared composite, creating it if needed; the argument is not added to it.
     */
    protected CompositeSubscription getSubscription(Subscription subscription) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    /**
     * Executes the observable through ApiManager with a fixed base URL and records the
     * subscription for cancellation in onDestroy().
     */
    protected <T> void sendRequest(Observable<T> observable, ApiManager.HttpCallback<T> callback) {
        addSubscription(ApiManager.getInstance("http://203.0.113.10/").execute(observable, callback));
    }

    protected <T> void sendSMSRequest(Observable<T> observable, SMSApiManager.HttpCallback<T> callback) {
        addSubscription(SMSApiManager.getInstance().execute(observable, callback));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no request was ever sent.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }
}
