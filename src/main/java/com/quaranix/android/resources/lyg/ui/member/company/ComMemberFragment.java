package com.quaranix.android.resources.lyg.ui.member.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 企业端 我的
 */
public class ComMemberFragment extends SupportFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_com_member, container, false);
    }
}
