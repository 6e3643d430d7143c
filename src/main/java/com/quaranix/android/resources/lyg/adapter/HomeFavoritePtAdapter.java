/*
 * Binds each PtListItemModel to an item_recommend_pt row: title, pay amount and unit, area, time
 * texts, a coloured type badge, the work cycle and an audit label. Optional parts are shown or
 * hidden per item, and every branch sets the view's state, so recycled rows don't keep an earlier
 * item's look.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtListItemModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HomeFavoritePtAdapter extends KJAdapter<PtListItemModel>{

    public HomeFavoritePtAdapter(AbsListView view, Set<PtListItemModel> data) {
        super(view, data, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder helper, PtListItemModel item, boolean isScrolling) {

        Log.d("chh", "=====pageIndex:"+item.getJobTitle());

        //职位与距离
        helper.setText(R.id.item_recommend_pt_job_name, item.getJobTitle());
        helper.setText(R.id.item_recommend_pt_job_salary, item.getAmount());
        helper.setText(R.id.item_recommend_pt_job_salary_unit, item.getUnitName());
        helper.setText(R.id.item_recommend_pt_job_area, item.getAreaName());
        // The distance view is always cleared to an empty string.
        helper.setText(R.id.item_recommend_pt_job_distance, "");

        //接单时间
        helper.setText(R.id.item_recommend_pt_job_accept_time, item.getJobTime());

        //发布时间
        helper.setText(R.id.item_recommend_pt_job_pub_time, item.getReleaseTime());

        //设置背景色
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_recommend_pt_type_bg);
        // A non-empty logoColor must be in a form Color.parseColor accepts, such as "#RRGGBB", or
        // it throws IllegalArgumentException; null or empty falls back to colorFFA000.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }

        //设置类型
        TextView ptTypeTv = helper.getView(R.id.item_recommend_pt_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // Type names of up to two characters get 20sp text and longer ones 14sp, so a
        // two-character name uses 20 and a four-character one 14; jobTypeName must not be null
        // since length() is called on it.
        if (jobTypeName.length() <= 2) {
            ptTypeTv.setTextSize(20);
        } else {
            ptTypeTv.setTextSize(14);
        }

        //工作周期
        String workCycle = item.getWorkCycle();
        TextView workCycleTv = helper.getView(R.id.item_recommend_pt_job_date);
        if (!TextUtils.isEmpty(workCycle)) {
            workCycleTv.setVisibility(View.VISIBLE);
            workCycleTv.setText(workCycle);
        } else {
            workCycleTv.setVisibility(View.GONE);
        }

        //认证公司
        TextView authRealTv = helper.getView(R.id.item_recommend_pt_real_company);
        String auditName = item.getAuditName();
        String isAudit = item.getIsAudit();
        // The label shows only when isAudit is exactly "1" and auditName is non-empty; every other
        // combination hides it.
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
