package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtListItemModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 全部兼职列表适配器
 * Binds the job list of AllPtActivity into item_recommend_pt, field for field like SearchPtAdapter.
 */
public class AllPtAdapter extends KJAdapter<PtListItemModel> {

    public AllPtAdapter(AbsListView view, Set<PtListItemModel> data) {
        super(view, data, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder helper, PtListItemModel item, boolean isScrolling) {
        helper.setText(R.id.item_recommend_pt_job_name, item.getJobTitle());
        helper.setText(R.id.item_recommend_pt_job_salary, item.getAmount());
        helper.setText(R.id.item_recommend_pt_job_salary_unit, item.getUnitName());
        helper.setText(R.id.item_recommend_pt_job_area, item.getAreaName());
        // Distance is always blanked, so a reused row never shows an old value.
        helper.setText(R.id.item_recommend_pt_job_distance, "");
        helper.setText(R.id.item_recommend_pt_job_accept_time, item.getJobTime());
        helper.setText(R.id.item_recommend_pt_job_pub_time, item.getReleaseTime());
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_recommend_pt_type_bg);
        // A non-empty logoColor must be parseable by Color.parseColor. An empty one falls back to
        // the colorFFA000 resource.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }
        TextView ptTypeTv = helper.getView(R.id.item_recommend_pt_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // One- or two-character type names are drawn at 20sp and longer ones at 14sp.
        if (jobTypeName.length() <= 2) {
            ptTypeTv.setTextSize(20);
        } else {
            ptTypeTv.setTextSize(14);
        }
        TextView workCycleTv = helper.getView(R.id.item_recommend_pt_work_cycle);
        String workCycle = item.getWorkCycle();
        if (!TextUtils.isEmpty(workCycle)) {
            workCycleTv.setVisibility(View.VISIBLE);
            workCycleTv.setText(workCycle);
        } else {
            workCycleTv.setVisibility(View.GONE);
        }
        TextView authRealTv = helper.getView(R.id.item_recommend_pt_real_company);
        String auditName = item.getAuditName();
        String isAudit = item.getIsAudit();
        // The company label shows only when isAudit is exactly "1" and auditName is non-empty.
        // Both branches set visibility because views are reused.
        if (!TextUtils.isEmpty(isAudit) && isAudit.equals("1")) {
            if (!TextUtils.isEmpty(auditName)) {
                authRealTv.setVisibility(View.VISIBLE);
                authRealTv.setText(auditName);
            } else {
                authRealTv.setVisibility(View.GONE);
            }
        } else {
            authRealTv.setVisibility(View.GONE);
        }
    }
}
