/*
 * Binds rows for hired job applications using the same item layout as the registration list. The
 * status text always gets colorFE6600, and the cancel button in that shared layout is hidden. A
 * contract button is shown only when the contract URL is not the empty string, and it opens
 * PDFMainActivity. The contact button posts a 1013 message carrying the phone number to the
 * supplied Handler.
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

public class MAPtHiredAdapter extends KJAdapter<MyApplicationModel> {

    /**
     * Target for contact-button messages; passed in by the constructor.
     */
    private Handler mHandler;

    public MAPtHiredAdapter(AbsListView view, Set<MyApplicationModel> data, Handler handler) {
        // This reuses item_my_application_sign_up, so the layout includes the cancel and PDF
        // buttons that convert must show or hide.
        super(view, data, R.layout.item_my_application_sign_up);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, MyApplicationModel item, boolean isScrolling) {
        String logoColor = item.getLogoColor();
        ImageView img = helper.getView(R.id.item_application_job_type_bg);
        if (!TextUtils.isEmpty(logoColor)) {
            img.setColorFilter(Color.parseColor(logoColor));
        } else {
            img.setColorFilter(img.getContext().getResources().getColor(R.color.colorFFA000));
        }

        TextView ptTypeTv = helper.getView(R.id.item_application_job_type);
        String jobTypeName = item.getJobTypeName();
        ptTypeTv.setText(jobTypeName);
        // A type name of at most two characters gets 20sp; anything longer gets 14sp.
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
        // An empty amount skips formatPrice, and the unit name is still appended.
        helper.setText(R.id.item_application_job_pub_salary, (TextUtils.isEmpty(amount) ? amount : CommonUtils.formatPrice(amount)) + unitName);
        TextView jobStatusTv = helper.getView(R.id.item_application_job_on_status);
        jobStatusTv.setText(item.getJobStatusText());
        // Every status code gets the same colorFE6600 here.
        jobStatusTv.setTextColor(jobStatusTv.getContext().getResources().getColor(R.color.colorFE6600));

        Button pdfBtn = helper.getView(R.id.item_application_job_pdf);
        // Only an exact empty string hides the button; a null URL would throw on equals.
        if (item.getContracUrl().equals("")){
            pdfBtn.setVisibility(View.GONE);
        }else {
            pdfBtn.setVisibility(View.VISIBLE);
        }

        // The listener is bound even while the button is hidden. A GONE view receives no clicks,
        // so it only matters once the button is visible.
        toPdfBtnClick(pdfBtn, item.getJobID(), item.getContracUrl(),item.getIsSign());
        final String contactPhone = item.getContactsPhone();
        Button contactComBtn = helper.getView(R.id.item_application_job_contact_com);
        toContactComClick(contactComBtn, contactPhone);

        Button cancelRegBtn = helper.getView(R.id.item_application_job_cancel);
        // The cancel button must be hidden explicitly on every bind because the shared layout
        // shows it by default.
        cancelRegBtn.setVisibility(View.GONE);
    }

    /**
     * Starts PDFMainActivity with the job ID, contract URL and sign flag passed through as given,
     * plus "isToSign" fixed to "1".
     */
    private void toPdfBtnClick(View view, final String JobID, final String ContracUrl, final String IsSign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PDFMainActivity.class);
                intent.putExtra("JobID", JobID);
                intent.putExtra("ContracUrl", ContracUrl);
                intent.putExtra("IsSign", IsSign);
                intent.putExtra("isToSign", "1");
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * On click, sends what = 1013 with the contact phone as obj to mHandler, whose owner places
     * the call.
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

}
