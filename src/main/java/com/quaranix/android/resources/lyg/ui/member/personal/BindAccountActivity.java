/*
 * Asks a user who arrives from a third-party login whether to bind an existing account or register
 * a new one. The five values read from the launching intent in initData (OpenId, ThirdToken,
 * LoginType, NickName, Avatar) are forwarded under the same keys to whichever screen is chosen.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

public class BindAccountActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_account_bind_old_layout, click = true)
    private RelativeLayout mBABindOldLayout;
    @BindView(id = R.id.bind_account_register_new_layout, click = true)
    private RelativeLayout mBARegisterNewLayout;
    /**
     * Each is copied from the launching intent in initData and passed on unchanged; any of them is
     * null if its extra was absent.
     */
    private String mOpenId;
    private String mThirdToken;
    private String mLoginType;
    private String mNickName;
    private String mAvatar;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_account);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // With no intent the five fields stay null and are forwarded as null extras.
        if (intent != null) {
            mOpenId = intent.getStringExtra("OpenId");
            mThirdToken = intent.getStringExtra("ThirdToken");
            mLoginType = intent.getStringExtra("LoginType");
            mNickName = intent.getStringExtra("NickName");
            mAvatar = intent.getStringExtra("Avatar");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定账号");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_account_bind_old_layout:
                Intent intent = new Intent(this, BindOldAccountActivity.class);
                intent.putExtra("OpenId", mOpenId);
                intent.putExtra("ThirdToken", mThirdToken);
                intent.putExtra("LoginType", mLoginType);
                intent.putExtra("NickName", mNickName);
                intent.putExtra("Avatar", mAvatar);
                showActivity(this, intent);
                break;
            // Both branches put the same five values under the same keys they were read with, so
            // the two target screens receive identical extras.
            case R.id.bind_account_register_new_layout:
                Intent intentPR = new Intent(this, PersonalRegisterActivity.class);
                intentPR.putExtra("OpenId", mOpenId);
                intentPR.putExtra("ThirdToken", mThirdToken);
                intentPR.putExtra("LoginType", mLoginType);
                intentPR.putExtra("NickName", mNickName);
                intentPR.putExtra("Avatar", mAvatar);
                showActivity(this, intentPR);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        this.finish();
    }

}
