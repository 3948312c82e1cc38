package com.talbevan.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * <p>
 * Provides zoom and resize feature for {@link android.widget.ImageView}
 * </p>
 */

public class ResizableImageView extends ImageView {

    private final static String TAG = ResizableImageView.class.getSimpleName();

    // saved Matrix for certain state (like onTouchDown)
    private Matrix savedMatrix;
    // image transformation Matrix - scaling, translation
    private Matrix imageMatrix;
    // touch mode for distinction states (like NONE (idle) and DRAG)
    private int touchMode = NONE;
    // image bounds
    private RectF imageBounds;

    // possible touch modes
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // for storing last touch position
    private PointF lastTouchPoint = new PointF();
    // for storing middle pinch point
    private PointF midPoint = new PointF();
    // for storing start pinch distance
    private float startSpacing = 1f;


    /**
     * These start at 1 so the divisions in updateImageLayout stay defined if it runs before layout
     * or before a drawable is set.
     */
    private int viewWidth = 1, viewHeight = 1;
    private int drawableWidth = 1, drawableHeight = 1;

    private int pendingWidth;

    private int minWidth;
    private int currentWidth;
    private int touchSlop;

    private int doubleTapTimeout;

    /**
     * For store the time of last tap.
     */
    private long lastTapTime;
    private int doubleTapSlop;

    private boolean fitToScreen;

    public ResizableImageView(final Context context) {
        super(context);
        initConfig();
    }

    public ResizableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public ResizableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    /**
     * init mConfig parameter {@link #touchSlop} and others
     */
    private void initConfig() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        doubleTapSlop = configuration.getScaledDoubleTapSlop();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

        enableFitToScreen();
        // A layout's src is set in the parent constructor, before the field initializers reset
        // the drawable size to 1x1, so the size is read again here.
        setImageDrawable(getDrawable());
    }

    public void enableFitToScreen() {
        fitToScreen = true;
    }

    /**
     *
     * Apply transformation matrix and others parameters for current image state.
     *
     * @param scale   scale of image
     * @param left    left bound
     * @param top     top bound
     */
    private void setImageTransform(final float scale, final float left, final float top) {
        imageMatrix = new Matrix();
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(left, top);

        savedMatrix = new Matrix();
        savedMatrix.set(imageMatrix);

        // onTouchEvent needs these matrices and imageBounds to exist. Touches are only handled
        // after onLayout or setImageDrawable has run updateImageLayout.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(imageMatrix);

        imageBounds = new RectF();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // ACTION_MASK removes the pointer index bits, so second-finger down and up events match
        // the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
            startSpacing = spacing(event);
            // A pinch starts only when the fingers are farther apart than touchSlop. This also
            // keeps startSpacing well above zero before it is used as a divisor.
            if (startSpacing > touchSlop) {
                savedMatrix.set(imageMatrix);
                calculateMidPoint(midPoint, event);
                touchMode = ZOOM;
                ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Commits the last accepted pinch width, so the next pinch scales from it and not from
            // the pre-zoom width.
            currentWidth = pendingWidth;
            touchMode = NONE;
            break;
        case MotionEvent.ACTION_DOWN:
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTapTime <= doubleTapTimeout
                    && Math.abs(event.getX() - lastTouchPoint.x) < doubleTapSlop
                    && Math.abs(event.getY() - lastTouchPoint.y) < doubleTapSlop) {

                toggleFitToScreen();
                // Clearing the time means a third quick tap starts a new tap and cannot toggle
                // again.
                lastTapTime = 0;
                touchMode = NONE;
            } else {
                lastTapTime = currentTime;


                // for store current image state before "move"
                savedMatrix.set(imageMatrix);

                // for store first touch point for calculate transformation
                // delta
                lastTouchPoint.set(event.getX(), event.getY());
                // set touch mode
                touchMode = DRAG;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // The delta is measured from the ACTION_DOWN point and applied to savedMatrix, so
            // moves replace each other and do not add up.
            if (touchMode == DRAG) {
                imageBounds.set(0, 0, drawableWidth, drawableHeight);
                savedMatrix.mapRect(imageBounds);

                float dx = event.getX() - lastTouchPoint.x;
                float dy = event.getY() - lastTouchPoint.y;
                float imageCenterX = (imageBounds.left + imageBounds.width() / 2);
                float imageCenterY = (imageBounds.top + imageBounds.height() / 2);

                // The image centre is kept inside the view. For example, a centre at 50 with dx
                // -80 gives dx -50, which puts the centre at 0.
                if (dx < 0 && imageCenterX + dx < 0) {
                    dx = -imageCenterX;
                } else if (dx > 0 && imageCenterX + dx > viewWidth) {
                    dx = viewWidth - imageCenterX;
                }

                if (dy < 0 && imageCenterY + dy < 0) {
                    dy = -imageCenterY;
                } else if (dy > 0 && imageCenterY + dy > viewHeight) {
                    dy = viewHeight - imageCenterY;
                }

                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(dx, dy);
            } else if (touchMode == ZOOM) {
                float newSpacing = spacing(event);
                if (newSpacing > touchSlop) {
                    // Scale is relative to the spacing at pinch start. With currentWidth 400 and
                    // spacing going from 100 to 150, width is 600. Widths below minWidth (the fit
                    // width) are ignored.
                    float scale = (newSpacing / startSpacing);
                    int width = (int) (currentWidth * scale);
                    if (width >= minWidth) {
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        pendingWidth = width;
                    }
                }
            }
            break;
        }
        // commit matrix to view
        setImageMatrix(imageMatrix);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void toggleFitToScreen() {
        // Rebuilding the layout resets any pan or zoom.
        fitToScreen = !fitToScreen;
        updateImageLayout();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left - getPaddingLeft() - getPaddingRight();
        viewHeight = bottom - top - getPaddingTop() - getPaddingBottom();

        updateImageLayout();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            updateImageLayout();
        }
    }

    @Override
    public void setImageResource(final int resId) {
        // Goes through setImageDrawable so the drawable size and matrix are refreshed.
        setImageDrawable(getResources().getDrawable(resId));
    }

    private void updateImageLayout() {
        // Taking the smaller ratio fits the whole image. A 540x540 drawable in a 1080x1920 view
        // gets scale 2, so it is 1080x1080 with dy 420.
        float scaleX = (float) viewWidth / drawableWidth;
        float scaleY = (float) viewHeight / drawableHeight;
        float scale = Math.min(scaleX, scaleY);

        float scaledWidth = drawableWidth * scale;
        float scaledHeight = drawableHeight * scale;

        float scaleBig, dx, dy;

        if (fitToScreen) {
            scaleBig = scale;
            dx = (viewWidth - scaledWidth) * 0.5f;
            dy = (viewHeight - scaledHeight) * 0.5f;
        } else if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
            scaleBig = (float) viewHeight / drawableHeight;
            dx = (viewWidth - drawableWidth * scaleBig) * 0.5f;
            dy = 0;
        } else {
            scaleBig = (float) viewWidth / drawableWidth;
            dx = 0;
            dy = (viewHeight - drawableHeight * scaleBig) * 0.5f;
        }

        setImageTransform(scaleBig, dx, dy);

        // minWidth is the fit-to-screen width and is the lower limit for zooming. currentWidth is
        // the width at the new transform.
        minWidth = (int) scaledWidth;
        currentWidth = (int) (drawableWidth * scaleBig);
        // Committed as is when a second finger lifts without an accepted pinch step.
        pendingWidth = currentWidth;
    }

    /**
     * Determine the space between the first two fingers
     * @param event
     * @return
     */
    private float spacing(final MotionEvent event) {
        // Reads pointers 0 and 1, so the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x*x + y*y));
    }

    /**
     * Calculate the mid point of the first two fingers
     * @param point
     * @param event
     */
    private void calculateMidPoint(final PointF point, final MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
