package com.quaranix.android.resources.lyg.ui.member.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import com.quaranix.android.resources.lyg.ui.TitleBarFragment;

/**
 * 企业--PT管理--申请已截止
 */
public class ComDFRFragment extends TitleBarFragment {

    /**
     * Set by ComEmployingFragment after a job is closed, so this list reloads when shown.
     */
    public static boolean refreshDFR = false;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_com_pt_manage_dfr, container, false);
    }
}
