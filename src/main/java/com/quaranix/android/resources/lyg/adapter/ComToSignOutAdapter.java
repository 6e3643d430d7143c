/*
 * Renders JobRegInfoModel sign-out records in item_sign_out rows, showing the name, introduction,
 * sign-out date and amount, the checkbox state, the avatar and a gender icon. Taps are not handled
 * here. Three row areas post Messages with what codes 1012, 1013 and 1016 to the Handler given to
 * the constructor, carrying the userPartJobID, the phone number or the whole model as obj, and the
 * owning screen decides what to do with them.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.utils.UserUtil;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ComToSignOutAdapter extends KJAdapter<JobRegInfoModel> {

    /**
     * Receives every tap message from the rows. It is set once by the constructor and must be
     * non-null by the time a tap happens.
     */
    private Handler mHandler;

    public ComToSignOutAdapter(AbsListView view, Set<JobRegInfoModel> data, Handler handler) {
        super(view, data, R.layout.item_sign_out);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, final JobRegInfoModel item, boolean isScrolling) {

        helper.setText(R.id.item_reg_details_reg_name, item.getRealName());
        helper.setText(R.id.item_reg_details_reg_intro, item.getSelfIntroduction());
        helper.setText(R.id.item_reg_details_reg_work_date, "签退日期: " + item.getSignTime());

        TextView ptTimesTv = helper.getView(R.id.item_reg_details_pt_times);
        if (!TextUtils.isEmpty(item.getSignTotalAmount())) {
            // The amount is wrapped by UserUtil.ColorText in #EF3737 and parsed by Html.fromHtml.
            // A null or empty amount shows "0" instead, so the label always contains a number.
            ptTimesTv.setText(Html.fromHtml("签退金额" + UserUtil.ColorText("#EF3737", item.getSignTotalAmount()) + "元"));
        } else {
            ptTimesTv.setText(Html.fromHtml("签退金额" + UserUtil.ColorText("#EF3737", "0") + "元"));
        }
        // 跳转该人员本兼职招聘信息下的兼职出勤页面
        toPtTimesClick(ptTimesTv, item);

        // 设置checkBox是否被选中
        CheckBox checkBox = helper.getView(R.id.item_reg_details_reg_check);
        if (item.isChosen()) {
            // Both branches set the state explicitly, so a recycled row does not keep the previous
            // item's check mark. Tapping the check area only posts a message; the box changes only
            // when convert runs again with an updated isChosen.
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // 显示头像
        CircleImageView headImg = helper.getView(R.id.item_reg_details_reg_header);
        String avatarUrl = item.getAvatar();
        // A bitmap already in BitmapCore's memory cache is shown at once. Otherwise a caching load
        // is started, with default_head_img as both the placeholder and the error image.
        Bitmap cacheBm = BitmapCore.getMemoryBitmap(avatarUrl);
        if (cacheBm != null) {
            headImg.setImageBitmap(cacheBm);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(headImg)
                    .url(avatarUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

        // 显示性别
        String gender = item.getGender();
        ImageView genderImg = helper.getView(R.id.item_reg_details_reg_gender);
        // Only the string "2" selects the female icon; null, empty or any other value gets the
        // male icon.
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) { // 女
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }

        final String contactPhone = item.getMobile();
        TextView contactPerBtn = helper.getView(R.id.item_reg_details_reg_call);
        // 拨打电话
        toContactPerClick(contactPerBtn, contactPhone);

        RelativeLayout checkLayout = helper.getView(R.id.item_reg_details_reg_check_layout);
        final String userPartJobID = item.getUserPartJobID();
        toCheckClick(checkLayout, userPartJobID);
    }

    private void toCheckClick(View view, final String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind replaces this listener, so message 1012 always carries the
                // userPartJobID of the item the row currently shows.
                Message msg = new Message();
                msg.what = 1012;
                msg.obj = userPartJobID;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void toContactPerClick(View view, final String contactPhone) {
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
     * 跳转该人员本兼职招聘信息下的兼职出勤页面
     */
    private void toPtTimesClick(View view, final JobRegInfoModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1016;
                msg.obj = model;
                mHandler.sendMessage(msg);
            }
        });
    }
}
