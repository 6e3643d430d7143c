/*
 * Backs a list of work areas, showing each BasicDataModel's value as a label. When the item's
 * chosen flag is set, the label takes the colorFFA000 color and a corner mark appears; otherwise
 * it takes color636363 and the mark is hidden. The adapter never changes the chosen flags itself.
 * The caller updates them and hands the list to refreshAfterClick, which redraws every row.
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

/**
 * 求职意向工作地区适配器(单选)
 *
 * Package Name : com.quaranix.android.resources.lyg.adapter
 */
public class JobIntentAreaAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<BasicDataModel> mPtWorkAreaModelList;
    /**
     * Holds the holder of the row most recently bound; it is only meaningful inside a single
     * getView call.
     */
    private ViewHolder mViewHolder;

    public JobIntentAreaAdapter(Context context, List<BasicDataModel> ptWorkAreaModelList) {
        mContext = context;
        mPtWorkAreaModelList = ptWorkAreaModelList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPtWorkAreaModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPtWorkAreaModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is just the position, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is recycled, and its holder is stored in the
        // view's tag. A recycled view gets its holder back from that tag instead of repeating the
        // findViewById lookups.
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the item layout's root are
            // not applied.
            convertView = mLayoutInflater.inflate(R.layout.item_job_intent_area_choose, null);

            mViewHolder = new ViewHolder();
            mViewHolder.mWorkAreaName = (TextView) convertView.findViewById(R.id.job_intent_area_choose_name);
            mViewHolder.mCornerMarkImg = (ImageView) convertView.findViewById(R.id.job_intent_area_choose_rt_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        BasicDataModel ptWorkAreaModel = mPtWorkAreaModelList.get(position);
        mViewHolder.mWorkAreaName.setText(ptWorkAreaModel.getValue());
        // Both branches set the color and the mark visibility because a recycled view still
        // carries the previous row's state.
        if (ptWorkAreaModel.isChosen()) {
            mViewHolder.mWorkAreaName.setTextColor(mContext.getResources().getColor(R.color.colorFFA000));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mWorkAreaName.setTextColor(mContext.getResources().getColor(R.color.color636363));
            mViewHolder.mCornerMarkImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the list call getView again so
     * the new chosen flags show.
     */
    public void refreshAfterClick(List<BasicDataModel> ptWorkAreaModelList) {
        mPtWorkAreaModelList = ptWorkAreaModelList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView mWorkAreaName;
        ImageView mCornerMarkImg;
    }
}
