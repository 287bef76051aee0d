/*
 * Loads images into an ImageView through Picasso, scaled with fit and center-crop, for remote
 * URLs, remote avatars with a fallback drawable, and local file paths; every method catches and
 * prints any exception instead of throwing it.
 */
package com.dormelio.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dormelio.R;
import com.squareup.picasso.Picasso;

/**
 * @var: Picasso加载图片
 */
@Deprecated
public class PicassoUtils {

    public static void loadNetImage(Context context, String url, ImageView views) {
        if (android.text.TextUtils.isEmpty(url)) {
            // A null or empty url is swapped for a bare scheme so Picasso is always handed a
            // non-empty path.
            url = "http://";
        }
        try {
            Picasso.with(context).load(url).fit().centerCrop().tag(context).into(views);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadHeadImage(Context context, String url, ImageView views) {
        if (android.text.TextUtils.isEmpty(url)) {
            url = "http://";
        }
        try {
            // R.drawable.head shows while the image loads and again if the load fails.
            Picasso.with(context).load(url).fit().centerCrop().tag(context).placeholder(R.drawable.head).error(R.drawable.head).into(views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadLocalImage(Context context, String url, ImageView views) {
        try {
            Picasso.with(context).load("file://" + url).fit().centerCrop().into(views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
