/*
 * Text page whose title and body come from the third-party resource strings through TextFragment's
 * two id hooks.
 */
package com.dormelio.fragment;

import com.dormelio.R;

/**
 * The third-party services page.
 */
public class ThirdPartyFragment extends TextFragment {

    public static ThirdPartyFragment newInstance() {
        return new ThirdPartyFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.info_third_party_title;
    }

    @Override
    protected int getTextId() {
        return R.string.info_third_party_text;
    }
}
