package com.quaranix.android.resources.lyg.adapter;

import android.widget.AbsListView;

import com.quaranix.android.resources.lyg.model.PtListItemModel;

import java.util.Set;

/**
 * 全部兼职列表适配器
 * The job list of AllPtActivity binds item_recommend_pt field for field like SearchPtAdapter.
 */
public class AllPtAdapter extends SearchPtAdapter {

    public AllPtAdapter(AbsListView view, Set<PtListItemModel> data) {
        super(view, data);
    }
}
