/*
 * Backs a ListView-style list with one text row per BasicDataModel, showing only its value. Rows
 * reuse their inflated view through a holder kept in the view's tag, and the list given to the
 * constructor is read directly on every call.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.BasicDataModel;

import java.util.List;

public class PublishPtTypeAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private List<BasicDataModel> mPtTypeModelList;
	
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Overwritten on each getView call, so it only refers to the holder of the row last bound.
	 */
	private ViewHolder mViewHolder;
	
	public PublishPtTypeAdapter(Context context,List<BasicDataModel> ptTypeModelList){
		mContext=context;
		mPtTypeModelList=ptTypeModelList;
		mLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		if(convertView==null){
			convertView=mLayoutInflater.inflate(R.layout.item_pt_type_publish_choose, null);
			mViewHolder=new ViewHolder();
			mViewHolder.mPtTypeName=(TextView)convertView.findViewById(R.id.item_pt_type_pub_choose_text);
			// Tagging the view lets a recycled row skip findViewById on later calls.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		
		BasicDataModel ptTypeModel=mPtTypeModelList.get(position);
		
		mViewHolder.mPtTypeName.setText(ptTypeModel.getValue());
		
		return convertView;
	}

	public class ViewHolder{
		TextView mPtTypeName;
	}
}
