/*
 * An ImageView that sizes itself from its drawable's intrinsic aspect ratio. When the parent
 * bounds the width, the height or both, onMeasure replaces the incoming measure specs with EXACTLY
 * specs derived from the drawable, then passes them to ImageView's own measuring. All four
 * constructors route through init, which fixes the scaling, bounds and drawing-cache settings.
 */
package com.talbevan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MaxImageView extends ImageView {

    private static final String TAG = "MaxImageView";

    public MaxImageView(Context context) {
        super(context);
        init(null);
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Applies the same display settings whichever constructor ran; CENTER_INSIDE scales a larger
     * image down uniformly to fit and never scales a smaller one up.
     */
    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.CENTER_INSIDE);
        setAdjustViewBounds(true);
        setDrawingCacheEnabled(true);
        setWillNotCacheDrawing(false);

    }

    // Scales the drawable to the largest size that fits the given bounds, keeping its aspect ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        Drawable d = getDrawable();

        if (d != null) {
            boolean setMeasuredDimension;
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // A side counts as bounded when the parent gives EXACTLY or AT_MOST, while UNSPECIFIED
            // leaves it unbounded.
            boolean wlMatch = widthSize >= 0 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST);
            boolean hlMatch = heightSize >= 0 && (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST);
            int width;
            int height;
            if (wlMatch && hlMatch) {
                // For example, a 200x100 drawable in 300x300 bounds gives scales 1.5 and 3, so the
                // smaller, 1.5, yields 300x150.
                float widthScale = (float) widthSize / w;
                float heightScale = (float) heightSize / h;
                float scale = Math.min(widthScale, heightScale);
                width = MeasureSpec.makeMeasureSpec((int) (scale * w), MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec((int) (scale * h), MeasureSpec.EXACTLY);
                setMeasuredDimension = true;
            } else if (wlMatch && !hlMatch) {
                // With only the width bounded, the width fills it and the height follows the
                // ratio: width 400 with a 200x100 drawable gives height 200.
                width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec(((int) (((float) widthSize / w) * h)), MeasureSpec.EXACTLY);
                setMeasuredDimension = true;
            } else if (!wlMatch && hlMatch) {
                height = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                width = MeasureSpec.makeMeasureSpec(((int) (((float) heightSize / h) * w)), MeasureSpec.EXACTLY);
                setMeasuredDimension = true;
            } else {
                // With neither side bounded, the original specs reach super unchanged.
                width = 0;
                height = 0;
                setMeasuredDimension = false;
            }

            if (setMeasuredDimension) {
                widthMeasureSpec = width;
                heightMeasureSpec = height;
            }
        }

        // Runs in every case, so ImageView always records the measured size from the final specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
