/*
 * Base class for the MainActivity screens. It inflates the subclass's layout, binds its views with
 * ButterKnife and calls init once the activity is created. Requests sent through sendRequest are
 * collected in one CompositeSubscription, which is unsubscribed in onDestroy together with the
 * view bindings. Navigation is passed to the attached MainActivity. Subclasses supply
 * getResourceId and init.
 */
package com.dormelio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.activity.MainActivity;
import com.dormelio.http.ApiManager;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    protected static String EXTRA = "extra";
    protected Context mContext;
    protected Bundle savedInstanceState;
    protected CompositeSubscription compositeSubscription;

    private Unbinder unbinder;

    protected MainActivity mainActivity;
    protected MaterialDialog materialDialog;

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException for any other host activity. Every push and pop
        // helper below relies on mainActivity being set here.
        mainActivity = (MainActivity) context;
        mContext = getContext();
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root layout params are not resolved against a
        // container; the fragment manager attaches the returned view itself.
        View root = inflater.inflate(getResourceId(), null);
        // The Unbinder is kept for onDestroy. Subclass @BindView fields are filled here, before
        // init runs.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The bundle is stored before init so that init can read restored state through the field.
        this.savedInstanceState = savedInstanceState;
        // init runs only after the views are bound and the activity exists, so subclasses may use
        // both freely.
        init();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A NullPointerException in this block, such as from an unbinder that was never set, is
        // caught and ignored so that destruction goes on.
        try {
            unbinder.unbind();
            if (compositeSubscription != null)
                compositeSubscription.unsubscribe();
        } catch (NullPointerException e) {
        }
    }


    /**
     * This fragment is passed as the current one; a null target is ignored.
     */
    protected void pushFragment(Fragment classFragment) {
        if (null != classFragment) {
            mainActivity.pushFragment(this, classFragment);
        }
    }

    /**
     * Here the caller chooses the container id and the current fragment; a null target is ignored.
     */
    protected void pushFragment(int id, Fragment currentFragment, Fragment classFragment) {
        if (null != classFragment) {
            mainActivity.pushFragment(id, currentFragment, classFragment);
        }
    }

    /**
     * this fragment will pop from fragments stack
     * the last fragment will be shown
     */
    protected void popFragment() {
        mainActivity.popFragment();
    }


    protected void addSubscription(Subscription s) {
        // The composite is created lazily, so fragments that never subscribe allocate nothing.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(s);
    }

    /**
     * Returns the shared composite and creates it on first use, exactly as addSubscription does.
     */
    protected CompositeSubscription getSubscription(Subscription s) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    protected <T> void sendRequest(Observable<T> observable, ApiManager.HttpCallback<T> httpCallback) {
        // Each request's Subscription goes into the composite, so an in-flight request is
        // cancelled when the fragment is destroyed.
        addSubscription(ApiManager.getInstance("http://203.0.113.10/").execute(observable, httpCallback));
    }


    /**
     * The layout resource that onCreateView inflates.
     */
    protected abstract int getResourceId();


    /**
     * Called from onActivityCreated after binding. It is the place to read bound views.
     */
    protected abstract void init();

    protected void dismissDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            materialDialog = null;
        }
    }
}
