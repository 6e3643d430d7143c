/*
 * Binds each FriendModel to an item_hall row: name, distance and age as text, a circular avatar
 * and a gender icon. The avatar comes from BitmapCore's memory cache when present; otherwise it is
 * loaded from the avatar URL with default_head_img as placeholder and error image.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.FriendModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HallAdapter extends KJAdapter<FriendModel>{

    public HallAdapter(AbsListView view, Set<FriendModel> data) {
        super(view, data, R.layout.item_hall);
    }

    @Override
    public void convert(AdapterHolder helper, FriendModel item, boolean isScrolling) {
        helper.setText(R.id.item_hall_user_name, item.getRealName());
        helper.setText(R.id.item_hall_user_distance, item.getDistance());
        helper.setText(R.id.item_hall_user_age, item.getAge());

        CircleImageView headImg = helper.getView(R.id.item_hall_user_head);
        String avatar = item.getAvatar();
        // A cache hit sets the bitmap at once; a miss starts a load task bound to headImg.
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
        ImageView genderImg = helper.getView(R.id.item_hall_user_gender);
        // Only the exact string "2" picks the female icon; null, empty or any other value gets the
        // male icon, and because both branches set an image a recycled row never keeps the old
        // one.
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }
    }
}
