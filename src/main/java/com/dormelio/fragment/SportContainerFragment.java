/*
 * Hosts a pager of sport pages whose kind and count depend on an index passed in the arguments:
 * 365 pages for 0, 48 for 1, 24 for 2, and none otherwise. newInstance stores the index, and init
 * copies it into a field that the inner adapter reads on every count and page request. init then
 * attaches the adapter and jumps to a start position. Views are bound in onCreateView and released
 * in onDestroyView.
 */
package com.dormelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dormelio.R;

public class SportContainerFragment extends BaseFragment {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    Unbinder unbinder;
    /**
     * Set by init before the adapter exists. The adapter reads it on every call, so changing it
     * later changes both the count and the pages.
     */
    private int index;

    @Override
    protected int getResourceId() {
        return R.layout.fragment_viewpager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, viewPager is null until the next onCreateView binds it again.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        // getArguments() is null unless arguments were set, as newInstance does, so creating this
        // fragment another way fails here.
        index = getArguments().getInt("index", 0);
        int toPosition;
        switch (index) {
            case 0:
                // Equal to the page count, one past the last position. The pager clamps it to the
                // last page, so index 0 opens on page 364, index 1 on 47 and index 2 on 23.
                toPosition = 365;
                break;
            case 1:
                toPosition = 48;
                break;
            case 2:
                toPosition = 24;
                break;
            default:
                toPosition = 0;
                break;
        }
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(toPosition, false);
    }

    /**
     * Makes the page at position for index 0 (day), 1 (week) or 2 (month); SleepContainerFragment
     * overrides it. The null return is never reached: for an unknown index getCount returns 0, so
     * no page is ever requested.
     */
    protected Fragment createPage(int index, int position) {
        switch (index) {
            case 0:
                return SportDayFragment.newInatance(position);
            case 1:
                return SportWeekFragment.newInatance(position);
            case 2:
                return SportMonthFragment.newInatance(position);
        }
        return null;
    }

    private class PageAdapter extends FragmentPagerAdapter {


        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page creation is delegated so that a subclass can supply its own page types for the
            // same positions.
            return createPage(index, position);
        }

        @Override
        public int getCount() {
            switch (index) {
                case 0:
                    return 365;
                case 1:
                    return 48;
                case 2:
                    return 24;
            }
            return 0;
        }
    }

    /**
     * The only shown way to set the index argument that init requires.
     */
    public static SportContainerFragment newInstance(int index) {
        SportContainerFragment fragment = new SportContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }
}
