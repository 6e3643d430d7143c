package com.quaranix.android.resources.lyg.ui.sociality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 社交
 */
public class SocialityFragment extends SupportFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sociality, container, false);
    }
}
