/*
 * Binds BasicDataModel options to item_filter_basic_data rows showing the value text and a corner
 * mark image. What marks a row as chosen is the model's isChosen() flag, read fresh in each
 * getView, so the caller flips flags in the models and calls refreshAfterClick with the list to
 * have the rows redrawn.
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

public class FilterWorkPeriodAdapter extends BaseAdapter{

    /**
     * Replaced on every getView call; nothing in it survives between calls.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BasicDataModel> mModelList;

    public FilterWorkPeriodAdapter(Context context, List<BasicDataModel> modelList) {

        mContext = context;
        mModelList = modelList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so ids do not follow a model when the list is swapped or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No reusable view: inflate a row and keep its text and image views in a ViewHolder tag,
        // so a reused row is bound without searching its view tree.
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

        // Setting both colour and visibility in each branch stops a recycled row from showing the
        // previous item's chosen state.
        if (dataModel.isChosen()) {
            mViewHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.colorFE7418));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.color565656));
            mViewHolder.mCornerMarkImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds on to the caller's list object, then notifyDataSetChanged makes the visible rows
     * rebind through getView.
     */
    public void refreshAfterClick(List<BasicDataModel> modelList) {
        mModelList = modelList;
        notifyDataSetChanged();
    }

    public class ViewHolder{
        TextView mTextName;
        ImageView mCornerMarkImg;
    }
}
