/*
 * Checks the more tab and the routing of push messages by driving the app's screens through
 * AppDriver while the server keeps accounts, jobs, seeded settings and queued pushes in its store.
 * The first test signs a job seeker in through the screens, then runs the version check, feedback
 * and logout. For the push tests, pushStory registers both accounts and signs both in on this
 * device, so pushes for both are queued under its ClientId, and then posts each event. A later
 * login decides who is signed in when the pushes arrive. deliverPushes hands the queued payloads
 * to PushManager and maps each shown notification back to its push type, and assertOpens opens the
 * notification's intent.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.RecommendPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPtManageActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.FeedbackActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyApplicationActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalLoginActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.RealNameActivity;
import com.quaranix.android.resources.lyg.ui.sociality.ApplyFriendActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The more tab (version, feedback, logout) and push messages opening the right screen.
 */
public class MoreTest extends AppTest {

    /**
     * Mobile numbers used as account names: PERSON is registered with UserType "0" through
     * UserRegister, and COMPANY with "1" through CompanyRegister.
     */
    private static final String PERSON = "13800001101";
    private static final String COMPANY = "13900001101";

    /**
     * The Robolectric application, fetched again before each test; the preferences, the push
     * ClientId, the cache directory and the notification service are all reached through it.
     */
    private Application app;
    /** 上次 deliverPushes 送达的消息数 */
    private int delivered;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** A job seeker signs in from the start, checks the version, opens feedback and logs out. */
    @Test
    @SuppressWarnings("unchecked")
    public void moreTabChecksVersionOpensFeedbackAndLogsOut() throws Exception {
        // At first the account exists only on the server; its real name, gender and birthday are
        // filled in through the profile endpoint before the device signs in.
        String[] me = register(PERSON, "0");
        AppDriver.post("ModfiyUserInfoForVerif", "UserID", me[0], "Token", me[1], "RealName", "张三", "Gender", "1",
                "Birthday", "2000-01-01");
        // With no saved user the start opens MainActivity, and the more tab sends a guest to
        // SelectActivity and from there to the personal login screen.
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.bottom_bar_content_more);
        Activity select = AppDriver.follow(main);
        AppDriver.click(select, R.id.select_personal_btn);
        Activity login = AppDriver.follow(select);
        assertEquals(PersonalLoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(PERSON);
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText("abc123");
        AppDriver.click(login, R.id.login_btn_login);
        // The login answer arrives asynchronously, so the test polls for the next started activity
        // and opens it; a job seeker lands on MainActivity.
        main = AppDriver.open(waitForStarted());
        assertEquals(MainActivity.class, main.getClass());
        // the login screen sent this device's push ClientId, under which the stand-in queues pushes
        assertEquals(CommonUtils.getClientID(app), server.getStore().accounts.users.get(me[0]).clientId);
        // the login, and a new start with the saved user, connect the IM as this user
        assertEquals(me[0], RongIM.getInstance().getCurrentUserId());
        // Dropping the IM session and starting again shows that the saved user is enough to
        // reconnect as the same UserID.
        RongIM.getInstance().logout();
        main = AppDriver.start();
        assertEquals(me[0], RongIM.getInstance().getCurrentUserId());
        AppDriver.click(main, R.id.bottom_bar_content_more);
        assertEquals("当前版本 1.0", ((TextView) main.findViewById(R.id.more_version_text)).getText().toString());

        // The seeded AndroidVersion equals the installed one, so the check toasts that this is the
        // latest version; the toast is awaited because the answer is asynchronous.
        AppDriver.click(main, R.id.more_version_layout);
        waitForToast("当前已是最新版本");
        ((Map<String, Object>) server.getStore().seed.get("AppVersion")).put("AndroidVersion", "1.1");
        // With the seeded AppVersion entry raised to 1.1, above the installed 1.0, the same tap
        // starts an ACTION_VIEW intent for the server's download page and toasts the new version
        // number.
        AppDriver.click(main, R.id.more_version_layout);
        Intent download = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getBaseUrl() + "/files/download.html", download.getDataString());
        assertEquals("发现新版本 1.1", ShadowToast.getTextOfLatestToast());

        AppDriver.click(main, R.id.more_feedback_text);
        assertEquals(FeedbackActivity.class, AppDriver.follow(main).getClass());

        // Logging out returns to SelectActivity, finishes the main screen, clears the login flag,
        // empties the saved user_info and rong_token preferences and ends the IM session, so a new
        // start opens MainActivity as a guest again.
        AppDriver.click(main, R.id.more_logout_btn);
        Activity back = AppDriver.follow(main);
        assertEquals(SelectActivity.class, back.getClass());
        assertTrue(main.isFinishing());
        assertFalse(AppConfig.isLogin());
        assertEquals("", PreferenceHelper.readString(app, "pto_sp", "user_info", ""));
        assertEquals("", PreferenceHelper.readString(app, "pto_sp", "rong_token", ""));
        assertNull(RongIM.getInstance().getCurrentUserId());
        assertEquals(MainActivity.class, AppDriver.start().getClass());
    }

    /** With the job seeker signed in, each push for him opens his screen; the company's are dropped. */
    @Test
    public void pushesToTheJobSeekerOpenHisScreens() throws Exception {
        // pushStory ends with the job seeker signed in, so his six push types are shown and the
        // company's PushSign and ComAudit are dropped; WithdrawAudit opens his wallet here and the
        // company's wallet in the next test.
        String jobId = pushStory();
        Map<String, Intent> shown = deliverPushes();
        assertEquals(6, shown.size());
        assertOpens(MyApplicationActivity.class, shown.get("PushAuditUser"));
        assertOpens(RealNameActivity.class, shown.get("UserAudit"));
        assertOpens(MyWalletActivity.class, shown.get("WithdrawAudit"));
        // The JobInfo notification carries the released job's id as its jobId extra, and the
        // details screen opens with it.
        assertEquals(jobId, assertOpens(RecommendPtDetailsActivity.class, shown.get("JobInfo")).getStringExtra("jobId"));
        assertOpens(ApplyFriendActivity.class, shown.get("PushFriendsApply"));
        assertEquals("sociality", assertOpens(MainActivity.class, shown.get("AdoptFriendsApply")).getStringExtra("pageFlag"));
    }

    /** With the company signed in, each push for it opens its screen; the job seeker's are dropped. */
    @Test
    public void pushesToTheCompanyOpenItsScreens() throws Exception {
        pushStory();
        // Signing in as the company afterwards replaces the saved user, so the same queued pushes
        // now show the company's five types.
        login(COMPANY, "1");
        Map<String, Intent> shown = deliverPushes();
        assertEquals(5, shown.size());
        assertOpens(ComPtManageActivity.class, shown.get("PushSign"));
        // A certification result opens the company main screen with pageFlag "member", while an
        // accepted friend request opens it with "sociality".
        Intent audit = assertOpens(ComMainActivity.class, shown.get("ComAudit"));
        assertEquals("member", audit.getStringExtra("pageFlag"));
        assertOpens(ComMyWalletActivity.class, shown.get("WithdrawAudit"));
        assertOpens(ApplyFriendActivity.class, shown.get("PushFriendsApply"));
        assertEquals("sociality", assertOpens(ComMainActivity.class, shown.get("AdoptFriendsApply")).getStringExtra("pageFlag"));
    }

    /** Once the company logged out from its more tab, a push for it shows nothing. */
    @Test
    public void noNotificationWhenNobodyIsLoggedIn() throws Exception {
        String[] person = register(PERSON, "0");
        String[] company = register(COMPANY, "1");
        // As in pushStory, the app is started before anyone signs in, and the company's login then
        // sends this device's ClientId.
        AppDriver.start();
        login(COMPANY, "1");
        Activity main = AppDriver.start();
        assertEquals(ComMainActivity.class, main.getClass());
        // The company's bottom bar has its own more button; logging out from it leads to
        // SelectActivity.
        AppDriver.click(main, R.id.com_bottom_bar_content_more);
        AppDriver.click(main, R.id.more_logout_btn);
        assertEquals(SelectActivity.class, AppDriver.follow(main).getClass());

        // A friend request from the job seeker to the logged-out company queues one push under
        // this device's ClientId; it is delivered but shows no notification.
        ok(AppDriver.post("AddFriendsApply", "UserID", person[0], "Token", person[1], "FriendsUserID", company[0]));
        assertEquals(0, deliverPushes().size());
        assertEquals(1, delivered);
    }

    /**
     * Both users sign in on this device after the start registered push, so the stand-in queues both
     * users' pushes under its ClientId; then they make every event: a recommended job, an application,
     * a hire, a salary and its withdrawal, a real-name and a company certification result, a friend
     * request and its acceptance. The job seeker signs in last. Returns the job's id.
     */
    private String pushStory() throws Exception {
        // Both accounts are registered on the server first, then both sign in here one after the
        // other; the second login, the job seeker, stays the saved user.
        register(COMPANY, "1");
        register(PERSON, "0");
        AppDriver.start();
        String[] co = login(COMPANY, "1");
        String[] me = login(PERSON, "0");
        AppDriver.post("ModfiyUserInfoForVerif", "UserID", me[0], "Token", me[1], "RealName", "张三", "Gender", "1",
                "Birthday", "2000-01-01");
        // The seeker's job intention uses JobType "1", the same type as the job released next.
        AppDriver.post("JobIntention", "UserID", me[0], "Token", me[1], "JobType", "1", "JobArea", "0");
        ok(AppDriver.post("ReleaseJob", "UserID", co[0], "Token", co[1], "JobType", "1", "JobTitle", "超市促销",
                "RecruitNum", "2", "Amount", "100", "AreaID", "320102", "BeginTime", "2030-05-01", "IsSign", "0"));
        // The first key of the store's job map is taken as the id of the job just released.
        String jobId = (String) server.getStore().jobs.jobs.keySet().toArray()[0];
        // The application answer carries the UserPartJobID that both the hire and the salary
        // sign-off need.
        String regId = ok(AppDriver.post("UserApplyJob", "UserID", me[0], "Token", me[1], "JobID", jobId))
                .getJSONObject("data").getString("UserPartJobID");
        ok(AppDriver.post("CompanyEmployUser", "UserID", co[0], "Token", co[1], "JobID", jobId, "UserPartJobID", regId));
        // Signing a salary of 100 gives the seeker the balance that the withdrawal of 50 draws on.
        ok(AppDriver.post("CompanySign", "UserID", co[0], "Token", co[1], "JobID", jobId, "UserPartJobID", regId,
                "SignAmount", "100", "SignNum", "1"));
        // The pay password set here is the one UserWithdraw is sent with.
        ok(AppDriver.post("SettingPayPwd", "UserID", me[0], "Token", me[1], "PayPwd", "123456",
                "CardNum", "11010519491231002X"));
        ok(AppDriver.post("UserWithdraw", "UserID", me[0], "Token", me[1], "WithDrawType", "1", "Amount", "50",
                "BankCardNo", "zhangsan@example.com", "BankCardName", "张三", "PayPwd", "123456"));
        // Real-name certification goes through the same multipart upload the screen uses, so a
        // small file is written to the cache directory as the card picture.
        File card = new File(app.getCacheDir(), "card.png");
        FileOutputStream out = new FileOutputStream(card);
        out.write(new byte[]{1, 2, 3});
        out.close();
        JSONObject json = new JSONObject().put("UserID", me[0]).put("Token", me[1]).put("RealName", "张三")
                .put("CardNum", "11010519491231002X");
        // The upload returns its answer as a string, which is parsed here so ok can check its
        // ApiState.
        ok(new JSONObject(TextPictureUploadUtils.uploadTextPictureData(AppConfig.SERVER_URL + "UserRealNameAuth",
                card, "ParameKey", json.toString(), "UserRealNameAuth")));
        ok(AppDriver.post("CompanyAuth", "UserID", co[0], "Token", co[1], "LinkMan", "王经理"));
        // A friend request from the company and its acceptance by the seeker yield the
        // PushFriendsApply and AdoptFriendsApply pushes that both push tests expect.
        ok(AppDriver.post("AddFriendsApply", "UserID", co[0], "Token", co[1], "FriendsUserID", me[0]));
        ok(AppDriver.post("AdoptFriendsApply", "UserID", me[0], "Token", me[1], "FriendsUserID", co[0]));
        return jobId;
    }

    /** Registers an account with the stand-in only (as on another phone); returns its UserID and Token. */
    private String[] register(String mobile, String type) throws Exception {
        // The verification code the server issues is read straight from its answer and sent back
        // with the registration.
        String code = AppDriver.post("SendValiCodeForRegister", "PhoneNum", mobile).getJSONObject("data").getString("Code");
        // Type "0" picks UserRegister and any other type CompanyRegister; the company fields are
        // sent in both cases, and nothing is saved on the device.
        JSONObject data = ok(AppDriver.post("0".equals(type) ? "UserRegister" : "CompanyRegister", "UserName", mobile,
                "UserPwd", "abc123", "Code", code, "UserType", type, "CompanyName", "快乐超市", "LinkMan", "王经理",
                "LinkPhone", mobile, "Address", "人民路1号")).getJSONObject("data");
        return new String[]{data.getString("UserID"), data.getString("Token")};
    }

    /** Signs in on this device as the login screens do: with its push ClientId, saving the user. */
    private String[] login(String mobile, String type) throws Exception {
        // An empty ClientId would leave the server no key to queue this device's pushes under, so
        // the test stops there.
        String clientId = CommonUtils.getClientID(app);
        assertFalse(clientId.isEmpty());
        JSONObject answer = AppDriver.post("UserLogin", "UserName", mobile, "UserPwd", "abc123", "UserType", type,
                "DeviceType", "1", "ClientId", clientId);
        // Parsing the login answer as the login screens do fills AppConfig.mUserModel, whose
        // UserID and Token are returned; each call replaces the user signed in before.
        ParserUtils.parseUserLogin(app, answer.toString());
        CommonUtils.saveUserType(app, type);
        return new String[]{AppConfig.mUserModel.getUserID(), AppConfig.mUserModel.getToken()};
    }

    /**
     * Delivers what the stand-in queued for this device as the push service would, and returns by push
     * type the content intent of each notification shown.
     */
    private Map<String, Intent> deliverPushes() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications left from an earlier delivery in the same test are cleared so they are not
        // counted again.
        nm.cancelAll();
        // Maps each payload's message text to its push type, because a shown notification is
        // matched back by its text.
        Map<String, String> types = new HashMap<String, String>();
        delivered = 0;
        // Each payload queued for this device's ClientId is handed to PushManager as UTF-8 bytes,
        // as the push service would, and counted in delivered.
        for (String payload : server.getStore().takePushes(CommonUtils.getClientID(app))) {
            JSONObject push = new JSONObject(payload);
            types.put(push.getString("message"), push.getString("type"));
            PushManager.getInstance().deliver(app, payload.getBytes("UTF-8"));
            delivered++;
        }
        // AppDriver.idle is called so pending work can post the notifications before they are
        // read.
        AppDriver.idle();
        Map<String, Intent> shown = new HashMap<String, Intent>();
        List<Notification> all = Shadows.shadowOf(nm).getAllNotifications();
        for (Notification n : all) {
            // The notification's EXTRA_TEXT is the push's message, which types turns back into the
            // push type; the content intent is the one Robolectric saved for the PendingIntent.
            String type = types.get(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            shown.put(type, Shadows.shadowOf(n.contentIntent).getSavedIntent());
        }
        // Two notifications of the same type would overwrite one entry, so equal sizes show that
        // each type appeared once; with six notifications of six distinct types, both sizes are 6.
        assertEquals(all.size(), shown.size());
        return shown;
    }

    /** Taps a notification: its intent opens the activity; returns the intent. */
    private static Intent assertOpens(Class<? extends Activity> screen, Intent intent) {
        // Opening the intent through AppDriver must start the given activity; the intent is
        // returned so callers can read its extras.
        assertEquals(screen, AppDriver.open(intent).getClass());
        return intent;
    }

    private static JSONObject ok(JSONObject answer) throws Exception {
        // ApiState "100" marks success; on failure the answer's ApiMsg becomes the assertion
        // message, and the answer is returned for chaining.
        assertEquals(answer.optString("ApiMsg"), "100", answer.getString("ApiState"));
        return answer;
    }

    private static Intent waitForStarted() {
        // A one-element array lets the anonymous condition hand back the intent it found.
        final Intent[] next = new Intent[1];
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity removes the intent it returns, so each wait consumes one
                // started activity.
                next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static void waitForToast(final String text) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // On each poll the text of the latest toast is compared with the expected one.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
