/*
 * Backs a ListView-style list with one row per BasicDataModel, each showing the model's value and
 * a check box that mirrors its chosen flag. Rows are inflated once and reused through a holder
 * kept in the view's tag, and refreshAfterClick swaps in a new list and redraws.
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

public class PopupAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	private List<BasicDataModel> mModelList;
	
	/**
	 * Only ever refers to the holder of the row most recently bound, since getView reassigns it on
	 * every call.
	 */
	private ViewHolder mViewHolder=null;
	
	public PopupAdapter(Context context,List<BasicDataModel> modelList){
		mContext=context;
		mModelList=modelList;
		mLayoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so ids follow list order rather than the models
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			mViewHolder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.item_all_pt_type_filter, null);	
			
			mViewHolder.itemName=(TextView)convertView.findViewById(R.id.item_all_pt_type_filter_name);
			mViewHolder.itemCheck=(CheckBox)convertView.findViewById(R.id.item_all_pt_type_filter_check);
			
			// Storing the holder on the view lets a recycled row skip the findViewById lookups.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		
		BasicDataModel dataModel=mModelList.get(position);
		String itemName=dataModel.getValue();
			
		mViewHolder.itemName.setText(itemName);
		// Both branches are needed because a reused row may still carry the previous item's
		// checked state.
		if(dataModel.isChosen()){
			mViewHolder.itemCheck.setChecked(true);
		}else{
			mViewHolder.itemCheck.setChecked(false);
		}
		return convertView;
	}
	
	//刷新
	public void refreshAfterClick(List<BasicDataModel> modelList){
		// The new list reference replaces the old one, then notifyDataSetChanged makes the list
		// call getCount and getView again.
		mModelList=modelList;
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		private TextView itemName;
		private CheckBox itemCheck;
	}

}
