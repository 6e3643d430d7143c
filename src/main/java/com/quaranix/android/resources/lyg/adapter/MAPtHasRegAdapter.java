/*
 * Binds rows for registered job applications. The badge, type label, text fields and salary are
 * filled as in the all-applications adapter, and the status is colored color33A000 for "0" and
 * colorFF0101 otherwise. Each row has two buttons that do no work themselves: they post Handler
 * messages, with code 1013 carrying the contact phone and code 1004 carrying the job ID. The owner
 * of the Handler performs the call or the cancellation.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MAPtHasRegAdapter extends KJAdapter<MyApplicationModel> {

    /**
     * Receives the button messages; supplied by the constructor and used by every click listener.
     */
    private Handler mHandler;

    public MAPtHasRegAdapter(AbsListView view, Set<MyApplicationModel> data, Handler handler) {
        super(view, data, R.layout.item_my_application_sign_up);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, MyApplicationModel item, boolean isScrolling) {
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_application_job_type_bg);
        // An empty or null logo color falls back to colorFFA000; otherwise the string is parsed
        // with Color.parseColor.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }

        TextView ptTypeTv = helper.getView(R.id.item_application_job_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // Names of at most two characters get 20sp, and longer names get 14sp.
        if (jobTypeName.length() <= 2) {
            ptTypeTv.setTextSize(20);
        } else {
            ptTypeTv.setTextSize(14);
        }
        helper.setText(R.id.item_application_job_name, item.getJobTitle());
        helper.setText(R.id.item_application_job_area, item.getAreaName());

        helper.setText(R.id.item_application_job_pub_date, item.getSignTime());
        final String amount = item.getAmount();
        final String unitName = item.getUnitName();
        // Only a non-empty amount is formatted; unitName is always appended.
        helper.setText(R.id.item_application_job_pub_salary, (TextUtils.isEmpty(amount) ? amount : CommonUtils.formatPrice(amount)) + unitName);
        TextView jobStatusTv = helper.getView(R.id.item_application_job_on_status);
        jobStatusTv.setText(item.getJobStatusText());
        // Only status "0" gets color33A000; every other code gets colorFF0101.
        if (item.getJobStatus().equals("0")) {
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.color33A000));
        } else {
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFF0101));
        }

        final String contactPhone = item.getContactsPhone();
        Button contactComBtn = helper.getView(R.id.item_application_job_contact_com);
        // Listeners are rebound on each convert because row views are reused, so each click sends
        // the values of the item currently shown.
        toContactComClick(contactComBtn, contactPhone);

        final String jobId = item.getJobID();
        Button cancelRegBtn = helper.getView(R.id.item_application_job_cancel);
        onCancelRegClick(cancelRegBtn, jobId);
    }

    /**
     * On click, sends a Message with what = 1013 and the phone as obj to mHandler, which handles
     * it on that Handler's thread.
     */
    private void toContactComClick(View view, final String contactPhone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1013;
                msg.obj = contactPhone;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * On click, sends what = 1004 with the job ID as obj, leaving the cancellation to the
     * Handler's owner.
     */
    private void onCancelRegClick(View view, final String jobId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1004;
                msg.obj = jobId;
                mHandler.sendMessage(msg);
            }
        });
    }

}
