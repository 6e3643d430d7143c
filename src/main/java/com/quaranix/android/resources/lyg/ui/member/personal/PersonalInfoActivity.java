/*
 * Fetches the logged-in job seeker's resume with SearchUserResume on every onResume and renders it
 * into the name, a basic-info line, the avatar, a detail text block and a photo grid.
 * requestResume posts the user id and token from AppConfig.mUserModel. On ApiState "100" it keeps
 * the raw answer, makes the "编辑" text visible and passes the parsed map to showResume; any other
 * state goes to CommonUtils.dealWithFailureState. The grid adapter and the click handler share
 * mPhotoList, so showResume refills that one list in place. The menu text becomes visible at the
 * same moment mResumeJsonStr is set, which is the only value the edit action passes on.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.PerHeadImgAdapter;
import com.quaranix.android.resources.lyg.model.HeadImgModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 个人简历
 * The job seeker's resume as the server holds it (SearchUserResume, parsePersonalResume), read again
 * each time the screen shows. "编辑" opens EditResumeActivity with the raw answer, which it parses
 * itself; a photo opens the large pictures in ImagePreviewActivity.
 */
public class PersonalInfoActivity extends TitleBarActivity {

    /** 详情的各行：标题、字段、单位 */
    private static final String[][] LINES = {{"身高", "Height", "cm"}, {"体重", "Weight", "kg"},
            {"毕业学校", "GraduateSchool", ""}, {"联系电话", "UserName", ""}, {"邮箱", "Email", ""}, {"QQ", "QQ", ""},
            {"求职意向", "JobIntention", ""}, {"工作经历", "JobExper", ""}, {"自我介绍", "SelfIntroduction", ""}};

    @BindView(id = R.id.personal_info_avatar_img)
    private ImageView mAvatarImg;
    @BindView(id = R.id.personal_info_name_text)
    private TextView mNameText;
    @BindView(id = R.id.personal_info_basic_text)
    private TextView mBasicText;
    @BindView(id = R.id.personal_info_photo_grid)
    private MyGridView mPhotoGrid;
    @BindView(id = R.id.personal_info_detail_text)
    private TextView mDetailText;

    /** 简历接口的原始返回，交给编辑页 EditResumeActivity 自己解析 */
    private String mResumeJsonStr;
    /**
     * This one list instance is given to PerHeadImgAdapter in initWidget and read by the grid
     * click handler, so showResume must clear and refill it rather than assign a new list.
     */
    private List<HeadImgModel> mPhotoList = new ArrayList<HeadImgModel>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("个人简历");
        mRightText.setText("编辑");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mPhotoGrid.setHaveScrollbar(false);
        // The adapter is created once, over the still-empty mPhotoList; later loads change its
        // contents through refreshAfterClick.
        mPhotoGrid.setAdapter(new PerHeadImgAdapter(this, mPhotoList));
        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL list is rebuilt from mPhotoList at click time, in grid order, so
                // position indexes into it directly; tapping the third photo sends position 2
                // together with every URL.
                ArrayList<String> imgUrlList = new ArrayList<String>();
                for (HeadImgModel photo : mPhotoList) {
                    imgUrlList.add(photo.getAvatar());
                }
                Intent intent = new Intent(PersonalInfoActivity.this, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("imgUrlList", imgUrlList);
                intent.putExtra("position", position);
                showActivity(PersonalInfoActivity.this, intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the load runs in onResume, coming back from EditResumeActivity or the preview
        // screen fetches and redraws the resume again.
        requestResume();
    }

    /**
     * 获取个人简历
     */
    private void requestResume() {
        JSONObject jsonParams = new JSONObject();
        try {
            // The request depends on AppConfig.mUserModel already holding a logged-in user's id
            // and token.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is closed in onFinish, which RxVolley calls after either onSuccess or
        // onFailure.
        LoadingDialog.show(this);
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserResume"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                Map<String, Object> mapResult = ParserUtils.parsePersonalResume(t);
                // The state is read with toString, so the parsed map must contain an ApiState
                // entry even when the call failed.
                String apiState = mapResult.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    // The raw string is stored, not the map, because EditResumeActivity parses the
                    // answer itself.
                    mResumeJsonStr = t;
                    mRightText.setVisibility(View.VISIBLE);
                    showResume(mapResult);
                } else {
                    CommonUtils.dealWithFailureState(PersonalInfoActivity.this, apiState, mapResult.get("ApiMsg").toString());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(PersonalInfoActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(PersonalInfoActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    private void showResume(Map<String, Object> resume) {
        mNameText.setText(resume.get("RealName").toString());
        // Gender "1" gives 男, "2" gives 女, and any other value gives an empty string.
        String gender = "1".equals(resume.get("Gender")) ? "男" : "2".equals(resume.get("Gender")) ? "女" : "";
        // With Gender "2", Age "25" and Constellation "天秤座" the basic line reads "女  25岁  天秤座"; an
        // empty age adds nothing, leaving just the gender, two spaces and the constellation.
        String age = TextUtils.isEmpty(resume.get("Age").toString()) ? "" : "  " + resume.get("Age") + "岁";
        mBasicText.setText(gender + age + "  " + resume.get("Constellation"));
        String avatar = resume.get("Avatar").toString();
        // An empty Avatar shows the default head at once; otherwise BitmapCore shows the default
        // while loading and also if loading fails.
        if (TextUtils.isEmpty(avatar)) {
            mAvatarImg.setImageResource(R.drawable.default_head_img);
        } else {
            new BitmapCore.Builder().view(mAvatarImg).url(avatar).loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img).doTask();
        }

        StringBuilder detail = new StringBuilder("所在地区：" + resume.get("ProvinceName") + " "
                + resume.get("CityName") + " " + resume.get("AreaName"));
        detail.append("\n学历：").append("1".equals(resume.get("EducationLevel")) ? "在校/应届毕业生"
                : "2".equals(resume.get("EducationLevel")) ? "已毕业" : "");
        // Each LINES row is label, map key and unit. An empty value prints 暂无 with no unit;
        // otherwise the unit is appended, so Height "175" becomes "身高：175cm".
        for (String[] line : LINES) {
            String value = resume.get(line[1]).toString();
            detail.append('\n').append(line[0]).append("：").append(TextUtils.isEmpty(value) ? "暂无" : value + line[2]);
        }
        mDetailText.setText(detail.toString());

        mPhotoList.clear();
        // The cast assumes parsePersonalResume put a List of HeadImgModel under headImgModelList.
        mPhotoList.addAll((List<HeadImgModel>) resume.get("headImgModelList"));
        ((PerHeadImgAdapter) mPhotoGrid.getAdapter()).refreshAfterClick(mPhotoList);
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // EditResumeActivity 优先用暂存的照片墙，先清掉上次编辑留下的
        AppConfig.tempHeadImgModelList = null;
        Intent intent = new Intent(this, EditResumeActivity.class);
        // This is null unless a load has succeeded.
        intent.putExtra("perInfoJsonStr", mResumeJsonStr);
        showActivity(this, intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
