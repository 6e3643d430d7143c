package com.quaranix.android.resources.lyg;

import com.quaranix.android.resources.lyg.model.HeadImgModel;
import com.quaranix.android.resources.lyg.model.UserModel;

import java.util.List;
import java.util.Map;

import android.text.TextUtils;

/**
 * 应用全局配置与缓存
 * App-wide settings and the in-memory caches the screens share.
 */
public class AppConfig {

    /**
     * 服务器基础地址 (the server's base address, ending with "/"). Every request goes to
     * SERVER_URL + the API name (CommonUtils.getRequestUrl). The start and the tests point it at
     * the backend stand-in they started.
     */
    public static String SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * 微信接口地址 (WeChat's API host, ending with "/"): PersonalLoginActivity asks it for the user's
     * nickname and head image (sns/userinfo). The tests point it at the backend stand-in.
     */
    public static String WX_API_URL = "https://api.weixin.qq.com/";

    /** 当前登录用户，未登录时为空或 UserID 为空 */
    public static UserModel mUserModel;

    /** 编辑简历时暂存的照片墙 (the photo wall kept while the resume is edited) */
    public static List<HeadImgModel> tempHeadImgModelList;

    /** 兼职基础数据缓存 (basic job data: genderModelList, ptTypeModelList, areaModelList...) */
    public static Map<String, Object> mPtBasicDataMap;

    /** 省市区数据缓存 (key "provinceModelList") */
    public static Map<String, Object> mAreaDataMap;

    /** 定位结果 (province, city, district, longitude, latitude) */
    public static Map<String, String> mLocationMap;

    /**
     * 是否已登录：有用户且 UserID 不为空
     */
    public static boolean isLogin() {
        return mUserModel != null && !TextUtils.isEmpty(mUserModel.getUserID());
    }
}
