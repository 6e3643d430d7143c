/*
 * Small UI helpers: one wraps text in an HTML font tag, the other attaches a watcher that keeps an
 * EditText holding a well-formed amount.
 */
package com.quaranix.android.resources.lyg.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 用户界面的小工具
 */
public class UserUtil {

    /**
     * 带颜色的文字，供 Html.fromHtml 使用
     */
    public static String ColorText(String color, String text) {
        // ColorText("#FF0000", "5") gives <font color="#FF0000">5</font>. Both values are inserted
        // as given.
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * 金额输入框：最多两位小数，"." 开头补 "0"，去掉多余的前导 0
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                String fixed = text;
                int dot = fixed.indexOf('.');
                // Keeps at most two digits after the first dot. In "12.345" the dot is at 2 and
                // three digits follow, so it becomes substring(0, 5), "12.34".
                if (dot >= 0 && fixed.length() - dot - 1 > 2) {
                    fixed = fixed.substring(0, dot + 3);
                }
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                // Drops one leading zero unless a dot follows it: "05" becomes "5", while "0.5"
                // stays.
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    // setText fires onTextChanged again. That pass strips the next zero ("005" to
                    // "05" to "5") and stops once nothing changes. The cursor is then put back at
                    // the end.
                    editText.setText(fixed);
                    editText.setSelection(fixed.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
