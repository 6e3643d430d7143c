/*
 * Runs a signature pad. Touch events build the live stroke in mPath, and onDraw paints the
 * committed bitmap first and the live path over it. On finger-up the path is drawn into
 * mBitmapCanvas and reset. onSizeChanged creates that bitmap, so strokes can be committed only
 * after the view has a size.
 */
package com.quaranix.android.resources.lyg.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板
 * Draws the finger's strokes: the stroke in progress is drawn as a path, and each finished
 * stroke is painted onto a bitmap the size of the view. clear() wipes the bitmap. The background
 * comes from the layout, so draw(Canvas) gives the signature on it.
 */
public class MDrawLineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 正在画的一笔 */
    private final Path mPath = new Path();
    /** 已画完的笔画 */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private float mLastX, mLastY;

    public MDrawLineView(Context context) {
        super(context);
        initPaint();
    }

    public MDrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp, for example 9 px at density 3.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height is skipped, since Bitmap.createBitmap rejects it.
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // 保留已画的笔画
            if (mBitmap != null) {
                // The old strokes are copied at the top-left. If the view shrinks, anything
                // outside the new size is cut off.
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
            mBitmap = bitmap;
            mBitmapCanvas = canvas;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // 用上一点作控制点画平滑曲线
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                // If the view has no bitmap yet, the stroke is dropped when the path resets.
                if (mBitmapCanvas != null) {
                    mBitmapCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
            default:
                break;
        }
        // Updated after every event, so each MOVE uses the previous position. The first MOVE uses
        // the DOWN point.
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP events.
        return true;
    }

    /**
     * 清除签名
     */
    public void clear() {
        if (mBitmap != null) {
            // Erasing to transparent lets the layout background show through and keeps the
            // bitmap's size.
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        mPath.reset();
        invalidate();
    }
}
