/*
 * Backs a list of part-time job types, showing each BasicDataModel's value as a label. A chosen
 * item gets the colorFFA000 text color and a visible corner mark; an unchosen one gets color636363
 * and no mark. The caller owns the chosen flags and passes the updated list to refreshAfterClick
 * to redraw.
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
 * 求职意向兼职类型适配器(单选)
 *
 * Package Name : com.quaranix.android.resources.lyg.adapter
 */
public class JobIntentPtTypeAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<BasicDataModel> mPtTypeModelList;
    /**
     * The last bound row's holder; it is reassigned on every getView call.
     */
    private ViewHolder mViewHolder;

    public JobIntentPtTypeAdapter(Context context, List<BasicDataModel> ptTypeModelList) {
        mContext = context;
        mPtTypeModelList = ptTypeModelList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPtTypeModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPtTypeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID equals the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and its child views looked up only once. Later calls with a recycled
        // view read the holder from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_pt_type_set_choose, null);

            mViewHolder = new ViewHolder();
            mViewHolder.mPtTypeName = (TextView) convertView.findViewById(R.id.pt_type_set_choose_name);
            mViewHolder.mCornerMarkImg = (ImageView) convertView.findViewById(R.id.pt_type_set_choose_rt_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        BasicDataModel ptTypeModel = mPtTypeModelList.get(position);
        mViewHolder.mPtTypeName.setText(ptTypeModel.getValue());
        // Every bind sets both color and visibility, since recycled rows keep whatever the
        // previous item left.
        if (ptTypeModel.isChosen()) {
            mViewHolder.mPtTypeName.setTextColor(mContext.getResources().getColor(R.color.colorFFA000));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mPtTypeName.setTextColor(mContext.getResources().getColor(R.color.color636363));
            mViewHolder.mCornerMarkImg.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Swaps in the new list and notifies observers, which triggers a rebind of the visible rows.
     */
    public void refreshAfterClick(List<BasicDataModel> ptTypeModelList) {
        mPtTypeModelList = ptTypeModelList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView mPtTypeName;
        ImageView mCornerMarkImg;
    }
}
