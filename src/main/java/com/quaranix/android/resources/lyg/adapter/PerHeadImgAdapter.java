/*
 * Shows a grid or list of avatar choices, with a check mark on the default one. getView reuses a
 * row's ViewHolder through the view tag. It shows a bitmap from BitmapCore's memory cache when one
 * exists and otherwise starts an async load with a placeholder. refreshAfterClick swaps in a new
 * list and redraws, so later getCount and getView calls read the new list.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.HeadImgModel;

import java.util.List;

public class PerHeadImgAdapter extends BaseAdapter {
    /**
     * Shared scratch slot reassigned at the top of every getView, so it only ever holds the holder
     * of the row being bound.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<HeadImgModel> mHeadImgModelList;
    public PerHeadImgAdapter(Context context,List<HeadImgModel> headImgModelList) {
        mContext = context;
        mHeadImgModelList = headImgModelList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mHeadImgModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHeadImgModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list replacement.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // It is inflated with a null parent, so no parent layout params are applied to the
            // row.
            convertView = mLayoutInflater.inflate(R.layout.item_per_head_img_layout,null);
            mViewHolder = new ViewHolder();
            mViewHolder.mHeadImg = (ImageView)convertView.findViewById(R.id.item_per_head_img);
            mViewHolder.mCheckImg = (ImageView)convertView.findViewById(R.id.item_per_head_check_img);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        HeadImgModel headImgModel = mHeadImgModelList.get(position);
        String avatar = headImgModel.getAvatar();
        // A cache hit is set synchronously, which avoids a placeholder flash on rows that are
        // already loaded.
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(avatar);
        if(bitmapCache!=null){
            mViewHolder.mHeadImg.setImageBitmap(bitmapCache);
        }else{
            // On a miss, the default head image shows while loading and stays if the load fails;
            // the result is cached for the next lookup.
            new BitmapCore.Builder().shouldCache(true)
                    .view(mViewHolder.mHeadImg)
                    .url(avatar)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
        // Only IsDefault "1" shows the check, and every other row hides it because views are
        // reused.
        if(!TextUtils.isEmpty(headImgModel.getIsDefault())&&headImgModel.getIsDefault().equals("1")){
            mViewHolder.mCheckImg.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.mCheckImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The new list replaces the old reference rather than being copied into it.
     */
    public void refreshAfterClick(List<HeadImgModel> headImgModelList) {
        mHeadImgModelList = headImgModelList;
        notifyDataSetChanged();
    }

    public class ViewHolder{
         ImageView mHeadImg;
         ImageView mCheckImg;
    }
}
