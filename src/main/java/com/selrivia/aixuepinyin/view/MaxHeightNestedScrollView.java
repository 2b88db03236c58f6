package com.selrivia.aixuepinyin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.selrivia.aixuepinyin.R;

public class MaxHeightNestedScrollView extends NestedScrollView {

    public int maxHeight = -1;

    public MaxHeightNestedScrollView(@NonNull Context context) {
        this(context,null,0);
    }

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs,defStyleAttr);
    }

    public final void readAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet,
                                int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.MaxHeightNestedScrollView,
                defStyleAttr,
                0);
        // A missing android:maxHeight reads as 0, which onMeasure treats as no cap, so the -1
        // initial value never survives construction.
        maxHeight = array.getDimensionPixelSize(
                R.styleable.MaxHeightNestedScrollView_android_maxHeight,
                0);
        // Return the TypedArray once its value is copied out.
        array.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the measured height at maxHeight when one is set
        if (maxHeight > 0){
            // Content shorter than the cap keeps its own height. A parent's limit below maxHeight
            // still applies.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)),MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
