/*
 * Fills each row of the to-be-posted application list from one record, using the same sign-up item
 * layout as the settled list. convert sets the type badge, title, area, sign time, salary, a
 * status text and the contract and contact buttons for each visible row. Every view is set again
 * because rows are recycled. Contact taps go to the constructor's Handler as a Message, while the
 * PDF button starts PDFMainActivity itself.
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

public class MAPtToPoAdapter extends KJAdapter<MyApplicationModel> {
    /**
     * Receives contact-button messages; it is set once in the constructor.
     */
    private Handler mHandler;

    public MAPtToPoAdapter(AbsListView view, Set<MyApplicationModel> data,Handler mHandler) {
        super(view, data, R.layout.item_my_application_sign_up);
        this.mHandler = mHandler;
    }

    @Override
    public void convert(AdapterHolder helper, MyApplicationModel item, boolean isScrolling) {
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_application_job_type_bg);
        // Both branches run so that a reused row loses any earlier tint.
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //兼职类型
        TextView ptTypeTv = helper.getView(R.id.item_application_job_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // With two characters or fewer the badge text is 20sp; a longer name is shrunk to 14sp to
        // fit.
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
        // An empty amount is not formatted, so the cell then shows only the unit name.
        if (!TextUtils.isEmpty(amount)) {
            amount = CommonUtils.formatPrice(amount);
        }
        helper.setText(R.id.item_application_job_pub_salary, amount + unitName);
        //兼职状态
        TextView jobStatusTv = helper.getView(R.id.item_application_job_on_status);
        // This list shows the server's status text in a fixed colour instead of a contract total.
        jobStatusTv.setText(item.getJobStatusText());
        jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFE6600));
        //合同Pdf按钮
        Button pdfBtn = helper.getView(R.id.item_application_job_pdf);
        // Hidden when the contract URL is empty, though the click listener is still attached.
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
        // The cancel button is hidden on every row of this list.
        cancelRegBtn.setVisibility(View.GONE);

    }
    /**
     * 合同Pdf按钮
     * @param view
     */
    private void toPdfBtnClick(final View view,final String JobID, final String ContracUrl,final String IsSign) {
        // Each tap sends the row's JobID, ContracUrl and IsSign captured at bind time, with
        // isToSign fixed at "1".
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
                // The contact phone travels as obj under what 1013; the handler decides how to
                // reach the employer.
                Message message = new Message();
                message.what = 1013;
                message.obj = contactPhone;
                mHandler.sendMessage(message);
            }
        });
    }
}
