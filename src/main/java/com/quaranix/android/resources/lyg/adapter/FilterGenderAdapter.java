/*
 * Lists BasicDataModel options in item_filter_basic_data rows, and marks a chosen option with
 * colorFE7418 text and a visible corner image. getView inflates each row once and keeps its views
 * in a ViewHolder stored as the row's tag, so recycled rows skip findViewById. refreshAfterClick
 * swaps in a new list and asks the attached list view to redraw.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.BasicDataModel;

import java.util.List;

public class FilterGenderAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds only the holder of the row currently being bound. Every getView call overwrites it, so
     * it has no meaning outside a single call.
     */
    private ViewHolder mViewHolder;

    public FilterGenderAdapter(Context context, List<BasicDataModel> modelList) {
        this.mContext = context;
        this.mModelList = modelList;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the ID, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_filter_basic_data, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTextName = (TextView) convertView.findViewById(R.id.item_filter_basic_data_name);
            mViewHolder.mCornerMarkImg = (ImageView) convertView.findViewById(R.id.item_filter_basic_rt_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        BasicDataModel dataModel = mModelList.get(position);
        mViewHolder.mTextName.setText(dataModel.getValue());
        // Both branches set the text color and the corner visibility, so a recycled row never
        // keeps the previous option's marks.
        if (dataModel.isChosen()) {
            mViewHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.colorFE7418));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.color565656));
            mViewHolder.mCornerMarkImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void refreshAfterClick(List<BasicDataModel> modelList) {
        // The reference is stored, not copied, so later changes to the caller's list show up on
        // the next redraw.
        this.mModelList = modelList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView mTextName;
        ImageView mCornerMarkImg;
    }
}
