/*
 * Binds social-feed posts to rows showing author, time, device, text, forward/comment/like counts,
 * like icon, avatar and an image grid. Row taps post messages to the Handler given at
 * construction. The top text area and the comment area both send the whole post with what 1011,
 * and forward sends it with 1010. Like sends the post id with 1007 unless the post is already
 * liked, in which case a toast is shown instead. Each grid gets its own SttItemImagesAdapter,
 * sized from the post's width and height and the screen width passed in. Tapping a thumbnail opens
 * ImagePreviewActivity over the full-size image list.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.SttListItemModel;
import com.quaranix.android.resources.lyg.ui.member.personal.ImagePreviewActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 社交圈 -- 说说列表的adapter
 *
 */
public class SttAdapter extends KJAdapter<SttListItemModel> {

    private Handler mHandler;
    /**
     * The screen width is passed on to every image adapter and is used for nothing else here.
     */
    private int mScreenW;

    public SttAdapter(AbsListView view, Set<SttListItemModel> mData, Handler handler, int screenW) {
        super(view, mData, R.layout.item_sociality_stt_layout);

        mHandler = handler;
        mScreenW = screenW;
    }

    @Override
    public void convert(AdapterHolder helper, SttListItemModel item, boolean isScrolling) {

        helper.setText(R.id.item_stt_name, item.getNickName());
        helper.setText(R.id.item_stt_time, item.getCreatedt());
        helper.setText(R.id.item_stt_from_device, "来自 " + item.getDeviceName());
        helper.setText(R.id.item_stt_content_text, item.getContent());
        helper.setText(R.id.item_stt_forwarding_num, item.getForwardCount());//转发数
        helper.setText(R.id.item_stt_comment_num, item.getReviewCount());//评论数
        helper.setText(R.id.item_stt_praise_num, item.getGoodCount());//点赞数

        //点赞图片
        helper.getView(R.id.item_stt_bottom_space).setVisibility(View.VISIBLE);
        ImageView praiseImg = helper.getView(R.id.item_stt_praise_img);
        // Only "1" means liked; null, empty or any other value shows the unliked icon. The same
        // test guards the like click further down.
        if (!TextUtils.isEmpty(item.getIsRiokin()) && item.getIsRiokin().equals("1")) {//是否点赞，点过为1
            praiseImg.setImageResource(R.drawable.stt_has_praise_img);
        }else {
            praiseImg.setImageResource(R.drawable.stt_praise_img);
        }
        //点击帖子内容部分，去详情页查看详情
        LinearLayout topLayout = helper.getView(R.id.item_stt_top_layout);
        // The top area and the comment area share one listener method, so tapping either posts
        // what 1011 with the item.
        toCommentClick(topLayout, item);

        //头像
        CircleImageView headImg = helper.getView(R.id.item_stt_head_img);
        String headImgUrl = item.getAvatar();
        Bitmap bitmap = BitmapCore.getMemoryBitmap(headImgUrl);
        // A memory-cache hit shows the avatar at once. A miss starts an async cached load with the
        // default head image as placeholder and error image.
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
        //图片
        final ArrayList<String> imgList = item.getArticleImageList();//大图
        ArrayList<String> tinyImgList = item.getArticleTinyImageList();//缩略图
        final MyGridView myGridView = helper.getView(R.id.item_stt_img_grid);
        myGridView.setHaveScrollbar(false);
        // Visibility is set in both branches because the grid view is reused across posts with and
        // without images.
        if (tinyImgList != null && tinyImgList.size() > 0) {
            myGridView.setVisibility(View.VISIBLE);
            // Two or more thumbnails use three columns, and one thumbnail uses one. With 2 images
            // the third column stays empty; with 5 images the rows hold 3 and then 2.
            if (tinyImgList.size() >= 2) {
                myGridView.setNumColumns(3);//最多每行显示三个图片
            }else {
                myGridView.setNumColumns(tinyImgList.size());//一行显示几个
            }
            //图片adapter
            SttItemImagesAdapter itemImagesAdapter = new SttItemImagesAdapter(myGridView.getContext(), tinyImgList,
                    Integer.valueOf(item.getWidth()), Integer.valueOf(item.getHeight()), mScreenW);
            // A fresh adapter is built on every bind. Width and height are parsed with
            // Integer.valueOf, which throws NumberFormatException for null or non-numeric strings.
            myGridView.setAdapter(itemImagesAdapter);
            //点击查看大图
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The tapped grid position becomes the start index into imgList, which pairs
                    // thumbnails with full images by index.
                    Intent intent = new Intent(myGridView.getContext(), ImagePreviewActivity.class);
                    intent.putStringArrayListExtra("imgUrlList", imgList);
                    intent.putExtra("position", position);
                    myGridView.getContext().startActivity(intent);
                }
            });
        }else {
            myGridView.setVisibility(View.GONE);
        }
        //转发
        RelativeLayout forwardingLayout = helper.getView(R.id.item_stt_forwarding_layout);
        //评论
        RelativeLayout commentLayout = helper.getView(R.id.item_stt_comment_layout);
        //点赞
        RelativeLayout praiseLayout = helper.getView(R.id.item_stt_praise_layout);

        onShareOnClick(forwardingLayout, item);
        toCommentClick(commentLayout, item);
        onSttPraiseOnClick(praiseLayout, item);

    }

    /**
     * 转发
     */
    private void onShareOnClick(View view, final SttListItemModel item) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The whole item is sent as obj with what 1010, so the handler gets every field of
                // the post.
                Message msg = new Message();
                msg.what = 1010;
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 评论
     */
    private void toCommentClick(View view, final SttListItemModel item) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message msg = new Message();
                msg.what = 1011;
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 点赞
     */
    private void onSttPraiseOnClick(View view, final SttListItemModel item) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The like flag is read when the button is tapped, not when the row is bound, so a
                // change to the item's flag affects later taps without a rebind.
                if (!TextUtils.isEmpty(item.getIsRiokin()) && item.getIsRiokin().equals("1")) {
                    CommonUtils.showShortToast(view.getContext(), "已经赞过了");
                }else {
                    Message msg = new Message();
                    msg.what = 1007;
                    msg.obj = item.getReleaseArticleID();
                    mHandler.sendMessage(msg);
                }
            }
        });
    }
}
