/*
 * Binds each JobRegInfoModel to the shared registration row layout for a list of applicants.
 * KJAdapter hands convert recycled rows, so every view whose state varies is set on both branches.
 * Otherwise a row could keep a previous applicant's age or gender icon.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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
 * 职位申请人列表适配器
 * Applicant rows of ApplicantsListActivity on the registration row layout, without the check box
 * and the call button: avatar, name, gender, self-introduction, working date and age.
 */
public class ApplicationUserAdapter extends KJAdapter<JobRegInfoModel> {

    public ApplicationUserAdapter(AbsListView view, Set<JobRegInfoModel> data) {
        super(view, data, R.layout.item_registration_details_registration);
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {
        // The check box and call button are hidden again on every bind, since the same layout
        // shows them in other lists.
        helper.getView(R.id.item_reg_details_reg_check_layout).setVisibility(View.GONE);
        helper.getView(R.id.item_reg_details_reg_call).setVisibility(View.GONE);
        helper.setText(R.id.item_reg_details_reg_name, item.getRealName());
        helper.setText(R.id.item_reg_details_reg_intro, item.getSelfIntroduction());
        helper.setText(R.id.item_reg_details_reg_work_date, "上班日期: " + item.getJobTime());
        TextView ageTv = helper.getView(R.id.item_reg_details_pt_times);
        String age = item.getAge();
        // An age of "23" shows as "23岁"; a null or empty age hides the text view rather than
        // showing a bare "岁".
        if (!TextUtils.isEmpty(age)) {
            ageTv.setVisibility(View.VISIBLE);
            ageTv.setText(age + "岁");
        } else {
            ageTv.setVisibility(View.GONE);
        }
        CircleImageView headImg = helper.getView(R.id.item_reg_details_reg_header);
        String avatar = item.getAvatar();
        // The memory cache is checked first so a cached avatar appears at once. On a miss, the
        // builder loads it asynchronously, with the default head image as placeholder and on
        // error, and caches the result for later binds.
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(avatar);
        if (bitmapCache != null) {
            headImg.setImageBitmap(bitmapCache);
        } else {
            new BitmapCore.Builder().shouldCache(true).view(headImg).url(avatar)
                    .loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img).doTask();
        }
        ImageView genderImg = helper.getView(R.id.item_reg_details_reg_gender);
        // "2" 为女
        if ("2".equals(item.getGender())) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }
    }
}
