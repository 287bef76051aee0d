/*
 * Stand-in for the Umeng share SDK (not served by the registry): shares an image by handing it to
 * the platform's own app with ACTION_SEND, or reports an error when that app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;

/**
 * onResult fires as soon as the target app is started, not when the share finishes, and onCancel
 * is never called; WEIXIN_CIRCLE goes to the same package as WEIXIN.
 */
public class ShareAction {
    private final Activity activity;
    private UMImage image;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        String app = appPackage(platform);
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable(app + " is not installed"));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setPackage(app);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.toFile()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (IOException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }

    private static String appPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mm";
        }
    }
}
