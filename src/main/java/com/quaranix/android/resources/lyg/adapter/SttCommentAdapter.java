/*
 * Fills each comment row with nickname, time and text, and loads the avatar from BitmapCore's
 * memory cache first. On a miss it falls back to an async cached load that shows the default head
 * image while pending and on error. It has no click handling and takes no Handler.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.SttCommentItemModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 社交圈--说说详情-- 评论的adapter
 *
 */
public class SttCommentAdapter extends KJAdapter<SttCommentItemModel>{

    public SttCommentAdapter(AbsListView view, Set<SttCommentItemModel> mData) {
        super(view, mData, R.layout.item_stt_comment);
    }

    @Override
    public void convert(AdapterHolder helper, SttCommentItemModel item, boolean isScrolling) {

        helper.setText(R.id.item_stt_comment_nickname, item.getNickName());
        helper.setText(R.id.item_stt_comment_time, item.getCreatedt());
        helper.setText(R.id.item_stt_comment_content, item.getCommContent());
        //头像
        CircleImageView headImg = helper.getView(R.id.item_stt_comment_head_img);
        String headImgUrl = item.getAvatar();
        // A cache hit sets the bitmap immediately, so scrolling back over rows does not show the
        // placeholder again. A miss starts the load, which also stores the result for later binds.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(headImgUrl);
        if (bitmap != null) {
            headImg.setImageBitmap(bitmap);
        }else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(headImg)
                    .url(headImgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

    }
}
