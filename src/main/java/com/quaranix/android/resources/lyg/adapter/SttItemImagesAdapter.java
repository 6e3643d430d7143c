/*
 * Feeds a list view with one image cell per URI string, sizing each cell from the screen width and
 * from a single width and height given at construction. The constructor derives three sizes once:
 * a square cell a third of the screen width less 30dp, and caps of two-thirds and one-half of the
 * screen width. getView picks a size for the recycled cell, applies it, then hands the parsed URI
 * to DraweeUtils.showThumb. refreshAdapter swaps the list and asks the view to redraw, but the
 * sizes stay as they were built.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.widget.imagesselector.utilities.DraweeUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 条目图片adapter
 */
public class SttItemImagesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holder of the row most recently built or reused by getView; it is overwritten on every call,
     * so it only means something inside that call.
     */
    private ViewHolder mViewHolder;
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mImagesList;
    private int mImageWidth;
    private int mImageHeight;
    private float mAspectRatio = 1.0f;
    private int mScreenW;
    private int mOneItemWidth, mOneItemHeight;
    private int mItemWidth;

    public SttItemImagesAdapter(Context context, ArrayList<String> imagesList, int width, int height, int screenW) {

        super();
        mContext = context;
        mImagesList = imagesList;
        mImageWidth = width;
        mImageHeight = height;
        // Width over height as a float; the 1.0f makes the division floating point, so 300x200
        // gives 1.5 rather than 1.
        mAspectRatio = 1.0f * mImageWidth / mImageHeight;
        mScreenW = screenW;
        mOneItemWidth = mScreenW * 2 / 3;
        mOneItemHeight = mScreenW / 2;
        // Example: a 1080px screen with 30dp being 90px at density 3 gives (1080 - 90) / 3 = 330px
        // per square cell.
        mItemWidth = (mScreenW - DensityUtils.dip2px(mContext, 30)) / 3;

        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.item_stt_item_images, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mItemImg = (SimpleDraweeView) convertView.findViewById(R.id.item_stt_item_images_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.mItemImg.getLayoutParams();
        // The image's own proportions are kept only when the list holds exactly one image at least
        // a cell wide; with caps of 720 and 540, a 1000x500 image becomes 720x360 and a 400x800
        // image becomes 270x540.
        if (mImagesList.size() == 1 && mImageWidth >= mItemWidth) {
            if (mImageWidth >= mImageHeight) {
                if (mImageWidth > mOneItemWidth) {
                    layoutParams.width = mOneItemWidth;
                    layoutParams.height = (int) (mOneItemWidth / mAspectRatio);
                } else {
                    layoutParams.width = mImageWidth;
                    layoutParams.height = mImageHeight;
                }
            } else {
                if (mImageHeight > mOneItemHeight) {
                    layoutParams.width = (int) (mOneItemHeight * mAspectRatio);
                    layoutParams.height = mOneItemHeight;
                } else {
                    layoutParams.width = mImageWidth;
                    layoutParams.height = mImageHeight;
                }
            }
            mViewHolder.mItemImg.setAspectRatio(mAspectRatio);
        } else {
            // Several images, or one narrower than a cell, all get the same square cell and a 1:1
            // ratio.
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemWidth;
            mViewHolder.mItemImg.setAspectRatio(1);
        }

        mViewHolder.mItemImg.setLayoutParams(layoutParams);

        String imageUrl = mImagesList.get(position);
        Uri uri = Uri.parse(imageUrl);
        DraweeUtils.showThumb(uri, mViewHolder.mItemImg);
        return convertView;
    }

    public void refreshAdapter(ArrayList<String> imgList) {
        mImagesList = imgList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        SimpleDraweeView mItemImg;
    }
}
