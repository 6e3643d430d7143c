package com.quaranix.android.resources.lyg.ui.member.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 我的应聘-已结算
 */
public class MASettledFragment extends KJFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ma_pt_settled, container, false);
    }
}
