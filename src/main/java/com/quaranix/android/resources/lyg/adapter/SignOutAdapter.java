/*
 * Binds hired registrants to rows showing name, age, height, sign count, remarks, avatar and
 * gender, and wires three actions per row. Remarks and cancel-hire taps are not acted on here.
 * They post messages to the Handler from construction: the remarks tap carries a ready Intent for
 * ComHireRemarksActivity, and the cancel tap carries the job-entry id. The pay button starts
 * ComConfirmSignOutActivity directly. Its job data comes from setJobInfo, which must run before a
 * pay or remarks tap, or those extras are null.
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
import com.quaranix.android.resources.lyg.ui.member.company.ComConfirmSignOutActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComHireRemarksActivity;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 用工管理--报名详情 -- 已录用的adapter
 *
 */
public class SignOutAdapter extends KJAdapter<JobRegInfoModel> {

    private Handler mHandler;//点击跳转需传入handler

    /**
     * These job-level values are shared by every row. setJobInfo sets them, and they are read only
     * inside click listeners, so their values are taken at tap time, not at bind time.
     */
    private String mJobTitle, mJobID;
    private PtMgtListItemModel mPtMgtListItemModel;

    public SignOutAdapter(AbsListView view, Set<JobRegInfoModel> mData, Handler handler) {
        super(view, mData, R.layout.item_registration_details_hired);
        mHandler = handler;
    }

   /**
    * This can be called after rows are already bound. Because the listeners read the fields when
    * tapped, new values apply to existing rows without a rebind.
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
        // Height gets "cm" through string concatenation, so 170 shows as 170cm.
        helper.setText(R.id.registration_details_hired_height, item.getHeight() + "cm");
        helper.setText(R.id.registration_details_hired_sign_times, "签到" + item.getSignoutTotal() + "次");
        String remarks = item.getEmploymentRemark();
        helper.setText(R.id.registration_details_hired_remarks, remarks);

        CircleImageView headImg = helper.getView(R.id.item_reg_details_hired_header);
        String imgUrl = item.getAvatar();
        // The same cache-first avatar load is used in the other adapters. A memory hit shows at
        // once; a miss starts an async cached load with the default head image as both placeholder
        // and error image.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(imgUrl);
        if (bitmap != null) {
            headImg.setImageBitmap(bitmap);
        }else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(headImg)
                    .url(imgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
        //显示性别
        String gender = item.getGender();
        ImageView genderImg = helper.getView(R.id.registration_details_hired_gender);
        // A null, empty or non-"2" gender all give the male icon.
        if (TextUtils.isEmpty(gender)) {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }else {
            if (gender.equals("2")) {//性别 2为女
                genderImg.setImageResource(R.drawable.registration_female_img);
            }else {
                genderImg.setImageResource(R.drawable.registration_male_img);
            }
        }
        //员工重要备注
        final String userPartJobID = item.getUserPartJobID();
        ImageView remarkImg = helper.getView(R.id.registration_details_hired_remarks_img);
        toEmployRemarksClick(remarkImg, userPartJobID, realName, remarks);
        Button onCancelHireBtn = helper.getView(R.id.registration_details_hired_cancel_employ);
        onCancelHireClick(onCancelHireBtn, userPartJobID);
        //未薪结
        Button toPaySalaryBtn = helper.getView(R.id.registration_details_hired_pay_salary);
        toPaySalaryClick(toPaySalaryBtn, userPartJobID);
        // The label is set on every bind, so a recycled row always reads 立即发薪 whatever it showed
        // before.
        toPaySalaryBtn.setText("立即发薪");

    }

    /**
     * 员工重要备注
     */
    private void toEmployRemarksClick(View view, final String userPartJobID, final String realName, final String remarks) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Intent is built here but not started. It travels as the message obj with
                // what 1006, and mJobTitle is read at tap time, so setJobInfo must have run before
                // the tap.
                Intent intent = new Intent(view.getContext(), ComHireRemarksActivity.class);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("RealName", realName);
                intent.putExtra("JobTitle", mJobTitle);
                intent.putExtra("EmploymentRemark", remarks);
                Message msg = new Message();
                msg.what = 1006;
                msg.obj = intent;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 取消录用
     */
    private void onCancelHireClick(View view, final String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message carries only the id, with what 1003; the cancellation itself is left
                // to whoever handles the message.
                Message msg = new Message();
                msg.what = 1003;
                msg.obj = userPartJobID;//点击取消录用按钮--把UserPartJobID交给handler处理
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 立即发薪
     */
    private void toPaySalaryClick(View view, final String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the clicked view's context. Because
                // mPtMgtListItemModel is passed to putExtra as an object extra, its type must be
                // Serializable or Parcelable.
                Intent intent = new Intent(view.getContext(), ComConfirmSignOutActivity.class);
                intent.putExtra("JobID", mJobID);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                view.getContext().startActivity(intent);
            }
        });
    }

}
