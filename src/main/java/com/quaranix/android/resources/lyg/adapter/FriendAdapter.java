/*
 * Binds each FriendModel to an item_friend row showing the real name and a circular avatar. The
 * avatar is taken from BitmapCore's memory cache when it is held there; otherwise a load from the
 * avatar URL is started into the image view, with default_head_img as both placeholder and error
 * image.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.FriendModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class FriendAdapter extends KJAdapter<FriendModel>{

    public FriendAdapter(AbsListView view, Set<FriendModel> data) {
        super(view, data, R.layout.item_friend);
    }

    @Override
    public void convert(AdapterHolder helper, FriendModel item, boolean isScrolling) {
        helper.setText(R.id.item_friend_user_name, item.getRealName());

        CircleImageView headImg = helper.getView(R.id.item_friend_user_head);
        String avatar = item.getAvatar();
        // A cache hit sets the bitmap directly instead of starting a new load task for a row whose
        // image is already in memory.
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

    }
}
