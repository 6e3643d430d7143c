/*
 * Collects a four-part star rating plus required text for one part-time job and posts it, with
 * UserPartJobID taken from the intent. When the "per_or_company" extra is "personal", the four row
 * labels are replaced and the ratings go to "SaveUserJobEvaluate" under salary, content,
 * environment and payment keys. Any other value, including a missing one, sends them to
 * "SaveCompanyJobEvaluate" under attitude, efficiency, punctuality and meter keys. On ApiState
 * "100" it sets RESULT_OK and finishes, so the caller can react through its activity result; other
 * states go to CommonUtils.dealWithFailureState.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业评价
 */
public class ComEvaluateActivity extends TitleBarActivity{
	
	/**
	 * click = true routes taps on this button to widgetClick.
	 */
	@BindView(id = R.id.com_evaluate_submit, click = true)
	private Button mCESubmitBtn;
	
	/**
	 * The four label and bar pairs are matched by position: the first bar becomes ratingOne, which
	 * is sent as WorkAttitude or IsSalaryTrue depending on direction.
	 */
	@BindView(id = R.id.com_evaluate_gztd_text)
	private TextView mCEOneText;
	@BindView(id = R.id.com_evaluate_gztd_rating_stars)
	private RatingBar mCEOneRBar;
	
	@BindView(id = R.id.com_evaluate_gzxl_text)
	private TextView mCETwoText;
	@BindView(id = R.id.com_evaluate_gzxl_rating_stars)
	private RatingBar mCETwoRBar;
	
	@BindView(id = R.id.com_evaluate_sfsh_text)
	private TextView mCEThreeText;
	@BindView(id = R.id.com_evaluate_sfsh_rating_stars)
	private RatingBar mCEThreeRBar;
	
	@BindView(id = R.id.com_evaluate_ybzz_text)
	private TextView mCEFourText;
	@BindView(id = R.id.com_evaluate_ybzz_rating_stars)
	private RatingBar mCEFourRBar;
	
	@BindView(id = R.id.com_evaluate_content_edit)
	private EditText mCEContentEdit;
	
	private String mUserFlag; // 是个人评企业，还是企业评个人
	/**
	 * Comes from the "UserPartJobID" extra and is sent unchanged with either request.
	 */
	private String mUserPartJobID;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_com_evaluate);
	}

	@Override
	public void initData() {
		super.initData();
		
		Intent intent = getIntent();
		// Without an intent both fields stay null, which selects the company-rates-person path
		// with the default labels.
		if (intent != null) {
			mUserPartJobID = intent.getStringExtra("UserPartJobID");
			mUserFlag = intent.getStringExtra("per_or_company");
		}
		
		if (!TextUtils.isEmpty(mUserFlag) && mUserFlag.equals("personal")) { // 个人评企业，需要改动几处
			mCEOneText.setText("薪资是否真实");
			mCETwoText.setText("工作内容评分");
			mCEThreeText.setText("工作环境评分");
			mCEFourText.setText("薪资按时发放");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the title is reapplied every time the activity becomes visible.
		mTvTitle.setText("对TA评价");
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.com_evaluate_submit:
			SystemTool.hideKeyBoard(ComEvaluateActivity.this);
			// The float rating becomes text, so four stars is sent as "4.0" and three and a half
			// as "3.5".
			String ratingOne = String.valueOf(mCEOneRBar.getRating());
			KJLoger.debug("ratingOne==============="+ratingOne);
			String ratingTwo = String.valueOf(mCETwoRBar.getRating());
			String ratingThree = String.valueOf(mCEThreeRBar.getRating());
			String ratingFour = String.valueOf(mCEFourRBar.getRating());
			String editContent = mCEContentEdit.getText().toString().trim();
			// Only the trimmed text is required; ratings are not checked, so an untouched bar is
			// sent as "0.0".
			if (TextUtils.isEmpty(editContent)) {
				CommonUtils.showShortToast(getApplicationContext(), "请输入评论内容");
				return;
			}
			// Same test as in initData, so the labels the user saw and the endpoint used always
			// agree.
			if (!TextUtils.isEmpty(mUserFlag) && mUserFlag.equals("personal")) { // 个人评企业
				requestPerEvaluateCom(ratingOne, ratingTwo, ratingThree, ratingFour, editContent);
			} else { // 企业评个人
				requestComEvaluatePer(ratingOne, ratingTwo, ratingThree, ratingFour, editContent);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 企业评个人
	 */
	private void requestComEvaluatePer(String ratingOne, String ratingTwo, String ratingThree, String ratingFour, String editContent) {
		// With no network the user gets a toast and nothing is sent; the entered ratings and text
		// stay on screen.
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
			return;
		}
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("UserPartJobID", mUserPartJobID);
			// Ratings are mapped in bar order: WorkAttitude, WorkEfficiency, IsPunctual, Meter.
			jsonParams.put("WorkAttitude", ratingOne);
			jsonParams.put("WorkEfficiency", ratingTwo);
			jsonParams.put("IsPunctual", ratingThree);
			jsonParams.put("Meter", ratingFour);
			jsonParams.put("Content", editContent);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");

			// The dialog is shown only after the JSON is built, so a JSONException leaves no
			// dialog open; onFinish dismisses it otherwise.
			LoadingDialog.show(ComEvaluateActivity.this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveCompanyJobEvaluate"), params, new HttpCallback() {

				@Override
				public void onSuccess(String t) { // 只要服务器返回，即使是错误，也走成功
					KJLoger.debug("=====onSuccess:" + t);
					Map<String, String> mapResult = ParserUtils.parseStateMsg(t);

					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						CommonUtils.showShortToast(ComEvaluateActivity.this, mapResult.get("ApiMsg").toString());
						/* finish()结束当前页面 */
						Intent intent = new Intent();
						// RESULT_OK with an empty intent tells the caller the evaluation was
						// saved; it carries no data.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						CommonUtils.dealWithFailureState(ComEvaluateActivity.this, apiState, mapResult.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(ComEvaluateActivity.this);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					// On failure only a toast is shown, and the activity stays open with the input
					// intact for another try.
					CommonUtils.showShortToast(ComEvaluateActivity.this, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 个人评企业
	 */
	private void requestPerEvaluateCom(String ratingOne, String ratingTwo, String ratingThree, String ratingFour, String editContent) {
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
			return;
		}
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("UserPartJobID", mUserPartJobID);
			// In personal mode the same bar order maps to IsSalaryTrue, JobContent,
			// WorkEnvironment and IsPayment.
			jsonParams.put("IsSalaryTrue", ratingOne);
			jsonParams.put("JobContent", ratingTwo);
			jsonParams.put("WorkEnvironment", ratingThree);
			jsonParams.put("IsPayment", ratingFour);
			jsonParams.put("Content", editContent);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");

			LoadingDialog.show(ComEvaluateActivity.this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			// Same flow as the company-side request above; only the endpoint and the rating keys
			// differ.
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveUserJobEvaluate"), params, new HttpCallback() {

				@Override
				public void onSuccess(String t) { // 只要服务器返回，即使是错误，也走成功
					KJLoger.debug("=====onSuccess:" + t);
					Map<String, String> mapResult = ParserUtils.parseStateMsg(t);

					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						CommonUtils.showShortToast(ComEvaluateActivity.this, mapResult.get("ApiMsg").toString());
						/* finish()结束当前页面 */
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						CommonUtils.dealWithFailureState(ComEvaluateActivity.this, apiState, mapResult.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(ComEvaluateActivity.this);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					CommonUtils.showShortToast(ComEvaluateActivity.this, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 返回按钮
	 */
	@Override
	protected void onBackClick() {
		super.onBackClick();
		// finish is called explicitly after the base handling, so the back button always closes
		// this screen without setting a result.
		finish();
	}
	
}
