/*
 * Robolectric tests that drive the job seeker's member tab and the screens behind it, checking
 * both what the views show and what the Store records. setUp registers a company and a job seeker
 * and keeps each one's ID and token. It also fills in the seeker's profile through the API so the
 * tab sees it as complete. Each test builds its state with API calls that must run in order:
 * publish, then apply, then hire, then signOut, each feeding its IDs to the next. It then logs in
 * through memberTab, opens a screen and works it through clicks, dialogs and activity results.
 * AppDriver.waitFor polls until asynchronous loads land.
 */
package com.quaranix.android.resources.lyg;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.model.MyApplicationModel;
import com.quaranix.android.resources.lyg.server.Api;
import com.quaranix.android.resources.lyg.server.Store;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;
import com.quaranix.android.resources.lyg.widget.pickerview.OptionsPickerView;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import static com.quaranix.android.resources.lyg.AppDriver.click;
import static com.quaranix.android.resources.lyg.AppDriver.follow;
import static com.quaranix.android.resources.lyg.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The job seeker's member tab and the screens behind it, on applications that went through
 * the company's hiring and sign-out at the stand-in. NATIVE graphics: the signature is a real PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTest extends AppTest {

    /**
     * The seeker's login name in memberTab, also expected as the phone shown in the resume detail.
     */
    private static final String MOBILE = "13800000011";
    /**
     * The company contact phone given to every published job; the contact button must dial exactly
     * this number.
     */
    private static final String PHONE = "13900000009";
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    /**
     * The company's and the seeker's ID/token pairs, which authorise every API call the tests make
     * for each side.
     */
    private String co, coToken, user, userToken;

    @Before
    public void setUp() throws Exception {
        store = server.getStore();
        // The company signs up first so that AppConfig.mUserModel ends up holding the seeker; each
        // ID and token is read right after its signup because the next signup replaces the model.
        AppDriver.signUpCompany("13900000001");
        co = AppConfig.mUserModel.getUserID();
        coToken = AppConfig.mUserModel.getToken();
        AppDriver.signUpPersonal(MOBILE);
        user = AppConfig.mUserModel.getUserID();
        userToken = AppConfig.mUserModel.getToken();
        // A verified name, gender and birthday make the member tab show the completed state; the
        // second seeker in the first test gets no such call and shows the unfinished one.
        ok("ModfiyUserInfoForVerif", "UserID", user, "Token", userToken, "RealName", "张三", "Gender", "1",
                "Birthday", "1995-06-12");
    }

    /** The user's name and state; every entry opens its screen; an unfinished profile is completed. */
    @Test
    public void memberTabOpensItsScreens() throws Exception {
        Activity main = memberTab();
        assertEquals("张三|已完善", text(main, R.id.member_name_text) + "|" + text(main, R.id.member_state_text));
        // The order here must match the expected string below, since each click starts exactly one
        // activity and they are read back in turn.
        int[] ids = {R.id.member_head_layout, R.id.member_resume_text, R.id.member_application_text,
                R.id.member_registration_text, R.id.member_to_position_text, R.id.member_employment_text,
                R.id.member_settled_text, R.id.member_job_intent_text, R.id.member_real_name_text,
                R.id.member_favorites_text, R.id.member_salary_text, R.id.member_wallet_text};
        StringBuilder opened = new StringBuilder();
        for (int id : ids) {
            click(main, id);
            // getNextStartedActivity takes the intent off the queue, so each loop pass sees only
            // the screen its own click started.
            Intent next = shadowOf(app).getNextStartedActivity();
            String flag = next.getStringExtra("my_application_status_flag");
            // A status flag is added after a colon, else just a space; for example the
            // registration entry yields "MyApplication:registration ".
            opened.append(name(next)).append(flag == null ? " " : ":" + flag + " ");
        }
        assertEquals("PersonalInfo PersonalInfo MyApplication MyApplication:registration MyApplication:to_position "
                + "MyApplication:employment MyApplication:settled JobIntentSet RealName MyFavorites MySalary MyWallet ",
                opened.toString());

        // A second seeker with no profile is opened straight on the member tab through the
        // pageFlag extra, not through memberTab, whose login is the first seeker.
        AppDriver.signUpPersonal("13800000012");
        Activity fresh = AppDriver.open(new Intent(app, MainActivity.class).putExtra("pageFlag", "member"));
        assertEquals("资料未完善，点击完善", text(fresh, R.id.member_state_text));
        click(fresh, R.id.member_head_layout);
        assertEquals("PerfectInfo", name(shadowOf(app).getNextStartedActivity()));
    }

    /** My applications: each tab lists only its status; cancel only while registered, never to apply again; call. */
    @Test
    public void applicationTabsCancelAndCall() throws Exception {
        // Three applications in three states: reg stays registered, the second is hired
        // (employment) and the third is hired and then signed out (settled).
        String[] reg = apply("发传单", false);
        hire(apply("超市促销", true));
        signOut(hire(apply("餐厅服务员", false)));
        Activity apps = open(memberTab(), R.id.member_registration_text);
        // Zero means no click, because the screen opened from the registration entry already shows
        // that tab.
        int[] tabs = {0, R.id.my_application_all_btn, R.id.my_application_has_to_position_btn,
                R.id.my_application_has_settled_btn, R.id.my_application_has_employment_btn};
        // The all tab lists the jobs in reverse order of application.
        String[] lists = {"[发传单]", "[餐厅服务员, 超市促销, 发传单]", "[]", "[餐厅服务员]", "[超市促销]"};
        for (int k = 0; k < tabs.length; k++) {
            if (tabs[k] != 0) {
                click(apps, tabs[k]);
            }
            // The row count is the number of comma-separated parts, but "[]" splits into one part,
            // so the third tab (k == 2) subtracts one to wait for zero rows.
            assertEquals(lists[k], titles(apps, lists[k].split(",").length - (k == 2 ? 1 : 0)));
        }
        // The last tab shown by the loop is employment, whose row has no cancel button.
        assertEquals(View.GONE, row(apps).findViewById(R.id.item_application_job_cancel).getVisibility());
        clickIn(row(apps), R.id.item_application_job_contact_com);
        assertEquals("tel:" + PHONE, shadowOf(app).getNextStartedActivity().getDataString());

        click(apps, R.id.my_application_has_registration_btn);
        titles(apps, 1);
        clickIn(row(apps), R.id.item_application_job_cancel);
        // Backing out of the dialog must leave the application untouched, still JobStatus "0".
        clickIn(ShadowDialog.getLatestDialog(), R.id.dialog_cc_cancel_btn); // 我再想想
        assertEquals("0", store.work.find(user, reg[0]).get("JobStatus"));
        clickIn(row(apps), R.id.item_application_job_cancel);
        clickIn(ShadowDialog.getLatestDialog(), R.id.dialog_cc_confirm_btn);
        // Once confirmed, the only registered row goes away and the tab's empty layout appears;
        // JobStatus then reads "4".
        waitFor(apps.findViewById(R.id.ma_pt_has_reg_empty_layout), View.VISIBLE);
        assertEquals("4", store.work.find(user, reg[0]).get("JobStatus"));
        // The token is read from AppConfig.mUserModel, which memberTab's parsed login set last,
        // and the same job cannot be applied for again.
        assertTrue(AppDriver.post("UserApplyJob", "UserID", user, "Token", AppConfig.mUserModel.getToken(),
                "JobID", reg[0]).getString("ApiMsg").contains("不能再次报名"));
    }

    /** My applications offline: a pull on the list ends at once. */
    @Test
    public void applicationsOffline() throws Exception {
        apply("发传单", false);
        Activity apps = open(memberTab(), R.id.member_application_text);
        titles(apps, 1);
        // Going offline only after the first load means the list has a row to pull on.
        AppDriver.offline(true);
        PullToRefreshList refresh = (PullToRefreshList) apps.findViewById(R.id.ma_pt_all_list);
        AppDriver.pullUp(refresh);
        View footer = refresh.getFooterLoadingLayout();
        // The footer's first child is its spinner; GONE means the load ended at once instead of
        // hanging without a network.
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility()); // no spinner left
    }

    /** The hired worker signs the contract the hiring made (after refusing the storage permission once). */
    @Test
    public void signTheContract() throws Exception {
        String[] job = hire(apply("超市促销", true));
        // The contract URL from before signing is kept, so the test can check below that signing
        // replaced it.
        String unsigned = store.work.find(user, job[0]).get("ContracUrl");
        Activity apps = open(memberTab(), R.id.member_employment_text);
        titles(apps, 1);
        clickIn(row(apps), R.id.item_application_job_pdf);
        Activity pdf = follow(apps); // PDFMainActivity, the contract viewer
        assertEquals("去签名", text(pdf, R.id.btn_sign));
        // The contract must have finished loading before the sign button is used.
        waitFor(pdf.findViewById(R.id.pb_bar), View.GONE);
        click(pdf, R.id.btn_sign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(R.id.mDrawLine);
        // One stroke (down, move, up) on the drawing pad so the signature is not blank.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 220, 60, 0));
        clickIn(dialog, R.id.dialog_btn_sure);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A refusal of the storage permission delivered to the viewer must end in the toast.
        pdf.onRequestPermissionsResult(119, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限,请手动打开存储权限", ShadowToast.getTextOfLatestToast());
        // asked again, the user allows it: the signature is sent once
        final Api upload = store.apis.get("UserAutograph");
        final AtomicInteger uploads = new AtomicInteger();
        store.apis.put("UserAutograph", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                uploads.incrementAndGet();
                return upload.call(c);
            }
        });
        clickIn(dialog, R.id.dialog_btn_sure);
        // The permission is granted on the shadow application as well, so a later check on it by
        // the screen succeeds.
        shadowOf(app).grantPermissions(perms);
        pdf.onRequestPermissionsResult(119, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        waitText(pdf, R.id.btn_sign, "去下载");
        // Pending work is run out so that a second, late upload would still be counted before the
        // assertion.
        idle();
        assertEquals(1, uploads.get());
        Map<String, String> signed = store.work.find(user, job[0]);
        assertEquals("1", signed.get("IsSign"));
        assertNotEquals(unsigned, signed.get("ContracUrl"));
        // The company's view of the job (JobStatus "100") must show the same signed flag and new
        // contract URL that the seeker's record holds.
        JSONObject row = ok("SearchJobSign", "UserID", co, "Token", coToken, "JobID", job[0], "JobStatus", "100")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("1|" + signed.get("ContracUrl"), row.getString("IsSign") + "|" + row.getString("ContracUrl"));
    }

    /** Rating the company after settlement (not without a text); the row shows rated; twice is refused. */
    @Test
    public void evaluateTheCompanyOnce() throws Exception {
        signOut(hire(apply("餐厅服务员", false)));
        Activity apps = open(memberTab(), R.id.member_settled_text);
        titles(apps, 1);
        clickIn(row(apps), R.id.item_application_job_comment);
        // The intent is only peeked, not taken, so it can later carry the result back to the list
        // and reopen the form a second time.
        Intent asked = shadowOf(apps).peekNextStartedActivityForResult().intent;
        Activity evaluate = follow(apps);
        assertEquals("薪资是否真实", text(evaluate, R.id.com_evaluate_gztd_text));
        click(evaluate, R.id.com_evaluate_submit);
        // Submitting with only stars and no text is refused.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        rate(evaluate);
        waitFinished(evaluate);
        // The evaluation screen's OK result is handed back to the list, which refreshes the row
        // into its rated state.
        shadowOf(apps).receiveResult(asked, Activity.RESULT_OK, new Intent());
        idle();
        TextView comment = (TextView) row(apps).findViewById(R.id.item_application_job_comment);
        assertEquals("已评价", comment.getText().toString());
        assertFalse(comment.isClickable());
        // A new form from the same intent is rated again; the refusal leaves exactly one
        // evaluation in the store.
        rate(AppDriver.open(asked));
        assertEquals("您已评价过，不能重复评价", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.work.evaluations.size());
    }

    /** A long press removes a favourite (after one change of mind), down to the empty list. */
    @Test
    public void favouritesLongPressRemoves() throws Exception {
        for (String title : new String[]{"发传单", "超市促销"}) {
            // Two jobs without contract are published and both added to the seeker's favourites.
            ok("UserJobCollection", "UserID", user, "Token", userToken, "JobID", publish(title, false));
        }
        Activity fav = open(memberTab(), R.id.member_favorites_text);
        rows(fav, 2);
        int[] answers = {R.id.dialog_cc_cancel_btn, R.id.dialog_cc_confirm_btn, R.id.dialog_cc_confirm_btn};
        for (int k = 0; k < 3; k++) {
            ListView list = list(fav);
            // The long-click listener is called directly on the first visible row, position 0.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            clickIn(ShadowDialog.getLatestDialog(), answers[k]);
            // The first answer is cancel, so two rows remain; each confirm then removes one: k = 1
            // leaves 1, k = 2 leaves 0.
            rows(fav, k == 0 ? 2 : 2 - k);
        }
        assertEquals(View.VISIBLE, fav.findViewById(R.id.my_favorites_empty_layout).getVisibility());
    }

    /** The sheet of a paid sign-out, searched by month range, opens as the page the stand-in serves. */
    @Test
    public void salarySheetsByMonth() throws Exception {
        // The sign-out paid 120 for one unit, so the sheet below must show 120.00 as net pay.
        signOut(hire(apply("餐厅服务员", false)));
        Activity salary = open(memberTab(), R.id.member_salary_text);
        rows(salary, 1);
        assertEquals("快乐超市", text(salary, R.id.mText_company));
        click(salary, R.id.title_right_text);
        Dialog search = ShadowDialog.getLatestDialog();
        clickIn(search, R.id.mLinear_startTime);
        // The start-time picker opens over the search dialog and becomes the latest dialog.
        TimePickerView picker = (TimePickerView) ShadowDialog.getLatestDialog();
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        picker.setTime(nextYear.getTime());
        confirm(picker);
        // A start a year ahead leaves no sheet in range, so the empty layout shows.
        clickIn(search, R.id.mBtn_sure); // from next year on: no sheet yet
        final View empty = salary.findViewById(R.id.all_pt_empty_layout);
        waitFor(empty, View.VISIBLE);
        click(salary, R.id.all_pt_empty_layout); // retried: still none
        // The retry is done once no visible ProgressBar remains inside the empty layout; it must
        // still be visible afterwards.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return find(empty, ProgressBar.class) == null;
            }
        });
        assertEquals(View.VISIBLE, empty.getVisibility());
        click(salary, R.id.title_right_text);
        // Cancelling the search brings back the unfiltered list with its one sheet.
        clickIn(ShadowDialog.getLatestDialog(), R.id.mBtn_cancel);
        waitFor(salary.findViewById(R.id.all_pt_empty_layout), View.GONE);
        ListView list = list(salary);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("WebView|餐厅服务员工资单", name(web) + "|" + web.getStringExtra("webTitle"));
        // The "\\A" delimiter makes Scanner return the whole stream as one token, that is the full
        // page.
        String page = new Scanner(new URL(web.getStringExtra("webUrl")).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page, page.contains("实发工资</td><td>120.00 元"));
    }

    /** Photos added, the default one is the avatar, one deleted; the pickers' resume (after a wrong QQ) saved. */
    @Test
    public void resumeAndPhotoWall() throws Exception {
        // The storage read permission is granted first so that picking a local picture is not
        // blocked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity info = open(memberTab(), R.id.member_resume_text);
        // The edit entry appears only after the personal info has loaded.
        waitFor(info.findViewById(R.id.title_right_text), View.VISIBLE);
        Activity edit = open(info, R.id.title_right_text);
        for (int n = 1; n <= 2; n++) {
            click(edit, R.id.edit_resume_top_camera_img);
            clickIn(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.pop_real_name_up_local);
            // First answer: the gallery's pick; the picture at temp.png is then registered before
            // the crop screen's answer, which reads it.
            answer(edit, new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
            picture(Uri.parse("file:///sdcard/temp.png")); // where the crop screen writes
            answer(edit, new Intent());
            // After each of the two passes the photo grid holds n photos, 1 then 2.
            assertEquals(n, photos(edit).getAdapter().getCount());
        }
        // the camera (request 3; its app isn't on this phone) comes back cancelled: no older photo to crop
        shadowOf(edit).callOnActivityResult(3, Activity.RESULT_CANCELED, null);
        assertNotEquals("com.android.camera.action.CROP", shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        // The first album entry's URL is later expected as avatar and as the preview image.
        List<Map<String, Object>> album = store.accounts.users.get(user).album;
        String first = (String) album.get(0).get("Avatar");
        photoMenu(edit, 0, R.id.pop_head_img_operate_set_default);
        // Setting the default photo updates both the server record and the app's saved user model.
        assertEquals(first, store.accounts.users.get(user).get("Avatar"));
        assertEquals(first, AppConfig.mUserModel.getAvatar());
        photoMenu(edit, 0, R.id.pop_head_img_operate_set_default);
        assertEquals("该图片已经是默认头像", ShadowToast.getTextOfLatestToast());
        // Deleting position 1 leaves only the first photo, so the preview below shows only its
        // URL.
        photoMenu(edit, 1, R.id.pop_head_img_operate_delete);
        assertEquals(1, photos(edit).getAdapter().getCount());
        photoMenu(edit, 0, R.id.pop_head_img_operate_look);
        Intent look = shadowOf(app).getNextStartedActivity();
        assertEquals("ImagePreview[" + first + "]", name(look) + look.getStringArrayListExtra("imgUrlList"));

        click(edit, R.id.edit_resume_address_city_layout);
        OptionsPickerView<?> area = (OptionsPickerView<?>) ShadowDialog.getLatestDialog();
        // Option indices 0, 2 and 3 select the province, city and district the detail later reads
        // as "江苏省 苏州市 虎丘区".
        area.setSelectOptions(0, 2, 3);
        confirm(area);
        // Each pair is a layout to click and the NumberPicker value to set; height 70 is expected
        // below as "身高：170cm", school 0 as "苏州大学".
        int[][] wheels = {{R.id.edit_resume_school_layout, 0}, {R.id.edit_resume_height_layout, 70}};
        for (int[] wheel : wheels) {
            click(edit, wheel[0]);
            Dialog picker = ShadowDialog.getLatestDialog();
            find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(wheel[1]);
            confirm(picker);
        }
        edit.findViewById(R.id.edit_resume_graduated_btn).performClick();
        type(edit, R.id.edit_resume_self_intro_edit, "做事认真");
        type(edit, R.id.edit_resume_qq_edit, "1234");
        click(edit, R.id.title_right_text);
        // A four-digit QQ is refused with a 5 to 11 digit rule; six digits then pass.
        assertEquals("请输入5-11位QQ号", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_resume_qq_edit, "123456");
        click(edit, R.id.title_right_text);
        // Saving closes the editor and starts the info screen again, which must show the saved
        // fields and the one photo left.
        info = follow(edit);
        String detail = waitText(info, R.id.personal_info_detail_text, "苏州大学");
        for (String part : new String[]{"江苏省 苏州市 虎丘区", "学历：已毕业", "身高：170cm", "QQ：123456",
                "联系电话：" + MOBILE, "自我介绍：做事认真"}) {
            assertTrue(detail, detail.contains(part));
        }
        assertEquals(1, photos(info).getAdapter().getCount());
    }

    /** Job intention: at most four types, the remark field stops at 140 characters; the intention is saved. */
    @Test
    public void jobIntentionRules() throws Exception {
        // A full profile with area 320505 gives the intention screen its city name extra and its
        // district list.
        ok("ModfiyUserInfo", "UserID", user, "Token", userToken, "RealName", "张三", "Gender", "1", "Birthday",
                "1995-06-12", "EducationLevel", "2", "Mobile", MOBILE, "AreaID", "320505");
        Activity intent = open(memberTab(), R.id.member_job_intent_text);
        assertEquals("苏州市", intent.getIntent().getStringExtra("CityName"));
        final AdapterView<?> types = (AdapterView<?>) intent.findViewById(R.id.job_intent_pt_type_grid_view);
        // The type grid fills in asynchronously; clicks before its adapter exists would be lost.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return types.getAdapter() != null;
            }
        });
        // Five types are chosen, one more than the four allowed, so the first confirm is refused.
        for (int k = 0; k < 5; k++) {
            types.performItemClick(null, k, k);
        }
        // 不限, 姑苏区, 吴中区, 相城区, 虎丘区
        ((AdapterView<?>) intent.findViewById(R.id.job_intent_job_area_grid_view)).performItemClick(null, 4, 4);
        // These two slots are saved as Week11 and Week73 set to "1", while the untouched Week12
        // stays "0".
        intent.findViewById(R.id.job_intent_time_one_m_layout).performClick();
        intent.findViewById(R.id.job_intent_time_seven_n_layout).performClick();
        // 141 characters typed leave a counter of 0 and a saved remark of length 140, so the field
        // keeps at most 140.
        char[] tooLong = new char[141];
        Arrays.fill(tooLong, '好');
        type(intent, R.id.job_intent_others_edit, new String(tooLong));
        assertEquals("还可以输入0字", text(intent, R.id.job_intent_others_words_num));
        click(intent, R.id.job_intent_confirm_btn);
        assertEquals("最多可选择4项兼职类型", ShadowToast.getTextOfLatestToast());
        // A second click on the fifth type deselects it, leaving the four saved as "1,2,3,4".
        types.performItemClick(null, 4, 4);
        click(intent, R.id.job_intent_confirm_btn);
        waitFinished(intent);
        Map<String, Object> saved = store.profiles.intents.get(user);
        assertEquals("1,2,3,4|320505|1|0|1|140", saved.get("JobType") + "|" + saved.get("JobArea") + "|"
                + saved.get("Week11") + "|" + saved.get("Week12") + "|" + saved.get("Week73") + "|"
                + ((String) saved.get("Remark")).length());
    }

    /** Real name: the ID photos go up; a wrong ID number is refused by the review, a right one certifies. */
    @Test
    public void realNameCertification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = memberTab();
        Activity real = open(main, R.id.member_real_name_text);
        assertEquals("未认证，请提交身份证信息|张三",
                text(real, R.id.real_name_state_text) + "|" + text(real, R.id.real_name_name_edit));
        // The ID number alone is not enough; both photos must be uploaded first.
        type(real, R.id.real_name_card_edit, "110105194912310021");
        click(real, R.id.real_name_submit_btn);
        assertEquals("请上传身份证正面和反面照片", ShadowToast.getTextOfLatestToast());
        int[] slots = {R.id.real_name_front_img, R.id.real_name_back_img};
        for (int k = 0; k < 2; k++) {
            // Slot k gets media URI 7 + k, with a real PNG registered behind it before the gallery
            // answers with that URI.
            Uri uri = Uri.parse("content://media/external/images/media/" + (7 + k));
            picture(uri);
            click(real, slots[k]);
            clickIn(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.pop_real_name_up_local);
            answer(real, new Intent().setData(uri));
        }
        click(real, R.id.real_name_submit_btn);
        // The first number is refused with a message; the second, differing only in its last
        // character, certifies.
        waitText(real, R.id.real_name_state_text, "实名认证未通过：身份证号码有误，请核对后重新提交");
        type(real, R.id.real_name_card_edit, "11010519491231002X");
        click(real, R.id.real_name_submit_btn);
        waitText(real, R.id.real_name_state_text, "已实名认证：张三");
        assertEquals(View.GONE, real.findViewById(R.id.real_name_form_layout).getVisibility());
        // Certification hides the form and marks the account IsAudit "2".
        assertEquals("2", store.accounts.users.get(user).get("IsAudit"));
        // Leaving the member tab and coming back refreshes its state line to certified.
        click(main, R.id.bottom_bar_content_home);
        click(main, R.id.bottom_bar_content_member);
        assertEquals("已实名认证", text(main, R.id.member_state_text));
    }

    // ---- the users' steps at the stand-in ----

    private JSONObject ok(String api, String... kv) throws Exception {
        JSONObject answer = AppDriver.post(api, kv);
        assertEquals(answer.toString(), "100", answer.getString("ApiState"));
        return answer;
    }

    /**
     * The company publishes a job paying 120 in area 320505 from today; contract sets IsSign "1"
     * and PHONE is its contact.
     */
    private String publish(String title, boolean contract) throws Exception {
        ok("ReleaseJob", "UserID", co, "Token", coToken, "JobType", "1", "JobTitle", title, "RecruitNum", "3",
                "Amount", "120", "AreaID", "320505", "BeginTime", Store.now("yyyy-MM-dd"),
                "IsSign", contract ? "1" : "0", "ContactsPhone", PHONE);
        // The last key iterated is taken as the new job's ID, which relies on store.jobs.jobs
        // keeping insertion order.
        String last = null;
        for (String id : store.jobs.jobs.keySet()) {
            last = id;
        }
        return last;
    }

    /** {JobID, UserPartJobID} of the job seeker's application to a new job */
    private String[] apply(String title, boolean contract) throws Exception {
        String job = publish(title, contract);
        return new String[]{job, ok("UserApplyJob", "UserID", user, "Token", userToken, "JobID", job)
                .getJSONObject("data").getString("UserPartJobID")};
    }

    /**
     * Hires the applicant and returns the same pair, so calls nest as signOut(hire(apply(...))).
     */
    private String[] hire(String[] a) throws Exception {
        ok("CompanyEmployUser", "UserID", co, "Token", coToken, "JobID", a[0], "UserPartJobID", a[1]);
        return a;
    }

    /**
     * Pays 120 for one unit with no addition, the amount the salary sheet shows.
     */
    private void signOut(String[] a) throws Exception {
        ok("CompanySign", "UserID", co, "Token", coToken, "JobID", a[0], "UserPartJobID", a[1],
                "SignAmount", "120", "SignNum", "1", "AddAmount", "");
    }

    /** the job seeker logs in, saved as the app saves it; the app starts and the member tab is tapped */
    private Activity memberTab() throws Exception {
        JSONObject login = ok("UserLogin", "UserName", MOBILE, "UserPwd", "abc123", "UserType", "0");
        ParserUtils.parseUserLogin(app, login.toString());
        CommonUtils.saveUserType(app, "0");
        Activity main = AppDriver.start();
        click(main, R.id.bottom_bar_content_member);
        return main;
    }

    // ---- screen helpers ----

    private static String name(Intent intent) {
        // The greedy ".*\\." removes everything up to the last dot and "Activity$" the suffix, so
        // ui.home.MainActivity becomes "Main".
        return intent.getComponent().getClassName().replaceAll(".*\\.|Activity$", "");
    }

    /**
     * Clicks an entry and returns the activity that click started.
     */
    private static Activity open(Activity from, int entry) {
        click(from, entry);
        return follow(from);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Dialogs and views both look up the id; idle then runs the work the click posted.
     */
    private static void clickIn(Object in, int id) {
        (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id)).performClick();
        idle();
    }

    /** the pickers' 确定 is their first button */
    private static void confirm(Dialog picker) {
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        idle();
    }

    /** the first view of a type among the views shown */
    private static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE || type.isInstance(root)) {
            return root.getVisibility() != View.VISIBLE ? null : type.cast(root);
        }
        for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
            T found = find(((ViewGroup) root).getChildAt(k), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the list shown (a hidden tab's is GONE), laid out */
    private static ListView list(Activity a) {
        // A ListView creates its child views only on layout, so it is measured and laid out at a
        // fixed 1080 by 4000 before getChildAt is used.
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** the rows of the list in view, once there are n of them */
    private static List<Object> rows(final Activity a, final int n) {
        final List<Object> rows = new ArrayList<Object>();
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                rows.clear();
                ListView list = list(a);
                for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
                    if (list.getAdapter().getItem(k) != null) {
                        rows.add(list.getAdapter().getItem(k));
                    }
                }
                return rows.size() == n && list.getAdapter() != null;
            }
        });
        return rows;
    }

    /**
     * The titles are printed in list form, for example "[发传单]", to compare with the expected
     * strings.
     */
    private static String titles(Activity a, int n) {
        List<String> titles = new ArrayList<String>();
        for (Object row : rows(a, n)) {
            titles.add(((MyApplicationModel) row).getJobTitle());
        }
        return titles.toString();
    }

    /**
     * The first row's view, after list has laid the list out.
     */
    private static View row(Activity a) {
        return list(a).getChildAt(0);
    }

    private static void waitFor(final View v, final int visibility) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return v.getVisibility() == visibility;
            }
        });
    }

    /**
     * Waits until the activity has called finish.
     */
    private static void waitFinished(final Activity a) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Returns the whole text once it contains part, so callers can check further pieces.
     */
    private static String waitText(final Activity a, final int id, final String part) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return text(a, id).contains(part);
            }
        });
        return text(a, id);
    }

    /**
     * Four stars on each of the four bars plus a text, then submit.
     */
    private static void rate(Activity evaluate) {
        int[] bars = {R.id.com_evaluate_gztd_rating_stars, R.id.com_evaluate_gzxl_rating_stars,
                R.id.com_evaluate_sfsh_rating_stars, R.id.com_evaluate_ybzz_rating_stars};
        for (int bar : bars) {
            ((RatingBar) evaluate.findViewById(bar)).setRating(4);
        }
        type(evaluate, R.id.com_evaluate_content_edit, "工资按时发放");
        click(evaluate, R.id.com_evaluate_submit);
    }

    /** the screen started last for a result answers RESULT_OK */
    private static void answer(Activity a, Intent data) {
        ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        idle();
    }

    /** the picture the gallery (or the crop screen) hands back at a Uri */
    private void picture(Uri uri) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    }

    /**
     * Runs pending work first; the edit screen's grid is used if present, else the info screen's.
     */
    private static AdapterView<?> photos(Activity a) {
        idle();
        View grid = a.findViewById(R.id.edit_resume_top_head_grid);
        return (AdapterView<?>) (grid != null ? grid : a.findViewById(R.id.personal_info_photo_grid));
    }

    /**
     * A tap on the photo opens its popup menu, and the chosen button is clicked in it.
     */
    private static void photoMenu(Activity edit, int position, int button) {
        photos(edit).performItemClick(null, position, position);
        clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), button);
    }
}
