/*
 * Binds each JobRegInfoModel to a registration row: name, introduction, work date, a count label,
 * a check box mirroring the chosen flag, an avatar and a gender icon. Three views in the row post
 * messages to the handler given at construction: the check area sends 1012 with the
 * getUserPartJobID value, the call button 1013 with the mobile number, and the count label 1016
 * with the whole model. Listeners are re-attached at every bind, so a reused row always reports
 * its current item.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class RegistrationAdapter extends KJAdapter<JobRegInfoModel> {
	
	private Handler mHandler;

	public RegistrationAdapter(AbsListView view, Set<JobRegInfoModel> data, Handler handler) {
		super(view, data, R.layout.item_registration_details_registration);
		mHandler = handler;
	}
	
	@Override
	public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {
		helper.setText(R.id.item_reg_details_reg_name, item.getRealName());
		helper.setText(R.id.item_reg_details_reg_intro, item.getSelfIntroduction());
		helper.setText(R.id.item_reg_details_reg_work_date, "上班日期: " +item.getJobTime());
		TextView ptTimesTv = helper.getView(R.id.item_reg_details_pt_times);
		// An empty or null count is shown as zero, so a null getSignOutNum gives "兼职0次".
		if (!TextUtils.isEmpty(item.getSignOutNum())) {
			ptTimesTv.setText("兼职"+item.getSignOutNum()+"次");
		}else {
			ptTimesTv.setText("兼职0次");
		}
		toPtTimesClick(ptTimesTv, item);
		CheckBox checkBox = helper.getView(R.id.item_reg_details_reg_check);
		// Both states are set because a reused row may still be checked from an earlier item.
		if (item.isChosen()) {
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		CircleImageView headImg = helper.getView(R.id.item_reg_details_reg_header);
		String avatar = item.getAvatar();
		// A memory-cache hit is shown at once; otherwise BitmapCore loads the URL into the view
		// with default_head_img while loading and on error, and caches the result.
		Bitmap bitmapCache = BitmapCore.getMemoryBitmap(avatar);
		if (bitmapCache != null) {
			headImg.setImageBitmap(bitmapCache);
		}else {
			new BitmapCore.Builder().shouldCache(true).view(headImg).url(avatar).loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img).doTask();
		}
		String gender = item.getGender();
		ImageView genderImg = helper.getView(R.id.item_reg_details_reg_gender);
		// Only "2" selects the female icon; any other value, including empty or null, shows the
		// male one.
		if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
			genderImg.setImageResource(R.drawable.registration_female_img);
		}else {
			genderImg.setImageResource(R.drawable.registration_male_img);
		}
		final String contactPhone = item.getMobile();
		TextView contactPerBtn = helper.getView(R.id.item_reg_details_reg_call);
		toContactPerClick(contactPerBtn, contactPhone);
		RelativeLayout checkLayout = helper.getView(R.id.item_reg_details_reg_check_layout);
		final String userPartJobID = item.getUserPartJobID();
		toCheckClick(checkLayout, userPartJobID);
	}
	
	/**
	 * Each call replaces the view's earlier listener, and the id is captured when the row is
	 * bound, not when it is tapped.
	 */
	private void toCheckClick(View view,final String userPartJobID){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1012;
				msg.obj = userPartJobID;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The phone number travels as the message object, and the handler's owner decides what to do
	 * with it.
	 */
	private void toContactPerClick(View view,final String contactPhone){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1013;
				msg.obj = contactPhone;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private void toPtTimesClick(View view,final JobRegInfoModel model){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1016;
				// The whole model goes with this message, not just one field.
				msg.obj = model;
				mHandler.sendMessage(msg);
			}
		});
	}
}
