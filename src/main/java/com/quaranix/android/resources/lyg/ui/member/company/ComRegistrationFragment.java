package com.quaranix.android.resources.lyg.ui.member.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import com.quaranix.android.resources.lyg.ui.TitleBarFragment;

/**
 * 录用管理-报名信息
 */
public class ComRegistrationFragment extends TitleBarFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_com_reg_details_registration, container, false);
    }
}
