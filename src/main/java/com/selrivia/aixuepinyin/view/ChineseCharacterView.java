/*
 * Draws a Chinese character scaled into the view from a 100 by 100 stroke box. setPath gives the
 * whole outline and setMedian gives the separate strokes. When auto draw is on, onDraw starts a
 * ValueAnimator whose float progress counts strokes. Each frame draws the finished strokes in full
 * and the current one in part, over the grey outline. When the animation ends, auto draw turns
 * off, so later draws show the whole path in black.
 */
package com.selrivia.aixuepinyin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws a character from its stroke paths (SVG "M x y L x y" data in a 100 x 100 box). With auto
 * draw on, the character is shown in grey and written over stroke by stroke; otherwise it is shown
 * whole.
 */
public class ChineseCharacterView extends View {

    /**
     * This is the size of the coordinate box that stroke data uses; onDraw scales it to fit the
     * view.
     */
    public static final float BOX = 100f;
    /**
     * Each stroke takes this many milliseconds to write, so the total time grows with the stroke
     * count.
     */
    public static final long STROKE_DURATION = 600;

    public Path path = new Path();
    public List<Path> strokes = new ArrayList<>();
    public boolean autoDraw;
    public boolean animating;
    public boolean showMedian;
    /**
     * Strokes written so far; the fraction is the part of the stroke being written.
     */
    public float progress;
    public ValueAnimator animator;

    /**
     * All three paints are stroke-only with round caps and joins. The widths are in box units, so
     * they grow with the view's scale.
     */
    public Paint paint = newPaint(Color.BLACK, 8f);
    public Paint outlinePaint = newPaint(Color.LTGRAY, 8f);
    public Paint medianPaint = newPaint(Color.RED, 1f);

    public ChineseCharacterView(Context context) {
        super(context);
    }

    public ChineseCharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * animator.cancel() also reaches onAnimationEnd, so clearing a running animation switches auto
     * draw off.
     */
    public void clear() {
        if (animator != null) {
            animator.cancel();
        }
        path = new Path();
        strokes.clear();
        progress = 0;
        animating = false;
        invalidate();
    }

    public ChineseCharacterView setPath(String data) {
        path = parse(data);
        invalidate();
        return this;
    }

    /**
     * Each stroke string is parsed on its own, so strokes holds one Path per stroke in writing
     * order, and progress counts against that list.
     */
    public void setMedian(List<String> median) {
        strokes.clear();
        for (String stroke : median) {
            strokes.add(parse(stroke));
        }
        invalidate();
    }

    public void setAutoDraw(boolean autoDraw) {
        this.autoDraw = autoDraw;
        invalidate();
    }

    /**
     * false lets the next draw start writing from the first stroke when auto draw is on.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        invalidate();
    }

    public void setShowMedian(boolean showMedian) {
        this.showMedian = showMedian;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scale fits the box to the shorter side and centres it. For example, a 300 by 200
        // view gives scale 2, and the translation is (50, 0).
        float scale = Math.min(getWidth(), getHeight()) / BOX;
        canvas.save();
        canvas.translate((getWidth() - BOX * scale) / 2, (getHeight() - BOX * scale) / 2);
        canvas.scale(scale, scale);
        if (autoDraw) {
            // The first draw with auto draw on starts the animation. Setting animating back to
            // false makes the next draw start again from stroke 0.
            if (!animating) {
                startWriting();
            }
            canvas.drawPath(path, outlinePaint);
            // With progress 2.5 and four strokes, strokes 0 and 1 are drawn whole, stroke 2 is
            // drawn for half its length, and stroke 3 is skipped because 3 is greater than 2.5.
            for (int i = 0; i < strokes.size() && i <= progress; i++) {
                if (i + 1 <= progress) {
                    canvas.drawPath(strokes.get(i), paint);
                } else {
                    PathMeasure measure = new PathMeasure(strokes.get(i), false);
                    Path part = new Path();
                    // progress - i is the fraction of this stroke that is done, and getSegment
                    // takes the leading part of the stroke up to that fraction.
                    measure.getSegment(0, measure.getLength() * (progress - i), part, true);
                    canvas.drawPath(part, paint);
                }
            }
        } else {
            canvas.drawPath(path, paint);
        }
        // The medians are drawn in thin red over whatever else was drawn, whatever auto draw is
        // set to.
        if (showMedian) {
            for (Path stroke : strokes) {
                canvas.drawPath(stroke, medianPaint);
            }
        }
        canvas.restore();
    }

    /**
     * This is called from onDraw while animating is false. It sets animating first, so later
     * frames do not start another animator.
     */
    public void startWriting() {
        animating = true;
        progress = 0;
        // The animator runs from 0 to the stroke count. With no strokes, the duration is 0, so it
        // ends at once and auto draw turns off.
        animator = ValueAnimator.ofFloat(0, strokes.size());
        animator.setDuration(STROKE_DURATION * strokes.size());
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Turning auto draw off here makes the final frame draw the whole path in the
                // black paint.
                autoDraw = false;
                invalidate();
            }
        });
        animator.start();
    }

    public static Path parse(String data) {
        Path path = new Path();
        // This matches only M or L followed by two unsigned decimal numbers, separated by spaces
        // or a comma. For example, "M 10 20 L 30,40" gives moveTo(10,20) and then lineTo(30,40);
        // other commands are skipped.
        Matcher matcher = Pattern.compile("([ML])\\s*([\\d.]+)[\\s,]+([\\d.]+)").matcher(data);
        while (matcher.find()) {
            float x = Float.parseFloat(matcher.group(2));
            float y = Float.parseFloat(matcher.group(3));
            if ("M".equals(matcher.group(1))) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    public static Paint newPaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}
