/*
 * Binds each JobRegInfoModel to a hired-worker row and wires three actions on it. Row text comes
 * from the item, while job-wide values (title, job id, list item model) come from setJobInfo and
 * are read by the listeners only when tapped, so setJobInfo must be called before any tap. Remarks
 * and cancel taps are not handled here but posted as messages to the Handler given to the
 * constructor; the pay-salary button starts ComConfirmPaySalaryActivity directly.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.member.company.ComConfirmPaySalaryActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComHireRemarksActivity;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HiredAdapter extends KJAdapter<JobRegInfoModel>{

    /**
     * Receives what=1006 with an Intent for the remarks screen and what=1003 with a UserPartJobID
     * for a cancel; the owner of the handler decides what each does.
     */
    private Handler mHandler;

    private String mJobTitle;
    private String mJobID;
    private PtMgtListItemModel mPtMgtListItemModel;

    public HiredAdapter(AbsListView view, Set<JobRegInfoModel> data, Handler handler) {
        super(view, data, R.layout.item_registration_details_hired);
        mHandler = handler;
    }

    /**
     * Stores job-level values shared by every row; no listener copies them at bind time, so a
     * later call changes what already-bound rows send.
     */
    public void setJobInfo(String jobTitle, String jobID, PtMgtListItemModel ptMgtListItemModel) {
        mJobTitle = jobTitle;
        mJobID = jobID;
        mPtMgtListItemModel = ptMgtListItemModel;
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {

        String realName = item.getRealName();
        helper.setText(R.id.registration_details_hired_name, realName);
        helper.setText(R.id.registration_details_hired_age, item.getAge());
        // Height gets a "cm" suffix, so "170" shows as "170cm"; the sign-out total is wrapped in
        // literal text, so a total of 3 shows as "签到3次".
        helper.setText(R.id.registration_details_hired_height, item.getHeight() + "cm");
        helper.setText(R.id.registration_details_hired_sign_times, "签到" + item.getSignoutTotal() + "次");
        String remarks = item.getEmploymentRemark();
        helper.setText(R.id.registration_details_hired_remarks, remarks);

        CircleImageView headImg = helper.getView(R.id.item_reg_details_hired_header);
        String avatar = item.getAvatar();
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(avatar);
        if (bitmapCache != null) {
            headImg.setImageBitmap(bitmapCache);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(headImg)
                    .url(avatar)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

        String gender = item.getGender();
        ImageView genderImg = helper.getView(R.id.registration_details_hired_gender);
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }

        // The listeners below are set again on every bind, so a recycled row always acts on the
        // item it now shows, keyed by its UserPartJobID.
        String userPartJobID = item.getUserPartJobID();
        ImageView remarkImg = helper.getView(R.id.registration_details_hired_remarks_img);
        toEmployRemarksClick(remarkImg, userPartJobID, realName, remarks);

        Button onCancelHireBtn = helper.getView(R.id.registration_details_hired_cancel_employ);
        onCancelHireClick(onCancelHireBtn, userPartJobID);

        Button toPaySalaryBtn = helper.getView(R.id.registration_details_hired_pay_salary);
        toPaySalaryClick(toPaySalaryBtn, userPartJobID);
        // Set on every bind, so every row shows this label whatever text the layout gives the
        // button.
        toPaySalaryBtn.setText("立即签退");
    }

    private void toEmployRemarksClick(View view, final String userPartJobID, final String realName, final String remarks) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComHireRemarksActivity.class);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("RealName", realName);
                intent.putExtra("JobTitle", mJobTitle);
                intent.putExtra("EmploymentRemark", remarks);

                // The Intent is not started here; it travels as msg.obj so the handler's owner
                // chooses how to start it.
                Message msg = new Message();
                msg.what = 1006;
                msg.obj = intent;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void onCancelHireClick(View view, final String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1003;
                // Only the row's UserPartJobID is passed, as msg.obj under code 1003.
                msg.obj = userPartJobID;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void toPaySalaryClick(View view, final String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComConfirmPaySalaryActivity.class);
                intent.putExtra("JobID", mJobID);
                intent.putExtra("UserPartJobID", userPartJobID);
                // Passing the model as an extra compiles only if PtMgtListItemModel is
                // Serializable or Parcelable; it is the value from the last setJobInfo call, or
                // null if none was made.
                intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                v.getContext().startActivity(intent);
            }
        });
    }
}
