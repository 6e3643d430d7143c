/*
 * Turns JSON reply text from the app's server API into maps and model objects, and keeps the user
 * profile returned at login or registration as Base64-encoded JSON under preference file pto_sp,
 * key user_info. Nearly every parser builds a HashMap, copies the top-level ApiState and ApiMsg
 * strings, then reads the data member as an object or array and copies named fields with optString
 * or optInt, which give an empty string or 0 instead of throwing. The login and register parsers
 * write that stored profile and replace AppConfig.mUserModel. The saveSomeUserInfo overloads later
 * patch the stored profile key by key, and getUserInfoFromSavedStr reads it back. Parsers catch
 * JSONException themselves, so callers get a partial or empty map rather than an exception.
 */
package com.quaranix.android.resources.lyg.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.model.ChooseCityModel;
import com.quaranix.android.resources.lyg.model.CityModel;
import com.quaranix.android.resources.lyg.model.DistrictModel;
import com.quaranix.android.resources.lyg.model.FriendInfoModel;
import com.quaranix.android.resources.lyg.model.FriendModel;
import com.quaranix.android.resources.lyg.model.HeadImgModel;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
import com.quaranix.android.resources.lyg.model.MySalaryModel;
import com.quaranix.android.resources.lyg.model.NewsItemModel;
import com.quaranix.android.resources.lyg.model.ProvinceModel;
import com.quaranix.android.resources.lyg.model.PtDetailsModel;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.model.SignOutModel;
import com.quaranix.android.resources.lyg.model.SttCommentItemModel;
import com.quaranix.android.resources.lyg.model.SttListItemModel;
import com.quaranix.android.resources.lyg.model.SttPraiseItemModel;
import com.quaranix.android.resources.lyg.model.UserModel;
import com.quaranix.android.resources.lyg.model.WalletSetInfoModel;
import com.quaranix.android.resources.lyg.utils.alipay.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 解析工具类
 *
 */
public class ParserUtils {

    /**
     * 解析获取用户银行卡信息接口数据
     */
    public static Map<String, String> parseSearchWallet(String responseString) {
        // Builds a flat string map. If the reply text is not a JSON object, the constructor throws
        // and the catch only logs. The map then comes back with no ApiState key at all, and
        // map.get("ApiState") returns null. That is how a caller can tell an unreadable reply from
        // a server error code.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));
            // data is read as an array here. If the server omits it or sends an object instead,
            // optJSONArray gives null and only the two state keys are returned.
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            if (jsonArray != null) {
                // Every element writes the same eight keys, so later wallets overwrite earlier
                // ones. With two entries, the map ends up holding only the second wallet's
                // WalletID, CardNum and the other fields.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.optJSONObject(i);
                    map.put("WalletID", dataObject.optString("WalletID"));
                    map.put("UserID", dataObject.optString("UserID"));
                    map.put("UserName", dataObject.optString("UserName"));
                    map.put("RealName", dataObject.optString("RealName"));
                    map.put("CardNum", dataObject.optString("CardNum"));
                    map.put("WalletType", dataObject.optString("WalletType"));
                    map.put("PayName", dataObject.optString("PayName"));
                    map.put("PayAccount", dataObject.optString("PayAccount"));
                }
            }
        } catch (JSONException e) {
            // Only the constructor can throw JSONException here, because every other read uses opt
            // methods. The map is then empty.
            KJLoger.debug("解析解析获取银行卡信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取短信验证码接口数据
     */
    public static Map<String, String> parseGetVerification(String responseString) {
        // Reads the single Code field from the data object. When data is missing or is not an
        // object, the map holds only ApiState and ApiMsg, and map.get("Code") returns null rather
        // than an empty string.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("Code", dataObject.optString("Code"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取短信验证码接口数据失败");
        }

        return map;
    }

    /**
     * 解析用户注册接口数据
     */
    public static Map<String, String> parseUserRegister(Context context, String openId, String responseString) {
        // Parses the register reply, stores the profile on success and publishes it as
        // AppConfig.mUserModel. The returned map carries only the two state keys, so user fields
        // have to be read from AppConfig.mUserModel, not from the map.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            // The model is created before the null check. So even a reply without a data object
            // replaces AppConfig.mUserModel, with a fresh UserModel on which no setter has been
            // called.
            JSONObject dataObject = jsonObject.optJSONObject("data");
            UserModel userModel = new UserModel();
            if (dataObject != null) {
                // Only state "100" saves the profile. Any other state still fills the in-memory
                // model from data but leaves the stored user_info untouched. The raw data object
                // is saved whole, so stored fields are not limited to the ones the model copies.
                if ("100".equals(jsonObject.optString("ApiState"))) { // 注册成功保存用户用户数据
                    String userInfo = dataObject.toString();
                    // The JSON text is turned into bytes with the platform default charset (UTF-8
                    // on Android) and Base64-encoded by the project's helper. Every reader of
                    // user_info in this class reverses exactly these two steps, so a format change
                    // has to be made in all of them together.
                    userInfo = Base64.encode(userInfo.getBytes());
                    PreferenceHelper.write(context, "pto_sp", "user_info", userInfo);
                }

                // Copies 22 profile fields. optString turns a missing field into an empty string,
                // so no setter receives null. The same field list appears in parseUserLogin and
                // getUserInfoFromSavedStr, and the three need to stay in step.
                userModel.setUserID(dataObject.optString("UserID"));
                userModel.setUserName(dataObject.optString("UserName"));
                userModel.setToken(dataObject.optString("Token"));
                userModel.setRongToken(dataObject.optString("RongToken"));
                userModel.setRealName(dataObject.optString("RealName"));
                userModel.setAvatar(dataObject.optString("Avatar"));
                userModel.setIsAudit(dataObject.optString("IsAudit"));
                userModel.setAuditName(dataObject.optString("AuditName"));
                userModel.setGender(dataObject.optString("Gender"));
                userModel.setCompanyName(dataObject.optString("CompanyName"));
                userModel.setEmail(dataObject.optString("Email"));
                userModel.setCompanyLogo(dataObject.optString("CompanyLogo"));
                userModel.setCompanyProfile(dataObject.optString("CompanyProfile"));
                userModel.setLinkMan(dataObject.optString("LinkMan"));
                userModel.setLinkPhone(dataObject.optString("LinkPhone"));
                userModel.setProvinceId(dataObject.optString("ProvinceId"));
                userModel.setProvinceName(dataObject.optString("ProvinceName"));
                userModel.setCityId(dataObject.optString("CityId"));
                userModel.setCityName(dataObject.optString("CityName"));
                userModel.setAreaId(dataObject.optString("AreaId"));
                userModel.setAreaName(dataObject.optString("AreaName"));
                userModel.setAddress(dataObject.optString("Address"));
            }
            // Assigned outside the data check, so the global model changes whenever the reply
            // itself parses. If the constructor throws, the previous AppConfig.mUserModel survives
            // unchanged.
            AppConfig.mUserModel = userModel;
        } catch (JSONException e) {
            // Reached only when the reply text is not a JSON object. The map is then empty.
            KJLoger.debug("解析用户注册接口数据失败");
        }

        return map;
    }

    /**
     * 解析用户登录接口数据
     */
    public static Map<String, String> parseUserLogin(Context context, String responseString) {
        // Same flow as parseUserRegister, with two differences. Success covers two states, "100"
        // and "202". A non-empty RongToken is then passed on to the Rong helpers in CommonUtils.
        // The map again holds only ApiState and ApiMsg.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            UserModel userModel = new UserModel();
            if (dataObject != null) {
                // Either accepted state writes the full data object to user_info. A reply with any
                // other state, for example "201", still fills the in-memory model but stores
                // nothing.
                if ("100".equals(jsonObject.optString("ApiState")) || "202".equals
                        (jsonObject.optString("ApiState"))) { // 登录成功保存用户用户数据
                    String userInfo = dataObject.toString();
                    userInfo = Base64.encode(userInfo.getBytes());
                    PreferenceHelper.write(context, "pto_sp", "user_info", userInfo);
                }

                // Same 22 fields in the same order as parseUserRegister. optString makes a missing
                // field an empty string, never null.
                userModel.setUserID(dataObject.optString("UserID"));
                userModel.setUserName(dataObject.optString("UserName"));
                userModel.setToken(dataObject.optString("Token"));
                userModel.setRongToken(dataObject.optString("RongToken"));
                userModel.setRealName(dataObject.optString("RealName"));
                userModel.setAvatar(dataObject.optString("Avatar"));
                userModel.setIsAudit(dataObject.optString("IsAudit"));
                userModel.setAuditName(dataObject.optString("AuditName"));
                userModel.setGender(dataObject.optString("Gender"));
                userModel.setCompanyName(dataObject.optString("CompanyName"));
                userModel.setEmail(dataObject.optString("Email"));
                userModel.setCompanyLogo(dataObject.optString("CompanyLogo"));
                userModel.setCompanyProfile(dataObject.optString("CompanyProfile"));
                userModel.setLinkMan(dataObject.optString("LinkMan"));
                userModel.setLinkPhone(dataObject.optString("LinkPhone"));
                userModel.setProvinceId(dataObject.optString("ProvinceId"));
                userModel.setProvinceName(dataObject.optString("ProvinceName"));
                userModel.setCityId(dataObject.optString("CityId"));
                userModel.setCityName(dataObject.optString("CityName"));
                userModel.setAreaId(dataObject.optString("AreaId"));
                userModel.setAreaName(dataObject.optString("AreaName"));
                userModel.setAddress(dataObject.optString("Address"));
            }
            // Set before the token check, so the CommonUtils calls below read the token from this
            // new model. The check does not look at ApiState; it depends only on RongToken being
            // non-empty.
            AppConfig.mUserModel = userModel;
            // 初始化融云数据登录融云
            if (!TextUtils.isEmpty(AppConfig.mUserModel.getRongToken())) {
                // The token is saved first, then passed to connectRongIM, both with the same value
                // taken from the new model.
                CommonUtils.saveRongToken(context, AppConfig.mUserModel.getRongToken());
                CommonUtils.connectRongIM(context, AppConfig.mUserModel.getRongToken());
            }
        } catch (JSONException e) {
            // Reached only when the reply text is not a JSON object. AppConfig.mUserModel then
            // keeps its prior value and no Rong call is made.
            KJLoger.debug("解析用户登录接口数据失败");
        }

        return map;
    }

    /**
     * 存储用户相关的信息
     */
    public static void saveSomeUserInfo(Context context, String key, String value) {
        // Read-modify-write of the stored profile: load the Base64 text, decode it to JSON, set
        // one key, encode it and write it back. All other keys saved at login are kept as they
        // were.
        String savedUserInfo = PreferenceHelper.readString(context, "pto_sp", "user_info", "");
        // new String(byte[]) decodes with the default charset, which matches the getBytes() call
        // used when writing.
        String userJson = new String(Base64.decode(savedUserInfo));
        try {
            JSONObject dataObject = new JSONObject(userJson);
            // put replaces an existing value for the key or adds a new key. With Android's
            // org.json, a null value removes the key instead.
            dataObject.put(key, value);
            String userInfo = dataObject.toString();
            userInfo = Base64.encode(userInfo.getBytes());
            // Written before CommonUtils.saveRongUserInfo runs. Both steps are skipped when
            // parsing throws, so a failed update neither changes storage nor reaches the Rong user
            // info.
            PreferenceHelper.write(context, "pto_sp", "user_info", userInfo);
            // 更新融云用户信息
            CommonUtils.saveRongUserInfo(context);
        } catch (JSONException e) {
            // A stored value that does not decode to a JSON object lands here. The failure is only
            // printed and the method returns normally, so the caller cannot tell the update was
            // dropped.
            e.printStackTrace();
        }
    }

    /**
     * 存储用户相关的多个信息，key为空的项不存储
     */
    public static void saveSomeUserInfo(Context context, String key1, String value1, String key2, String value2, String
            key3, String value3) {
        // Three-pair form of the same read-modify-write. Each pair is applied only when its key is
        // non-empty, so null or "" keys can be passed for slots that are not needed.
        String savedUserInfo = PreferenceHelper.readString(context, "pto_sp", "user_info", "");
        String userJson = new String(Base64.decode(savedUserInfo));
        try {
            JSONObject dataObject = new JSONObject(userJson);
            // Pairs are applied in order, so a repeated key keeps the last value. Keys
            // ("Gender","1") then ("Gender","2") store "2".
            if (!TextUtils.isEmpty(key1)) {
                dataObject.put(key1, value1);
            }
            if (!TextUtils.isEmpty(key2)) {
                dataObject.put(key2, value2);
            }
            if (!TextUtils.isEmpty(key3)) {
                dataObject.put(key3, value3);
            }
            // One encode and one write happen after all the puts, so the stored profile changes
            // once per call rather than once per key.
            String userInfo = dataObject.toString();
            userInfo = Base64.encode(userInfo.getBytes());
            PreferenceHelper.write(context, "pto_sp", "user_info", userInfo);
            // 更新融云用户信息
            CommonUtils.saveRongUserInfo(context);
        } catch (JSONException e) {
            // Same failure handling as the single-key form: nothing is written and the Rong update
            // is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 存储用户相关的多个信息，key为空的项不存储
     */
    public static void saveSomeUserInfo(Context context, String key1, String value1, String key2, String value2, String
            key3, String value3, String key4, String value4, String key5, String value5) {
        // Five-pair form. It uses the same skipping of empty keys and last-wins order as the
        // three-pair form, with a single write at the end.
        String savedUserInfo = PreferenceHelper.readString(context, "pto_sp", "user_info", "");

        String userJson = new String(Base64.decode(savedUserInfo));

        try {
            JSONObject dataObject = new JSONObject(userJson);
            // Unused slots can be left as (null, null). For example, passing only key1 and key2
            // updates two fields and leaves the rest of the profile as stored.
            if (!TextUtils.isEmpty(key1)) {
                dataObject.put(key1, value1);
            }
            if (!TextUtils.isEmpty(key2)) {
                dataObject.put(key2, value2);
            }
            if (!TextUtils.isEmpty(key3)) {
                dataObject.put(key3, value3);
            }
            if (!TextUtils.isEmpty(key4)) {
                dataObject.put(key4, value4);
            }
            if (!TextUtils.isEmpty(key5)) {
                dataObject.put(key5, value5);
            }
            // Serialised once, after all five guards have run.
            String userInfo = dataObject.toString();
            userInfo = Base64.encode(userInfo.getBytes());
            PreferenceHelper.write(context, "pto_sp", "user_info", userInfo);
            // 更新融云用户信息
            CommonUtils.saveRongUserInfo(context);
        } catch (JSONException e) {
            // Same outcome as the smaller forms: nothing is written and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 存储用户相关的多个信息，key为空的项不存储
     */
    public static void saveSomeUserInfo(Context context, String key1, String value1, String key2, String value2, String
            key3, String value3, String key4, String value4, String key5, String value5, String key6, String value6,
            String key7, String value7, String key8, String value8, String key9, String value9, String key10, String
                                                value10, String key11,
            String value11, String key12, String value12, String key13, String value13) {
        // Thirteen-pair form for bulk profile edits. It behaves like the smaller overloads: empty
        // keys are skipped, later duplicates win, and one write plus one Rong update happen only
        // if the stored text parsed.
        String savedUserInfo = PreferenceHelper.readString(context, "pto_sp", "user_info", "");

        String userJson = new String(Base64.decode(savedUserInfo));

        try {
            JSONObject dataObject = new JSONObject(userJson);
            // Each if guards one pair. Nothing loops over the pairs, so adding a slot means adding
            // both parameters and a matching guard here.
            if (!TextUtils.isEmpty(key1)) {
                dataObject.put(key1, value1);
            }
            if (!TextUtils.isEmpty(key2)) {
                dataObject.put(key2, value2);
            }
            if (!TextUtils.isEmpty(key3)) {
                dataObject.put(key3, value3);
            }
            if (!TextUtils.isEmpty(key4)) {
                dataObject.put(key4, value4);
            }
            if (!TextUtils.isEmpty(key5)) {
                dataObject.put(key5, value5);
            }
            if (!TextUtils.isEmpty(key6)) {
                dataObject.put(key6, value6);
            }
            if (!TextUtils.isEmpty(key7)) {
                dataObject.put(key7, value7);
            }
            if (!TextUtils.isEmpty(key8)) {
                dataObject.put(key8, value8);
            }
            if (!TextUtils.isEmpty(key9)) {
                dataObject.put(key9, value9);
            }
            if (!TextUtils.isEmpty(key10)) {
                dataObject.put(key10, value10);
            }
            if (!TextUtils.isEmpty(key11)) {
                dataObject.put(key11, value11);
            }
            if (!TextUtils.isEmpty(key12)) {
                dataObject.put(key12, value12);
            }
            if (!TextUtils.isEmpty(key13)) {
                dataObject.put(key13, value13);
            }
            // Written once at the end. If anything above throws, none of the earlier puts reach
            // storage, because this write is skipped.
            String userInfo = dataObject.toString();
            userInfo = Base64.encode(userInfo.getBytes());
            PreferenceHelper.write(context, "pto_sp", "user_info", userInfo);
            // 更新融云用户信息
            CommonUtils.saveRongUserInfo(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得已存储用户信息字符串
     */
    public static UserModel getUserInfoFromSavedStr(Context context) {
        // Rebuilds a UserModel from the stored profile. Every path returns a model, never null: a
        // blank one when nothing readable is stored, a filled one otherwise.
        String savedUserInfo = PreferenceHelper.readString(context, "pto_sp", "user_info", "");

        UserModel userModel = new UserModel();

        // Decoding happens before the emptiness test, so the test is applied to the decoded text,
        // not to the stored Base64 string.
        String userJson = new String(Base64.decode(savedUserInfo));

        // An empty decoded text returns the blank model without touching AppConfig.mUserModel.
        if (TextUtils.isEmpty(userJson))
            return userModel;

        try {
            JSONObject dataObject = new JSONObject(userJson);
            // Field list mirrors parseUserLogin. A key written through saveSomeUserInfo reaches
            // the model only if it is one of these 22 names, for example "Email"; other stored
            // keys stay in storage but are not read here.
            userModel.setUserID(dataObject.optString("UserID"));
            userModel.setUserName(dataObject.optString("UserName"));
            userModel.setToken(dataObject.optString("Token"));
            userModel.setRongToken(dataObject.optString("RongToken"));
            userModel.setRealName(dataObject.optString("RealName"));
            userModel.setAvatar(dataObject.optString("Avatar"));
            userModel.setIsAudit(dataObject.optString("IsAudit"));
            userModel.setAuditName(dataObject.optString("AuditName"));
            userModel.setGender(dataObject.optString("Gender"));
            userModel.setCompanyName(dataObject.optString("CompanyName"));
            userModel.setEmail(dataObject.optString("Email"));
            userModel.setCompanyLogo(dataObject.optString("CompanyLogo"));
            userModel.setCompanyProfile(dataObject.optString("CompanyProfile"));
            userModel.setLinkMan(dataObject.optString("LinkMan"));
            userModel.setLinkPhone(dataObject.optString("LinkPhone"));
            userModel.setProvinceId(dataObject.optString("ProvinceId"));
            userModel.setProvinceName(dataObject.optString("ProvinceName"));
            userModel.setCityId(dataObject.optString("CityId"));
            userModel.setCityName(dataObject.optString("CityName"));
            userModel.setAreaId(dataObject.optString("AreaId"));
            userModel.setAreaName(dataObject.optString("AreaName"));
            userModel.setAddress(dataObject.optString("Address"));

            // Only a successful parse publishes the model globally. The empty-text and exception
            // paths return the model without assigning it.
            AppConfig.mUserModel = userModel;

            return userModel;
        } catch (JSONException e) {
            // On a parse failure the blank model is returned, after the stack trace is printed.
            e.printStackTrace();
        }

        return userModel;
    }

    /**
     * 解析完善用户资料接口数据
     */
    public static Map<String, String> parsePerfectInfo(String responseString) {
        // Reads only the two state fields; any data member is ignored. Its body matches
        // parseStateMsg and parsePublishModfiyJob.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));
        } catch (JSONException e) {
            KJLoger.debug("解析完善用户资料接口数据失败");
        }

        return map;
    }

    /**
     * 解析共有的状态码和状态描述数据
     */
    public static Map<String, String> parseStateMsg(String responseString) {
        // Generic reader for replies where only the outcome matters. An unreadable reply yields an
        // empty map, so map.get("ApiState") is null. A comparison written as
        // "100".equals(map.get("ApiState")) handles that null.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));
        } catch (JSONException e) {
            KJLoger.debug("解析共有的状态码和状态描述数据失败");
        }

        return map;
    }

    /**
     * 解析获取个人简历接口数据
     */
    public static Map<String, Object> parsePersonalResume(String responseString) {
        // Uses an Object-valued map because it mixes strings with a List<HeadImgModel> stored
        // under headImgModelList. Profile fields are all copied as strings, including
        // numeric-looking ones such as Height, Weight and Age.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // These keys are spelt ProvinceID, CityID and AreaID, while the login profile
                // reads ProvinceId, CityId and AreaId. JSON keys are case-sensitive, so the two
                // spellings are not interchangeable.
                map.put("RealName", dataObject.optString("RealName"));
                map.put("Avatar", dataObject.optString("Avatar"));
                map.put("Gender", dataObject.optString("Gender"));
                map.put("Birthday", dataObject.optString("Birthday"));
                map.put("IsAudit", dataObject.optString("IsAudit"));
                map.put("ProvinceID", dataObject.optString("ProvinceID"));
                map.put("ProvinceName", dataObject.optString("ProvinceName"));
                map.put("CityID", dataObject.optString("CityID"));
                map.put("CityName", dataObject.optString("CityName"));
                map.put("AreaID", dataObject.optString("AreaID"));
                map.put("AreaName", dataObject.optString("AreaName"));
                map.put("Height", dataObject.optString("Height"));
                map.put("Weight", dataObject.optString("Weight"));
                map.put("Email", dataObject.optString("Email"));
                map.put("QQ", dataObject.optString("QQ"));
                map.put("UserName", dataObject.optString("UserName"));
                map.put("EducationLevel", dataObject.optString("EducationLevel"));
                map.put("GraduateSchool", dataObject.optString("GraduateSchool"));
                map.put("SelfIntroduction", dataObject.optString("SelfIntroduction"));
                map.put("JobIntention", dataObject.optString("JobIntention"));
                map.put("JobExper", dataObject.optString("JobExper"));
                map.put("Age", dataObject.optString("Age"));
                map.put("Constellation", dataObject.optString("Constellation"));

                // headImgModelList is put whenever data exists. It is an empty list when Photos is
                // missing or empty, unlike the list parsers below, which store null.
                JSONArray jsonArray = dataObject.optJSONArray("Photos");
                List<HeadImgModel> headImgModelList = new ArrayList<HeadImgModel>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws if an entry is not an object. The catch then leaves
                        // the map with the profile fields but without headImgModelList.
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        HeadImgModel headImgModel = new HeadImgModel();
                        headImgModel.setUserAlbumID(jsonObj.optString("UserAlbumID"));
                        headImgModel.setAvatar(jsonObj.optString("Avatar"));
                        headImgModel.setIsDefault(jsonObj.optString("IsDefault"));

                        headImgModelList.add(headImgModel);
                    }
                }
                map.put("headImgModelList", headImgModelList);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取个人简历接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取学校列表接口数据
     */
    public static Map<String, Object> parseGetSchoolList(String responseString) {
        // Produces two views of the school list. schoolList holds the names in server order.
        // schoolMap maps each name to the full JSON text of its entry, so the rest of an entry can
        // be found from its name.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // Both keys are absent, not null, when data is missing or empty.
            if (null != jsonArray && jsonArray.length() > 0) {

                Map<String, String> schoolMap = new HashMap<String, String>();
                ArrayList<String> schoolList = new ArrayList<String>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    // Read under the key SchooName. A missing field gives "", and that empty name
                    // still enters both collections.
                    String schoolName = jo.optString("SchooName");
                    schoolList.add(schoolName);
                    // Duplicate names keep both list entries but only the last object in the map.
                    // Two schools named A leave schoolList as [A, A] and schoolMap holding the
                    // second A's JSON.
                    schoolMap.put(schoolName, jo.toString());
                }
                map.put("schoolList", schoolList);
                map.put("schoolMap", schoolMap);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取学校列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取省市区列表接口数据
     */
    public static Map<String, Object> parseGetAreaList(String responseString) {
        // Builds the province → city → district tree, plus allCityList, a flat list of every city
        // kept. In the JSON, each level's children sit under a key named data.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");

            // Both lists are created before the array check, so they are put even when empty. This
            // parser returns empty lists, not null.
            List<ProvinceModel> provinceModelList = new ArrayList<ProvinceModel>();
            List<CityModel> allCityList = new ArrayList<CityModel>();
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // 省份开始解析
                    JSONObject provinceObject = (JSONObject) jsonArray.get(i);
                    // optInt turns a missing or non-numeric ID into 0, which is then boxed to
                    // Integer.
                    Integer provinceID = provinceObject.optInt("ProvinceID");
                    String provinceName = provinceObject.optString("ProvinceName");

                    // 去掉香港、澳门和台湾
                    if (!TextUtils.isEmpty(provinceName)) {
                        // A province is skipped, with all its cities and districts, if its name
                        // contains any of the three excluded place names. The check uses contains,
                        // so a longer name holding one of them is skipped too. An empty name
                        // passes.
                        if (provinceName.contains("香港") || provinceName.contains("澳门")) {
                            continue;
                        } else if (provinceName.contains("台湾")) {
                            continue;
                        }
                    }

                    ProvinceModel pModel = new ProvinceModel();
                    pModel.setProvinceId(provinceID);
                    pModel.setProvinceName(provinceName);

                    // 城市开始解析
                    JSONArray cityArray = provinceObject.optJSONArray("data");

                    // A province whose city array is missing or empty is dropped. A province whose
                    // cities all lack districts is still added, with an empty city list.
                    if (null != cityArray && cityArray.length() > 0) {
                        List<CityModel> cityModelList = new ArrayList<CityModel>();
                        for (int j = 0; j < cityArray.length(); j++) {
                            JSONObject cityObject = (JSONObject) cityArray.get(j);
                            Integer cityID = cityObject.optInt("CityID");
                            String cityName = cityObject.optString("CityName");

                            CityModel cModel = new CityModel();
                            cModel.setCityId(cityID);
                            cModel.setCityName(cityName);

                            // 地区开始解析
                            JSONArray districtArray = cityObject.optJSONArray("data");
                            // A city enters cityModelList and allCityList only if it has at least
                            // one district. For example, a city with "data": [] is left out of
                            // both lists, though its province is kept.
                            if (null != districtArray && districtArray.length() > 0) {
                                List<DistrictModel> districtModelList = new ArrayList<DistrictModel>();
                                for (int k = 0; k < districtArray.length(); k++) {
                                    JSONObject districtObject = (JSONObject) districtArray.get(k);
                                    Integer districtID = districtObject.optInt("AreaID");
                                    String districtName = districtObject.optString("AreaName");

                                    DistrictModel dModel = new DistrictModel();
                                    dModel.setDistrictId(districtID);
                                    dModel.setDistrictName(districtName);

                                    districtModelList.add(dModel);
                                }
                                cModel.setDistrictModelList(districtModelList);
                                cityModelList.add(cModel);
                                // The same CityModel instance goes into both lists, so a change
                                // made through one list shows in the other.
                                allCityList.add(cModel);
                            }

                        }
                        // Set after the city loop, so the province receives the finished list.
                        pModel.setCityModelList(cityModelList);
                        provinceModelList.add(pModel);
                    }
                }
            }
            map.put("provinceModelList", provinceModelList);
            map.put("allCityList", allCityList);
        } catch (JSONException e) {
            // Reached when the reply text fails to parse. Neither list key is then present.
            KJLoger.debug("解析获取省市区列表接口数据失败");
        }

        return map;
    }

    /**
     * 获取特殊的第一项model
     *
     * @param defaultChosen 是否是默认选择
     */
    public static BasicDataModel getExtraFirstModel(boolean defaultChosen) {
        // Builds the extra leading option. A new instance is made on each call, so choosing it in
        // one list does not mark it in another.
        BasicDataModel modelF = new BasicDataModel();
        modelF.setKey("0");
        modelF.setValue("不限");
        modelF.setChosen(defaultChosen);

        return modelF;
    }

    /**
     * 获取jsonData中特定key对应的ArrayList<BasicDataModel>
     *
     * @param jsonData       包含基础数据的JSONObject
     * @param key            每个基础数据的key
     * @param needExtraFirst 是否需要额外的第一项，value为“不限”
     * @param defaultChosen  如果需要额外的第一项，那么它是否默认选中
     */
    public static ArrayList<BasicDataModel> getSpecialBasicList(JSONObject jsonData, String key, boolean
            needExtraFirst, boolean defaultChosen) {
        // Returns an empty list, without the extra item, when the key is absent or is not an
        // array. The extra item is added whenever an array exists, even an empty one, so an empty
        // Gender array with needExtraFirst gives a one-item list.
        ArrayList<BasicDataModel> modelList = new ArrayList<BasicDataModel>();

        JSONArray jsonArray = jsonData.optJSONArray(key);
        if (null != jsonArray) {
            // 加入第一项
            if (needExtraFirst) {
                modelList.add(getExtraFirstModel(defaultChosen));
            }
            // 加入后续项
            BasicDataModel model;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each server item supplies Key and Value strings and starts unchosen. Only
                    // the extra first item can begin chosen.
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    model = new BasicDataModel();
                    model.setKey(item.optString("Key"));
                    model.setValue(item.optString("Value"));
                    // 附加的单元
                    if ("JobType".equals(key)) {
                        model.setUnitName(item.optString("UnitName"));
                    }
                    model.setChosen(false);
                    modelList.add(model);
                }
            } catch (JSONException e) {
                // A JSONException while reading elements returns null instead of a partial list.
                // The map entry for that key then holds null.
                return null;
            }
        }
        return modelList;
    }

    /**
     * 获取jsonData中描述地区信息对应的ArrayList<BasicDataModel>
     *
     * @param jsonData       包含基础数据的JSONObject
     * @param key            每个基础数据的key
     * @param needExtraFirst 是否需要额外的第一项，value为“不限”
     * @param defaultChosen  如果需要额外的第一项，那么它是否默认选中
     */
    public static ArrayList<BasicDataModel> getAreaBasicList(JSONObject jsonData, String key, boolean
            needExtraFirst, boolean defaultChosen) {
        // Same shape as getSpecialBasicList, but items use AreaID as key and AreaName as value,
        // and carry no unit name.
        ArrayList<BasicDataModel> modelList = new ArrayList<BasicDataModel>();

        JSONArray jsonArray = jsonData.optJSONArray(key);
        if (null != jsonArray) {
            // 加入第一项
            if (needExtraFirst) {
                modelList.add(getExtraFirstModel(defaultChosen));
            }
            // 加入后续项
            BasicDataModel model;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    model = new BasicDataModel();
                    model.setKey(item.optString("AreaID"));
                    model.setValue(item.optString("AreaName"));
                    model.setChosen(false);
                    modelList.add(model);
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return modelList;
    }

    /**
     * 解析获取兼职基础数据接口数据
     */
    public static Map<String, Object> parsePtBasicData(String responseString) {
        // Fills eight option lists from the data object, each built by getSpecialBasicList. If
        // data is missing, no list keys are present. A list whose array is absent maps to an empty
        // list.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject jsonData = jsonObject.optJSONObject("data");
            // Gender, Slot and WorkCycle get a leading no-limit option that starts chosen.
            // SettlementType, JobType, Sort, FeedbackType and Unit contain server items only.
            if (null != jsonData) {
                // 结算方式集合
                map.put("settleTypeModelList", getSpecialBasicList(jsonData, "SettlementType", false, false));
                // 性别集合
                map.put("genderModelList", getSpecialBasicList(jsonData, "Gender", true, true));
                // 时间段集合
                map.put("workingHoursModelList", getSpecialBasicList(jsonData, "Slot", true, true));
                // 周期集合
                map.put("workingPeriodModelList", getSpecialBasicList(jsonData, "WorkCycle", true, true));
                // 类型集合
                map.put("ptTypeModelList", getSpecialBasicList(jsonData, "JobType", false, false));
                // 排序集合
                map.put("sortModelList", getSpecialBasicList(jsonData, "Sort", false, false));
                // 反馈类型集合
                map.put("fbTypeModelList", getSpecialBasicList(jsonData, "FeedbackType", false, false));
                // 单元集合
                map.put("unitModelList", getSpecialBasicList(jsonData, "Unit", false, false));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取兼职基础数据失败");
        }

        return map;
    }

    /**
     * 解析获取兼职基础数据接口数据（查询职位信息）
     */
    public static Map<String, Object> parseSearchBasicData(String responseString) {
        // Same as parsePtBasicData, plus areaModelList, built from the Area array with a leading
        // no-limit item that starts chosen.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject jsonData = jsonObject.optJSONObject("data");
            // Nine lists here; the Area entry is the only difference from parsePtBasicData.
            if (null != jsonData) {
                // 结算方式集合
                map.put("settleTypeModelList", getSpecialBasicList(jsonData, "SettlementType", false, false));
                // 性别集合
                map.put("genderModelList", getSpecialBasicList(jsonData, "Gender", true, true));
                // 时间段集合
                map.put("workingHoursModelList", getSpecialBasicList(jsonData, "Slot", true, true));
                // 周期集合
                map.put("workingPeriodModelList", getSpecialBasicList(jsonData, "WorkCycle", true, true));
                // 类型集合
                map.put("ptTypeModelList", getSpecialBasicList(jsonData, "JobType", false, false));
                // 地区集合
                map.put("areaModelList", getAreaBasicList(jsonData, "Area", true, true));
                // 排序集合
                map.put("sortModelList", getSpecialBasicList(jsonData, "Sort", false, false));
                // 反馈类型集合
                map.put("fbTypeModelList", getSpecialBasicList(jsonData, "FeedbackType", false, false));
                // 单元集合
                map.put("unitModelList", getSpecialBasicList(jsonData, "Unit", false, false));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取兼职基础数据查询职位信息失败");
        }

        return map;
    }

    /**
     * 解析获取兼职意向接口数据
     */
    public static Map<String, Object> parseGetJobIntent(String responseString) {
        // The 21 Week fields go in as Integer, while JobType, JobArea and Remark go in as String,
        // so values must be cast to match.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (null != dataObject) {
                map.put("JobType", dataObject.optString("JobType"));
                map.put("JobArea", dataObject.optString("JobArea"));
                // optInt gives 0 for a missing or non-numeric Week field, and converts a numeric
                // string such as "1" to 1.
                map.put("Week11", dataObject.optInt("Week11"));
                map.put("Week12", dataObject.optInt("Week12"));
                map.put("Week13", dataObject.optInt("Week13"));
                map.put("Week21", dataObject.optInt("Week21"));
                map.put("Week22", dataObject.optInt("Week22"));
                map.put("Week23", dataObject.optInt("Week23"));
                map.put("Week31", dataObject.optInt("Week31"));
                map.put("Week32", dataObject.optInt("Week32"));
                map.put("Week33", dataObject.optInt("Week33"));
                map.put("Week41", dataObject.optInt("Week41"));
                map.put("Week42", dataObject.optInt("Week42"));
                map.put("Week43", dataObject.optInt("Week43"));
                map.put("Week51", dataObject.optInt("Week51"));
                map.put("Week52", dataObject.optInt("Week52"));
                map.put("Week53", dataObject.optInt("Week53"));
                map.put("Week61", dataObject.optInt("Week61"));
                map.put("Week62", dataObject.optInt("Week62"));
                map.put("Week63", dataObject.optInt("Week63"));
                map.put("Week71", dataObject.optInt("Week71"));
                map.put("Week72", dataObject.optInt("Week72"));
                map.put("Week73", dataObject.optInt("Week73"));
                map.put("Remark", dataObject.optString("Remark"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取兼职意向接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取兼职意向和基础数据接口数据
     */
    public static Map<String, Object> parseGetJobIntentAndData(String responseString) {
        // Same intent fields as parseGetJobIntent, plus two option lists carried inside data:
        // BasicJobType and BasicArea.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (null != dataObject) {
                map.put("JobType", dataObject.optString("JobType"));
                map.put("JobArea", dataObject.optString("JobArea"));
                map.put("Week11", dataObject.optInt("Week11"));
                map.put("Week12", dataObject.optInt("Week12"));
                map.put("Week13", dataObject.optInt("Week13"));
                map.put("Week21", dataObject.optInt("Week21"));
                map.put("Week22", dataObject.optInt("Week22"));
                map.put("Week23", dataObject.optInt("Week23"));
                map.put("Week31", dataObject.optInt("Week31"));
                map.put("Week32", dataObject.optInt("Week32"));
                map.put("Week33", dataObject.optInt("Week33"));
                map.put("Week41", dataObject.optInt("Week41"));
                map.put("Week42", dataObject.optInt("Week42"));
                map.put("Week43", dataObject.optInt("Week43"));
                map.put("Week51", dataObject.optInt("Week51"));
                map.put("Week52", dataObject.optInt("Week52"));
                map.put("Week53", dataObject.optInt("Week53"));
                map.put("Week61", dataObject.optInt("Week61"));
                map.put("Week62", dataObject.optInt("Week62"));
                map.put("Week63", dataObject.optInt("Week63"));
                map.put("Week71", dataObject.optInt("Week71"));
                map.put("Week72", dataObject.optInt("Week72"));
                map.put("Week73", dataObject.optInt("Week73"));
                map.put("Remark", dataObject.optString("Remark"));

                // ptTypeModelList is null when BasicJobType is missing or empty. This differs from
                // parsePtBasicData, which gives an empty list in that case.
                JSONArray ptArray = dataObject.optJSONArray("BasicJobType");
                List<BasicDataModel> ptTypeModelList = new ArrayList<BasicDataModel>();
                if (ptArray != null && ptArray.length() > 0) {
                    for (int i = 0; i < ptArray.length(); i++) {
                        // getJSONObject throws on a non-object entry. The catch then ends parsing,
                        // so any list not yet put is missing from the map.
                        JSONObject jsonObj = ptArray.getJSONObject(i);
                        BasicDataModel model = new BasicDataModel();
                        model.setKey(jsonObj.optString("Key"));
                        model.setValue(jsonObj.optString("Value"));
                        model.setChosen(false);
                        ptTypeModelList.add(model);
                    }
                    map.put("ptTypeModelList", ptTypeModelList);
                } else {
                    map.put("ptTypeModelList", null);
                }

                JSONArray areaArray = dataObject.optJSONArray("BasicArea");
                List<BasicDataModel> areaModelList = new ArrayList<BasicDataModel>();
                // 不限
                areaModelList.add(getExtraFirstModel(false));

                if (areaArray != null && areaArray.length() > 0) {
                    for (int i = 0; i < areaArray.length(); i++) {
                        JSONObject jsonObj = areaArray.getJSONObject(i);
                        BasicDataModel areaModel = new BasicDataModel();
                        areaModel.setKey(jsonObj.optString("AreaID"));
                        areaModel.setValue(jsonObj.optString("AreaName"));
                        areaModel.setChosen(false);
                        areaModelList.add(areaModel);
                    }
                    // When BasicArea is missing or empty, the stored value is null, not the
                    // one-item list built above.
                    map.put("areaModelList", areaModelList);
                } else {
                    map.put("areaModelList", null);
                }
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取兼职意向和基础数据接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取用户钱包设置接口数据
     */
    public static Map<String, Object> parseGetPerWalletSet(String responseString) {
        // Picks a single wallet: the first element whose WalletType is "1".
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<WalletSetInfoModel> walletSetInfoModelList = new ArrayList<WalletSetInfoModel>();
            // A missing or empty data array stores null. A non-empty array always stores a model,
            // even if none of its elements qualifies.
            if (jsonArray != null && jsonArray.length() > 0) {

                // Created once before the loop. If no element has WalletType "1", this model is
                // stored without any setter having been called, so a null check cannot detect that
                // case.
                WalletSetInfoModel walletSetInfoModel = new WalletSetInfoModel();

                // 只取第一个WalletType为1的钱包
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = (JSONObject) jsonArray.get(i);
                    // optString never returns null, so equals is called on a real string. A
                    // numeric 1 in the JSON also matches, because optString converts it to "1".
                    if (!jo.optString("WalletType").equals("1"))
                        continue;

                    // WalletID and IsDefault are read as ints, 0 when missing; the other fields
                    // stay strings.
                    walletSetInfoModel.setWalletId(jo.optInt("WalletID"));
                    walletSetInfoModel.setUserId(jo.optString("UserID"));
                    walletSetInfoModel.setUserName(jo.optString("UserName"));
                    walletSetInfoModel.setRealName(jo.optString("RealName"));
                    walletSetInfoModel.setCardNum(jo.optString("CardNum"));
                    walletSetInfoModel.setWalletType(jo.optString("WalletType"));
                    walletSetInfoModel.setPayName(jo.optString("PayName"));
                    walletSetInfoModel.setPayAccount(jo.optString("PayAccount"));
                    walletSetInfoModel.setIsDefault(jo.optInt("IsDefault"));

                    // break keeps the first match; later entries with WalletType 1 are ignored.
                    break;
                }

                map.put("walletSetInfoModel", walletSetInfoModel);
            } else {
                map.put("walletSetInfoModel", null);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取用户钱包设置接口数据失败");
        }
        return map;
    }

    /**
     * 解析企业认证接口数据
     */
    public static Map<String, String> parseCompanyAuth(String responseString) {
        // Reads the audit state and the CardFace and CardFace_T fields from data. All four keys
        // are absent when data is missing.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("IsAudit", dataObject.optString("IsAudit"));
                map.put("AuditName", dataObject.optString("AuditName"));
                map.put("CardFace", dataObject.optString("CardFace"));
                map.put("CardFace_T", dataObject.optString("CardFace_T"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析企业认证接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取企业兼职管理列表接口数据
     */
    public static Map<String, Object> parseGetPtManageList(String responseString) {
        // Builds the company's job management list. Each item copies 17 fields, all as strings
        // except AvailableIndex, which is an int (0 if missing).
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<PtMgtListItemModel> ptManageListModelList = new ArrayList<PtMgtListItemModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PtMgtListItemModel ptMgtListItemModel = new PtMgtListItemModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    ptMgtListItemModel.setJobID(jo.optString("JobID"));
                    ptMgtListItemModel.setJobTypeName(jo.optString("JobTypeName"));
                    ptMgtListItemModel.setLogoColor(jo.optString("LogoColor"));
                    ptMgtListItemModel.setJobTitle(jo.optString("JobTitle"));
                    ptMgtListItemModel.setUnitName(jo.optString("UnitName"));
                    ptMgtListItemModel.setAmount(jo.optString("Amount"));
                    ptMgtListItemModel.setAreaName(jo.optString("AreaName"));
                    // The JSON key is Createdt, with a lower-case d, while the model setter is
                    // setCreateDt.
                    ptMgtListItemModel.setCreateDt(jo.optString("Createdt"));
                    ptMgtListItemModel.setEnrollment(jo.optString("Enrollment"));
                    ptMgtListItemModel.setAuditNum(jo.optString("AuditNum"));
                    ptMgtListItemModel.setRecruitNum(jo.optString("RecruitNum"));
                    ptMgtListItemModel.setSignOutNum(jo.optString("SignOutNum"));
                    ptMgtListItemModel.setBrowseCount(jo.optString("BrowseCount"));
                    ptMgtListItemModel.setJobTime(jo.optString("JobTime"));
                    ptMgtListItemModel.setAvailableIndex(jo.optInt("AvailableIndex"));
                    ptMgtListItemModel.setCloseText(jo.optString("CloseText"));
                    ptMgtListItemModel.setMaxSignNum(jo.optString("MaxSignNum"));

                    ptManageListModelList.add(ptMgtListItemModel);
                }

                // A non-empty array stores the list. Missing or empty data stores null, so
                // containsKey is true but the value is null.
                map.put("ptManageListModelList", ptManageListModelList);
            } else {
                map.put("ptManageListModelList", null);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取企业兼职管理列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取职位申请信息接口数据
     */
    public static Map<String, String> parseGetJobApplyInfo(String responseString) {
        // Copies seven counters for one job as strings. data must be an object, or only the state
        // keys are returned.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject jsonObj = jsonObject.optJSONObject("data");
            if (jsonObj != null) {
                map.put("JobTitle", jsonObj.optString("JobTitle"));
                map.put("RecruitNum", jsonObj.optString("RecruitNum"));
                map.put("Enrollment", jsonObj.optString("Enrollment"));
                map.put("AuditNum", jsonObj.optString("AuditNum"));
                map.put("SignOutNum", jsonObj.optString("SignOutNum"));
                map.put("SignNum", jsonObj.optString("SignNum"));
                map.put("BrowseCount", jsonObj.optString("BrowseCount"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取职位申请信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取兼职详情接口数据
     */
    public static Map<String, Object> parseGetPtDetails(String responseString) {
        // Builds a single PtDetailsModel. The ptDetailsModel key is absent, not null, when data is
        // missing.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (null != dataObject) {
                PtDetailsModel ptDetailsModel = new PtDetailsModel();

                // JobID is the only int field, 0 if missing. Numeric-looking values such as
                // Amount, Longitude and Latitude are kept as strings.
                ptDetailsModel.setJobId(dataObject.optInt("JobID"));
                ptDetailsModel.setUserId(dataObject.optString("UserID"));
                ptDetailsModel.setJobTitle(dataObject.optString("JobTitle"));
                ptDetailsModel.setAmount(dataObject.optString("Amount"));
                ptDetailsModel.setUnitName(dataObject.optString("UnitName"));
                ptDetailsModel.setAreaName(dataObject.optString("AreaName"));
                ptDetailsModel.setReleaseTime(dataObject.optString("ReleaseTime"));
                ptDetailsModel.setBrowseCount(dataObject.optString("BrowseCount"));
                ptDetailsModel.setJobTypeName(dataObject.optString("JobTypeName"));
                ptDetailsModel.setRecruitNum(dataObject.optString("RecruitNum"));
                ptDetailsModel.setGender(dataObject.optString("Gender"));
                ptDetailsModel.setCompanyName(dataObject.optString("CompanyName"));
                ptDetailsModel.setIsAudit(dataObject.optString("IsAudit"));
                ptDetailsModel.setAuditName(dataObject.optString("AuditName"));
                ptDetailsModel.setJobTime(dataObject.optString("JobTime"));
                ptDetailsModel.setWorkTime(dataObject.optString("WorkTime"));
                ptDetailsModel.setEnrollment(dataObject.optString("Enrollment"));
                ptDetailsModel.setAddress(dataObject.optString("Address"));
                ptDetailsModel.setContacts(dataObject.optString("Contacts"));
                ptDetailsModel.setContactsPhone(dataObject.optString("ContactsPhone"));
                ptDetailsModel.setJobContent(dataObject.optString("JobContent"));
                ptDetailsModel.setRequirement(dataObject.optString("Requirement"));
                ptDetailsModel.setSalary(dataObject.optString("Salary"));
                ptDetailsModel.setOther(dataObject.optString("Other"));
                ptDetailsModel.setIsSign(dataObject.optString("IsSign"));
                ptDetailsModel.setWorkCycle(dataObject.optString("WorkCycle"));
                ptDetailsModel.setLongitude(dataObject.optString("Longitude"));
                ptDetailsModel.setLatitude(dataObject.optString("Latitude"));
                ptDetailsModel.setIsCollection(dataObject.optString("IsCollection"));
                ptDetailsModel.setIsUserSign(dataObject.optString("IsUserSign"));
                ptDetailsModel.setRemark(dataObject.optString("Remark"));
                ptDetailsModel.setSettlementType(dataObject.optString("SettlementType"));
                ptDetailsModel.setProvinceName(dataObject.optString("ProvinceName"));
                ptDetailsModel.setCityID(dataObject.optString("CityID"));
                ptDetailsModel.setCityName(dataObject.optString("CityName"));
                ptDetailsModel.setAreaID(dataObject.optString("AreaID"));
                // AreaNameEdit is read as its own key, separate from AreaName; both are kept on
                // the model.
                ptDetailsModel.setAreaNameEdit(dataObject.optString("AreaNameEdit"));
                ptDetailsModel.setJobAddress(dataObject.optString("JobAddress"));
                ptDetailsModel.setSignOutNum(dataObject.optString("SignOutNum"));

                map.put("ptDetailsModel", ptDetailsModel);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取兼职详情接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取兼职列表接口数据
     */
    public static Map<String, Object> parseGetPtList(String responseString) {

        // Builds job list items. The same 14-field mapping also appears in parseMyFavoritesList
        // and parseHomeData, and the three need to stay in step.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<PtListItemModel> ptItemModelList = new ArrayList<PtListItemModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PtListItemModel ptListItemModel = new PtListItemModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    ptListItemModel.setJobID(jo.optString("JobID"));
                    ptListItemModel.setUserID(jo.optString("UserID"));
                    ptListItemModel.setJobType(jo.optString("JobType"));
                    ptListItemModel.setJobTypeName(jo.optString("JobTypeName"));
                    ptListItemModel.setLogoColor(jo.optString("LogoColor"));
                    ptListItemModel.setJobTitle(jo.optString("JobTitle"));
                    ptListItemModel.setAreaName(jo.optString("AreaName"));
                    ptListItemModel.setJobTime(jo.optString("JobTime"));
                    ptListItemModel.setAmount(jo.optString("Amount"));
                    ptListItemModel.setUnitName(jo.optString("UnitName"));
                    ptListItemModel.setReleaseTime(jo.optString("ReleaseTime"));
                    ptListItemModel.setWorkCycle(jo.optString("WorkCycle"));

                    ptListItemModel.setIsAudit(jo.optString("IsAudit"));
                    ptListItemModel.setAuditName(jo.optString("AuditName"));

                    ptItemModelList.add(ptListItemModel);
                }
                // An empty or missing data array stores null for ptItemModelList.
                map.put("ptItemModelList", ptItemModelList);
            } else {
                map.put("ptItemModelList", null);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取兼职列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取我的资金列表接口数据
     */
    public static Map<String, Object> parseGetMySalaryList(String responseString) {
        // Each salary entry keeps Title, CompanyName, CreateTime and WebUrl as strings. An empty
        // list is stored as null.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<MySalaryModel> mMySalaryList = new ArrayList<MySalaryModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MySalaryModel mMySalaryModel = new MySalaryModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    mMySalaryModel.setTitle(jo.optString("Title"));
                    mMySalaryModel.setCompanyName(jo.optString("CompanyName"));
                    mMySalaryModel.setCreateTime(jo.optString("CreateTime"));
                    mMySalaryModel.setWebUrl(jo.optString("WebUrl"));

                    mMySalaryList.add(mMySalaryModel);
                }

                map.put("mMySalaryList", mMySalaryList);
            } else {
                map.put("mMySalaryList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取我的资金列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取用户资金账户信息接口数据
     */
    public static Map<String, Object> parseWalletAccountInfo(String responseString) {
        // Copies the account fields from data as strings. Cash_Amount and Freeze_Cash_Amount stay
        // text, so any arithmetic on them needs parsing first.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("Cash_Amount", dataObject.optString("Cash_Amount"));
                map.put("Freeze_Cash_Amount", dataObject.optString("Freeze_Cash_Amount"));
                map.put("PayPwd", dataObject.optString("PayPwd"));
                map.put("Openid", dataObject.optString("Openid"));
                map.put("PayAccount", dataObject.optString("PayAccount"));
                map.put("RealName", dataObject.optString("RealName"));
                map.put("PayName", dataObject.optString("PayName"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析用户资金账户信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析首页汇总数量接口数据
     */
    public static Map<String, Object> parseIndexSummary(String responseString) {
        // Three summary counts, kept as strings. parseHomeData reads the same keys from its own
        // data object.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("Users", dataObject.optString("Users"));
                map.put("Job", dataObject.optString("Job"));
                map.put("UserPartJob", dataObject.optString("UserPartJob"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析首页汇总数量接口数据失败");
        }

        return map;
    }

    /**
     * 解析账户充值接口数据
     */
    public static Map<String, Object> parseAccountRecharge(String responseString) {
        // Returns the SN field of data. The map lacks SN when data is missing.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("SN", dataObject.optString("SN"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析账户充值接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取实名信息接口数据
     */
    public static Map<String, String> parseGetRealNameInfo(String responseString) {
        // Four identity-check fields read from data. When data is missing these keys are absent,
        // so map.get returns null for them.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("RealName", dataObject.optString("RealName"));
                map.put("IsAudit", dataObject.optString("IsAudit"));
                map.put("AuditName", dataObject.optString("AuditName"));
                map.put("Remark", dataObject.optString("Remark"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取实名信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取企业实名信息接口数据
     */
    public static Map<String, String> parseGetComRealNameAuth(String responseString) {
        // Company name, logo and audit fields read from data as strings.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("CompanyName", dataObject.optString("CompanyName"));
                map.put("CompanyLogo", dataObject.optString("CompanyLogo"));
                map.put("IsAudit", dataObject.optString("IsAudit"));
                map.put("AuditName", dataObject.optString("AuditName"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取企业实名信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取企业信息接口数据
     */
    public static Map<String, String> parseGetCompanyInfo(String responseString) {
        // Company profile fields, all strings, including Score and JobCount.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("UserID", dataObject.optString("UserID"));
                map.put("CompanyName", dataObject.optString("CompanyName"));
                map.put("CompanyLogo", dataObject.optString("CompanyLogo"));
                map.put("Score", dataObject.optString("Score"));
                map.put("IsAudit", dataObject.optString("IsAudit"));
                map.put("AuditName", dataObject.optString("AuditName"));
                map.put("Address", dataObject.optString("Address"));
                map.put("CompanyIntroduction", dataObject.optString("CompanyIntroduction"));
                map.put("JobCount", dataObject.optString("JobCount"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取企业信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析上传签名接口数据
     */
    public static Map<String, Object> parseUserAutograph(String responseString) {
        // Reads ContracUrl from data. The key is absent when data is missing.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("ContracUrl", dataObject.optString("ContracUrl"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析上传签名接口数据失败");
        }

        return map;
    }

    /**
     * 解析上传头像接口数据
     */
    public static Map<String, Object> parseUploadHeadImg(String responseString) {
        // Scans the returned album for the default picture and stores only that one, as
        // defaultImgModel.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    HeadImgModel headImgModel = new HeadImgModel();
                    headImgModel.setUserAlbumID(jsonObj.optString("UserAlbumID"));
                    headImgModel.setAvatar(jsonObj.optString("Avatar"));
                    String isDefault = jsonObj.optString("IsDefault");
                    headImgModel.setIsDefault(jsonObj.optString("IsDefault"));
                    // The first entry with IsDefault "1" wins and ends the scan. If none
                    // qualifies, defaultImgModel is not put and map.get returns null.
                    if (isDefault.equals("1")) { // 只需要返回默认头像
                        map.put("defaultImgModel", headImgModel);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            KJLoger.debug("解析上传头像接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取收藏列表接口数据
     */
    public static Map<String, Object> parseMyFavoritesList(String responseString) {
        // Same mapping as parseGetPtList, plus CollectTime. The list is stored under
        // myFavoritesPtList, or null when empty.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<PtListItemModel> ptItemModelList = new ArrayList<PtListItemModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PtListItemModel ptListItemModel = new PtListItemModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    ptListItemModel.setJobID(jo.optString("JobID"));
                    ptListItemModel.setUserID(jo.optString("UserID"));
                    ptListItemModel.setJobType(jo.optString("JobType"));
                    ptListItemModel.setJobTypeName(jo.optString("JobTypeName"));
                    ptListItemModel.setLogoColor(jo.optString("LogoColor"));
                    ptListItemModel.setJobTitle(jo.optString("JobTitle"));
                    ptListItemModel.setAreaName(jo.optString("AreaName"));
                    ptListItemModel.setJobTime(jo.optString("JobTime"));
                    ptListItemModel.setAmount(jo.optString("Amount"));
                    ptListItemModel.setUnitName(jo.optString("UnitName"));
                    ptListItemModel.setReleaseTime(jo.optString("ReleaseTime"));
                    ptListItemModel.setWorkCycle(jo.optString("WorkCycle"));

                    ptListItemModel.setIsAudit(jo.optString("IsAudit"));
                    ptListItemModel.setAuditName(jo.optString("AuditName"));

                    ptListItemModel.setCollectTime(jo.optString("CollectTime"));
                    ptItemModelList.add(ptListItemModel);
                }
                map.put("myFavoritesPtList", ptItemModelList);
            } else {
                map.put("myFavoritesPtList", null);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取收藏列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析编辑兼职信息接口数据
     */
    public static Map<String, String> parsePublishModfiyJob(String responseString) {
        // Reads only the two state fields.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));
        } catch (JSONException e) {
            KJLoger.debug("解析编辑兼职信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析发布兼职信息接口数据
     */
    public static Map<String, String> parsePublishPtInfo(String responseString) {
        // Reads SN, PayAmount and Amount from data as strings. All three keys are absent when data
        // is missing.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("SN", dataObject.optString("SN"));
                map.put("PayAmount", dataObject.optString("PayAmount"));
                map.put("Amount", dataObject.optString("Amount"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析发布兼职信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取我的申请列表接口数据
     */
    public static Map<String, Object> parseGetMyApplicationList(String responseString) {
        // Builds MyApplicationModel items with 21 string fields each. null is stored when data is
        // missing or empty.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<MyApplicationModel> myApplicationModelList = new ArrayList<MyApplicationModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyApplicationModel model = new MyApplicationModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    model.setJobID(jo.optString("JobID"));
                    model.setUserID(jo.optString("UserID"));
                    model.setCompanyID(jo.optString("CompanyID"));
                    model.setJobType(jo.optString("JobType"));
                    model.setJobTypeName(jo.optString("JobTypeName"));
                    model.setLogoColor(jo.optString("LogoColor"));
                    model.setJobTitle(jo.optString("JobTitle"));
                    model.setAreaName(jo.optString("AreaName"));
                    model.setAmount(jo.optString("Amount"));
                    model.setUnitName(jo.optString("UnitName"));
                    model.setSignTime(jo.optString("SignTime"));
                    model.setTotalAmount(jo.optString("TotalAmount"));
                    model.setContactsPhone(jo.optString("ContactsPhone"));
                    model.setComplaintPhone(jo.optString("ComplaintPhone"));
                    model.setJobStatus(jo.optString("JobStatus"));
                    model.setJobStatusText(jo.optString("JobStatusText"));
                    model.setEvaluate(jo.optString("Evaluate"));
                    model.setEvaluateText(jo.optString("EvaluateText"));
                    model.setUserPartJobID(jo.optString("UserPartJobID"));
                    model.setContracUrl(jo.optString("ContracUrl"));
                    model.setIsSign(jo.optString("IsSign"));

                    myApplicationModelList.add(model);
                }
                map.put("myApplicationModelList", myApplicationModelList);
            } else {
                map.put("myApplicationModelList", null);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取我的申请列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取企业我的钱包收支明细列表接口数据
     */
    public static Map<String, Object> parseAmountDetailsList(String responseString) {
        // Each entry maps SN to setSn and Create_Time to setCreateTime. Symbol is kept as text
        // next to TransAmount.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<AmountDetailsModel> amountDetailsModelList = new ArrayList<AmountDetailsModel>();

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AmountDetailsModel amountDetailsModel = new AmountDetailsModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    amountDetailsModel.setSn(jo.optString("SN"));
                    amountDetailsModel.setJobTitle(jo.optString("JobTitle"));
                    amountDetailsModel.setCreateTime(jo.optString("Create_Time"));
                    amountDetailsModel.setTransAmount(jo.optString("TransAmount"));
                    amountDetailsModel.setSymbol(jo.optString("Symbol"));

                    amountDetailsModelList.add(amountDetailsModel);
                }

                map.put("amountDetailsModelList", amountDetailsModelList);
            } else {
                map.put("amountDetailsModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取企业我的钱包收支明细列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取职位报名信息列表接口数据
     */
    public static Map<String, Object> parseJobRegInfoList(String responseString) {
        // Builds the applicant list for one job. Every item starts with chosen set to false, and
        // its remaining 30 fields are strings.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            ArrayList<JobRegInfoModel> jobRegInfoModelList = new ArrayList<JobRegInfoModel>();

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JobRegInfoModel jobRegInfoModel = new JobRegInfoModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    jobRegInfoModel.setUserPartJobID(jo.optString("UserPartJobID"));
                    jobRegInfoModel.setApplyUserID(jo.optString("ApplyUserID"));
                    jobRegInfoModel.setCompanyID(jo.optString("CompanyID"));
                    jobRegInfoModel.setRealName(jo.optString("RealName"));
                    jobRegInfoModel.setAvatar(jo.optString("Avatar"));
                    jobRegInfoModel.setMobile(jo.optString("Mobile"));
                    jobRegInfoModel.setGender(jo.optString("Gender"));
                    jobRegInfoModel.setGenderValue(jo.optString("GenderValue"));
                    jobRegInfoModel.setSelfIntroduction(jo.optString("SelfIntroduction"));
                    jobRegInfoModel.setJobTime(jo.optString("JobTime"));
                    jobRegInfoModel.setWeight(jo.optString("Weight"));
                    jobRegInfoModel.setHeight(jo.optString("Height"));
                    jobRegInfoModel.setAge(jo.optString("Age"));
                    jobRegInfoModel.setEmploymentRemark(jo.optString("EmploymentRemark"));
                    jobRegInfoModel.setGraduateSchool(jo.optString("GraduateSchool"));
                    jobRegInfoModel.setConstellation(jo.optString("Constellation"));
                    jobRegInfoModel.setSignoutTotal(jo.optString("SignoutTotal"));
                    jobRegInfoModel.setSignTotalAmount(jo.optString("SignTotalAmount"));
                    jobRegInfoModel.setSignTime(jo.optString("SignTime"));
                    jobRegInfoModel.setCityName(jo.optString("CityName"));
                    jobRegInfoModel.setJobIntention(jo.optString("JobIntention"));
                    jobRegInfoModel.setJobStatus(jo.optString("JobStatus"));
                    jobRegInfoModel.setJobStatusText(jo.optString("JobStatusText"));
                    jobRegInfoModel.setSignOutNum(jo.optString("SignOutNum"));
                    jobRegInfoModel.setEvaluate(jo.optString("Evaluate"));
                    jobRegInfoModel.setEvaluateText(jo.optString("EvaluateText"));
                    jobRegInfoModel.setChosen(false);
                    jobRegInfoModel.setIsSign(jo.optString("IsSign"));
                    jobRegInfoModel.setContracUrl(jo.optString("ContracUrl"));
                    jobRegInfoModel.setCreateTime(jo.optString("CreateTime"));
                    jobRegInfoModel.setJobID(jo.optString("JobID"));

                    jobRegInfoModelList.add(jobRegInfoModel);
                }

                map.put("jobRegInfoModelList", jobRegInfoModelList);
            } else {
                map.put("jobRegInfoModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取职位报名信息接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取选择城市列表接口数据
     */
    public static Map<String, Object> parseChooseCityList(String responseString) {
        // Reads two city lists from the data object: HotList and CityList.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Returns early with only the state keys when data is missing, so neither list key
            // exists. Inside data, an empty or missing array stores null.
            if (dataObject == null) {
                return map;
            }

            // 获取热门城市
            JSONArray hotListArray = dataObject.optJSONArray("HotList");
            List<ChooseCityModel> hotCityList = new ArrayList<ChooseCityModel>();
            if (hotListArray != null && hotListArray.length() > 0) {
                for (int i = 0; i < hotListArray.length(); i++) {
                    ChooseCityModel hotCityModel = new ChooseCityModel();
                    JSONObject jo = (JSONObject) hotListArray.get(i);

                    hotCityModel.setCityID(jo.optString("CityID"));
                    hotCityModel.setCityName(jo.optString("CityName"));
                    hotCityModel.setFirstLetter(jo.optString("FirstLetter"));

                    hotCityList.add(hotCityModel);
                }
                map.put("hotCityList", hotCityList);
            } else {
                map.put("hotCityList", null);
            }

            // 获取城市
            JSONArray cityListArray = dataObject.optJSONArray("CityList");
            List<ChooseCityModel> allCityList = new ArrayList<ChooseCityModel>();
            if (cityListArray != null && cityListArray.length() > 0) {
                for (int i = 0; i < cityListArray.length(); i++) {
                    ChooseCityModel chooseCityModel = new ChooseCityModel();
                    JSONObject jo = (JSONObject) cityListArray.get(i);

                    chooseCityModel.setCityID(jo.optString("CityID"));
                    chooseCityModel.setCityName(jo.optString("CityName"));
                    chooseCityModel.setFirstLetter(jo.optString("FirstLetter"));

                    allCityList.add(chooseCityModel);
                }
                map.put("allCityList", allCityList);
            } else {
                map.put("allCityList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取选择城市列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析首页数据接口数据
     */
    public static Map<String, Object> parseHomeData(String responseString) {
        // Combines the summary counts, a job list and a news list from one data object.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (null != dataObject) {
                // 汇总信息
                map.put("Users", dataObject.optString("Users"));
                map.put("Job", dataObject.optString("Job"));
                map.put("UserPartJob", dataObject.optString("UserPartJob"));

                // 兼职列表
                JSONArray jobListArray = dataObject.optJSONArray("JobList");
                // The job list is stored under favoritePtList, using the same 14-field mapping as
                // parseGetPtList.
                List<PtListItemModel> favoritePtList = new ArrayList<PtListItemModel>();
                if (jobListArray != null && jobListArray.length() > 0) {
                    for (int i = 0; i < jobListArray.length(); i++) {
                        PtListItemModel ptListItemModel = new PtListItemModel();
                        JSONObject jo = (JSONObject) jobListArray.get(i);

                        // Logs every job title at debug level under the tag chh.
                        Log.d("chh", "JobTitle====:" + jo.optString("JobTitle"));

                        ptListItemModel.setJobID(jo.optString("JobID"));
                        ptListItemModel.setUserID(jo.optString("UserID"));
                        ptListItemModel.setJobType(jo.optString("JobType"));
                        ptListItemModel.setJobTypeName(jo.optString("JobTypeName"));
                        ptListItemModel.setLogoColor(jo.optString("LogoColor"));
                        ptListItemModel.setJobTitle(jo.optString("JobTitle"));
                        ptListItemModel.setAreaName(jo.optString("AreaName"));
                        ptListItemModel.setJobTime(jo.optString("JobTime"));
                        ptListItemModel.setAmount(jo.optString("Amount"));
                        ptListItemModel.setUnitName(jo.optString("UnitName"));
                        ptListItemModel.setReleaseTime(jo.optString("ReleaseTime"));
                        ptListItemModel.setWorkCycle(jo.optString("WorkCycle"));

                        ptListItemModel.setIsAudit(jo.optString("IsAudit"));
                        ptListItemModel.setAuditName(jo.optString("AuditName"));

                        favoritePtList.add(ptListItemModel);
                    }
                    map.put("favoritePtList", favoritePtList);
                } else {
                    map.put("favoritePtList", null);
                }

                // 资讯列表
                JSONArray newsListArray = dataObject.optJSONArray("News");
                // News items keep every field as a string, including ID, TypeID and Clicks.
                List<NewsItemModel> newsList = new ArrayList<NewsItemModel>();
                if (newsListArray != null && newsListArray.length() > 0) {
                    for (int i = 0; i < newsListArray.length(); i++) {
                        NewsItemModel newsItemModel = new NewsItemModel();
                        JSONObject jo = (JSONObject) newsListArray.get(i);

                        newsItemModel.setId(jo.optString("ID"));
                        newsItemModel.setNewsTitle(jo.optString("NewsTitle"));
                        newsItemModel.setNewsImage(jo.optString("NewsImage"));
                        newsItemModel.setTypeTag(jo.optString("TypeTag"));
                        newsItemModel.setTypeID(jo.optString("TypeID"));
                        newsItemModel.setCreatedt(jo.optString("Createdt"));
                        newsItemModel.setClicks(jo.optString("Clicks"));
                        newsItemModel.setNewsType(jo.optString("NewsType"));
                        newsItemModel.setJobID(jo.optString("JobID"));
                        newsItemModel.setCustomUrl(jo.optString("CustomUrl"));

                        newsList.add(newsItemModel);
                    }
                    map.put("newsList", newsList);
                } else {
                    map.put("newsList", null);
                }

            }
        } catch (JSONException e) {
            KJLoger.debug("解析首页数据接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取晒图图列表接口数据
     */
    public static Map<String, Object> parseGetSttList(String responseString) {
        // Each post carries its counters as strings, plus two image lists taken from
        // ArticleImageList.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The list is created only for a non-empty array; otherwise null is stored.
                List<SttListItemModel> sttListItemModelList = new ArrayList<SttListItemModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    SttListItemModel sttListItemModel = new SttListItemModel();
                    sttListItemModel.setAvatar(jsonObj.optString("Avatar"));
                    sttListItemModel.setNickName(jsonObj.optString("NickName"));
                    sttListItemModel.setReleaseArticleID(jsonObj.optString("ReleaseArticleID"));
                    sttListItemModel.setContent(jsonObj.optString("Content"));
                    sttListItemModel.setDeviceName(jsonObj.optString("DeviceName"));
                    sttListItemModel.setReviewCount(jsonObj.optString("ReviewCount"));
                    sttListItemModel.setGoodCount(jsonObj.optString("GoodCount"));
                    sttListItemModel.setForwardCount(jsonObj.optString("ForwardCount"));
                    sttListItemModel.setCreatedt(jsonObj.optString("Createdt"));
                    sttListItemModel.setImageCount(jsonObj.optString("ImageCount"));
                    sttListItemModel.setWidth(jsonObj.optString("Width"));
                    sttListItemModel.setHeight(jsonObj.optString("Height"));

                    // 获取article图片列表
                    JSONArray articleImageListArray = jsonObj.optJSONArray("ArticleImageList");
                    ArrayList<String> articleImageList = new ArrayList<String>();
                    ArrayList<String> articleTinyImageList = new ArrayList<String>();
                    // Both lists are filled from the same entries, so index k in each refers to
                    // one image: entry k's ArticleImage and ArticleImage_T. A missing array gives
                    // two empty lists, not null.
                    if (articleImageListArray != null) {
                        for (int k = 0; k < articleImageListArray.length(); k++) {
                            // getJSONObject throws for a non-object entry. The catch then drops
                            // sttListItemModelList entirely.
                            JSONObject imageObject = articleImageListArray.getJSONObject(k);
                            articleImageList.add(imageObject.optString("ArticleImage"));
                            articleTinyImageList.add(imageObject.optString("ArticleImage_T"));
                        }
                    }

                    sttListItemModel.setArticleImageList(articleImageList);
                    sttListItemModel.setArticleTinyImageList(articleTinyImageList);
                    sttListItemModel.setIsRiokin(jsonObj.optString("IsRiokin"));

                    sttListItemModelList.add(sttListItemModel);
                }
                map.put("sttListItemModelList", sttListItemModelList);
            } else {
                map.put("sttListItemModelList", null);
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取晒图图列表接口数据失败");
        }
        return map;
    }

    /**
     * 解析获取晒图图评论点赞列表接口数据
     */
    public static Map<String, Object> parseSttCommentList(String responseString) {
        // Reads comments from data and praise entries from data_riokin, both at the top level of
        // the reply. Each list is null when its array is missing or empty.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<SttCommentItemModel> sttCommentItemModelList = new ArrayList<SttCommentItemModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SttCommentItemModel sttCommentItemModel = new SttCommentItemModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    sttCommentItemModel.setArticleCommentID(jo.optString("ArticleCommentID"));
                    sttCommentItemModel.setUserID(jo.optString("UserID"));
                    sttCommentItemModel.setAvatar(jo.optString("Avatar"));
                    sttCommentItemModel.setCommContent(jo.optString("CommContent"));
                    sttCommentItemModel.setCreatedt(jo.optString("Createdt"));
                    sttCommentItemModel.setNickName(jo.optString("NickName"));

                    sttCommentItemModelList.add(sttCommentItemModel);
                }

                map.put("sttCommentItemModelList", sttCommentItemModelList);
            } else {
                map.put("sttCommentItemModelList", null);
            }

            // Handled independently of the comments. A reply with praise but no comments yields a
            // null comment list and a filled praise list.
            JSONArray praiseArray = jsonObject.optJSONArray("data_riokin");
            List<SttPraiseItemModel> sttPraiseItemModelList = new ArrayList<SttPraiseItemModel>();
            if (praiseArray != null && praiseArray.length() > 0) {
                for (int i = 0; i < praiseArray.length(); i++) {
                    SttPraiseItemModel sttPraiseItemModel = new SttPraiseItemModel();
                    JSONObject jo = (JSONObject) praiseArray.get(i);

                    sttPraiseItemModel.setArticleRiokinID(jo.optString("ArticleRiokinID"));
                    sttPraiseItemModel.setUserID(jo.optString("UserID"));
                    sttPraiseItemModel.setAvatar(jo.optString("Avatar"));
                    sttPraiseItemModel.setCreatedt(jo.optString("Createdt"));
                    sttPraiseItemModel.setNickName(jo.optString("NickName"));

                    sttPraiseItemModelList.add(sttPraiseItemModel);
                }

                map.put("sttPraiseItemModelList", sttPraiseItemModelList);
            } else {
                map.put("sttPraiseItemModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取晒图图评论点赞列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析签退结算接口数据
     */
    public static Map<String, Object> parseSignOut(String responseString) {
        // Each element of data carries its own ApiState, ApiMsg and UserName, so one reply reports
        // a result per element, separate from the top-level state.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<SignOutModel> signOutModelList = new ArrayList<SignOutModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SignOutModel signOutModel = new SignOutModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    signOutModel.setApiState(jo.optString("ApiState"));
                    signOutModel.setApiMsg(jo.optString("ApiMsg"));
                    signOutModel.setUserName(jo.optString("UserName"));

                    signOutModelList.add(signOutModel);
                }

                map.put("signOutModelList", signOutModelList);
            } else {
                map.put("signOutModelList", null);
            }

            // The total object holds four counts as strings. These keys are absent when total is
            // missing.
            JSONObject jsonData = jsonObject.optJSONObject("total");
            if (jsonData != null) {
                map.put("Enrollment", jsonData.optString("Enrollment"));
                map.put("AuditNum", jsonData.optString("AuditNum"));
                map.put("SignOutNum", jsonData.optString("SignOutNum"));
                map.put("SignNum", jsonData.optString("SignNum"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取签退结算接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取版本号接口数据
     */
    public static Map<String, String> parseGetAppVersion(String responseString) {
        // Reads AndroidVersion and AndroidUrl as strings.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("AndroidVersion", dataObject.optString("AndroidVersion"));
                map.put("AndroidUrl", dataObject.optString("AndroidUrl"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取版本号接口数据失败");
        }

        return map;
    }

    /**
     * 解析企业职位操作接口返回的报名统计数据
     */
    public static Map<String, Object> parseComJobOperate(String responseString) {
        // Same four counts as parseSignOut's total, but read from data with optInt. The map
        // therefore holds Integer values (0 when missing), which must be cast to Integer, not
        // String.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("Enrollment", dataObject.optInt("Enrollment"));
                map.put("AuditNum", dataObject.optInt("AuditNum"));
                map.put("SignOutNum", dataObject.optInt("SignOutNum"));
                map.put("SignNum", dataObject.optInt("SignNum"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取版本号接口数据失败");
        }

        return map;
    }

    /**
     * 解析企业签到结果接口返回的报名统计数据
     */
    public static Map<String, Object> parseComSignResult(String responseString) {
        // Same body as parseComJobOperate; the counts are Integer values, 0 when missing.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                map.put("Enrollment", dataObject.optInt("Enrollment"));
                map.put("AuditNum", dataObject.optInt("AuditNum"));
                map.put("SignOutNum", dataObject.optInt("SignOutNum"));
                map.put("SignNum", dataObject.optInt("SignNum"));
            }
        } catch (JSONException e) {
            KJLoger.debug("解析获取版本号接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取大厅列表接口数据
     */
    public static Map<String, Object> parseGetFriendList(String responseString) {
        // Friend list items keep Distance and Age as strings. null is stored when data is missing
        // or empty.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<FriendModel> friendModelList = new ArrayList<FriendModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    FriendModel friendModel = new FriendModel();
                    JSONObject jo = (JSONObject) jsonArray.get(i);

                    friendModel.setUserID(jo.optString("UserID"));
                    friendModel.setRealName(jo.optString("RealName"));
                    friendModel.setBirthday(jo.optString("Birthday"));
                    friendModel.setAvatar(jo.optString("Avatar"));
                    friendModel.setMobile(jo.optString("Mobile"));
                    friendModel.setGender(jo.optString("Gender"));
                    friendModel.setGenderValue(jo.optString("GenderValue"));
                    friendModel.setDistance(jo.optString("Distance"));
                    friendModel.setAge(jo.optString("Age"));

                    friendModelList.add(friendModel);
                }

                map.put("friendModelList", friendModelList);
            } else {
                map.put("friendModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取大厅列表接口数据失败");
        }

        return map;
    }

    /**
     * 解析获取用户或好友信息接口数据
     */
    public static Map<String, Object> parseFriendInfo(String responseString) {
        // A FriendInfoModel is put whenever the reply parses, even without data, so this key
        // yields a model rather than null.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            map.put("ApiState", jsonObject.optString("ApiState"));
            map.put("ApiMsg", jsonObject.optString("ApiMsg"));

            JSONObject jsonData = jsonObject.optJSONObject("data");
            FriendInfoModel model = new FriendInfoModel();
            if (jsonData != null) {

                model.setUserID(jsonData.optString("UserID"));
                model.setRealName(jsonData.optString("RealName"));
                model.setAvatar(jsonData.optString("Avatar"));
                model.setGender(jsonData.optString("Gender"));
                model.setEmail(jsonData.optString("Email"));
                model.setUserName(jsonData.optString("UserName"));
                model.setEducationLevel(jsonData.optString("EducationLevel"));
                model.setGraduateSchool(jsonData.optString("GraduateSchool"));
                model.setMobile(jsonData.optString("Mobile"));
                model.setAge(jsonData.optString("Age"));
                model.setFriendsStatus(jsonData.optString("FriendsStatus"));
                model.setFriendsStatusText(jsonData.optString("FriendsStatusText"));
            }

            // Put outside the data check. With no data, the model has had no setter called.
            map.put("FriendInfoModel", model);

        } catch (JSONException e) {
            KJLoger.debug("解析获取用户或好友信息接口数据失败");
        }

        return map;
    }
}
