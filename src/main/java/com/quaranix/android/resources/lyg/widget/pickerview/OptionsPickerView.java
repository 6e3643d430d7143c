/*
 * A dialog pinned to the bottom of the screen, with a title, a confirm button and three
 * NumberPicker wheels. setPicker stores up to three levels of items and fills the wheels through
 * setSelectOptions. With linkage on, a change on wheel 1 refills wheels 2 and 3 from the chosen
 * branch, and a change on wheel 2 refills wheel 3. Confirm passes the three wheel indexes to the
 * listener and dismisses the dialog.
 */
package com.quaranix.android.resources.lyg.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 条件选择器：最多三级联动的滚轮（如省、市、区），底部对话框
 * An item shows its getPickerViewText() when it has one, else its toString().
 */
public class OptionsPickerView<T> extends Dialog {

    /** 确定时回调三个滚轮的位置 */
    public interface OnOptionsSelectListener {
        /**
         * Each value is an index into the matching list given to setPicker.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final TextView mTitleText;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private final NumberPicker mWheel3;

    private ArrayList<T> mOptions1Items;
    /**
     * Level 2 is indexed by the level-1 position; level 3 by the level-1 and then the level-2
     * position.
     */
    private ArrayList<ArrayList<T>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;
    /** 联动：第二、三级随上一级变化 */
    private boolean mLinkage;

    private OnOptionsSelectListener mOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        topBar.addView(mTitleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionsSelectListener != null) {
                    // A wheel hidden because its level was null was never filled, so it reports
                    // its default value.
                    mOptionsSelectListener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue(), mWheel3.getValue());
                }
                dismiss();
            }
        });
        topBar.addView(confirm);
        root.addView(topBar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheel1 = addWheel(context, wheels);
        mWheel2 = addWheel(context, wheels);
        mWheel3 = addWheel(context, wheels);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    // Wheel 2 is reset to its first item before wheel 3 is filled, because
                    // fillWheel3 reads mWheel2.getValue().
                    fillWheel2(0);
                    fillWheel3(0);
                }
            }
        });
        mWheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    fillWheel3(0);
                }
            }
        });
        root.addView(wheels);

        setContentView(root);
        // The window is placed at the bottom and stretched to full width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private NumberPicker addWheel(Context context, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        // Keeps the picker's text field from taking focus, so values change by scrolling only.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * 设置三级数据
     *
     * @param linkage 是否联动
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mLinkage = linkage;
        // A null level hides its wheel; an empty list keeps the wheel visible with one blank
        // entry.
        mWheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mWheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // New data moves every wheel to its first item.
        setSelectOptions(0, 0, 0);
    }

    /** 设置标题 */
    @Override
    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    /** 设置各滚轮是否循环 */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mWheel1.setWrapSelectorWheel(cyclic1);
        mWheel2.setWrapSelectorWheel(cyclic2);
        mWheel3.setWrapSelectorWheel(cyclic3);
    }

    /** 设置默认选中的位置 */
    public void setSelectOptions(int option1, int option2, int option3) {
        // Wheel 1 is filled first because, with linkage on, fillWheel2 and fillWheel3 read its
        // value.
        fillWheel(mWheel1, mOptions1Items, option1);
        fillWheel2(option2);
        fillWheel3(option3);
    }

    /** 设置滚轮文字大小（sp） */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getContext().getResources().getDisplayMetrics());
        mWheel1.setTextSize(px);
        mWheel2.setTextSize(px);
        mWheel3.setTextSize(px);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }

    private void fillWheel2(int selected) {
        if (mOptions2Items != null && mOptions2Items.size() > 0) {
            // Without linkage the second level is always mOptions2Items.get(0). For example, with
            // [[a,b],[c]], wheel 2 shows a and b whatever wheel 1 shows.
            int index1 = mLinkage ? mWheel1.getValue() : 0;
            fillWheel(mWheel2, mOptions2Items.get(index1), selected);
        }
    }

    private void fillWheel3(int selected) {
        if (mOptions3Items != null && mOptions3Items.size() > 0) {
            int index1 = mLinkage ? mWheel1.getValue() : 0;
            int index2 = mLinkage ? mWheel2.getValue() : 0;
            List<ArrayList<T>> level3 = mOptions3Items.get(index1);
            // When the chosen level-2 index has no level-3 list, wheel 3 shows one blank entry.
            fillWheel(mWheel3, level3.size() > index2 ? level3.get(index2) : null, selected);
        }
    }

    /** 把数据填入滚轮，选中 selected（越界时选第一项） */
    private void fillWheel(NumberPicker wheel, List<T> items, int selected) {
        String[] texts;
        if (items == null || items.isEmpty()) {
            // A null or empty list becomes one blank entry, so the wheel keeps a valid range of 0
            // to 0.
            texts = new String[]{""};
        } else {
            texts = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                texts[i] = getItemText(items.get(i));
            }
        }
        // The old labels are cleared before the range changes, so the new min and max are never
        // checked against a label array of a different length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // An out-of-range index falls back to 0; with 3 entries, selected 5 gives 0.
        wheel.setValue(selected >= 0 && selected < texts.length ? selected : 0);
    }

    /** 选项显示的文字：有 getPickerViewText() 时用它，否则用 toString() */
    private String getItemText(Object item) {
        try {
            // Any failure falls back to String.valueOf: no such method, a method that is not
            // public, or an exception it throws. A null item turns into "null" because its
            // getClass call fails.
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
