package com.callevex.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress bar with tick marks; ticks are given in percent of the bar.
 */
public class TickProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private List<Integer> ticks = new ArrayList<>();

    public TickProgress(Context context) {
        this(context, null);
    }

    public TickProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress fraction 0..1 of the bar that is filled
     * @param ticks    tick positions in percent
     */
    public void setProgress(float progress, List<Integer> ticks) {
        this.progress = Math.min(progress, 1f);
        this.ticks = ticks;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // an 8dp high bar unless the layout fixes the height
        int height = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(0xFFFFE0D6);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFF5A3C);
        canvas.drawRoundRect(0, 0, w * progress, h, r, r, paint);
        float half = getResources().getDisplayMetrics().density;
        for (int tick : ticks) {
            float x = w * tick / 100f;
            // a reached tick is white, a later one dark
            paint.setColor(progress * 100 >= tick ? 0xFFFFFFFF : 0xFFB0452F);
            canvas.drawRect(x - half, 0, x + half, h, paint);
        }
    }
}
