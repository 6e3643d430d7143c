/*
 * Binds each hired worker to the registration row, with a check box for choosing. Only the call
 * button is hidden; text, shift count, avatar and gender icon are set on every bind. The check box
 * only mirrors the model's chosen flag, so the selection lives in the models and survives row
 * recycling.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 选择在岗用户列表适配器
 * Rows of the hired workers to choose from, on the registration row layout without the call
 * button. The check box follows isChosen(); the row click (handled by the screen) toggles it.
 */
public class ChoosePtUserAdapter extends KJAdapter<JobRegInfoModel> {

    public ChoosePtUserAdapter(AbsListView view, Set<JobRegInfoModel> data) {
        super(view, data, R.layout.item_registration_details_registration);
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {
        helper.getView(R.id.item_reg_details_reg_call).setVisibility(View.GONE);
        helper.setText(R.id.item_reg_details_reg_name, item.getRealName());
        helper.setText(R.id.item_reg_details_reg_intro, item.getSelfIntroduction());
        helper.setText(R.id.item_reg_details_reg_work_date, "上班日期: " + item.getJobTime());
        // A null or empty sign-out count shows as "兼职0次"; a count of "3" shows as "兼职3次".
        helper.setText(R.id.item_reg_details_pt_times,
                "兼职" + (TextUtils.isEmpty(item.getSignOutNum()) ? "0" : item.getSignOutNum()) + "次");
        CheckBox checkBox = helper.getView(R.id.item_reg_details_reg_check);
        // Set on every bind because a recycled row keeps the previous worker's check. After
        // isChosen changes, the box follows only once the row is bound again.
        checkBox.setChecked(item.isChosen());
        CircleImageView headImg = helper.getView(R.id.item_reg_details_reg_header);
        String avatar = item.getAvatar();
        // A cached avatar shows at once; otherwise it loads asynchronously, with the default head
        // image as placeholder and on error.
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
