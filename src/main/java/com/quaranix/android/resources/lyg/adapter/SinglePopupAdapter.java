/*
 * Backs a filter list with a plain BaseAdapter over BasicDataModel entries, showing each entry's
 * value text and a checkbox whose background marks chosen entries. Rows are inflated once and then
 * reused through a holder kept in the view's tag. Nothing here changes the selection: the caller
 * updates the chosen flags and hands the list to refreshAfterClick, which swaps it in and redraws.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.BasicDataModel;

import java.util.List;

public class SinglePopupAdapter extends BaseAdapter{

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;

    /**
     * Holds only the holder from the most recent getView call. Each call reassigns it before use,
     * so a row never reads another row's holder.
     */
    private ViewHolder mViewHolder = null;

    public SinglePopupAdapter(Context context, List<BasicDataModel> modelList) {
        this.mContext = context;
        this.mModelList = modelList;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            mViewHolder = new ViewHolder();
            // Inflating with a null parent means the layout parameters on the item's root are not
            // applied against the list.
            view = mLayoutInflater.inflate(R.layout.item_all_pt_single_filter, null);

            mViewHolder.itemName = view.findViewById(R.id.item_all_pt_single_filter_name);
            mViewHolder.itemCheck = view.findViewById(R.id.item_all_pt_single_filter_check);

            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        BasicDataModel dataModel = mModelList.get(position);
        String itemName = dataModel.getValue();//显示value
        mViewHolder.itemName.setText(itemName);
        // Both branches set a background, so a recycled view that showed the chosen image is reset
        // to white when its new entry is not chosen.
        if (dataModel.isChosen()) {
            mViewHolder.itemCheck.setBackgroundResource(R.drawable.filter_single_choose_img);
        }else {
            mViewHolder.itemCheck.setBackgroundColor(mContext.getResources().getColor(R.color.colorFFFFFF));
        }

        return view;
    }

    /**
     * The passed list replaces the held one. notifyDataSetChanged then makes the list call getView
     * again for the visible rows.
     */
    public void refreshAfterClick(List<BasicDataModel> modelList) {
        mModelList = modelList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        CheckBox itemCheck;
        TextView itemName;
    }
}
