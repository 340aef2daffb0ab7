package com.valsadex.beautyapparatus.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers and moves with one. The image is first fitted
 * into the view; the zoom is counted from that fitted size, so 1 shows the whole image.
 */
public class TransformativeImageView extends ImageView {
    // The zoom popup goes up to 3X, and so does a pinch.
    private static final float MAX_SCALE = 3;

    private float mScale = 1;
    // Offset of the zoomed image from the centred position, in view pixels.
    private float mTransX;
    private float mTransY;
    private float mMinScale = 1;
    private boolean mIsCanNarrow = true;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private onTouchCallBack mOnTouchCallBack;

    public interface onTouchCallBack {
        void onClickCallBack();

        void onDoubleClickCallBack();
    }

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnTouchCallBack != null) {
                    mOnTouchCallBack.onClickCallBack();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                initLastScaleValue();
                if (mOnTouchCallBack != null) {
                    mOnTouchCallBack.onDoubleClickCallBack();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mTransX -= distanceX;
                mTransY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        mOnTouchCallBack = onTouchCallBack;
    }

    /**
     * Zooms to n times the fitted size, centred.
     */
    public void scaleSmale(int n) {
        mScale = n;
        mTransX = 0;
        mTransY = 0;
        applyMatrix();
    }

    /**
     * Back to the fitted size, centred.
     */
    public void initLastScaleValue() {
        scaleSmale(1);
    }

    /**
     * Whether a pinch may shrink the image below its fitted size, down to the smallest scale.
     */
    public void setIsCanNarrow(boolean isCanNarrow) {
        mIsCanNarrow = isCanNarrow;
        applyMatrix();
    }

    /**
     * The smallest scale a pinch may reach while narrowing is allowed.
     */
    public void setMinScale(int minScale) {
        mMinScale = minScale;
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new frame keeps the zoom; the fit is worked out again in case its size changed.
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /**
     * Zooms to the new scale, keeping the image point under the focus where it is.
     */
    private void zoomAt(float scale, float focusX, float focusY) {
        float oldScale = mScale;
        mScale = scale;
        clampScale();
        float factor = mScale / oldScale;
        mTransX = factor * mTransX + (1 - factor) * (focusX - getWidth() / 2f);
        mTransY = factor * mTransY + (1 - factor) * (focusY - getHeight() / 2f);
        applyMatrix();
    }

    private void clampScale() {
        float minScale = mIsCanNarrow ? mMinScale : 1;
        mScale = Math.max(minScale, Math.min(mScale, MAX_SCALE));
    }

    /**
     * Fits the image into the view, zooms it about the view's centre and moves it by the offset,
     * which is held so that the image never leaves an edge of the view uncovered, nor moves when
     * it is smaller than the view.
     */
    private void applyMatrix() {
        clampScale();
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(rect, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rect);
        mTransX = clampOffset(mTransX, (rect.width() * mScale - width) / 2);
        mTransY = clampOffset(mTransY, (rect.height() * mScale - height) / 2);
        matrix.postScale(mScale, mScale, width / 2f, height / 2f);
        matrix.postTranslate(mTransX, mTransY);
        setImageMatrix(matrix);
    }

    private static float clampOffset(float offset, float limit) {
        if (limit <= 0) {
            return 0;
        }
        return Math.max(-limit, Math.min(offset, limit));
    }
}
