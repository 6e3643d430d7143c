/*
 * Binds each friend request to item_apply_friend: name, age, gender icon, and an avatar taken from
 * the memory cache or loaded asynchronously. Accepting does no work here; it only hands the row's
 * FriendModel to the screen's handler, which decides what happens next.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.FriendModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 好友请求列表适配器
 * Avatar, name, gender and age of each request; "同意" sends what=1019 with the FriendModel to the
 * handler.
 */
public class ApplyFriendAdapter extends KJAdapter<FriendModel> {

    /**
     * Owned by the screen; it must be non-null before any accept button is tapped.
     */
    private final Handler mHandler;

    public ApplyFriendAdapter(AbsListView view, Set<FriendModel> data, Handler handler) {
        super(view, data, R.layout.item_apply_friend);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, final FriendModel item, boolean isScrolling) {
        helper.setText(R.id.item_apply_friend_name, item.getRealName());
        // An empty age becomes empty text, so the view stays visible but blank; an age of "25"
        // shows as "25岁".
        helper.setText(R.id.item_apply_friend_age, TextUtils.isEmpty(item.getAge()) ? "" : item.getAge() + "岁");
        ImageView genderImg = helper.getView(R.id.item_apply_friend_gender);
        // "2" 为女
        if ("2".equals(item.getGender())) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }
        CircleImageView headImg = helper.getView(R.id.item_apply_friend_head);
        String avatar = item.getAvatar();
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(avatar);
        if (bitmapCache != null) {
            headImg.setImageBitmap(bitmapCache);
        } else {
            new BitmapCore.Builder().shouldCache(true).view(headImg).url(avatar)
                    .loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img).doTask();
        }
        // A new listener is set on each bind, so a recycled row's button always carries the
        // request now shown in that row.
        helper.getView(R.id.item_apply_friend_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1019;
                // The model itself travels in obj; the receiver tells this message apart by
                // what=1019 and casts obj back to FriendModel.
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
        });
    }
}
