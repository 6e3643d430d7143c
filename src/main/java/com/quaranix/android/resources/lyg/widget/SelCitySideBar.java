/*
 * Draws a vertical letter index. onDraw splits the height into equal slots, one per letter, and
 * highlights the slot in mChoose. onTouchEvent maps the finger's y to a slot, updates mChoose and
 * redraws. The listener and the TextView are told only when the slot changes, so sliding within
 * one letter fires once.
 */
package com.quaranix.android.resources.lyg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;

import java.util.ArrayList;

/**
 * 城市列表右侧的字母索引条
 * Draws the letters given by setIndexText from top to bottom. Touching or sliding over a letter
 * tells the listener and shows the letter in the TextView given by setTextView; the TextView is
 * hidden again when the finger lifts.
 */
public class SelCitySideBar extends View {

    /**
     * 触摸的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * An empty list draws nothing, and every touch index then fails the range check.
     */
    private ArrayList<String> mIndexText = new ArrayList<String>();
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /** 当前按下的字母下标，-1 表示没有 */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelCitySideBar(Context context) {
        super(context);
    }

    public SelCitySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelCitySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示当前字母的 TextView */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    /** 要显示的字母，按顺序从上到下 */
    public void setIndexText(ArrayList<String> indexText) {
        mIndexText = indexText;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mIndexText.size();
        if (size == 0) {
            return;
        }
        // For example, 520 px tall with 26 letters gives 20 px slots. The text is then sized to
        // min(16 px, 14 dp).
        float singleHeight = (float) getHeight() / size;
        // 14dp at most, smaller when many letters share a short bar
        mPaint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < size; i++) {
            String letter = mIndexText.get(i);
            // The touched letter is drawn in the highlight colour and the rest in grey.
            mPaint.setColor(i == mChoose ? getResources().getColor(R.color.colorFFA000)
                    : getResources().getColor(R.color.color636363));
            // Centres the letter horizontally by its measured width.
            float x = (getWidth() - mPaint.measureText(letter)) / 2;
            // ascent is negative, so subtracting ascent and descent puts the baseline where the
            // glyphs sit vertically centred in slot i.
            float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling clears the highlight and the dim background and hides the
        // TextView.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        int size = mIndexText.size();
        // With y = 250 in 520 px and 26 letters, 12.5 truncates to 12. Truncation toward zero maps
        // a touch just above the top (y = -5) to 0. A touch at or below the bottom gives size,
        // which is rejected.
        int index = (int) (event.getY() / getHeight() * size);
        // The bar is dimmed while the finger is down.
        setBackgroundColor(0x22000000);
        if (index != mChoose && index >= 0 && index < size) {
            String letter = mIndexText.get(index);
            if (mListener != null) {
                mListener.onTouchingLetterChanged(letter);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letter);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            mChoose = index;
            invalidate();
        }
        // Returning true keeps MOVE events coming to this view.
        return true;
    }
}
