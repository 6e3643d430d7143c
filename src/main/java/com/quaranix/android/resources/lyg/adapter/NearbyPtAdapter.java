/*
 * Fills a row of the recommended-job layout for each nearby job. The fields are set as for
 * favourites, except that the time slot shows the release time and the work cycle goes to its own
 * view. The distance view is never written here, so it keeps whatever the layout or the recycled
 * row holds.
 */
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

public class NearbyPtAdapter extends KJAdapter<PtListItemModel> {

    public NearbyPtAdapter(AbsListView view, Set<PtListItemModel> data) {
        super(view, data, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder helper, PtListItemModel item, boolean isScrolling) {
        helper.setText(R.id.item_recommend_pt_job_name, item.getJobTitle());
        helper.setText(R.id.item_recommend_pt_job_salary, item.getAmount());
        helper.setText(R.id.item_recommend_pt_job_salary_unit, item.getUnitName());
        helper.setText(R.id.item_recommend_pt_job_area, item.getAreaName());
        helper.setText(R.id.item_recommend_pt_job_accept_time, item.getJobTime());
        // The release time is shown, where the favourites list shows the collect time instead.
        helper.setText(R.id.item_recommend_pt_job_pub_time, item.getReleaseTime());
        //根据兼职类型对图标进行着色
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_recommend_pt_type_bg);
        // A missing colour gives the default orange badge.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //兼职类型
        TextView ptTypeTv = helper.getView(R.id.item_recommend_pt_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // A name of two characters or fewer shows at 20sp, a longer one at 14sp.
        if (jobTypeName.length() <= 2) {
            ptTypeTv.setTextSize(20);
        } else {
            ptTypeTv.setTextSize(14f);
        }
        //兼职周期
        TextView workCycleTv = helper.getView(R.id.item_recommend_pt_work_cycle);
        String workCycle = item.getWorkCycle();
        // The visibility is reset on each bind so a reused row does not show a stale cycle.
        if (!TextUtils.isEmpty(workCycle)) {
            workCycleTv.setVisibility(View.VISIBLE);
            workCycleTv.setText(workCycle);
        } else {
            workCycleTv.setVisibility(View.GONE);
        }
        //是否 实名/认证
        TextView authRealTv = helper.getView(R.id.item_recommend_pt_real_company);
        String auditName = item.getAuditName();
        String isAudit = item.getIsAudit();
        // A verified name shows only for IsAudit "1" with a non-empty name.
        if(!TextUtils.isEmpty(isAudit)&&isAudit.equals("1")){
            if(!TextUtils.isEmpty(auditName)){
                authRealTv.setVisibility(View.VISIBLE);
                authRealTv.setText(auditName);
            }else{
                authRealTv.setVisibility(View.GONE);
            }
        }else{
            authRealTv.setVisibility(View.GONE);
        }

    }
}
