/*
 * Binds each registrant record to one row of the settlement list, filling name, avatar, gender
 * icon, sign count, status text, a checkbox and a rating button. The checkbox only mirrors the
 * record's chosen flag, and this class sets no listener on it. Taps on the rating button are not
 * acted on here. Instead they post a message carrying the registrant's job-entry id to the Handler
 * passed in at construction, and that Handler's owner decides what happens next.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 用工管理--报名详情 -- 已报名，已签到，已结算的adapter
 *
 */
public class SettlementAdapter extends KJAdapter<JobRegInfoModel> {

    /**
     * Must be non-null by the time a rating button is tapped, because the click listener sends to
     * it without any check.
     */
    private Handler mHandler;

    public SettlementAdapter(AbsListView view, Set<JobRegInfoModel> mData, Handler handler) {
        super(view, mData, R.layout.item_registration_details_settlement);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {

        helper.setText(R.id.item_reg_details_settlement_name, item.getRealName());

        CircleImageView headImg = helper.getView(R.id.item_reg_details_settlement_header);
        String imgUrl = item.getAvatar();
        // The memory cache is checked first, so a row whose bitmap is already held shows it at
        // once. On a miss, an async load starts that shows the default head image while pending
        // and on failure, and caches the result for later binds.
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
        ImageView genderImg = helper.getView(R.id.item_reg_details_settlement_gender);
        // A null or empty gender falls back to the male icon, as does any value other than "2".
        // For example, "1", "" and null all give the male icon.
        if (TextUtils.isEmpty(gender)) {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }else {
            if (gender.equals("2")) {//性别 2为女
                genderImg.setImageResource(R.drawable.registration_female_img);
            }else {
                genderImg.setImageResource(R.drawable.registration_male_img);
            }
        }

        //签到次数
        TextView signNumText = helper.getView(R.id.item_reg_details_settlement_sign);
        // The total is joined by string concatenation, so a value of 3 shows as 签到3次.
        signNumText.setText("签到" + item.getSignoutTotal() + "次");

        //已签到状态
        helper.setText(R.id.item_reg_details_settlement_desc, item.getJobStatusText());

        //选中或未选中
        CheckBox checkBox = helper.getView(R.id.item_reg_details_settlement_check);
        // Both branches set the state explicitly because the row view may be recycled from a
        // record whose box was checked.
        if (item.isChosen()) {
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }

        //点星星评价
        TextView commentTv = helper.getView(R.id.item_reg_details_settlement_comment);
        String evaluateText = item.getEvaluateText();
        commentTv.setText(evaluateText);
        String evaluate = item.getEvaluate();
        // Only an evaluate value of exactly "1" greys the button out and disables it. Null, empty
        // or any other value leaves it orange, clickable and wired to post the rating message.
        if (TextUtils.isEmpty(evaluate)) {
            commentTv.setTextColor(commentTv.getContext().getResources().getColor(R.color.colorFFA000));
            commentTv.setBackgroundResource(R.drawable.rectangle_inffffff_outffa000_r3);
            commentTv.setClickable(true);
            //点击跳转到点星星评价 传递UserPartJobID参数
            toCommentClick(commentTv, item.getUserPartJobID());
        }else {
            if (evaluate.equals("1")) {//企业评分 1.已评分
                commentTv.setTextColor(commentTv.getContext().getResources().getColor(R.color.colorC0C0C0));
                commentTv.setBackgroundResource(R.drawable.rectangle_inffffff_outc0c0c0_r3);
                // A listener attached during an earlier bind of this recycled view is not removed.
                // Turning clickability off is what keeps taps on already-rated rows from reaching
                // it.
                commentTv.setClickable(false);
            }else {
                commentTv.setTextColor(commentTv.getContext().getResources().getColor(R.color.colorFFA000));
                commentTv.setBackgroundResource(R.drawable.rectangle_inffffff_outffa000_r3);
                commentTv.setClickable(true);
                //点击跳转到点星星评价 传递UserPartJobID参数
                toCommentClick(commentTv, item.getUserPartJobID());
            }
        }

    }

    /**
     * 点星星评价
     */
    private void toCommentClick(View view, final String userPartJobID) {
        // The listener is replaced on every bind, so after recycling the posted id always matches
        // the row's current record.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message is sent with what 1017 and the id as obj. sendMessage queues it on
                // the Handler's looper, so the handling runs after this click returns.
                Message msg = new Message();
                msg.what = 1017;
                msg.obj = userPartJobID;
                mHandler.sendMessage(msg);
            }
        });
    }
}
