package com.quaranix.android.resources.lyg.ui.member.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import com.quaranix.android.resources.lyg.ui.TitleBarFragment;

/**
 * 录用管理-待签退
 */
public class ComToSignOutFragment extends TitleBarFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_com_reg_details_sign_out, container, false);
    }
}
