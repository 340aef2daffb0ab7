/*
 * TextView that picks its own text size each time its text or width changes. The size the layout
 * sets is kept as the ceiling. fitText steps down from it one pixel at a time until the widest
 * line fits the width inside the padding or the 8sp floor is reached.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, from the size the layout gives it, until each line of
 * its text fits its width.
 */
public class AutoFitTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8;

    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, after super has applied the layout's size, in pixels. Later setTextSize calls
        // from fitText do not lower it, so shorter text grows back.
        mMaxTextSize = getTextSize();
        // 8sp in pixels at this display's scale; at a scaled density of 2 it is 16px.
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height change alone keeps the width, so there is no refit.
        if (w != oldw) {
            fitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(text.toString(), getWidth());
    }

    /**
     * Before the first layout the width is 0, and onSizeChanged fits the text once it is known.
     * The TextView constructor also sets text before mMaxTextSize is read.
     */
    private void fitText(String text, int viewWidth) {
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0 || mMaxTextSize <= 0) {
            return;
        }
        // A copy of the view's paint is measured, so trying sizes never touches the text being
        // drawn.
        Paint paint = new Paint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        while (size > mMinTextSize && widestLine(paint, text) > availableWidth) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Pixels, matching getTextSize and the floor.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float widestLine(Paint paint, String text) {
        float widest = 0;
        // Lines split only at \n, and wrapping inside a line is not counted. Empty text measures
        // 0, so it keeps the ceiling.
        for (String line : text.split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
