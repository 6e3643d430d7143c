/*
 * Static helpers shared across the app's screens: toasts, request URLs, handling of failed API
 * states, the saved user type and device id, the IM hooks, input checks and list-selection
 * helpers. Saved values all go through PreferenceHelper into the one preference file SP_FILE,
 * under the keys user_info, user_type, rong_token and device_id. toLoginAgain clears user_info but
 * reads user_type to choose the login screen. saveRongUserInfo decodes user_info and, like
 * saveFriendIntoDB, writes a row into a local SQLite table through one lazily created
 * FriendDBHelper. The BasicDataModel helpers work on each item's chosen flag: clearListChosen and
 * refreshChosen change the list in place, getNewModelList copies it, and getChosenData reads the
 * chosen keys out.
 */
package com.quaranix.android.resources.lyg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.model.UserModel;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComLoginActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalLoginActivity;
import com.quaranix.android.resources.lyg.utils.alipay.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 通用工具类
 * Toasts, request URLs, the saved user type, the IM hooks, input checks and list helpers.
 */
public class CommonUtils {

    /** 偏好文件名，与 ParserUtils 保存用户信息的文件相同 */
    private static final String SP_FILE = "pto_sp";

    /** 身份证前 17 位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 身份证校验码，按加权和除以 11 的余数取 */
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 好友数据库 */
    private static FriendDBHelper sFriendDBHelper;

    /**
     * 短时间提示
     */
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间提示
     */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 取得接口地址：服务器基础地址 + 接口名，请求为 POST /apiName
     */
    public static String getRequestUrl(String apiName) {
        // No separator is added, so the result is exactly SERVER_URL followed by apiName.
        return AppConfig.SERVER_URL + apiName;
    }

    /**
     * 处理非 100 的接口状态：200/207 重新登录，其它提示 ApiMsg
     */
    public static void dealWithFailureState(Activity activity, String apiState, String apiMsg) {
        // Only the exact strings "200" and "207" lead to a new login; a null state goes to the
        // toast branch because equals is called on the literal.
        if ("200".equals(apiState) || "207".equals(apiState)) {
            toLoginAgain(activity, apiState, apiMsg);
        } else {
            showShortToast(activity, apiMsg);
        }
    }

    /**
     * 需要重新登录：清除已保存的用户，提示后打开当前身份的登录页面
     * For "200" and "207" the saved user is cleared and the login screen of the saved user type
     * opens; any other state only shows the message.
     */
    public static void toLoginAgain(Activity activity, String apiState, String apiMsg) {
        // The state is checked again here, so callers may call this method directly with any
        // state; other states only show the message and change no saved data.
        if (!"200".equals(apiState) && !"207".equals(apiState)) {
            showShortToast(activity, apiMsg);
            return;
        }
        // Only the stored user record is emptied; user_type is kept, so the right login screen can
        // still be chosen below.
        PreferenceHelper.write(activity, SP_FILE, "user_info", "");
        // An empty model rather than null: isLogin() is false, and screens still open that read
        // AppConfig.mUserModel.getUserID() get "" instead of a NullPointerException.
        AppConfig.mUserModel = new UserModel();
        showShortToast(activity, apiMsg);
        Intent intent = new Intent();
        // "0" opens the personal login and "1" the company login; "" (never saved) or any other
        // value opens the role selection screen.
        if ("0".equals(getUserType(activity))) {
            intent.setClass(activity, PersonalLoginActivity.class);
        } else if ("1".equals(getUserType(activity))) {
            intent.setClass(activity, ComLoginActivity.class);
        } else {
            intent.setClass(activity, SelectActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * 保存用户身份："0" 个人，"1" 企业
     */
    public static void saveUserType(Context context, String type) {
        PreferenceHelper.write(context, SP_FILE, "user_type", type);
    }

    /**
     * 取得用户身份："0" 个人，"1" 企业，没有保存时为 ""
     */
    public static String getUserType(Context context) {
        // Returns the default "" when nothing is saved, which toLoginAgain sends to
        // SelectActivity.
        return PreferenceHelper.readString(context, SP_FILE, "user_type", "");
    }

    /**
     * 连接融云 IM
     */
    public static void connectRongIM(Context context, String token) {
        // The outcome only goes to the debug log; the caller gets no result and cannot tell a
        // wrong token from success.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                KJLoger.debug("connectRongIM--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                KJLoger.debug("connectRongIM--onSuccess" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                KJLoger.debug("connectRongIM--onError" + errorCode);
            }
        });
    }

    /**
     * 保存融云 token
     */
    public static void saveRongToken(Context context, String token) {
        // Kept under rong_token in the same preference file as the user record and the user type.
        PreferenceHelper.write(context, SP_FILE, "rong_token", token);
    }

    /**
     * 更新融云用户信息：把已保存的当前用户（id、名称、头像）写入本地用户表
     * The saved user's name is the real name, else the company name, else the user name; the
     * picture is the avatar, else the company logo.
     */
    public static void saveRongUserInfo(Context context) {
        // user_info holds the user JSON Base64-encoded; it is decoded before parsing, and empty
        // decoded text means no saved user, so nothing is written.
        String savedUserInfo = PreferenceHelper.readString(context, SP_FILE, "user_info", "");
        String userJson = new String(Base64.decode(savedUserInfo));
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        try {
            JSONObject user = new JSONObject(userJson);
            // optString returns "" for a missing key, so an absent field falls through to the next
            // one just as an empty one does; for example, a company account with no RealName is
            // stored under its CompanyName.
            String name = user.optString("RealName");
            if (TextUtils.isEmpty(name)) {
                name = user.optString("CompanyName");
            }
            if (TextUtils.isEmpty(name)) {
                name = user.optString("UserName");
            }
            String portrait = user.optString("Avatar");
            if (TextUtils.isEmpty(portrait)) {
                portrait = user.optString("CompanyLogo");
            }
            // The row is keyed by UserID, so saving the same user again replaces the earlier name
            // and picture.
            saveUserRow(context, user.optString("UserID"), name, portrait);
        } catch (JSONException e) {
            // Text that does not parse as JSON is only logged, and no row is written.
            KJLoger.debug("saveRongUserInfo: " + e.getMessage());
        }
    }

    /**
     * 保存好友至本地数据库
     */
    public static void saveFriendIntoDB(String userId, String realName, String avatarUrl) {
        // No Context is passed in, so the application instance from AppContext is used for the
        // database.
        saveUserRow(AppContext.getInstance(), userId, realName, avatarUrl);
    }

    /**
     * 写入或替换本地用户表的一行
     */
    private static synchronized void saveUserRow(Context context, String userId, String name, String avatar) {
        // synchronized makes creating the single helper and each write happen one at a time across
        // threads; the helper keeps the application context, so the static field holds no
        // Activity.
        if (sFriendDBHelper == null) {
            sFriendDBHelper = new FriendDBHelper(context.getApplicationContext());
        }
        SQLiteDatabase db = sFriendDBHelper.getWritableDatabase();
        // INSERT OR REPLACE with user_id as the primary key: a user saved twice keeps one row
        // holding the latest name and avatar.
        db.execSQL("INSERT OR REPLACE INTO friend (user_id, real_name, avatar) VALUES (?, ?, ?)",
                new Object[]{userId, name, avatar});
    }

    /**
     * 取得个推 client id（推送服务回调后才有，之前为 ""）
     */
    public static String getClientID(Context context) {
        // The value comes from AppContext; the context argument is not read.
        return AppContext.getClientId();
    }

    /**
     * 取得设备 id：ANDROID_ID，没有时用保存的 UUID
     */
    public static String getDeviceID(Context context) {
        // ANDROID_ID is used when the system gives one; otherwise a random UUID is made once and
        // saved as device_id, so later calls return the same id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PreferenceHelper.readString(context, SP_FILE, "device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceHelper.write(context, SP_FILE, "device_id", id);
            }
        }
        return id;
    }

    /**
     * 取得设备型号
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 是否为手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNum(String str) {
        // matches() must fit the whole string: "13800138000" passes, while "+8613800138000" or a
        // number with spaces fails; a null argument throws NullPointerException, as in the other
        // checks below.
        return str.matches("1\\d{10}");
    }

    /**
     * 是否为短信验证码：6 位数字
     */
    public static boolean isVerificationNum(String str) {
        return str.matches("\\d{6}");
    }

    /**
     * 是否只含字母和数字
     */
    public static boolean isLetterOrDigit(String str) {
        // The + needs at least one character, so "" returns false here and in isNumeric.
        return str.matches("[A-Za-z0-9]+");
    }

    /**
     * 是否只含数字
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\d+");
    }

    /**
     * 金额是否精确到分：整数，或最多两位小数
     */
    public static boolean isAmountDecimal(String str) {
        // "12", "12.5" and "12.50" pass; "12.", ".5", "12.345" and "-1" fail.
        return str.matches("\\d+(\\.\\d{1,2})?");
    }

    /**
     * 校验 18 位身份证号：前 17 位数字，最后一位为校验码（数字或 X）
     */
    public static boolean validateIDNumber(String idNumber) {
        // Only the 18-character form passes; a lower-case x is allowed and compared upper-cased
        // below.
        if (!idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        // Each of the first 17 characters is turned into its digit value (char minus '0') and
        // multiplied by the weight at the same index.
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, and index 2 of ID_CHECK_CODES is 'X',
        // so the 18th character must be X or x.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }

    /**
     * 手机号中间四位显示为 *，如 138****5678
     */
    public static String formatMobileNum(String mobile) {
        // Any other length, such as a number with a country code, is returned unchanged.
        if (mobile.length() != 11) {
            return mobile;
        }
        // The first 3 and the last 4 characters are kept, and the 4 characters in between are
        // replaced by "****".
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 金额保留两位小数，如 "12.5" 为 "12.50"；空串和非数字原样返回
     */
    public static String formatPrice(String price) {
        try {
            // trim() lets " 12.5 " be formatted too, and "2.345" rounds half up to "2.35"; an
            // empty or non-numeric string makes BigDecimal throw NumberFormatException, which is
            // caught below.
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 城市名去掉末尾的 "市"
     */
    public static String subStrCityName(String cityName) {
        // Only one trailing "市" is removed, for example "北京市" becomes "北京"; null is returned as it
        // is.
        if (cityName != null && cityName.endsWith("市")) {
            return cityName.substring(0, cityName.length() - 1);
        }
        return cityName;
    }

    /**
     * 复制集合，每一项都是新对象；null 返回 null
     */
    public static List<BasicDataModel> getNewModelList(List<BasicDataModel> modelList) {
        if (modelList == null) {
            return null;
        }
        List<BasicDataModel> newList = new ArrayList<BasicDataModel>();
        for (BasicDataModel model : modelList) {
            // Each field is copied into a new object, so changing the chosen flag on the copy
            // leaves the original items as they were.
            BasicDataModel copy = new BasicDataModel();
            copy.setKey(model.getKey());
            copy.setValue(model.getValue());
            copy.setUnitName(model.getUnitName());
            copy.setChosen(model.isChosen());
            newList.add(copy);
        }
        return newList;
    }

    /**
     * 清除所有选中状态
     */
    public static List<BasicDataModel> clearListChosen(List<BasicDataModel> modelList) {
        // The items are changed in place and the same list is returned; a null list throws
        // NullPointerException.
        for (BasicDataModel model : modelList) {
            model.setChosen(false);
        }
        return modelList;
    }

    /**
     * 多选列表选中 position 后刷新：第一项为 "0" 不限时，选不限清除其它项，选其它项清除不限
     */
    public static List<BasicDataModel> refreshChosen(List<BasicDataModel> modelList, int position) {
        // The rule applies only when the first key is "0". Example: keys "0", "3", "5" with 3 and
        // 5 chosen and position 0 tapped leaves 3 and 5 unchosen; tapping position 2 unchosen item
        // 0 instead. The tapped item's own flag is left as the caller set it.
        if (modelList.size() > 0 && "0".equals(modelList.get(0).getKey())) {
            if (position == 0) {
                for (int i = 1; i < modelList.size(); i++) {
                    modelList.get(i).setChosen(false);
                }
            } else {
                modelList.get(0).setChosen(false);
            }
        }
        return modelList;
    }

    /**
     * 取得选中项的 key：单选返回第一个选中的 key，多选返回逗号分隔的 key；没有时为 ""
     *
     * @param isSingle true 为单选列表
     */
    public static String getChosenData(List<BasicDataModel> modelList, boolean isSingle) {
        if (modelList == null) {
            return "";
        }
        StringBuilder keys = new StringBuilder();
        for (BasicDataModel model : modelList) {
            if (model.isChosen()) {
                // In single mode the first chosen item wins, even if several are flagged.
                if (isSingle) {
                    return model.getKey();
                }
                // Example: chosen keys "2" and "5" give "2,5"; with nothing chosen the result is
                // "".
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append(model.getKey());
            }
        }
        return keys.toString();
    }

    /**
     * 取得选中行的 UserPartJobID，逗号分隔
     */
    public static String getChosenUserPartJobID(Collection<JobRegInfoModel> models) {
        StringBuilder ids = new StringBuilder();
        // Ids are joined in the collection's iteration order, in the same way as getChosenData's
        // multi mode.
        for (JobRegInfoModel model : models) {
            if (model.isChosen()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(model.getUserPartJobID());
            }
        }
        return ids.toString();
    }

    /**
     * 下拉刷新（第 1 页）：新的一页按服务器的顺序替换原有数据
     */
    public static Set<PtListItemModel> refreshPullDownList(Set<PtListItemModel> allList, List<PtListItemModel> newList) {
        // The result is built from newList alone: a new LinkedHashSet keeps the server's order and
        // drops items that equal an earlier one.
        return new LinkedHashSet<PtListItemModel>(newList);
    }

    /**
     * 下拉刷新（第 1 页）：新的一页替换原有数据
     */
    public static Set<MyApplicationModel> refreshPullDownMAList(Set<MyApplicationModel> allList, List<MyApplicationModel> newList) {
        // A TreeSet sorts the items by MyApplicationModel's natural ordering, so the model must be
        // Comparable or adding throws ClassCastException; items that compare equal are kept only
        // once.
        return new TreeSet<MyApplicationModel>(newList);
    }

    /**
     * 拨打联系电话（打开拨号界面）
     */
    public static void call(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 把图片资源保存到 SD 卡
     *
     * @param relPath SD 卡下的相对路径
     * @return 文件的绝对路径，失败时为 ""
     */
    public static String saveDrawableToSDCard(Context context, String relPath, int drawableRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (bitmap == null) {
            return "";
        }
        // relPath is resolved under the external storage root, and mkdirs creates any missing
        // parent folders first.
        File file = new File(Environment.getExternalStorageDirectory(), relPath);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            KJLoger.debug("saveDrawableToSDCard: " + e.getMessage());
            return "";
        } finally {
            // The stream is closed in finally on both success and failure; a close error is only
            // logged, and the path chosen in the try block is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    KJLoger.debug("saveDrawableToSDCard: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 本地用户表：好友与当前用户的 id、名称、头像
     */
    private static class FriendDBHelper extends SQLiteOpenHelper {

        FriendDBHelper(Context context) {
            // The database file is lyg_friend.db at version 1; onCreate makes the friend table the
            // first time the database is opened.
            super(context, "lyg_friend.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE friend (user_id TEXT PRIMARY KEY, real_name TEXT, avatar TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
