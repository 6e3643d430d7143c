/*
 * Binds one MyApplicationModel per row of a list through KJAdapter's convert callback. Each row
 * gets a tinted job-type badge, a type label sized by its length, the job title, area, sign time
 * and salary text, and a status text colored by its status code. Rows are display-only; no click
 * handling is set here.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MAPtAllAdapter extends KJAdapter<MyApplicationModel> {


    /**
     * KJAdapter receives the list view, the data set and the item layout it inflates for each row.
     */
    public MAPtAllAdapter(AbsListView view, Set<MyApplicationModel> data) {
        super(view, data, R.layout.item_my_application_all);
    }

    @Override
    public void convert(AdapterHolder helper, MyApplicationModel item, boolean isScrolling) {

        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_application_all_job_type_bg);
        // The logo color string goes to Color.parseColor. An empty or null value falls back to
        // colorFFA000, and a string Color.parseColor cannot parse throws IllegalArgumentException.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }

        TextView ptTypeTv = helper.getView(R.id.item_application_all_job_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // Type names of up to two characters use 20sp and longer ones use 14sp. For example, a
        // two-character name gets 20 and a four-character name gets 14.
        if (jobTypeName.length() <= 2) {
            ptTypeTv.setTextSize(20);
        } else {
            ptTypeTv.setTextSize(14);
        }
        helper.setText(R.id.item_application_all_job_name, item.getJobTitle());
        helper.setText(R.id.item_application_all_job_area, item.getAreaName());

        helper.setText(R.id.item_application_all_job_pub_date, item.getSignTime());
        final String amount = item.getAmount();
        final String unitName = item.getUnitName();
        // Only a non-empty amount goes through CommonUtils.formatPrice; unitName is appended in
        // both cases.
        helper.setText(R.id.item_application_all_job_salary, (TextUtils.isEmpty(amount) ? amount : CommonUtils.formatPrice(amount)) + unitName);
        TextView jobStatusTv = helper.getView(R.id.item_application_all_job_on_status);
        jobStatusTv.setText(item.getJobStatusText());
        String jobStatus = item.getJobStatus();
        // Code "0" uses color33A000, "1" and "2" use colorFE6600, and "3" or any other code uses
        // colorFF0101. A null status would throw here.
        if (jobStatus.equals("0")) {
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.color33A000));
        } else if (jobStatus.equals("1") || jobStatus.equals("2")) {
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFE6600));
        } else if (jobStatus.equals("3")) {
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFF0101));
        } else {
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFF0101));
        }

    }
}
