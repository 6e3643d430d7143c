/*
 * Fills a row of the recommended-job layout for each favourited job. convert writes the text
 * fields, tints the type badge, sizes its label and shows the work cycle and verified company name
 * only when they have values. Each optional view is set to visible or gone on every call, because
 * a recycled row would otherwise keep the previous item's state.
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

public class MyFavoritesAdapter extends KJAdapter<PtListItemModel> {

    public MyFavoritesAdapter(AbsListView view, Set<PtListItemModel> data) {
        super(view, data, R.layout.item_recommend_pt);
    }

    /**
     * 兼职名称：JobTitle
     * 兼职地点：AreaName
     * 兼职时间：JobTime
     * 距离：暂无数据
     * 金额：Amount
     * 时薪/月薪/日薪：UnitName
     * 已认证企业名称：AuditName
     * 是否认证：IsAudit，1是已认证
     * 收藏时间：CollectTime
     * 兼职类型：JobTypeName
     * 兼职标识：LogoColor
     * 兼职周期：WorkCycle
     *@param helper
     * @param item
     * @param isScrolling
     */
    @Override
    public void convert(AdapterHolder helper, PtListItemModel item, boolean isScrolling) {
        helper.setText(R.id.item_recommend_pt_job_name,item.getJobTitle());
        helper.setText(R.id.item_recommend_pt_job_salary,item.getAmount());
        helper.setText(R.id.item_recommend_pt_job_salary_unit,item.getUnitName());
        helper.setText(R.id.item_recommend_pt_job_area,item.getAreaName());
        // The distance cell is cleared on every row, since favourites carry no distance.
        helper.setText(R.id.item_recommend_pt_job_distance,"");
        helper.setText(R.id.item_recommend_pt_job_accept_time,item.getJobTime());
        // The time slot shows when the job was collected, not when it was published.
        helper.setText(R.id.item_recommend_pt_job_pub_time,item.getCollectTime());
        //根据兼职类型对图标进行着色
        String logoColor = item.getLogoColor();
        ImageView img= helper.getView(R.id.item_recommend_pt_type_bg);
        // An empty colour falls back to the default orange, and a non-empty one must parse with
        // Color.parseColor or it throws.
        if(!TextUtils.isEmpty(logoColor)){
            img.setColorFilter(Color.parseColor(logoColor));
        }else{
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }
        TextView ptTypeTv= helper.getView(R.id.item_recommend_pt_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // Names of up to two characters show at 20sp, longer ones at 14sp.
        if(jobTypeName.length()<=2){
            ptTypeTv.setTextSize(20);
        }else{
            ptTypeTv.setTextSize(14f);
        }
        //兼职周期
        String workCycle = item.getWorkCycle();
        TextView workCycleTv = helper.getView(R.id.item_recommend_pt_job_date);
        // An empty work cycle hides the view rather than leaving an empty gap.
        if(!TextUtils.isEmpty(workCycle)){
            workCycleTv.setVisibility(View.VISIBLE);
            workCycleTv.setText(workCycle);
        }else{
            workCycleTv.setVisibility(View.GONE);
        }
        //是否实名认证
        TextView authRealTv = helper.getView(R.id.item_recommend_pt_real_company);
        String auditName = item.getAuditName();
        String isAudit = item.getIsAudit();
        // The company name shows only when IsAudit is exactly "1" and the name is non-empty; every
        // other case hides it.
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
