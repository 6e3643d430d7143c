/*
 * Shows another user's profile and lets the signed-in user add, remove, chat with or report that
 * user. initData reads the target user ID from the launching Intent and at once posts a profile
 * lookup. The lookup's success callback stores the returned friend status and fills the views
 * through showFriendInfo. widgetClick routes taps on the two buttons by mFriendsStatus, which the
 * add and delete callbacks update so that later taps take the new branch. Each request checks
 * connectivity, posts a JSON body built from the same five keys, and shows a loading dialog that
 * its onFinish callback dismisses.
 */
package com.quaranix.android.resources.lyg.ui.sociality;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.FriendInfoModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.CircleImageView;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 个人资料页面
 */
public class FriendInfoActivity extends TitleBarActivity{

    /**
     * ID of the user whose profile is shown, sent as FriendsUserID in every request; it stays null
     * when getIntent returns null.
     */
    private String mFriendsUserID;
    /**
     * Null until the profile lookup succeeds, so until then a tap on the join button does nothing
     * and a tap on the second button sends a report.
     */
    private String mFriendsStatus;//好友状态：-1非好友，0申请中，1已经是好友
    /**
     * Name and avatar URL kept for the chat title and for saveFriendIntoDB; both start as "" and
     * are overwritten only by non-empty values from the profile.
     */
    private String mRealName = "";
    private String mHeadImgUrl = "";

    /**
     * Views are injected through the BindView annotation; only the two buttons are declared with
     * click = true, so only their taps reach widgetClick.
     */
    @BindView(id = R.id.friend_info_header_img)
    private CircleImageView mFIHeadImg;
    @BindView(id = R.id.friend_info_name)
    private TextView mFINameText;
    @BindView(id = R.id.friend_info_gender_text)
    private TextView mFIGenderText;
    @BindView(id = R.id.friend_info_age_text)
    private TextView mFIAgeText;
    @BindView(id = R.id.friend_info_school_text)
    private TextView mFISchoolText;
    @BindView(id = R.id.friend_info_email_text)
    private TextView mFIEmailText;
    @BindView(id = R.id.friend_info_mobile_text)
    private TextView mFIMobileText;
    /**
     * Join button: sends a friend request for status "-1" and removes the friend for status "1".
     */
    @BindView(id = R.id.friend_info_join,click = true)
    private Button mFIJoin;
    /**
     * Second button: reports the user, or opens a private chat once the status is "1".
     */
    @BindView(id = R.id.friend_info_report,click = true)
    private Button mFIReport;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_friend_info);
    }

    @Override
    public void initData() {
        // The lookup at the end of this method uses mFriendsUserID, so the ID must be read from
        // the Intent before requestFriendInfo is called.
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra becomes "", so when an Intent exists the request body
            // carries "" rather than null.
            mFriendsUserID = TextUtils.isEmpty(intent.getStringExtra("FriendsUserID")) ? "" : intent
                    .getStringExtra("FriendsUserID");
        }
        requestFriendInfo();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Sets the title to "personal profile" each time the screen becomes visible.
        mTvTitle.setText("个人资料");
    }

    /**
     * 显示个人资料
     */
    private void showFriendInfo(FriendInfoModel model){
        //显示头像
        String avatar = model.getAvatar();
        // Only a non-empty avatar URL is remembered and loaded; otherwise the header image is left
        // as the layout set it.
        if (!TextUtils.isEmpty(avatar)) {
            mHeadImgUrl = avatar;
            loadHeadImg(avatar);
        }
        //姓名
        mFINameText.setText(model.getRealName());
        // The name label is set even when empty, but mRealName then keeps its "" default.
        if (!TextUtils.isEmpty(model.getRealName())) {
            mRealName = model.getRealName();
        }
        //性别
        mFIGenderText.setText("性别：" + model.getGender());
        //年龄
        if (!TextUtils.isEmpty(model.getAge()) && !model.getAge().startsWith("0")
                ) {
            // Age shows only when it is non-empty and does not start with "0"; for example "0" or
            // "" gives the "none yet" text instead.
            mFIAgeText.setText("年龄：" + model.getAge());
        }else {
            mFIAgeText.setText("年龄：暂无");
        }
        //学校
        if (!TextUtils.isEmpty(model.getGraduateSchool())) {
            // School, email and mobile follow the same rule: the value after its label, or "none
            // yet" when it is empty.
            mFISchoolText.setText("学校：" + model.getGraduateSchool());
        }else {
            mFISchoolText.setText("学校：暂无");
        }
        //邮箱
        if (!TextUtils.isEmpty(model.getEmail())) {
            mFIEmailText.setText("邮箱：" + model.getEmail());
        }else {
            mFIEmailText.setText("邮箱：暂无");
        }
        //电话
        if (!TextUtils.isEmpty(model.getMobile())) {
            mFIMobileText.setText("电话：" + model.getMobile());
        }else {
            mFIMobileText.setText("电话：暂无");
        }
        //加为好友/已发申请
        //显示按钮状态，和是否可以点击
        if("-1".equals(model.getFriendsStatus())){
            // Status "-1": the button shows the server's text and stays clickable with its layout
            // background, so a tap sends a friend request.
            mFIJoin.setText(model.getFriendsStatusText());
            mFIJoin.setClickable(true);
        }else if("0".equals(model.getFriendsStatus())){
            // Status "0": a request is already pending, so the button turns gray and stops taking
            // clicks.
            mFIJoin.setText(model.getFriendsStatusText());
            mFIJoin.setBackgroundColor(getResources().getColor(R.color.colorC0C0C0));
            mFIJoin.setClickable(false);
        }else if("1".equals(model.getFriendsStatus())){
            // Status "1": the join button turns red and becomes the remove action, and the second
            // button turns into "chat now". With any other status, both buttons keep their layout
            // look.
            mFIJoin.setText(model.getFriendsStatusText());
            mFIJoin.setBackgroundColor(getResources().getColor(R.color.colorFF0101));
            mFIJoin.setClickable(true);
            mFIReport.setText("立即聊天");
            mFIReport.setBackgroundColor(getResources().getColor(R.color.colorFFA000));
            mFIReport.setClickable(true);
        }
    }

    /**
     * 显示头像
     */
    private void loadHeadImg(String imgUrl){
        // A bitmap already in memory is shown at once with no network load. Otherwise BitmapCore
        // loads the URL into the view and caches it, showing the default head image while loading
        // and on error.
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(imgUrl);
        if(bitmapCache != null){
            mFIHeadImg.setImageBitmap(bitmapCache);
        }else {
            BitmapCore.Builder builder = new BitmapCore.Builder();
            builder.shouldCache(true)
                    .view(mFIHeadImg)
                    .url(imgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
    }

    /**
     * 请求好友详细信息
     */
    private void requestFriendInfo() {
        // With no network, only a toast appears, and the method returns before the dialog is
        // shown, so nothing needs dismissing.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The signed-in user's ID and token come from AppConfig.mUserModel, so that model must
            // be set before this screen opens.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("FriendsUserID", mFriendsUserID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only after the body has been built, so a JSONException from put
            // never leaves it open.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchFriendsUserInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);

                    Map<String,Object> mapResult = ParserUtils.parseFriendInfo(response);
                    // ApiState picks the branch: "100" is success, "200" or "207" go to
                    // toLoginAgain with the server message, and any other code goes to
                    // dealWithFailureState.
                    String apiState = mapResult.get("ApiState").toString();
                    if("100".equals(apiState)){
                        FriendInfoModel model = (FriendInfoModel)mapResult.get("FriendInfoModel");
                        // The status is stored before the views are drawn, so widgetClick acts on
                        // the same status the buttons show.
                        mFriendsStatus = model.getFriendsStatus();
                        showFriendInfo(model);
                    }else if("200".equals(apiState) || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }else{
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismisses the dialog that was opened before the post.
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows only the generic server-error toast; fields and
                    // buttons are unchanged.
                    CommonUtils.showShortToast(FriendInfoActivity.this,FriendInfoActivity.this.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // The exception is only printed; no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.friend_info_join:
                // Status "0" or null matches neither test, so a join tap then does nothing.
                if("-1".equals(mFriendsStatus)){
                    requestAddFriend();
                }else if("1".equals(mFriendsStatus)){
                    requestDeleteFriend();
                }
                break;
            case R.id.friend_info_report:
                if("1".equals(mFriendsStatus)){
                    // The chat opens with the stored ID and name; the name is "" when the profile
                    // had none.
                    RongIM.getInstance().startPrivateChat(this, mFriendsUserID, mRealName);
                }else {
                    requestReportFriend();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 申请加好友
     */
    private void requestAddFriend() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("FriendsUserID", mFriendsUserID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("AddFriendsApply"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);

                    // Only ApiState and ApiMsg are read from this reply.
                    Map<String,String> mapResult = ParserUtils.parseStateMsg(response);
                    String apiState = mapResult.get("ApiState").toString();
                    if("100".equals(apiState)){
                        // On success, the user is saved locally with the profile's name and avatar
                        // URL. The join button is then locked in the pending look, and the status
                        // becomes "0" so further join taps are ignored.
                        CommonUtils.saveFriendIntoDB(mFriendsUserID,mRealName,mHeadImgUrl);
                        CommonUtils.showShortToast(FriendInfoActivity.this,mapResult.get("ApiMsg").toString());
                        mFIJoin.setText("已发申请");
                        mFIJoin.setBackgroundColor(getResources().getColor(R.color.colorC0C0C0));
                        mFIJoin.setClickable(false);
                        mFriendsStatus = "0";
                    }else if("200".equals(apiState) || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }else{
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FriendInfoActivity.this,FriendInfoActivity.this.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除好友
     */
    private void requestDeleteFriend() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("FriendsUserID", mFriendsUserID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("DeleteFriendsApply"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);

                    // Only ApiState and ApiMsg are read from this reply.
                    Map<String,String> mapResult = ParserUtils.parseStateMsg(response);
                    String apiState = mapResult.get("ApiState").toString();
                    if("100".equals(apiState)){
                        CommonUtils.showShortToast(FriendInfoActivity.this,mapResult.get("ApiMsg").toString());
                        // On success, both buttons go back to the non-friend look: the second
                        // button becomes "report now" in red and the join button becomes "add as
                        // friend" in green. The status becomes "-1", so the next join tap sends a
                        // request and the next tap on the second button reports.
                        mFIReport.setText("立即举报");
                        mFIReport.setBackgroundColor(getResources().getColor(R.color.colorFF0101));
                        mFIReport.setClickable(true);
                        mFIJoin.setText("加为好友");
                        mFIJoin.setBackgroundColor(getResources().getColor(R.color.color99CD38));
                        mFIJoin.setClickable(true);
                        mFriendsStatus = "-1";
                    }else if("200".equals(apiState) || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }else{
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FriendInfoActivity.this,FriendInfoActivity.this.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 举报好友
     */
    private void requestReportFriend() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("FriendsUserID", mFriendsUserID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ReportUsers"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);

                    // This reply is parsed with parseFriendInfo, but only ApiState and ApiMsg are
                    // read.
                    Map<String,Object> mapResult = ParserUtils.parseFriendInfo(response);
                    String apiState = mapResult.get("ApiState").toString();
                    if("100".equals(apiState)){
                        // A successful report only shows the server message; the buttons and
                        // status stay as they were.
                        CommonUtils.showShortToast(FriendInfoActivity.this,mapResult.get("ApiMsg").toString());
                    }else if("200".equals(apiState) || "207".equals(apiState)){
                        CommonUtils.toLoginAgain(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }else{
                        CommonUtils.dealWithFailureState(FriendInfoActivity.this,apiState,mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FriendInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FriendInfoActivity.this,FriendInfoActivity.this.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish is called after the base handler, so a back tap in the title bar closes this
        // screen.
        finish();
    }
}
