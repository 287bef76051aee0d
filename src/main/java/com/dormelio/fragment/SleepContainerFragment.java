/*
 * Supplies sleep pages to the pager inherited from SportContainerFragment: index 0 gives day
 * pages, 1 week pages and 2 month pages, each built for one pager position.
 */
package com.dormelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The pager of SportContainerFragment with sleep pages: same counts and start positions, only the
 * pages differ.
 */
public class SleepContainerFragment extends SportContainerFragment {

    @Override
    protected Fragment createPage(int index, int position) {
        // Any index outside 0..2 yields null, so callers must pass one of the three tab indices.
        switch (index) {
            case 0:
                return SleepDayFragment.newInatance(position);
            case 1:
                return SleepWeekFragment.newInatance(position);
            case 2:
                return SleepMonthFragment.newInatance(position);
        }
        return null;
    }

    public static SleepContainerFragment newInstance(int index) {
        SleepContainerFragment fragment = new SleepContainerFragment();
        Bundle bundle = new Bundle();
        // The tab index is stored in the arguments under the key "index".
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }
}
