package com.dormelio.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelio.R;

/**
 * A title bar with back and one page of text; each subclass names its title and text strings.
 * BaseFragment binds the views.
 */
public abstract class TextFragment extends BaseFragment {
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    protected abstract int getTitleId();

    protected abstract int getTextId();

    @Override
    protected int getResourceId() {
        return R.layout.fragment_text;
    }

    @Override
    protected void init() {
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        tvTitle.setText(getTitleId());
        tvContent.setText(getTextId());
    }

    @OnClick(R.id.ll_back)
    public void onClick() {
        popFragment();
    }
}
