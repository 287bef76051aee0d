/*
 * Stand-in for the Umeng share SDK (not served by the registry): the activity Weibo returns to
 * after a share. Sharing here goes through ACTION_SEND, so no result comes back: it just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
