/*
 * Fills each row of a settled-application list from one record: job type badge, title, area, sign
 * time, salary, contract total and the action buttons. KJAdapter calls convert for each visible
 * row with that row's holder and item, and convert sets every view again because rows are
 * recycled. The PDF button opens PDFMainActivity directly. The contact and comment buttons only
 * post a Message to the Handler passed to the constructor, which carries out the action.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Intent;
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
import com.quaranix.android.resources.lyg.ui.member.PDFMainActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MAPtSettledAdapter extends KJAdapter<MyApplicationModel> {
    /**
     * Target of the contact and comment messages; it is set once in the constructor and must be
     * non-null before either button is tapped.
     */
    private Handler mHandler;

    public MAPtSettledAdapter(AbsListView view, Set<MyApplicationModel> data,Handler mHandler) {
        super(view, data, R.layout.item_my_application_sign_up);
        this.mHandler = mHandler;
    }

    @Override
    public void convert(AdapterHolder helper, MyApplicationModel item, boolean isScrolling) {
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_application_job_type_bg);
        // Both branches set a filter so that a recycled row never keeps an earlier item's tint;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //兼职类型
        TextView ptTypeTv = helper.getView(R.id.item_application_job_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // A short type name gets a larger font: a two-character name shows at 20sp, a
        // four-character one at 14sp.
        if (jobTypeName.length() <= 2) {
            ptTypeTv.setTextSize(20);
        } else {
            ptTypeTv.setTextSize(14f);
        }
        //兼职名称
        helper.setText(R.id.item_application_job_name, item.getJobTitle());
        //兼职地点
        helper.setText(R.id.item_application_job_area, item.getAreaName());
        //兼职时间
        helper.setText(R.id.item_application_job_pub_date, item.getSignTime());
        //兼职薪水
        String amount = item.getAmount();
        String unitName = item.getUnitName();
        // Only a non-empty amount goes through formatPrice, so an empty amount leaves just the
        // unit name in the cell.
        if (!TextUtils.isEmpty(amount)) {
            amount = CommonUtils.formatPrice(amount);
        }
        helper.setText(R.id.item_application_job_pub_salary, amount + unitName);
        //合同金额
        TextView jobStatusTv = helper.getView(R.id.item_application_job_on_status);
        jobStatusTv.setText(item.getTotalAmount()+"元");
        jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFF0101));
        //合同Pdf按钮
        Button pdfBtn = helper.getView(R.id.item_application_job_pdf);
        // Visibility is set in both branches for recycled rows; the listener below is attached
        // even when the button is hidden.
        if(item.getContracUrl().equals("")){
            pdfBtn.setVisibility(View.GONE);
        }else{
            pdfBtn.setVisibility(View.VISIBLE);
        }
        toPdfBtnClick(pdfBtn, item.getJobID(),item.getContracUrl(),item.getIsSign());
        //联系商家按钮
        String contactPhone = item.getContactsPhone();
        Button contactComBtn = helper.getView(R.id.item_application_job_contact_com);
        toContactComClick(contactComBtn, contactPhone);
        //取消报名按钮
        Button cancelRegBtn = helper.getView(R.id.item_application_job_cancel);
        // Settled jobs cannot be cancelled, so the shared layout's cancel button is hidden on
        // every row.
        cancelRegBtn.setVisibility(View.GONE);
        //评论按钮
        TextView commentTv= helper.getView(R.id.item_application_job_comment );
        commentTv.setVisibility(View.VISIBLE);
        String evaluateText = item.getEvaluateText();
        commentTv.setText(evaluateText);
        String evaluate = item.getEvaluate();
        // Evaluate "1" gives a grey, unclickable comment button and a grey total; any other value,
        // empty included, gives an orange clickable button and a red total.
        if(!TextUtils.isEmpty(evaluate)&&evaluate.equals("1")){
            commentTv.setTextColor(commentTv.getContext().getResources().getColor(R.color.colorC0C0C0));
            commentTv.setBackgroundResource(R.drawable.rectangle_inffffff_outc0c0c0_r3);
            // Taps are blocked by clickability alone, because a listener bound to this recycled
            // view for an earlier row is not removed.
            commentTv.setClickable(false);
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorC0C0C0));
        }else{
            commentTv.setTextColor(commentTv.getContext().getResources().getColor(R.color.colorFFA000));
            commentTv.setBackgroundResource(R.drawable.rectangle_inffffff_outffa000_r3);
            commentTv.setClickable(true);
            // The listener is rebound on each call so the message carries this row's
            // UserPartJobID.
            toCommentClick(commentTv,item.getUserPartJobID());
            jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFF0101));
        }
    }
    /**
     * 合同Pdf按钮
     * @param view
     */
    private void toPdfBtnClick(final View view,final String JobID, final String ContracUrl,final String IsSign) {
        // Extras are captured when the row is bound, and a new Intent is built on each tap;
        // isToSign is always "1" here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),PDFMainActivity.class);
                intent.putExtra("JobID",JobID);
                intent.putExtra("ContracUrl",ContracUrl);
                intent.putExtra("IsSign",IsSign);
                intent.putExtra("isToSign","1");
                v.getContext().startActivity(intent);
            }
        });
    }
    /**
     * 联系商家
     *
     * @param view
     * @param contactPhone
     */
    private void toContactComClick(final View view, final String contactPhone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends what 1013 with the phone as obj, and the handler tells it apart from the
                // comment message by what alone.
                Message message = new Message();
                message.what = 1013;
                message.obj = contactPhone;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * 评论
     *
     * @param view
     * @param userPartJobID
     */
    private void toCommentClick(final View view, final  String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends what 1018 with the user part-job ID as obj; the handler processes it on
                // its own looper thread.
                Message message = new Message();
                message.what = 1018;
                message.obj = userPartJobID;
                mHandler.sendMessage(message);
            }
        });
    }

}
