package com.quaranix.android.resources.lyg;

import com.quaranix.android.resources.lyg.model.HeadImgModel;
import com.quaranix.android.resources.lyg.model.UserModel;

import java.util.List;
import java.util.Map;

import android.text.TextUtils;

/**
 * 应用全局配置与缓存
 */
public class AppConfig {

    /**
     * The server's base address, ending with "/". Every request goes to
     * SERVER_URL + the API name (CommonUtils.getRequestUrl). The start and the tests point it at
     * the backend stand-in they started.
     */
    public static String SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * WeChat's API host, ending with "/": PersonalLoginActivity asks it for the user's
     * nickname and head image (sns/userinfo). The tests point it at the backend stand-in.
     */
    public static String WX_API_URL = "https://api.weixin.qq.com/";

    /** 当前登录用户，未登录时为空或 UserID 为空 */
    public static UserModel mUserModel;

    /** 编辑简历时暂存的照片墙 */
    public static List<HeadImgModel> tempHeadImgModelList;

    /** 兼职基础数据缓存，键如 genderModelList、ptTypeModelList、areaModelList */
    public static Map<String, Object> mPtBasicDataMap;

    /** 省市区数据缓存，键为 "provinceModelList" */
    public static Map<String, Object> mAreaDataMap;

    /** 定位结果：省、市、区县、经度、纬度 */
    public static Map<String, String> mLocationMap;

    /**
     * 是否已登录：有用户且 UserID 不为空
     */
    public static boolean isLogin() {
        return mUserModel != null && !TextUtils.isEmpty(mUserModel.getUserID());
    }
}
