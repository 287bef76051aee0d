/*
 * Activity with no members of its own, so all its behaviour comes from WBShareCallBackActivity.
 */
package com.dormelio;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
