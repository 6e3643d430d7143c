package com.quaranix.android.resources.lyg.ui.member.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 我的钱包-收入明细
 */
public class PerIncomeFragment extends KJFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_per_wallet_income, container, false);
    }
}
