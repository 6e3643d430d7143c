/*
 * Splash screen that starts the push SDK, records the screen size and plays a welcome animation on
 * the background image. When the animation ends, jumpTo reloads the saved user and opens the next
 * screen according to login state, user type and audit state, then finishes itself. A second back
 * press within two seconds exits the whole app.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.service.MyIntentService;
import com.quaranix.android.resources.lyg.service.MyPushService;
import com.quaranix.android.resources.lyg.ui.member.personal.PerfectInfoActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.DensityUtils;

public class WelcomeActivity extends KJActivity {
	public static String TAG = WelcomeActivity.class.getSimpleName();
	/**
	 * Time of the last back press that showed the exit prompt; 0 until the first press.
	 */
	private long exitTime = 0;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_welcome);
	}
	
	@Override
	public void initData() {
		super.initData();
		//初始化个推
        PushManager.getInstance().initialize(getApplicationContext(), MyPushService.class);
        // Registers the service that receives push events, after the SDK is initialized.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyIntentService.class);

		ImageView image = (ImageView) findViewById(R.id.welcome_bg_img);
        image.setBackgroundResource(R.drawable.welcome_bg);
        Animation anim = AnimationUtils.loadAnimation(aty, R.anim.anim_welcome);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Routing waits for the animation's end, so the splash shows for its full length.
                jumpTo();
            }
        });
        image.setAnimation(anim);
      //获取手机屏幕宽高
		AppContext.screenH = DensityUtils.getScreenH(aty);
		// Screen height and width go into static AppContext fields.
		AppContext.screenW = DensityUtils.getScreenW(aty);
	}
	
	private void jumpTo(){
		Intent jumpIntent = new Intent();
		//读取用户信息
		Log.d("chh", "------1------");
		// The saved user is reloaded into AppConfig.mUserModel before routing; a null user or one
		// with an empty ID is sent to MainActivity.
		AppConfig.mUserModel = ParserUtils.getUserInfoFromSavedStr(getApplicationContext());
		Log.d("chh", "------2------");
		if(AppConfig.mUserModel == null || TextUtils.isEmpty(AppConfig.mUserModel.getUserID())){
			jumpIntent.setClass(aty, MainActivity.class);
		}else{
			// User type "1" goes to ComMainActivity, "0" goes to the audit check and any other
			// value goes to SelectActivity. For types "1" and "0", a saved Rong token, when
			// present, is connected first.
			if("1".equals(CommonUtils.getUserType(getApplicationContext()))){
				if(!TextUtils.isEmpty(AppConfig.mUserModel.getRongToken())){
					CommonUtils.connectRongIM(this, AppConfig.mUserModel.getRongToken());
				}
				jumpIntent.setClass(aty, ComMainActivity.class);
			}else if("0".equals(CommonUtils.getUserType(getApplicationContext()))){
				if(!TextUtils.isEmpty(AppConfig.mUserModel.getRongToken())){
					CommonUtils.connectRongIM(this, AppConfig.mUserModel.getRongToken());
				}
				//审核状态为空或为0时先完善资料
				if(TextUtils.isEmpty(AppConfig.mUserModel.getIsAudit()) || "0".equals(AppConfig.mUserModel.getIsAudit())){
					jumpIntent.setClass(aty, PerfectInfoActivity.class);
					jumpIntent.putExtra("page_from", WelcomeActivity.class.getSimpleName());
					// This branch starts the screen and finishes on its own, then returns,
					// skipping the shared start below.
					startActivity(jumpIntent);
					finish();
					return;
				}else{
					jumpIntent.setClass(aty, MainActivity.class);
				}
			}else{
				jumpIntent.setClass(aty, SelectActivity.class);
			}
		}
		startActivity(jumpIntent);
		// Finishing removes the splash, so back from the next screen does not return here.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Because exitTime starts at 0, the first press always shows the prompt; a second
			// press within 2000 ms exits the app, and a later one prompts again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				CommonUtils.showShortToast(getApplicationContext(), getString(R.string.click_again_exit_prompt));
				exitTime = System.currentTimeMillis();
			} else {
				KJActivityStack.create().appExit(this);
			}
			// Returning true consumes the key, so the default back handling never closes this
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
