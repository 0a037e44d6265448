/*
 * An ImageView that center-crops its image and clips drawing to the largest circle that fits
 * inside the padding.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 centerCrop 铺满后裁成圆形
 */
public class CircleImageView extends ImageView {
    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, onDraw returns early. The background is drawn before onDraw, so it
        // still shows unclipped.
        if (getDrawable() == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // The path is rebuilt on each draw because the size or padding may have changed.
        mPath.reset();
        // The radius is half the shorter side. For example, 100 by 80 of content with no padding
        // gives a circle of radius 40 centered at (50, 40).
        mPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this image draw, so later drawing on the canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
