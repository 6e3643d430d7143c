/*
 * Lets the user pick a city and returns it to the calling screen as a RESULT_OK intent with
 * CityName, CityID and hasSelectCity extras. On start it posts a SearchCity request, and only when
 * the reply's ApiState is "100" are the hot and full city lists stored and the views built. The
 * full list becomes letter-sorted rows in a ListView whose header holds a located-city button and
 * a hot-city grid. A letter side bar jumps within the list and a search box narrows it. All three
 * pick paths (list row, located city, hot city) set the same extras and finish.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.SelHotCityAdapter;
import com.quaranix.android.resources.lyg.adapter.SelSortCityAdapter;
import com.quaranix.android.resources.lyg.model.ChooseCityModel;
import com.quaranix.android.resources.lyg.model.SelCitySortModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PinyinComparator;
import com.quaranix.android.resources.lyg.utils.PinyinUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.SelCitySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

public class SelectCityActivity extends TitleBarActivity {

	private TextView mDialog;
	private SelCitySideBar mSideBar;
	private EditText mEtCityName;
	private ListView mSortListView;
	private SelSortCityAdapter mSortCityAdapter;
	
	/**
	 * Rows built from mAllCityList by filledData; a city appears only if its first letter is A–Z.
	 */
	private List<SelCitySortModel> mSourceDateList;
	/**
	 * Result of the last filterData call; the row click handler reads it instead of
	 * mSourceDateList while the search box holds non-blank text. Null until the first text change.
	 */
	private List<SelCitySortModel> mFilterDateList;
	/**
	 * Set only from a successful SearchCity response, just before initViews runs.
	 */
	private List<ChooseCityModel> mHotCityList;
	private List<ChooseCityModel> mAllCityList;
	/**
	 * Read from AppConfig.mLocationMap in initHeadView; stays null when that map is null.
	 */
	private String mLocateCityName;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_select_city);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.choose_city));
	}

	@Override
	public void initData() {
		super.initData();
		// Views are built only after the city list arrives, in the request's success callback.
		requestChooseCityList();
	}

	private void initViews() {
		mEtCityName = (EditText) findViewById(R.id.select_city_input_edit);
		mSideBar = (SelCitySideBar) findViewById(R.id.select_city_side_bar);
		mDialog = (TextView) findViewById(R.id.select_city_dialog);
		mSortListView = (ListView) findViewById(R.id.select_city_list);
		mSideBar.setTextView(mDialog);
		// initEvents runs before setAdapter, so when the full list is present, the click listener
		// set in setAdapter replaces the toast listener set there.
		initEvents();
		setAdapter();
	}
	
	private void setAdapter(){
		if(mAllCityList != null){
			// filledData also fills the side bar's index, so mSideBar must already be found.
			mSourceDateList = filledData(mAllCityList);
			Collections.sort(mSourceDateList, new PinyinComparator());
			mSortCityAdapter = new SelSortCityAdapter(this, mSourceDateList);
			// The header takes list position 0 and shifts every city row down by one.
			mSortListView.addHeaderView(initHeadView());
			mSortListView.setAdapter(mSortCityAdapter);
			mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try{
						Intent intentResult = new Intent();
						// The filtered list is used only if the box holds non-blank text and a
						// filter has run. position-1 undoes the header offset: the first city row
						// arrives as position 1 and reads index 0.
						if(!TextUtils.isEmpty(mEtCityName.getText().toString().trim()) && mFilterDateList!=null){
							intentResult.putExtra("CityName", mFilterDateList.get(position-1).getName());
							intentResult.putExtra("CityID", mFilterDateList.get(position-1).getCityId());
						}else{
							intentResult.putExtra("CityName", mSourceDateList.get(position-1).getName());
							intentResult.putExtra("CityID", mSourceDateList.get(position-1).getCityId());
						}
						intentResult.putExtra("hasSelectCity", true);
						setResult(RESULT_OK, intentResult);
						finish();
					}catch(Exception e){
						KJLoger.debug("Exception:"+e.getMessage());
					}
				}
			});
		}
	}

	private void initEvents() {
		mSideBar.setOnTouchingLetterChangedListener(new SelCitySideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter maps to an adapter row, with -1 meaning none; +1 skips the
				// header, e.g. adapter row 4 becomes list row 5.
				int position = mSortCityAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position + 1);
				}
			}
		});
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplication(), ((SelCitySortModel) mSortCityAdapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
			}
		});
		mEtCityName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every keystroke, including when the box is cleared.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private View initHeadView() {
		View headView = getLayoutInflater().inflate(R.layout.sel_city_list_head_view, null);
		final Button locateCity = (Button) headView.findViewById(R.id.locate_city_name);
		if(AppConfig.mLocationMap != null){
			// The raw located name is kept for the id lookup on click, while the button shows the
			// shortened form.
			mLocateCityName = AppConfig.mLocationMap.get("city");
			locateCity.setText(CommonUtils.subStrCityName(mLocateCityName));
		}
		locateCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentResult = new Intent();
				intentResult.putExtra("CityName", locateCity.getText().toString());
				// Stays empty if the full list is null or no city's shortened name matches the
				// shortened located name.
				String cityId = "";
				// Both sides are shortened with CommonUtils.subStrCityName before comparing; the
				// first match wins.
				if(mAllCityList != null){
					for(int i=0;i<mAllCityList.size();i++){
						if(CommonUtils.subStrCityName(mAllCityList.get(i).getCityName()).equals(CommonUtils.subStrCityName(mLocateCityName))){
							cityId = mAllCityList.get(i).getCityID();
							break;
						}
					}
				}
				intentResult.putExtra("CityID", cityId);
				intentResult.putExtra("hasSelectCity", true);
				setResult(RESULT_OK, intentResult);
				finish();
			}
		});
		
		MyGridView hotCityGrid = (MyGridView) headView.findViewById(R.id.sel_city_hot_city_grid);
		hotCityGrid.setHaveScrollbar(false);
		// Without a hot city list, the grid gets no adapter and no click listener.
		if(mHotCityList != null){
			final SelHotCityAdapter adapter = new SelHotCityAdapter(getApplicationContext(), R.layout.item_sel_city_grid, mHotCityList);
			hotCityGrid.setAdapter(adapter);
			hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Grid position maps straight into mHotCityList, the same list the adapter was
					// built on.
					ChooseCityModel cityModel = mHotCityList.get(position);
					Intent intentResult = new Intent();
					intentResult.putExtra("CityName", cityModel.getCityName());
					intentResult.putExtra("CityID", cityModel.getCityID());
					intentResult.putExtra("hasSelectCity", true);
					setResult(RESULT_OK, intentResult);
					finish();
				}
			});
		}
		return headView;
	}

	private void filterData(String filterStr) {
		List<SelCitySortModel> sortList = new ArrayList<>();
		// Empty text shows the full list again; sortList is then mSourceDateList itself, so the
		// sort below reorders it in place.
		if (TextUtils.isEmpty(filterStr)) {
			sortList = mSourceDateList;
		} else {
			sortList.clear();
			for (SelCitySortModel sortModel : mSourceDateList) {
				String name = sortModel.getName();
				// A city is kept if its name contains the text anywhere, ignoring case, or if the
				// string from PinyinUtils.getPingYin starts with it; e.g. text "ab" keeps the name
				// "Xaby" by the first test.
				if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
					sortList.add(sortModel);
				}
			}
		}
		Collections.sort(sortList, new PinyinComparator());
		// Saved so a row click can map its position back to the city shown.
		mFilterDateList = sortList;
		mSortCityAdapter.updateListView(sortList);
	}

	private List<SelCitySortModel> filledData(List<ChooseCityModel> allCityList) {
		List<SelCitySortModel> sortList = new ArrayList<>();
		ArrayList<String> indexString = new ArrayList<>();
		for (int i = 0; i < allCityList.size(); i++) {
			SelCitySortModel sortModel = new SelCitySortModel();
			ChooseCityModel cityModel = allCityList.get(i);
			String cityName = cityModel.getCityName();
			String cityId = cityModel.getCityID();
			sortModel.setName(cityName);
			sortModel.setCityId(cityId);
			String sortString = allCityList.get(i).getFirstLetter();
			// Only a first letter that is one character A–Z keeps the city; any other value drops
			// it from both the list and the index.
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				if (!indexString.contains(sortString)) {
					indexString.add(sortString);
				}
				sortList.add(sortModel);
			}
		}
		// Each letter is added once, then sorted, so cities arriving as Z, A, B give the side bar
		// [A, B, Z].
		Collections.sort(indexString);
		mSideBar.setIndexText(indexString);
		return sortList;
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		// No result is set on this path, so the caller gets the default canceled result.
		finish();
	}
	
	/**
	 * 获取城市列表
	 */
	private void requestChooseCityList() {
		// Without a network, the request is never sent and the list is never built; only the
		// prompt appears.
		if(!SystemTool.checkNet(getApplicationContext())){
			CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
			return;
		}
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("DeviceType", "1");
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			// Shown just before sending; onFinish dismisses it.
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCity"), params, new HttpCallback() {
				@Override
				public void onSuccess(String t){
					KJLoger.debug("=====onSuccess:"+t);
					Log.d("chh", "-----"+t);
					Map<String, Object> mapResult = ParserUtils.parseChooseCityList(t);
					String apiState = mapResult.get("ApiState").toString();
					// Only an ApiState of "100" loads the lists; any other value shows the
					// response's ApiMsg instead.
					if("100".equals(apiState)){
						mHotCityList = (List<ChooseCityModel>) mapResult.get("hotCityList");
						mAllCityList = (List<ChooseCityModel>) mapResult.get("allCityList");
						// Called here, after both lists are stored, because setAdapter and
						// initHeadView read them.
						initViews();
					}else{
						CommonUtils.showShortToast(SelectCityActivity.this, mapResult.get("ApiMsg").toString());
					}
				}
				@Override
				public void onFinish(){
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(SelectCityActivity.this);
				}
				@Override
				public void onFailure(int errorNo, String strMsg){
					KJLoger.debug("=====onFailure:"+errorNo+"_"+strMsg);
					CommonUtils.showShortToast(SelectCityActivity.this, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
