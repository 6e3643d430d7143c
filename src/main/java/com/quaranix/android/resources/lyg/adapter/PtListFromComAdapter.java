/*
 * Fills each row of the shared item_recommend_pt layout from a PtListItemModel. Unlike
 * RecommendPtAdapter and SearchPtAdapter, it hides the area label when the area is empty and
 * writes the work cycle into item_recommend_pt_job_date. The optional parts, namely area, work
 * cycle and the audited-company badge, are shown or hidden on every call, so a reused row never
 * keeps the previous item's state.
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

public class PtListFromComAdapter extends KJAdapter<PtListItemModel>{

	public PtListFromComAdapter(AbsListView view, Set<PtListItemModel> data) {
		super(view, data, R.layout.item_recommend_pt);
	}
	
	@Override
	public void convert(AdapterHolder helper, PtListItemModel item, boolean isScrolling) {
		
		helper.setText(R.id.item_recommend_pt_job_name, item.getJobTitle());
		helper.setText(R.id.item_recommend_pt_job_salary, item.getAmount());
		helper.setText(R.id.item_recommend_pt_job_salary_unit, item.getUnitName());
		// The distance label is always set to an empty string here.
		helper.setText(R.id.item_recommend_pt_job_distance, "");
		helper.setText(R.id.item_recommend_pt_job_accept_time, item.getJobTime());
		helper.setText(R.id.item_recommend_pt_job_pub_time, item.getReleaseTime());
		TextView jobArea=helper.getView(R.id.item_recommend_pt_job_area);
		String areaName= item.getAreaName();
		if (!TextUtils.isEmpty(areaName)) {
			jobArea.setVisibility(View.VISIBLE);
			jobArea.setText(item.getAreaName());
		}else {
			jobArea.setVisibility(View.GONE);
		}
		String logoColor = item.getLogoColor();
		ImageView img = helper.getView(R.id.item_recommend_pt_type_bg);
		// A non-empty logoColor must be a string Color.parseColor accepts, such as "#FF0000", or
		// it throws; an empty or null value tints with the colorFFA000 resource instead.
		if (!TextUtils.isEmpty(logoColor)) {
			img.setColorFilter(Color.parseColor(logoColor));
		}else {
			img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
		}
		TextView ptTypeTv = helper.getView(R.id.item_recommend_pt_type);
		String jobTypeName = item.getJobTypeName();
		ptTypeTv.setText(jobTypeName);
		// jobTypeName must not be null; names of up to two characters get 20sp text and longer
		// ones 14sp, so a three-character name drops to 14.
		if (jobTypeName.length() <= 2) {
			ptTypeTv.setTextSize(20);
		}else {
			ptTypeTv.setTextSize(14);
		}
		String workCycle = item.getWorkCycle();
		TextView workCycleTv=helper.getView(R.id.item_recommend_pt_job_date);
		if (!TextUtils.isEmpty(workCycle)) {
			workCycleTv.setVisibility(View.VISIBLE);
			workCycleTv.setText(workCycle);
		}else {
			workCycleTv.setVisibility(View.GONE);
		}
		TextView authRealTv=helper.getView(R.id.item_recommend_pt_real_company);
		String auditName = item.getAuditName();
		String isAudit=item.getIsAudit();
		// The badge shows only when isAudit is exactly "1" and auditName is non-empty; every other
		// case hides it.
		if (!TextUtils.isEmpty(isAudit) && isAudit.equals("1")) {
			if (!TextUtils.isEmpty(auditName)) {
				authRealTv.setVisibility(View.VISIBLE);
				authRealTv.setText(auditName);
			}else {
				authRealTv.setVisibility(View.GONE);
			}
		}else {
			authRealTv.setVisibility(View.GONE);
		}
	}	

}
