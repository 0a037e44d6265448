/*
 * A custom view that draws a rounded track, a fill proportional to a progress from 0 to 100, and a
 * centered text label. Progress and label are set independently: setProgress sets only the fill,
 * while setText or setTextPro set only the label. Each setter invalidates the view so it redraws.
 * The view's height comes from the text size.
 */
package com.peltaren.greatgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 横向进度条，进度 0~100，中间显示文字
 */
public class HorizontalProgressBar extends View {
    private static final int COLOR_BG = 0xFFDDDDDD;
    private static final int COLOR_PROGRESS = 0xFFFFA726;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress = 0;
    private String mText = "";

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 百分比 0~100
     */
    public void setProgress(int progress) {
        // Clamped to the range 0 to 100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * 显示数量，如 充值进度 "300/1000"
     */
    public void setText(int current, int max) {
        mText = current + "/" + max;
        invalidate();
    }

    /**
     * 显示百分比，如 "30%"
     */
    public void setTextPro(int current, int max) {
        // Integer division truncates, so 299 of 1000 gives "29%". A max of 0 or less gives "0%"
        // instead of dividing by zero.
        mText = (max > 0 ? current * 100 / max : 0) + "%";
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * @param size 像素
     */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        // The text size affects the measured height, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.6 times the text size plus vertical padding. For example, a 36 px text gives
        // 57 px plus padding. resolveSize lets an exact or at-most spec override this, and the
        // width takes the spec's size.
        int height = (int) (mTextPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The corner radius is half the height, so both ends are fully rounded.
        float radius = (bottom - top) / 2;
        // 底色
        mPaint.setColor(COLOR_BG);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 进度
        if (mProgress > 0) {
            mPaint.setColor(COLOR_PROGRESS);
            // The fill width scales with progress, so a 200 px wide bar at 30 gets a 60 px fill.
            mRect.set(left, top, left + (right - left) * mProgress / 100f, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // 文字居中
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline below the center until the glyph box is vertically centered.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mText, (left + right) / 2, baseline, mTextPaint);
    }
}
