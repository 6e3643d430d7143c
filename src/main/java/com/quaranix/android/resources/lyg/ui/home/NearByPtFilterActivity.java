/*
 * Shows a filter screen for nearby part-time jobs with three grids: gender, working hours and job
 * type. initData reads the current selections from the launching intent's "Gender", "WorkTime" and
 * "JobType" extras and takes the option lists from the shared AppConfig.mPtBasicDataMap.
 * showFilterInfo then marks options whose key matches, binds each grid to an adapter and installs
 * per-grid click rules. Reset rebuilds the lists from the untouched initial ones, and confirm
 * returns the chosen keys under the same three extra names.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.FilterGenderAdapter;
import com.quaranix.android.resources.lyg.adapter.FilterPtTypeAdapter;
import com.quaranix.android.resources.lyg.adapter.FilterWorkHoursAdapter;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 靠近兼职岗位筛选界面
 */
public class NearByPtFilterActivity extends KJActivity {

	@BindView(id = R.id.nearby_pt_filter_gender_need_grid)
	private MyGridView mNPFGenderNeedG;
	@BindView(id = R.id.nearby_pt_filter_working_hours_grid)
	private MyGridView mNPFWorkingHoursG;
	@BindView(id = R.id.nearby_pt_filter_pt_type_grid)
	private MyGridView mNPFPtTypeG;
	@BindView(click = true, id = R.id.nearby_pt_filter_close_img)
	private ImageView mNPFCloseImg;
	@BindView(click = true, id = R.id.nearby_pt_filter_reset_btn)
	private Button mNPFResetBtn;
	@BindView(click = true, id = R.id.nearby_pt_filter_confirm_btn)
	private Button mNPFConfirmBtn;
	/** Global Values.. **/
	private String mGender = "";
	/**
	 * These start empty but are replaced by getStringExtra, which yields null for an absent extra;
	 * the TextUtils.isEmpty checks treat null and "" alike.
	 */
	private String mWorkTime = "";
	private String mJobType = "";
	// You Need Basic Values..
	private Map<String, Object> mJobBasicDataMap;
	/**
	 * Each "Init" list comes straight from the shared map and is never edited here; each "New"
	 * list is built from it by CommonUtils.getNewModelList, and only that list is toggled by
	 * clicks and shown by the adapter.
	 */
	private List<BasicDataModel> mGenderModelListInit;
	private List<BasicDataModel> mGenderModelListNew;
	private FilterGenderAdapter mFilterGenderAdapter;
	private List<BasicDataModel> mWorkHoursListInit;
	private List<BasicDataModel> mWorkHoursListNew;
	private FilterWorkHoursAdapter mFilterWorkHoursAdapter;
	private List<BasicDataModel> mPtTypeListInit;
	private List<BasicDataModel> mPtTypeListNew;
	private FilterPtTypeAdapter mFilterPtTypeAdapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_nearby_pt_filter);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Set Grid no ScrollBar..
		mNPFGenderNeedG.setHaveScrollbar(false);
		mNPFWorkingHoursG.setHaveScrollbar(false);
		mNPFPtTypeG.setHaveScrollbar(false);
	}

	@Override
	public void initData() {
		super.initData();

		// Get Filter Data..
		Intent intent = getIntent();
		if (null != intent) {
			mGender = intent.getStringExtra("Gender");
			mWorkTime = intent.getStringExtra("WorkTime");
			mJobType = intent.getStringExtra("JobType");
		}

		// Get Basic Data..
		if (null != AppConfig.mPtBasicDataMap) {
			// When the shared map is null, showFilterInfo is skipped, so the grids, lists and
			// adapters stay unset; the reset branch guards against this.
			mJobBasicDataMap = AppConfig.mPtBasicDataMap;
			// Show Basic Data..
			showFilterInfo();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		case R.id.nearby_pt_filter_close_img:
			finish();
			break;
		case R.id.nearby_pt_filter_reset_btn:
			// Without the shared basic data there are no lists to reset.
			if (null == mJobBasicDataMap) {
				break;
			}
			// Gender
			mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
			// Reset builds the working list again from the initial list and hands it to the
			// adapter, so the selection matches the shared data rather than the intent's values.
			mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
			// Working Hours
			mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
			mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
			// Pt Type
			mPtTypeListNew = CommonUtils.getNewModelList(mPtTypeListInit);
			mFilterPtTypeAdapter.refreshAfterClick(mPtTypeListNew);
			break;
		case R.id.nearby_pt_filter_confirm_btn:
			Intent intent = new Intent();
			// Each grid's chosen options are turned into one value by CommonUtils.getChosenData;
			// gender passes true, the other two false. The extra names match those read in
			// initData, so the caller can pass the result back when it opens this screen again.
			String gender = CommonUtils.getChosenData(mGenderModelListNew, true);
			intent.putExtra("Gender", gender);
			String workHours = CommonUtils.getChosenData(mWorkHoursListNew, false);
			intent.putExtra("WorkTime", workHours);
			String ptType = CommonUtils.getChosenData(mPtTypeListNew, false);
			intent.putExtra("JobType", ptType);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Show Infor...
	 */
	private void showFilterInfo() {
		// Gender
		mGenderModelListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("genderModelList");
		mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
		// Pre-selection happens only when the caller sent a non-empty value and the list exists;
		// otherwise the list keeps the chosen flags it was built with.
		if (!TextUtils.isEmpty(mGender) && mGenderModelListNew != null) {
			// Clear All Chosen.. For LOOP
			mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
			for (int i = 0; i < mGenderModelListNew.size(); i++) {
				// The loop stops at the first matching key, so at most one gender starts selected.
				if (mGenderModelListNew.get(i).getKey().equals(mGender)) {
					mGenderModelListNew.get(i).setChosen(true);
					break;
				}
			}
		}

		mFilterGenderAdapter = new FilterGenderAdapter(this, mGenderModelListNew);
		mNPFGenderNeedG.setAdapter(mFilterGenderAdapter);
		mNPFGenderNeedG.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gender is single-choice: tapping the chosen item clears it, and tapping another
				// clears all first. For example, with A chosen, tapping B leaves only B chosen,
				// and tapping B again leaves none.
				if (mGenderModelListNew.get(position).isChosen()) {
					mGenderModelListNew.get(position).setChosen(false);
				} else {
					// Clear All Chosen..
					mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
					// Set New Chosen..
					mGenderModelListNew.get(position).setChosen(true);
				}
				mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
			}
		});

		// Working Hours
		mWorkHoursListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("workingHoursModelList");
		mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
		if (!TextUtils.isEmpty(mWorkTime) && mWorkHoursListNew != null) {
			// Clear All Chosen.. For LOOP
			mWorkHoursListNew = CommonUtils.clearListChosen(mWorkHoursListNew);
			for (int i = 0; i < mWorkHoursListNew.size(); i++) {
				// Unlike gender, this loop has no break, so every item whose key equals mWorkTime
				// is marked.
				if (mWorkHoursListNew.get(i).getKey().equals(mWorkTime)) {
					mWorkHoursListNew.get(i).setChosen(true);
				}
			}
		}

		mFilterWorkHoursAdapter = new FilterWorkHoursAdapter(this, mWorkHoursListNew);
		mNPFWorkingHoursG.setAdapter(mFilterWorkHoursAdapter);
		mNPFWorkingHoursG.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is marked first, then CommonUtils.refreshChosen receives the
				// list and the tapped position, and the list it returns replaces the field before
				// the grid refreshes.
				if (mWorkHoursListNew.get(position).isChosen()) {
					mWorkHoursListNew.get(position).setChosen(false);
				} else {
					// Set New Chosen.. Refresh Before..
					mWorkHoursListNew.get(position).setChosen(true);
					mWorkHoursListNew = CommonUtils.refreshChosen(mWorkHoursListNew, position);
				}
				mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
			}
		});

		// Pt Type
		mPtTypeListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("ptTypeModelList");
		// Job type reads the same way as the other two grids but from the "ptTypeModelList" entry;
		// the cast accepts null but fails for a value that is not an ArrayList.
		mPtTypeListNew = CommonUtils.getNewModelList(mPtTypeListInit);
		if (!TextUtils.isEmpty(mJobType) && mPtTypeListNew != null) {
			// Clear All Chosen.. For LOOP
			mPtTypeListNew = CommonUtils.clearListChosen(mPtTypeListNew);
			for (int i = 0; i < mPtTypeListNew.size(); i++) {
				if (mPtTypeListNew.get(i).getKey().equals(mJobType)) {
					mPtTypeListNew.get(i).setChosen(true);
				}
			}
		}

		mFilterPtTypeAdapter = new FilterPtTypeAdapter(this, mPtTypeListNew);
		mNPFPtTypeG.setAdapter(mFilterPtTypeAdapter);
		mNPFPtTypeG.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Job type is a plain toggle with no clearing, so any number of types can be
				// chosen at once.
				if (mPtTypeListNew.get(position).isChosen()) {
					mPtTypeListNew.get(position).setChosen(false);
				} else {
					// Set New Chosen..
					mPtTypeListNew.get(position).setChosen(true);
				}
				mFilterPtTypeAdapter.refreshAfterClick(mPtTypeListNew);
			}
		});
	}
}
