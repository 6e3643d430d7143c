/*
 * Extends EditText to accept only digits, mask them and stop input at six characters.
 */
package com.quaranix.android.resources.lyg.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：6 位数字，密文显示
 */
public class PwdInputView extends EditText {

    /** 密码位数 */
    private static final int PWD_LENGTH = 6;

    public PwdInputView(Context context) {
        this(context, null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any existing filters, including a maxLength from XML, so the
        // six-digit limit is the one that applies.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
    }
}
