package com.dormelio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page dots under a pager.
 */
public class IndicatorViewHelper {

    /**
     * Adds count dots to parent, marks the one at selected, and returns them in order.
     */
    public static List<ImageView> creatIndexLayout(Context context, int count, int selected, LinearLayout parent) {
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        List<ImageView> dots = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            parent.addView(dot, params);
            dots.add(dot);
        }
        setIndicator(selected, dots);
        return dots;
    }

    /**
     * Marks the dot at position and unmarks the others.
     */
    public static void setIndicator(int position, List<ImageView> dots) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }
}
