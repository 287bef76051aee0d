/*
 * Splash screen: shows a background image, opens the main screen once a two-second countdown ends,
 * and then finishes itself.
 */
package com.dormelio.activity;

import android.os.CountDownTimer;
import android.widget.ImageView;

import butterknife.BindView;

import com.dormelio.R;

public class WelcomeActivity extends BaseActivity {

    public static final String TAG = WelcomeActivity.class.getSimpleName();
    public static final boolean DEBUG = false;

    @BindView(R.id.iv_bg)
    ImageView iv_bg;

    /**
     * Runs for 2000 ms and ticks every 1000 ms; only onFinish acts, because onTick is empty.
     */
    private CountDownTimer pageTimer = new CountDownTimer(2000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            gotoNextPage();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from opening the main screen after this screen is gone, e.g.
        // when the user leaves within the two seconds.
        pageTimer.cancel();
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_welcome;
    }


    /**
     * @brief 启动页，显示背景图后定时跳转。
     */
    @Override
    protected void init() {
        iv_bg.setBackgroundResource(R.drawable.welcome_wo_text);
        pageTimer.start();
    }


    private void gotoNextPage() {
        MainActivity.startMainActivity(WelcomeActivity.this);
        // Finishing removes the splash screen, so going back from the main screen does not return
        // to it.
        finish();
    }
}
