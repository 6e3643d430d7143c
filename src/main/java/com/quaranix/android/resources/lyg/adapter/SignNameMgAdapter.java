/*
 * Fills one row of the contract-signing list per registrant: a Glide-loaded avatar, the name, the
 * contract signed state and the signing time. The detail button is shown only when the record's
 * IsSign value is anything other than "0". Its click opens PDFMainActivity with the job id,
 * contract URL, sign flag, applicant user id and a fixed isToSign value of "2".
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.ui.member.PDFMainActivity;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class SignNameMgAdapter extends KJAdapter<JobRegInfoModel>{
    public SignNameMgAdapter(AbsListView view, Set<JobRegInfoModel> mDatas) {
        super(view, mDatas, R.layout.item_sign_name_mg);
    }
    @Override
    public void convert(AdapterHolder helper, final JobRegInfoModel item, boolean isScrolling) {
        super.convert(helper, item, isScrolling);

        Button detailBtn = helper.getView(R.id.Sign_mg_detail_btn);
        CircleImageView headImg = helper.getView(R.id.item_reg_details_header);

        // Glide targets the recycled ImageView, so any pending load from the row's previous record
        // is replaced by this one. A failed load shows the default head image.
        Glide.with(mCxt)
                .load(item.getAvatar())
                .error(R.drawable.default_head_img)     //加载失败后，显示占位图
                .into(headImg);

        helper.setText(R.id.mName_tv, "姓名："+item.getRealName());

        // Only the exact string "0" counts as unsigned; any other value shows 已签 and reveals the
        // detail button.
        if(item.getIsSign().equals("0")) {
            helper.setText(R.id.mSign_tv, "合同：未签");
            detailBtn.setVisibility(View.GONE);
        }else{
            helper.setText(R.id.mSign_tv, "合同：已签");
            detailBtn.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.mSign_time_tv, "签名时间："+item.getCreateTime());

        // The listener is reset on every bind, even when the button is hidden, so the extras
        // always come from the current item.
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),PDFMainActivity.class);
                intent.putExtra("JobID",item.getJobID());
                intent.putExtra("ContracUrl",item.getContracUrl());
                intent.putExtra("IsSign", item.getIsSign());
                intent.putExtra("isToSign", "2");
                intent.putExtra("MemberUserID",item.getApplyUserID());
                v.getContext().startActivity(intent);
            }
        });

    }
}
