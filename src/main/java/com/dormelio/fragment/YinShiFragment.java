/*
 * Text page whose title and body come from the privacy resource strings, shown through
 * TextFragment.
 */
package com.dormelio.fragment;

import com.dormelio.R;

/**
 * 隐私条例: the privacy policy page.
 */
public class YinShiFragment extends TextFragment {

    public static YinShiFragment newInstance() {
        return new YinShiFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.info_privacy_title;
    }

    @Override
    protected int getTextId() {
        return R.string.info_privacy_text;
    }
}
