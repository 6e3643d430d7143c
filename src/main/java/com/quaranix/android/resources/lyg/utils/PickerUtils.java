/*
 * Builds two kinds of pop-up picker for screens. Both date pickers go through createTimePicker,
 * which sets a year range around the given date, selects that date and formats the chosen Date
 * with the caller's pattern before calling back; DismissAlertTimerPicker also adds a dismiss
 * listener. alertBottomWheelOption builds a dialog in code, anchored to the bottom of the screen,
 * from a NumberPicker over the item strings and a confirm button that reports the wheel index and
 * closes the dialog.
 */
package com.quaranix.android.resources.lyg.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择器工具：日期选择和底部单列滚轮
 */
public class PickerUtils {

    /** 日期选中回调，日期按调用时给的格式 */
    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /** 日期选择器关闭回调（选中或取消都会关闭） */
    public interface TimerPickerDismissCallback {
        void onDismiss();
    }

    /** 滚轮选项确定回调 */
    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }

    /**
     * 弹出日期选择器
     *
     * @param yearsBefore 可选的年份从 date 所在年往前的年数
     * @param yearsAfter  可选的年份从 date 所在年往后的年数
     * @param date        默认选中的日期
     * @param format      回调日期的格式，如 "yyyy-MM-dd"
     */
    public static void alertTimerPicker(Activity activity, TimePickerView.Type type, int yearsBefore, int yearsAfter,
                                        Date date, String format, TimerPickerCallBack callBack) {
        // The picker is built and shown at once; the caller keeps no handle to it.
        createTimePicker(activity, type, yearsBefore, yearsAfter, date, format, callBack).show();
    }

    /**
     * 弹出日期选择器，关闭时（无论是否选中）回调 dismissCallback
     */
    public static void DismissAlertTimerPicker(Activity activity, TimePickerView.Type type, int yearsBefore, int yearsAfter,
                                               Date date, String format, TimerPickerCallBack callBack,
                                               final TimerPickerDismissCallback dismissCallback) {
        TimePickerView picker = createTimePicker(activity, type, yearsBefore, yearsAfter, date, format, callBack);
        // dismissCallback is only called when the picker closes, so a null one throws only at that
        // point.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissCallback.onDismiss();
            }
        });
        picker.show();
    }

    private static TimePickerView createTimePicker(Activity activity, TimePickerView.Type type, int yearsBefore,
                                                   int yearsAfter, Date date, String format,
                                                   final TimerPickerCallBack callBack) {
        // The pattern is parsed here, so an invalid format throws IllegalArgumentException before
        // any picker is built.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // date must not be null; its year is the centre of the selectable range.
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);

        TimePickerView picker = new TimePickerView(activity, type);
        // Example: a date in 2020 with yearsBefore 50 and yearsAfter 0 gives the years 1970 to
        // 2020.
        picker.setRange(year - yearsBefore, year + yearsAfter);
        picker.setTime(date);
        picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date selected) {
                // Formatting uses the device's default locale, so text fields in the pattern, such
                // as month names for "MMM", follow it.
                callBack.onTimeSelect(dateFormat.format(selected));
            }
        });
        return picker;
    }

    /**
     * 底部单列滚轮选择
     *
     * @param selectedIndex 默认选中的位置，-1 表示还没有选过（选第一项）
     */
    public static void alertBottomWheelOption(Context context, ArrayList<String> items, int selectedIndex,
                                              final OnWheelViewClick wheelViewClick) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        final NumberPicker wheel = new NumberPicker(context);
        // Stops focus from reaching the picker's inner text field, so the wheel cannot be typed
        // into and does not bring up the keyboard.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        // items needs at least one entry, because NumberPicker rejects a negative maximum value.
        wheel.setMaxValue(items.size() - 1);
        // The strings are shown in place of numbers, while getValue still returns the index.
        wheel.setDisplayedValues(items.toArray(new String[items.size()]));
        wheel.setWrapSelectorWheel(false);
        // An index out of range, -1 included, falls back to the first item; for example,
        // selectedIndex 7 with 5 items selects 0.
        wheel.setValue(selectedIndex >= 0 && selectedIndex < items.size() ? selectedIndex : 0);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the index, not the text, and the view it gets is the confirm
                // button.
                wheelViewClick.onClick(v, wheel.getValue());
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.gravity = Gravity.END;
        // The button is added before the wheel, so it sits above it and is aligned to the end
        // side.
        root.addView(confirm, confirmParams);
        root.addView(wheel);

        dialog.setContentView(root);
        // Bottom gravity with a MATCH_PARENT width makes the dialog a full-width panel at the
        // bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
