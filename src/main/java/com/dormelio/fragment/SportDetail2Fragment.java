package com.dormelio.fragment;

import android.support.v4.app.Fragment;

import com.dormelio.R;

/**
 * Sport detail: SleepDetailFragment's day/week/month tabs holding SportContainerFragment pagers,
 * under a sport title.
 */
public class SportDetail2Fragment extends SleepDetailFragment {

    public static SportDetail2Fragment newInsatnce() {
        return new SportDetail2Fragment();
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText(getString(R.string.info_sport_detail));
    }

    @Override
    protected Fragment createTab(int index) {
        return SportContainerFragment.newInstance(index);
    }
}
