/*
 * Zooms a textbook page image by pinch and lets it be dragged once enlarged. Scale is applied with
 * setScaleX and setScaleY around the view's centre, and dragging moves the view's translation.
 * keepInside runs after every scale or move, so the enlarged image always covers the view's
 * original area.
 */
package com.selrivia.aixuepinyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 课本页图片：双指缩放（1～3倍），放大后可拖动；未放大时左右滑动交给 ViewPager 翻页。
 */
public class SwZoomDragImageView extends ImageView {

    public static final float MAX_SCALE = 3f;

    /**
     * The current zoom is kept between 1 and MAX_SCALE by onScale.
     */
    public float scale = 1f;
    public float lastX, lastY;
    public ScaleGestureDetector scaleDetector;

    public SwZoomDragImageView(Context context) {
        this(context, null);
    }

    public SwZoomDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale multiplies the pinch factor into the current scale and is then
                // clamped, so a pinch of 1.5 at scale 2.5 stops at 3.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                keepInside();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is up to date when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event);
        // 放大或双指操作时不让父控件（ViewPager）拦截
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves while dragging,
                // and coordinates local to the view would shift with it.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped during a pinch, so the two gestures do not move the image at
                // the same time.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    keepInside();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 拖动不超出放大后图片的边缘
     */
    public final void keepInside() {
        // With scale 2 and width 400, maxX is 200, which is half the extra width, so an edge of
        // the image can reach the view's edge but not past it. At scale 1 the limit is 0, so the
        // translation is reset.
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }
}
