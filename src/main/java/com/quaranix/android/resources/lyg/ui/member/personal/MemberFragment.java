/*
 * Fills the member tab's header from AppConfig.mUserModel and routes taps on the entry rows to
 * other screens. showUser runs on every resume and onChange, so edits made elsewhere show up on
 * return. widgetClick switches on the ids in ENTRIES, and open builds the intent with at most one
 * string extra.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.UserModel;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 个人端 我的
 * The job seeker's member tab: avatar, name and state from AppConfig.mUserModel, and the entries
 * to the screens only this tab reaches. The header opens the resume, or PerfectInfoActivity while
 * the profile is not completed (IsAudit "" or "0", as WelcomeActivity routes).
 */
public class MemberFragment extends SupportFragment {

    /** 可点击的入口，由 widgetClick 处理 */
    private static final int[] ENTRIES = {R.id.member_head_layout, R.id.member_application_text,
            R.id.member_registration_text, R.id.member_to_position_text, R.id.member_employment_text,
            R.id.member_settled_text, R.id.member_resume_text, R.id.member_job_intent_text,
            R.id.member_real_name_text, R.id.member_favorites_text, R.id.member_salary_text,
            R.id.member_wallet_text};

    @BindView(id = R.id.member_avatar_img)
    private ImageView mAvatarImg;
    @BindView(id = R.id.member_name_text)
    private TextView mNameText;
    @BindView(id = R.id.member_state_text)
    private TextView mStateText;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        for (int id : ENTRIES) {
            // Each entry uses this fragment as its click listener; widgetClick below switches on
            // the same ids.
            parentView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从资料、实名等页面返回时刷新，名字、头像和状态可能已变
        showUser();
    }

    @Override
    public void onChange() {
        super.onChange();
        // Refreshes the header the same way when onChange fires.
        showUser();
    }

    /**
     * 显示头像、姓名和资料状态
     */
    private void showUser() {
        UserModel user = AppConfig.mUserModel;
        // With no user the header keeps whatever it showed before.
        if (user == null) {
            return;
        }
        // An empty real name falls back to the login user name.
        mNameText.setText(TextUtils.isEmpty(user.getRealName()) ? user.getUserName() : user.getRealName());
        // A completed profile shows the audit state name; otherwise the prompt text, and a tap on
        // the header opens PerfectInfoActivity.
        mStateText.setText(isProfileDone(user) ? user.getAuditName() : "资料未完善，点击完善");
        if (TextUtils.isEmpty(user.getAvatar())) {
            mAvatarImg.setImageResource(R.drawable.default_head_img);
        } else {
            // Loads the avatar URL, showing the default head while loading and on error.
            new BitmapCore.Builder().view(mAvatarImg).url(user.getAvatar()).loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img).doTask();
        }
    }

    private static boolean isProfileDone(UserModel user) {
        // Example: IsAudit null, "" or "0" gives false; "1" gives true.
        return !TextUtils.isEmpty(user.getIsAudit()) && !"0".equals(user.getIsAudit());
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.member_head_layout:
                // Needs a logged-in user, as isProfileDone reads its fields.
                open(isProfileDone(AppConfig.mUserModel) ? PersonalInfoActivity.class : PerfectInfoActivity.class, null, null);
                break;
            case R.id.member_application_text:
                open(MyApplicationActivity.class, null, null);
                break;
            case R.id.member_registration_text:
                // The flag names the status MyApplicationActivity opens on; the plain entry above
                // sends none.
                open(MyApplicationActivity.class, "my_application_status_flag", "registration");
                break;
            case R.id.member_to_position_text:
                open(MyApplicationActivity.class, "my_application_status_flag", "to_position");
                break;
            case R.id.member_employment_text:
                open(MyApplicationActivity.class, "my_application_status_flag", "employment");
                break;
            case R.id.member_settled_text:
                open(MyApplicationActivity.class, "my_application_status_flag", "settled");
                break;
            case R.id.member_resume_text:
                open(PersonalInfoActivity.class, null, null);
                break;
            case R.id.member_job_intent_text:
                // 意向地点的区县取自首页选择的城市，没有时取简历所在城市
                String cityName = ((MainActivity) getActivity()).getChooseCityName();
                open(JobIntentSetActivity.class, "CityName",
                        TextUtils.isEmpty(cityName) ? AppConfig.mUserModel.getCityName() : cityName);
                break;
            case R.id.member_real_name_text:
                open(RealNameActivity.class, null, null);
                break;
            case R.id.member_favorites_text:
                open(MyFavoritesActivity.class, null, null);
                break;
            case R.id.member_salary_text:
                open(MySalaryActivity.class, null, null);
                break;
            case R.id.member_wallet_text:
                open(MyWalletActivity.class, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * With a null key no extra is added; the value itself may be null.
     */
    private void open(Class<?> cls, String key, String value) {
        Intent intent = new Intent(getActivity(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        showActivity(getActivity(), intent);
    }
}
