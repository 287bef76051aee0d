/*
 * Runs the sleep-detail screen: a title bar with a back action, plus a three-button radio group
 * that switches day, week and month child fragments in one container. Children are created lazily
 * through createTab, cached in the fragments map by tab index, and added under the tags in
 * FRAGMENT_TAG. Switching tabs hides every cached child and shows or adds the chosen one in a
 * single transaction. init first recovers children the child fragment manager already holds, then
 * shows tab 0.
 */
package com.dormelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dormelio.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 睡眠详情
 */
public class SleepDetailFragment extends BaseFragment {

    /**
     * Tags are indexed by tab number: init searches for the tag at index i, and selectTab adds tab
     * i under it. So index 1 (week) uses "month" and index 2 (month) uses "year".
     */
    private static final String[] FRAGMENT_TAG = {"day", "month", "year"};
    private final static String DEEP = "deepSleep",SHALLOW = "shallowSleep",AWAKE = "awake";
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_righ)
    ImageView ivRigh;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.rb_day)
    RadioButton rbDay;
    @BindView(R.id.rb_week)
    RadioButton rbWeek;
    @BindView(R.id.rb_month)
    RadioButton rbMonth;
    @BindView(R.id.rg_date)
    RadioGroup rgDate;
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding the same binding twice throws.
     */
    Unbinder unbinder;
    /**
     * Maps tab index 0 to 2 to its child fragment. An entry is put only when a child is recovered
     * or created, so a missing key means that tab has no child yet.
     */
    private Map<Integer, Fragment> fragments;

    public SleepDetailFragment() {
        fragments = new HashMap<>();
    }

    public static SleepDetailFragment newInstance() {
        return new SleepDetailFragment();
    }

    @Override
    protected void init() {
        initTitle();
        // A recreated page gets its earlier tabs back from the child fragment manager; caching
        // them lets selectTab show or hide them instead of adding twins under the same tags.
        for (int i = 0; i < FRAGMENT_TAG.length; i++) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG[i]);
            if (restored != null) {
                fragments.put(i, restored);
            }
        }
        // Tab 0 is shown by this direct call, because the radio group's default check happens
        // before its listener exists.
        selectTab(0);
    }

    private void initTitle() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same back action as the ll_back click handler at the end of the class.
                SleepDetailFragment.this.popFragment();
            }
        });
        tvLeft.setText(getString(R.string.back));
        ivLeft.setImageResource(R.drawable.arrow_left_black);
        tvTitle.setText(getString(R.string.sleep_detail));
        tvTitle.setTextColor(getResources().getColor(R.color.black));

        // Even an empty listener makes the layout clickable, so taps on the title bar background
        // are consumed there.
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Checked before the listener is attached, so this default does not reach
        // changeSelectedContent and add tab 0 a second time alongside init's own call.
        rbDay.setChecked(true);
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                changeSelectedContent(i);
            }
        });

    }

    /**
     * Example: moving from day to week with only day cached hides day, finds no entry for 1, then
     * creates the week child, caches it and adds it to the container under tag "month". Returning
     * to day later hides both and shows the cached day child.
     */
    private void selectTab(int index) {
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Hides all cached children, the chosen one included. The later show in the same
        // transaction reverses that for it, so of the cached children only the chosen one ends up
        // visible.
        hiddenFragment(ft);

        if (fragment == null) {
            fragment = createTab(index);
            // Cached before commit, so a quick second selection finds this entry and does not add
            // another child.
            fragments.put(index, fragment);
            ft.add(container.getId(), fragment, FRAGMENT_TAG[index]);

        } else {
            ft.show(fragment);
        }
        // commit is asynchronous, so the hide, show or add takes effect on a later pass of the
        // main thread rather than on return.
        ft.commit();
    }

    /**
     * Makes the pager of tab index (0 day, 1 week, 2 month); SportDetail2Fragment overrides it.
     */
    protected Fragment createTab(int index) {
        return SleepContainerFragment.newInstance(index);
    }

    /**
     * Adds one hide per cached tab to the caller's transaction but does not commit; selectTab
     * commits after adding its show or add.
     */
    private void hiddenFragment(FragmentTransaction ft) {
        Fragment fragment;
        for (int i = 0; i < FRAGMENT_TAG.length; i++) {
            fragment = fragments.get(i);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * Maps radio button ids to tab indices; for example, checking rb_month calls selectTab(2). Any
     * other id does nothing.
     */
    private void changeSelectedContent(int id) {
        switch (id) {
            case R.id.rb_day:
                selectTab(0);
                break;
            case R.id.rb_week:
                selectTab(1);
                break;
            case R.id.rb_month:
                selectTab(2);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the view BaseFragment returned; those fields stay null
        // until this runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view is gone; the cached children in fragments are
        // kept.
        unbinder.unbind();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_sleep_detail;
    }

    /**
     * The generated binding's debounced listener on ll_back calls this, popping the fragment just
     * as the back text does.
     */
    @OnClick(R.id.ll_back)
    public void onClick() {
        popFragment();
    }
}
