/*
 * Sets up the title bar and fills in the app's label and version name from the PackageManager when
 * the view is ready. Its two clicks either pop this page or push DownloadFragment onto
 * MainActivity's stack.
 */
package com.dormelio.fragment;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelio.R;

/**
 * About: the app's name and version, and a row that downloads the latest app.
 */
public class AboutMeFragment extends BaseFragment {
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    public static AboutMeFragment newInstance() {
        return new AboutMeFragment();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_about_me;
    }

    @Override
    protected void init() {
        ivLeft.setImageResource(R.drawable.arrow_left_white);
        tvTitle.setText(R.string.info_about_title);
        PackageManager packageManager = getContext().getPackageManager();
        tvAppName.setText(getContext().getApplicationInfo().loadLabel(packageManager));
        try {
            // Flag 0 asks for no extra package details. Only versionName is used.
            String version = packageManager.getPackageInfo(getContext().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.info_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("");
        }
    }

    @OnClick({R.id.ll_back, R.id.rl_download})
    public void onClick(View view) {
        // Only the two ids listed in @OnClick reach this switch.
        switch (view.getId()) {
            case R.id.ll_back:
                popFragment();
                break;
            case R.id.rl_download:
                pushFragment(DownloadFragment.newInstance());
                break;
        }
    }
}
