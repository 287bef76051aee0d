/*
 * Fills the largest centred circle that fits the view with white at alpha 0x33, about 20% opaque.
 */
package com.dormelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A soft, half-transparent filled circle drawn behind the progress rings.
 */
public class HeartbeatView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeartbeatView(Context context) {
        this(context, null);
    }

    public HeartbeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a non-square view shows a circle that touches its two shorter
        // edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
