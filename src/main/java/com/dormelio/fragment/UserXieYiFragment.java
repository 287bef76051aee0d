/*
 * Text page whose title and body come from the agreement resource strings, shown through
 * TextFragment.
 */
package com.dormelio.fragment;

import com.dormelio.R;

/**
 * 用户协议: the user agreement page.
 */
public class UserXieYiFragment extends TextFragment {

    public static UserXieYiFragment newInstance() {
        return new UserXieYiFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.info_agreement_title;
    }

    @Override
    protected int getTextId() {
        return R.string.info_agreement_text;
    }
}
