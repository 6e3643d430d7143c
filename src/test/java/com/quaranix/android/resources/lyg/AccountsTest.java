/*
 * Drives the app from launch through its account flows: choosing the personal or company side,
 * password and SMS-code login, sign-up, password reset, profile completion with an avatar, QQ and
 * WeChat sign-in, company sign-up and login, and ended sessions. Tests create accounts by posting
 * straight to the server in `server` through account and complete. They then tap through the
 * screens with AppDriver and check toasts, the next activity and the server's Accounts records.
 * Codes are read from accounts.codes under "login:", "register:" or "pwd:" followed by the mobile
 * number. next asserts on a screen started at once, while later waits for one started after a
 * delay.
 */
package com.quaranix.android.resources.lyg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.server.Accounts;
import com.quaranix.android.resources.lyg.server.Store;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComLoginActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComRegisterNextActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.BindAccountActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.BindOldAccountActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.FindPwdActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.NewPwdActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PerfectInfoActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalLoginActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalRegisterActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.quaranix.android.resources.lyg.AppDriver.click;
import static com.quaranix.android.resources.lyg.AppDriver.follow;
import static com.quaranix.android.resources.lyg.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: choosing a side, logging in, signing up, passwords, the profile, QQ and WeChat, the company
 * side and a stale session, each from the app's start through the screens, against the stand-in.
 */
public class AccountsTest extends AppTest {

    /**
     * Set in setUp from the server's store, so each test reads the same user records and issued
     * codes that the app's requests change.
     */
    private Accounts accounts;

    @Before
    public void setUp() throws Exception {
        accounts = server.getStore().accounts;
    }

    @Test
    public void choosingASideSavesTheUserTypeAndOpensItsLogin() {
        Activity login = toLogin(R.id.select_company_btn);
        assertEquals(ComLoginActivity.class, login.getClass());
        // The company button stores user type "1"; the personal button stores "0", which is
        // checked below.
        assertEquals("1", CommonUtils.getUserType(login));
        // Pressing back on the company login is expected to start SelectActivity again.
        login.onBackPressed();
        Activity select = next(login, SelectActivity.class);
        click(select, R.id.select_personal_btn);
        next(select, PersonalLoginActivity.class);
        assertEquals("0", CommonUtils.getUserType(select));
    }

    @Test
    public void jobSeekerLogsInByPasswordThenBySmsCode() throws Exception {
        // The account exists only on the server, so the app has to log in over the network.
        account("13811110001", "UserRegister");
        Activity login = toLogin(R.id.select_personal_btn);
        type(login, R.id.login_account_edit, "13811110001");
        // "abc12" has five characters, which the app refuses with a password-length toast.
        type(login, R.id.login_pwd_edit, "abc12");
        click(login, R.id.login_btn_login);
        assertEquals("密码长度错误", toast());
        type(login, R.id.login_pwd_edit, "abc123");
        click(login, R.id.login_btn_login);
        // 202: logged in, the profile is still to complete
        next(login, PerfectInfoActivity.class);
        // The token the app keeps must be the one the server issued for this login.
        assertEquals(accounts.byName("13811110001").token, AppConfig.mUserModel.getToken());

        // Completing the profile on the server makes the later SMS login end on MainActivity
        // instead of PerfectInfoActivity.
        complete("13811110001");
        click(login, R.id.login_mobile_login_text);
        type(login, R.id.login_mobile_edit, "13811110001");
        click(login, R.id.login_get_verification_text);
        assertEquals("验证码已发送", toast());
        // The first code is kept, and after a second request the stale one must be refused. If the
        // server reissued the same value, wrong() supplies a code that differs.
        String first = accounts.codes.get("login:13811110001");
        // a code asked for again replaces the first one
        AppDriver.post("SendValiCodeForLogin", "PhoneNum", "13811110001");
        String code = accounts.codes.get("login:13811110001");
        type(login, R.id.login_verify_edit, first.equals(code) ? wrong(code) : first);
        click(login, R.id.login_btn_login);
        assertEquals("验证码错误或已失效", toast());
        type(login, R.id.login_verify_edit, code);
        click(login, R.id.login_btn_login);
        next(login, MainActivity.class);
    }

    @Test
    public void jobSeekerSignsUpThenLogsIn() throws Exception {
        account("13811110012", "UserRegister");
        Activity login = toLogin(R.id.select_personal_btn);
        click(login, R.id.login_register_text);
        Activity register = next(login, PersonalRegisterActivity.class);
        type(register, R.id.register_mobile_edit, "13811110012");
        // The number created by account() above is already registered, so the code request is
        // refused.
        click(register, R.id.register_get_verification_btn);
        assertEquals("该手机号已注册", toast());
        // Uses a new number. "abc#123" fails the digits-or-letters password rule because of the
        // '#'.
        Activity perfect = signUp(register, "13811110002", "abc#123");
        assertEquals(PerfectInfoActivity.class, perfect.getClass());
        // Type "0" marks a personal account.
        assertEquals("0", accounts.byName("13811110002").type);
        assertEquals(accounts.byName("13811110002").token, AppConfig.mUserModel.getToken());

        // The login screen stays open beneath the sign-up flow and now logs in with the new
        // account, whose profile is still incomplete.
        type(login, R.id.login_account_edit, "13811110002");
        type(login, R.id.login_pwd_edit, "abc123");
        click(login, R.id.login_btn_login);
        next(login, PerfectInfoActivity.class);
    }

    @Test
    public void forgottenPasswordOnBothSides() throws Exception {
        account("13811110003", "UserRegister");
        Activity personal = resetPassword(toLogin(R.id.select_personal_btn), R.id.login_forget_pwd_text, "13811110003");
        assertEquals(PersonalLoginActivity.class, personal.getClass());
        // resetPassword sets "new456" as the new password; here it is checked on the server.
        assertEquals("new456", accounts.byName("13811110003").pwd);

        // The registerApi argument chooses the side; CompanyRegister creates a company account.
        account("13911110003", "CompanyRegister");
        Activity company = resetPassword(toLogin(R.id.select_company_btn), R.id.com_login_forget_pwd_text, "13911110003");
        assertEquals(ComLoginActivity.class, company.getClass());
        assertEquals("new456", accounts.byName("13911110003").pwd);
    }

    @Test
    public void jobSeekerCompletesTheProfileWithAnAvatar() throws Exception {
        account("13811110004", "UserRegister");
        Activity perfect = logIn("13811110004");
        avatar(perfect);
        final Accounts.User user = accounts.byName("13811110004");
        // The avatar is uploaded asynchronously. waitFor polls until the server holds a non-empty
        // Avatar equal to the one in the app's user model.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return !"".equals(user.get("Avatar")) && user.get("Avatar").equals(AppConfig.mUserModel.getAvatar());
            }
        });

        type(perfect, R.id.perfect_info_name_edit, "李四");
        click(perfect, R.id.perfect_info_birth_date_btn);
        // pickYear moves only the year wheel, so only the year of Birthday is asserted.
        pickYear(2001);
        click(perfect, R.id.perfect_info_confirm_btn);
        // With a name and birth date but no gender, confirm is refused.
        assertEquals("请选择性别", toast());
        click(perfect, R.id.perfect_info_female_btn);
        click(perfect, R.id.perfect_info_confirm_btn);
        next(perfect, MainActivity.class);
        assertEquals("1", user.get("IsAudit"));
        // Female is stored as Gender "2".
        assertEquals("2", user.get("Gender"));
        assertTrue(user.get("Birthday").startsWith("2001-"));
        // Once the profile is complete, a fresh start opens MainActivity.
        assertEquals(MainActivity.class, AppDriver.start().getClass());
    }

    /** with real decoding, those bytes are no picture: nothing goes up, and the screen says so */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnreadableCropIsNoAvatar() throws Exception {
        account("13811110005", "UserRegister");
        avatar(logIn("13811110005"));
        assertEquals("请先上传照片", toast());
        assertEquals("", accounts.byName("13811110005").get("Avatar"));
    }

    @Test
    public void qqSignInBindsAnExistingAccountThenLogsStraightIn() throws Exception {
        account("13811110005", "UserRegister");
        // A completed profile makes the bind flow end on MainActivity.
        complete("13811110005");
        Activity login = toLogin(R.id.select_personal_btn);
        click(login, R.id.login_authorize_login_qq_btn);
        Activity bind = next(login, BindAccountActivity.class);
        click(bind, R.id.bind_account_bind_old_layout);
        Activity bindOld = next(bind, BindOldAccountActivity.class);
        // Ten digits are rejected as not a mobile number.
        type(bindOld, R.id.bind_old_account_account_edit, "1381111000");
        type(bindOld, R.id.bind_old_account_pwd_edit, "abc123");
        click(bindOld, R.id.bind_old_account_confirm_btn);
        assertEquals("请输入正确的手机号", toast());
        type(bindOld, R.id.bind_old_account_account_edit, "13811110005");
        click(bindOld, R.id.bind_old_account_confirm_btn);
        next(bindOld, MainActivity.class);

        // The QQ identity is now bound, so the same button skips the bind screens.
        click(login, R.id.login_authorize_login_qq_btn);
        next(login, MainActivity.class);
    }

    @Test
    public void weChatSignInRegistersANewAccountThenLogsStraightIn() {
        Activity login = toLogin(R.id.select_personal_btn);
        click(login, R.id.login_authorize_login_wx_btn);
        Activity callback = next(login, WXEntryActivity.class);
        // The bind screen only starts after an answer arrives, so it is picked up with later
        // rather than next.
        follow(callback);
        Activity bind = later(BindAccountActivity.class);
        String openId = bind.getIntent().getStringExtra("OpenId");
        // The default nickname is "微信用户" (WeChat user) plus the last four characters of the
        // OpenId; an OpenId ending in 9f3a gives 微信用户9f3a.
        assertEquals("微信用户" + openId.substring(openId.length() - 4), bind.getIntent().getStringExtra("NickName"));
        click(bind, R.id.bind_account_register_new_layout);
        // follow(bind) opens the registration screen, and a new account with an incomplete profile
        // leads to PerfectInfoActivity.
        assertEquals(PerfectInfoActivity.class, signUp(follow(bind), "13811110006", "abc#123").getClass());
        // The WeChat nickname is stored on the new account.
        assertEquals(bind.getIntent().getStringExtra("NickName"), accounts.byName("13811110006").get("NickName"));

        click(login, R.id.login_authorize_login_wx_btn);
        // Takes the same two follows as the first sign-in; the bound account, still incomplete,
        // lands on PerfectInfoActivity.
        follow(follow(login));
        later(PerfectInfoActivity.class);
    }

    @Test
    public void companyLogsInAndIsRemembered() throws Exception {
        account("13911110007", "CompanyRegister");
        account("13811110007", "UserRegister");
        Activity login = toLogin(R.id.select_company_btn);
        // A ten-digit account name is rejected with the mobile-format toast.
        type(login, R.id.com_login_account_edit, "1391111000");
        type(login, R.id.com_login_pwd_edit, "abc123");
        click(login, R.id.com_login_btn_login);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.com_login_account_edit, "13811110007");
        click(login, R.id.com_login_btn_login);
        // A personal account is refused at the company login.
        assertEquals("该账号是个人账号，请从个人入口登录", toast());
        type(login, R.id.com_login_account_edit, "13911110007");
        click(login, R.id.com_login_btn_login);
        Activity main = next(login, ComMainActivity.class);
        // The company home opens on its member page.
        assertEquals("member", main.getIntent().getStringExtra("pageFlag"));
        // The company name comes from the CompanyName field that account() sends.
        assertEquals("快乐超市", AppConfig.mUserModel.getCompanyName());
        Activity again = open(new Intent(main, ComLoginActivity.class));
        // A new company login screen is prefilled with the account that last logged in.
        assertEquals("13911110007", text(again, R.id.com_login_account_edit));
    }

    @Test
    public void companySignsUpInTwoSteps() {
        // first in the area list: a province whose one city has no districts
        server.getStore().ref.regions.add(0, Store.obj("ProvinceID", "460000", "ProvinceName", "海南省", "data",
                Arrays.asList(Store.obj("CityID", "460400", "CityName", "儋州市", "Letter", "D", "data", new ArrayList<Object>()))));
        // The province is inserted at index 0, so the area picker's default selection is this
        // province, whose only city has no districts.
        Activity login = toLogin(R.id.select_company_btn);
        click(login, R.id.com_login_register_text);
        Activity step1 = follow(login);
        assertEquals("企业注册", text(step1, R.id.title_text));
        Activity step2 = signUp(step1, "13911110008", "abc-123");
        assertEquals(ComRegisterNextActivity.class, step2.getClass());
        type(step2, R.id.company_register_next_name_edit, "好运物流");
        type(step2, R.id.company_register_next_mailbox_edit, "hr@haoyun");
        type(step2, R.id.company_register_next_contact_edit, "赵敏");
        type(step2, R.id.company_register_next_contact_mobile_edit, "13911110009");
        type(step2, R.id.company_register_next_detail_address_edit, "长江路8号");
        click(step2, R.id.company_register_next_btn_submit);
        // The mailbox has no domain suffix, so the format check fails.
        assertEquals("请输入正确格式的办公邮箱", toast());
        type(step2, R.id.company_register_next_mailbox_edit, "hr@haoyun.cn");
        click(step2, R.id.company_register_next_district_choose_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first Button in the picker's window is taken as confirm; confirming the defaults
        // chooses the province but no city.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        click(step2, R.id.company_register_next_btn_submit);
        // Joining the province text and the toast checks both in one assertion.
        assertEquals("海南省 请选择城市", text(step2, R.id.company_register_next_province_choose_text) + " " + toast());
        click(step2, R.id.company_register_next_district_choose_layout);
        picker = ShadowDialog.getLatestDialog();
        // The first wheel is moved to 1 before confirming, which gives a full choice whose
        // district text is then compared with the server's AreaName.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        String district = text(step2, R.id.company_register_next_district_choose_text);
        click(step2, R.id.company_register_next_btn_submit);
        // The company home starts after a delay, so it is picked up with later.
        assertEquals(ComMainActivity.class, later(ComMainActivity.class).getClass());
        Accounts.User company = accounts.byName("13911110008");
        // Type "1" marks a company account.
        assertEquals("1", company.type);
        assertEquals("好运物流", company.get("CompanyName"));
        assertEquals(district, company.get("AreaName"));
        // A fresh start now opens the company home.
        assertEquals(ComMainActivity.class, AppDriver.start().getClass());
    }

    @Test
    public void aStaleSessionLeadsBackToTheLoginOfItsSide() throws Exception {
        account("13811110010", "UserRegister");
        Activity perfect = logIn("13811110010");
        // the same account logs in on another phone: this one's token is replaced
        AppDriver.post("UserLogin", "UserName", "13811110010", "UserPwd", "abc123");
        type(perfect, R.id.perfect_info_name_edit, "王五");
        click(perfect, R.id.perfect_info_male_btn);
        click(perfect, R.id.perfect_info_birth_date_btn);
        pickYear(1999);
        click(perfect, R.id.perfect_info_confirm_btn);
        // The server refuses the app's old token, so confirm ends the session with this toast.
        assertEquals("账号已在其他设备登录，请重新登录", toast());
        next(perfect, PersonalLoginActivity.class);
        // Ending the session clears the saved user_info in the "pto_sp" preferences.
        assertEquals("", PreferenceHelper.readString(perfect, "pto_sp", "user_info", ""));

        // A company account logs in, and its token is then replaced by one the server never
        // issued.
        AppDriver.signUpCompany("13911110010");
        AppConfig.mUserModel.setToken("T-never-issued");
        Activity wallet = open(new Intent(perfect, ComMyWalletActivity.class));
        // Opening the wallet with that token shows the timeout toast and leads to the company
        // login.
        assertEquals("登录超时，请重新登录", toast());
        next(wallet, ComLoginActivity.class);
        assertEquals("", PreferenceHelper.readString(wallet, "pto_sp", "user_info", ""));
    }

    /** follows the activity the app started last, which must be of cls */
    private static Activity next(Activity from, Class<?> cls) {
        // Asserts on the activity started most recently. Screens started after a delay need later
        // instead.
        Activity activity = follow(from);
        assertEquals(cls, activity.getClass());
        return activity;
    }

    /** start → home tab → member tab (not logged in) → SelectActivity → the login of one side */
    private Activity toLogin(int sideButton) {
        Activity main = AppDriver.start();
        // When not logged in, the member tab opens SelectActivity.
        click(main, R.id.bottom_bar_content_member);
        Activity select = next(main, SelectActivity.class);
        click(select, sideButton);
        return follow(select);
    }

    /** logs in with password from the start; the profile is incomplete, so PerfectInfoActivity opens */
    private Activity logIn(String mobile) {
        Activity login = toLogin(R.id.select_personal_btn);
        type(login, R.id.login_account_edit, mobile);
        type(login, R.id.login_pwd_edit, "abc123");
        click(login, R.id.login_btn_login);
        Activity perfect = next(login, PerfectInfoActivity.class);
        return perfect;
    }

    /** fills the sign-up form (first with a bad password, then "abc123") and returns the next screen */
    private Activity signUp(Activity register, String mobile, String badPwd) {
        type(register, R.id.register_mobile_edit, mobile);
        click(register, R.id.register_get_verification_btn);
        assertEquals("验证码已发送", toast());
        type(register, R.id.register_verification_edit, accounts.codes.get("register:" + mobile));
        type(register, R.id.register_pwd_edit, badPwd);
        click(register, R.id.register_btn_submit);
        // The bad password is refused with the 6-to-20 digits-or-letters toast before the valid
        // one is sent.
        assertEquals("请输入6-20位数字或字母", toast());
        type(register, R.id.register_pwd_edit, "abc123");
        click(register, R.id.register_btn_submit);
        // Returns the screen after a successful sign-up: PerfectInfoActivity for a job seeker,
        // ComRegisterNextActivity for a company.
        return follow(register);
    }

    /** forgotten password from a login screen: wrong code, then the right one; mismatch, then "new456" */
    private Activity resetPassword(Activity login, int forgotId, String mobile) {
        click(login, forgotId);
        Activity find = next(login, FindPwdActivity.class);
        type(find, R.id.find_pwd_mobile_edit, mobile);
        click(find, R.id.find_pwd_get_verification_btn);
        // The code is read straight from the server's records.
        String code = accounts.codes.get("pwd:" + mobile);
        type(find, R.id.find_pwd_verification_edit, wrong(code));
        click(find, R.id.find_pwd_next_btn);
        assertEquals("验证码错误或已失效", toast());
        type(find, R.id.find_pwd_verification_edit, code);
        click(find, R.id.find_pwd_next_btn);
        // back from the new password, then "next" again
        click(later(NewPwdActivity.class), R.id.title_back_img);
        click(find, R.id.find_pwd_next_btn);
        Activity newPwd = later(NewPwdActivity.class);
        type(newPwd, R.id.new_pwd_new_pwd_edit, "new456");
        type(newPwd, R.id.new_pwd_again_pwd_edit, "new457");
        click(newPwd, R.id.new_pwd_btn_submit);
        assertEquals("两次输入的密码不一致", toast());
        type(newPwd, R.id.new_pwd_again_pwd_edit, "new456");
        click(newPwd, R.id.new_pwd_btn_submit);
        // tapped again within the 3 s, and a server that takes the code again also says yes
        accounts.codes.put("pwd:" + mobile, code);
        click(newPwd, R.id.new_pwd_btn_submit);
        // Waits for the login screen of the side the reset began on.
        return later(login.getClass());
    }

    /** picks an avatar from the gallery; the crop writes the bytes {1, 2, 3} where it was asked to */
    private static void avatar(Activity perfect) {
        // Granting the storage permission lets the gallery pick start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(perfect, R.id.perfect_info_header_img);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_real_name_up_local).performClick();
        ShadowActivity shadow = shadowOf(perfect);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Answers the gallery pick with a content Uri, after which the app starts a crop.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A three-byte stream is registered on the crop's EXTRA_OUTPUT Uri before the crop result
        // is delivered, so the app has something to read there.
        shadowOf(perfect.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** an account made on the stand-in (password "abc123"), not saved on the device */
    private void account(String mobile, String registerApi) throws Exception {
        // The register code is taken from the response's data.Code field. CompanyName is sent to
        // both register APIs.
        String code = AppDriver.post("SendValiCodeForRegister", "PhoneNum", mobile).getJSONObject("data").getString("Code");
        AppDriver.post(registerApi, "UserName", mobile, "UserPwd", "abc123", "Code", code, "CompanyName", "快乐超市");
    }

    /** completes the profile on the stand-in with the account's current token */
    private void complete(String mobile) throws Exception {
        Accounts.User user = accounts.byName(mobile);
        // Uses the account's current token, so this must run before anything replaces it.
        AppDriver.post("ModfiyUserInfoForVerif", "UserID", user.id, "Token", user.token,
                "Gender", "1", "RealName", "张三", "Birthday", "1998-05-04");
    }

    /** the screen of cls once the app starts it (after a 3-second timer or an outside answer) */
    private Activity later(final Class<?> cls) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // peek leaves the intent in place; it is consumed by getNextStartedActivity only
                // once it matches cls.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && cls.getName().equals(next.getComponent().getClassName());
            }
        });
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** sets the year wheel of the open date picker and confirms */
    private void pickYear(int year) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // In a TimePickerView the year wheel is the first NumberPicker and confirm is the only
        // Button.
        find(root, NumberPicker.class).setValue(year);
        find(root, Button.class).performClick();
        // idle lets the work queued on the main thread by the confirm click run.
        AppDriver.idle();
    }

    /** the first view of a type under root */
    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, parent before children. Returns root itself when it matches, and
        // null when nothing does.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toast() {
        // Returns only the latest toast; earlier toasts are not checked.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String wrong(String code) {
        // Always six digits and never equal to code: "111111" maps to "222222", and anything else
        // maps to "111111".
        return "111111".equals(code) ? "222222" : "111111";
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
