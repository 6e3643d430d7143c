package com.quaranix.android.resources.lyg.ui.member.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 个人端 我的
 */
public class MemberFragment extends SupportFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }
}
