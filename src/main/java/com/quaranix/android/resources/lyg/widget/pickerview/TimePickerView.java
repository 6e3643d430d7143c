/*
 * Shows a titleless dialog pinned to the bottom of the screen at full width, with a confirm button
 * above year, month and optional day NumberPicker wheels. Confirm passes the Date from getTime to
 * the listener and then dismisses. Year and month changes, setRange and setTime all call
 * updateDayRange, which caps the day wheel at the length of the chosen month. The constructor
 * starts with years 1900 to 2100 and the current date.
 */
package com.quaranix.android.resources.lyg.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：底部对话框，年、月（、日）滚轮和确定按钮
 * The day wheel is shown for YEAR_MONTH_DAY only.
 */
public class TimePickerView extends Dialog {

    /** 选择的类型 */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    /** 确定时回调选中的日期 */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Created once in the constructor. The month wheel holds 1 to 12, one more than Calendar's
     * 0-based months.
     */
    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private OnTimeSelectListener mTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimeSelectListener != null) {
                    mTimeSelectListener.onTimeSelect(getTime());
                }
                // The dialog is dismissed only after the listener runs, so getTime reads the
                // wheels while they are still shown.
                dismiss();
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.gravity = Gravity.END;
        root.addView(confirm, confirmParams);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Because the wheels are added in this order, the year wheel is the first NumberPicker in
        // the view tree and sits leftmost.
        mYearWheel = addWheel(context, wheels);
        mMonthWheel = addWheel(context, wheels);
        mDayWheel = addWheel(context, wheels);
        mMonthWheel.setMinValue(1);
        mMonthWheel.setMaxValue(12);
        mDayWheel.setMinValue(1);
        if (type == Type.YEAR_MONTH) {
            // GONE takes the wheel out of the layout, and getTime then uses day 1.
            mDayWheel.setVisibility(View.GONE);
        }
        // Only year and month change a month's length. When the day maximum drops, a larger day
        // value is pulled down to it.
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearWheel.setOnValueChangedListener(dayUpdater);
        mMonthWheel.setOnValueChangedListener(dayUpdater);
        root.addView(wheels);

        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setValue clamps to the current range, so the year range must be set before setTime
        // stores the current year.
        setRange(1900, 2100);
        setTime(new Date());
    }

    private NumberPicker addWheel(Context context, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from taking focus. A width of 0
        // with weight 1 shares the row equally among the visible wheels.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** 设置可选的年份范围 */
    public void setRange(int startYear, int endYear) {
        mYearWheel.setMinValue(startYear);
        mYearWheel.setMaxValue(endYear);
        updateDayRange();
    }

    /** 设置当前选中的日期 */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mYearWheel.setValue(calendar.get(Calendar.YEAR));
        mMonthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        // This runs before the day is set, or a day past the old maximum would be clamped: with
        // the wheels on April (max 30), a date of May 31 would become 30.
        updateDayRange();
        mDayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** 取得选中的日期（年月类型时为当月 1 日） */
    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight in the default time zone. For
        // example, year 2001, month 3 and a hidden day give 1 March 2001, 00:00.
        calendar.clear();
        int day = mDayWheel.getVisibility() == View.VISIBLE ? mDayWheel.getValue() : 1;
        calendar.set(mYearWheel.getValue(), mMonthWheel.getValue() - 1, day);
        return calendar.getTime();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mTimeSelectListener = listener;
    }

    /** 日滚轮的最大值随年月变化 */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Uses day 1 of the chosen month. getActualMaximum then yields 28 to 31; for example,
        // February 2000 gives 29 and February 1900 gives 28.
        calendar.set(mYearWheel.getValue(), mMonthWheel.getValue() - 1, 1);
        mDayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
