/*
 * Success page after paying a promotion reward or confirming salary, which then leads back to task
 * management. initData copies the job context from the Intent and schedules taskToPage to run
 * after three seconds. The timer task, the back button, the title-bar back and the hardware back
 * key all go through skipToComPtManage. That method picks a target by mPageFrom, starts it with
 * CLEAR_TOP and finishes this page. onDestroy cancels the timer so a pending task stops.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

/**
 * 推广支付/确认支工资 支付成功
 */
public class ComSalaryPaySuccessActivity extends TitleBarActivity {

	@BindView(id = R.id.com_salary_pay_success_back_btn, click = true)
	private Button mCSPSBackBtn;
	
	/**
	 * Simple class name of the calling page. It decides whether the timer navigates and which page
	 * skipToComPtManage opens.
	 */
	private String mPageFrom;
	private Timer mTimer;
	
	/**
	 * These job-context values are forwarded to the registration details page; missing string
	 * extras are stored as "".
	 */
	private String mJobId;
	private PtMgtListItemModel mPtMgtListItemModel;	
	private String mEnrollment;	
	private String mAuditNum;	
	private String mSignOutNum;	
	private String mSignNum;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_com_salary_pay_success);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = this.getIntent();
		if (intent != null) {
			mPageFrom = intent.getStringExtra("page_from");	
			
			// For example, with no "jobId" extra, getStringExtra returns null, isEmpty is true,
			// and mJobId becomes "".
			mJobId = (TextUtils.isEmpty(intent.getStringExtra("jobId"))) ? "" : intent.getStringExtra("jobId");	
			mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
			mEnrollment = (TextUtils.isEmpty(intent.getStringExtra("enrollment"))) ? "" : intent.getStringExtra("enrollment");
			mAuditNum = (TextUtils.isEmpty(intent.getStringExtra("auditNum"))) ? "" : intent.getStringExtra("auditNum");
			mSignOutNum = (TextUtils.isEmpty(intent.getStringExtra("signOutNum"))) ? "" : intent.getStringExtra("signOutNum");
			mSignNum = (TextUtils.isEmpty(intent.getStringExtra("signNum"))) ? "" : intent.getStringExtra("signNum");
		}
		//倒计时跳转页面
		mTimer = new Timer();
		// taskToPage is a field initializer, so it already exists here. Timer runs it on its own
		// background thread, not the UI thread.
		mTimer.schedule(taskToPage, 3000);
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.pay));
	}

	//倒计时跳转
	TimerTask taskToPage = new TimerTask() {
	    @Override
	    public void run() {
	        //两种跳转： 1.兼职任务推广赏金；2.确认支付工资
	    	if(ComPublishPtPayActivity.class.getSimpleName().equals(mPageFrom) || ComConfirmPaySalaryActivity.class.getSimpleName()
	    		.equals(mPageFrom)){
    			//兼职任务管理-报名管理页面
        		skipToComPtManage();
	    	}
	    }
	};
	
	//兼职任务管理-报名管理页面
	private void skipToComPtManage() {
		// Confirming salary returns to the registration details page with status "hired" and the
		// job context received on entry.
		if(ComConfirmPaySalaryActivity.class.getSimpleName().equals(mPageFrom)){
			Intent intent = new Intent(ComSalaryPaySuccessActivity.this, ComRegistrationDetailsActivity.class);	
			intent.putExtra("page_from", ComSalaryPaySuccessActivity.class
					.getSimpleName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("status", "hired");
			intent.putExtra("jobId", mJobId);
			intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
			intent.putExtra("enrollment", mEnrollment);
			intent.putExtra("auditNum", mAuditNum);
			intent.putExtra("signOutNum", mSignOutNum);
			intent.putExtra("mSignNum", mSignNum);
			showActivity(ComSalaryPaySuccessActivity.this, intent);
		}else{
			// Every other source, including a null mPageFrom, goes to the task management page
			// with no job context.
			Intent intent = new Intent(ComSalaryPaySuccessActivity.this, ComPtManageActivity.class);	
			intent.putExtra("page_from", ComSalaryPaySuccessActivity.class
					.getSimpleName());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			showActivity(ComSalaryPaySuccessActivity.this, intent);
		}
		// Without an instance below (publishing from the member tab) CLEAR_TOP removes nothing, so
		// this page closes itself: back from the target must not lead here again.
		finish();
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.com_salary_pay_success_back_btn://点击返回由回对应的任务管理页面
			this.skipToComPtManage();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// If the user left before three seconds, finish() leads here and the cancel stops
		// taskToPage from navigating a second time.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
	
	//返回兼职任务管理-报名管理页面
	@Override
	protected void onBackClick() {
		super.onBackClick();
		this.skipToComPtManage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the default finish is skipped and navigation goes through
		// skipToComPtManage.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.skipToComPtManage();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
