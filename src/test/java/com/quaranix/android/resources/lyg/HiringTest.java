/*
 * Runs the company's employment workflow for one job through its screens. jobWithApplicants sets
 * up the data the way users would: the company posts a job, each seeker signs up and applies, and
 * the company logs back in. It fills jobId and seekers, which later steps read. Some server-side
 * changes skip the screens and go through post(). post() always acts as whoever last signed up or
 * logged in, so this order of steps matters. The screen helpers click, wait for lists and texts to
 * reach an expected state, and read the store to check the server's records.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.AppDriver.Condition;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.server.Wallets;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.member.PDFMainActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComEmployMgtActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.quaranix.android.resources.lyg.AppDriver.click;
import static com.quaranix.android.resources.lyg.AppDriver.follow;
import static com.quaranix.android.resources.lyg.AppDriver.idle;
import static com.quaranix.android.resources.lyg.AppDriver.open;
import static com.quaranix.android.resources.lyg.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The company's hiring: employment management of a job, registrations and hiring, hired workers,
 * sign-out and salary, settlement and evaluation, contracts; on applications made by job seekers.
 */
public class HiringTest extends AppTest {

    /**
     * The company's phone number, used both to sign up and to log back in with password "abc123".
     */
    private static final String COMPANY = "13900000001";
    /**
     * Set by jobWithApplicants; every later request and store lookup uses it.
     */
    private String jobId;
    /** 报名人员：姓名 → {UserID, Token} */
    private final Map<String, String[]> seekers = new LinkedHashMap<String, String[]>();

    /** The job's counters, the four tabs with their counts, and a keyword search on each tab. */
    @Test
    public void employmentManagementCountsAndSearchesEachTab() throws Exception {
        // Three applicants, with 林涛 hired, give the counts 3 registered, 1 hired and 1 waiting for
        // sign-out.
        jobWithApplicants("李雷", "韩梅梅", "林涛");
        hire("林涛");
        Activity mgt = employMgt();
        assertEquals("报名信息（3） 已录用（1） 待签退（1） 待结算（0）", counts(mgt));
        Activity details = details(mgt, R.id.com_employ_mgt_registration);
        // The registration list shows two rows, because the hired 林涛 has left it.
        ListView reg = rows(details, R.id.com_reg_details_registration_list, 2);
        assertEquals("报名(3) 录用(1) 签退(1) 结算(0)", tabs(details));
        // An empty keyword is refused with a toast.
        search(details, "");
        assertEquals("请输入搜索内容", toast());
        search(details, "韩");
        // Only 韩梅梅 matches "韩".
        waitRows(reg, 1);
        // another tab forgets the keyword
        click(details, R.id.com_registration_details_hired_btn);
        assertEquals("", text(details, R.id.com_registration_details_title_search_edit));
        rows(details, R.id.com_reg_details_hired_list, 1);
        search(details, "李");
        // from the hired tab the sign-out tab forgets it too (it compared with itself before)
        click(details, R.id.com_registration_details_signout_btn);
        assertEquals("", text(details, R.id.com_registration_details_title_search_edit));
        rows(details, R.id.com_reg_details_sign_out_list, 1);
        // The hired count now shows 0. That is what the "李" search left on the hired tab, where
        // only 林涛 is hired.
        assertEquals("报名(3) 录用(0) 签退(1) 结算(0)", tabs(details));
    }

    /** Hiring the chosen makes their contracts; a signed one is shown and voided by the company. */
    @Test
    public void hiringMakesContractsThatTheCompanyVoids() throws Exception {
        jobWithApplicants("李雷", "韩梅梅");
        Activity mgt = employMgt();
        Activity details = details(mgt, R.id.com_employ_mgt_registration);
        // Rows are newest first, so row 0 is 韩梅梅.
        ListView list = rows(details, R.id.com_reg_details_registration_list, 2);
        click(details, R.id.com_reg_details_registration_hire);
        assertEquals("请先选择要录用的人员", toast());
        // Tapping the call button starts a dial intent. 韩梅梅 was the second seeker, so her number
        // ends in 102.
        tap(list, 0, R.id.item_reg_details_reg_call);
        // getNextStartedActivity removes the dial intent from the queue, so later follow calls do
        // not see it.
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000102", dial.getAction() + " " + dial.getDataString());
        tap(list, 0, R.id.item_reg_details_reg_check_layout);
        click(details, R.id.com_reg_details_registration_hire);
        waitRows(list, 1);
        assertEquals("录用成功", toast());
        assertEquals("报名(2) 录用(1) 签退(1) 结算(0)", tabs(details));
        Map<String, String> app = application("韩梅梅");
        // Hiring 韩梅梅 created her unsigned contract, but 李雷 keeps his earlier JobStatus.
        assertEquals("1 0", app.get("JobStatus") + " " + app.get("IsSign"));
        assertTrue(app.get("ContracUrl").endsWith(".pdf"));
        assertEquals("0", application("李雷").get("JobStatus"));
        // select all, hire the rest
        click(details, R.id.com_reg_details_registration_top_layout);
        click(details, R.id.com_reg_details_registration_hire);
        waitRows(list, 0);
        assertEquals("报名(2) 录用(2) 签退(2) 结算(0)", tabs(details));

        signContract("李雷");
        click(mgt, R.id.com_employ_mgt_contract);
        Activity contracts = follow(mgt);
        list = rows(contracts, R.id.com_reg_details_hired_list, 2);
        // Row 0 is 韩梅梅, who never signed, and row 1 is 李雷, who signed.
        assertEquals("合同：未签 合同：已签", text(row(list, 0), R.id.mSign_tv) + " " + text(row(list, 1), R.id.mSign_tv));
        // Only a signed contract offers the detail button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.Sign_mg_detail_btn).getVisibility());
        tap(list, 1, R.id.Sign_mg_detail_btn);
        Activity pdf = follow(contracts);
        assertTrue(pdf instanceof PDFMainActivity);
        // The page counter shows that the PDF has loaded before the void button is pressed.
        waitText(pdf, R.id.mPdf_text_num, "1 / 1");
        assertEquals("合同作废", text(pdf, R.id.btn_sign));
        click(pdf, R.id.btn_sign);
        waitToast("合同已作废");
        assertTrue(pdf.isFinishing());
        app = application("李雷");
        assertEquals("0", app.get("IsSign"));
        // Voiding resets ContracUrl to the unsigned file.
        assertEquals(app.get("UnsignedUrl"), app.get("ContracUrl"));

        // voiding again from the stale screen is refused and the screen stays
        Activity stale = open(pdf.getIntent());
        click(stale, R.id.btn_sign);
        waitToast("该合同尚未签署，无需作废");
        assertFalse(stale.isFinishing());
        // Reopens the contracts list so it reloads and shows the voided state.
        contracts = open(contracts.getIntent());
        list = rows(contracts, R.id.com_reg_details_hired_list, 2);
        assertEquals("合同：未签", text(row(list, 1), R.id.mSign_tv));
    }

    /** Remarks, a cancelled hire, a batch that loses one person on the way and pays the others. */
    @Test
    public void hiredWorkersTakeRemarksCancelsAndBatches() throws Exception {
        jobWithApplicants("李雷", "韩梅梅", "林涛", "魏华");
        hire("李雷", "韩梅梅", "林涛", "魏华");
        Activity mgt = employMgt();
        Activity details = details(mgt, R.id.com_employ_mgt_hired);
        ListView list = rows(details, R.id.com_reg_details_hired_list, 4);
        // Row 0 is the newest applicant, 魏华, as the store check that follows confirms.
        tap(list, 0, R.id.registration_details_hired_remarks_img);
        Activity remarks = follow(details);
        // Saving an empty remark is refused.
        click(remarks, R.id.title_right_text);
        assertEquals("请输入140个字符以内的备注", toast());
        type(remarks, R.id.com_hire_remarks_content_edit, "做事认真");
        click(remarks, R.id.title_right_text);
        // Hands the remarks screen's result to details, which then reloads its row.
        result(details, remarks);
        assertEquals("做事认真", application("魏华").get("EmploymentRemark"));
        waitRow(list, 0, R.id.registration_details_hired_remarks, "做事认真");
        // Row 3 is the oldest applicant, 李雷, whose ContracUrl is then cleared.
        tap(list, 3, R.id.registration_details_hired_cancel_employ);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cc_confirm_btn).performClick();
        waitRows(list, 3);
        assertEquals("已取消录用", toast());
        assertEquals("报名(3) 录用(3) 签退(3) 结算(0)", tabs(details));
        assertEquals("5", application("李雷").get("JobStatus"));
        assertEquals("", application("李雷").get("ContracUrl"));

        click(details, R.id.com_reg_details_hired_batch_salary);
        Activity choose = follow(details);
        rows(choose, R.id.com_choose_pt_user_list, 3);
        click(choose, R.id.com_choose_pt_user_confirm_btn);
        assertEquals("请先选择用户", toast());
        // Selects all three remaining workers.
        click(choose, R.id.com_choose_pt_user_check_layout);
        click(choose, R.id.com_choose_pt_user_confirm_btn);
        Activity pay = follow(choose);
        // Each worker gets 120 a day for the two days of the job, so 3 × 120 × 2 = 720.00.
        assertEquals("需支付: ¥ 720.00", text(pay, R.id.com_confirm_pay_salary_need_pay));
        click(pay, R.id.com_confirm_pay_salary_chosen_people);
        Activity chosen = follow(pay);
        // In the chosen-people list, the call button's place removes a row after the confirmation
        // dialog, leaving two.
        tap((ListView) chosen.findViewById(R.id.com_chosen_pt_user_list), 0, R.id.item_reg_details_reg_call);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cc_confirm_btn).performClick();
        assertEquals("共选中2名用户", text(chosen, R.id.com_chosen_pt_user_text));
        click(chosen, R.id.title_back_img);
        result(pay, chosen);
        assertEquals("2", text(pay, R.id.com_confirm_pay_salary_pt_people));
        // With two people left, 2 × 240 = 480.00.
        assertEquals("需支付: ¥ 480.00", text(pay, R.id.com_confirm_pay_salary_need_pay));
        // meanwhile the hire of one of them is cancelled elsewhere
        post("CancelEmployment", "UserPartJobID", application("韩梅梅").get("UserPartJobID"));
        // The server rejects 韩梅梅 by name in a dialog and pays the rest. Confirming the dialog
        // closes the pay screen.
        click(pay, R.id.com_confirm_pay_salary_to_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("韩梅梅:当前状态为已取消录用，不能签退\n",
                ((TextView) dialog.findViewById(R.id.dialog_cs_prompt_text)).getText().toString());
        dialog.findViewById(R.id.dialog_cs_confirm_btn).performClick();
        assertTrue(pay.isFinishing());
        assertEquals("3 1", application("林涛").get("JobStatus") + " " + application("魏华").get("JobStatus"));
        // 林涛 got 120 × 2 = 240.00 with no bonus, and the refused 韩梅梅 got nothing.
        assertEquals("240.00 0.00", server.getStore().wallets.of(seekers.get("林涛")[0]).cash + " "
                + server.getStore().wallets.of(seekers.get("韩梅梅")[0]).cash);
        // back on employment management
        assertEquals("报名信息（2） 已录用（1） 待签退（1） 待结算（1）", counts(open(mgt.getIntent())));
    }

    /** Paying a worker from the sign-out tab (wage, wallets, counters), then evaluating once. */
    @Test
    public void signingOutPaysTheWorkerWhoIsThenEvaluatedOnce() throws Exception {
        jobWithApplicants("李雷", "韩梅梅");
        hire("李雷", "韩梅梅");
        Activity details = details(employMgt(), R.id.com_employ_mgt_sign_out);
        // Row 0 is 韩梅梅, as the later store check shows.
        ListView list = rows(details, R.id.com_reg_details_sign_out_list, 2);
        tap(list, 0, R.id.registration_details_hired_pay_salary);
        Activity pay = follow(details);
        // The basic salary is the job's 120, and the sign-out number 2 comes from the two-day job.
        assertEquals("120.00 2", text(pay, R.id.com_confirm_pay_salary_basic_salary) + " "
                + text(pay, R.id.com_confirm_pay_salary_out_num));
        type(pay, R.id.com_confirm_pay_salary_extra_bonus, "10");
        // 120 × 2 + 10 bonus = 250.00.
        assertEquals("需支付: ¥ 250.00", text(pay, R.id.com_confirm_pay_salary_need_pay));
        // Three decimal places are refused when paying. Setting "120" again keeps the bonus of 10.
        type(pay, R.id.com_confirm_pay_salary_basic_salary, "12.345");
        click(pay, R.id.com_confirm_pay_salary_to_pay);
        assertEquals("基本工资精确到分", toast());
        type(pay, R.id.com_confirm_pay_salary_basic_salary, "120");
        click(pay, R.id.com_confirm_pay_salary_to_pay);
        Activity success = follow(pay);
        // One worker was paid.
        assertEquals("1", success.getIntent().getStringExtra("signNum"));
        // after 3 s the success page goes back to the registrations by itself
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Activity back = follow(success);
        rows(back, R.id.com_reg_details_hired_list, 1);
        assertEquals("报名(2) 录用(1) 签退(1) 结算(1)", tabs(back));

        Map<String, String> app = application("韩梅梅");
        // The recorded total is the 250.00 paid, bonus included.
        assertEquals("3 250.00", app.get("JobStatus") + " " + app.get("SignTotalAmount"));
        Wallets.Wallet worker = server.getStore().wallets.of(seekers.get("韩梅梅")[0]);
        Wallets.Wallet company = server.getStore().wallets.of(AppConfig.mUserModel.getUserID());
        assertEquals("250.00 +", worker.cash + " " + worker.income.get(0).get("Symbol"));
        // The company wallet records the same 250.00 as a cost with a "-" symbol and ends at
        // -250.00.
        assertEquals("-250.00 250.00 -", company.cash + " " + company.cost.get(0).get("TransAmount") + " "
                + company.cost.get(0).get("Symbol"));

        click(back, R.id.com_registration_details_settlement_btn);
        list = rows(back, R.id.com_reg_details_settlement_list, 1);
        waitRow(list, 0, R.id.item_reg_details_settlement_comment, "评价");
        tap(list, 0, R.id.item_reg_details_settlement_comment);
        Activity evaluate = follow(back);
        assertEquals("工作态度 工作效率 是否守时 仪表整洁", text(evaluate, R.id.com_evaluate_gztd_text) + " "
                + text(evaluate, R.id.com_evaluate_gzxl_text) + " " + text(evaluate, R.id.com_evaluate_sfsh_text) + " "
                + text(evaluate, R.id.com_evaluate_ybzz_text));
        click(evaluate, R.id.com_evaluate_submit);
        assertEquals("请输入评论内容", toast());
        // All four ratings are set to 4, which the store keeps as "4.0".
        for (int id : new int[]{R.id.com_evaluate_gztd_rating_stars, R.id.com_evaluate_gzxl_rating_stars,
                R.id.com_evaluate_sfsh_rating_stars, R.id.com_evaluate_ybzz_rating_stars}) {
            ((RatingBar) evaluate.findViewById(id)).setRating(4);
        }
        type(evaluate, R.id.com_evaluate_content_edit, "准时认真");
        click(evaluate, R.id.com_evaluate_submit);
        result(back, evaluate);
        waitRow(list, 0, R.id.item_reg_details_settlement_comment, "已评价");
        // Once evaluated, the row's label can no longer be clicked.
        assertFalse(row(list, 0).findViewById(R.id.item_reg_details_settlement_comment).isClickable());
        assertEquals("4.0", server.getStore().work.evaluations.get(0).get("WorkAttitude"));

        // A fresh evaluation screen for the same worker is refused by the server and stays open.
        // The store still holds a single evaluation.
        Activity again = open(evaluate.getIntent());
        type(again, R.id.com_evaluate_content_edit, "再评一次");
        click(again, R.id.com_evaluate_submit);
        assertEquals("您已评价过，不能重复评价", toast());
        assertFalse(again.isFinishing());
        assertEquals(1, server.getStore().work.evaluations.size());
    }

    /** A pull-down on the hired and settlement tabs shows what the company changed on another phone. */
    @Test
    public void pullingDownShowsWhatChangedElsewhere() throws Exception {
        jobWithApplicants("李雷", "韩梅梅", "林涛");
        hire("李雷", "韩梅梅", "林涛");
        String paid = application("林涛").get("UserPartJobID");
        // Pays 林涛 directly, so the hired tab starts with only the other two.
        assertEquals("100", post("CompanySign", "JobID", jobId, "UserPartJobID", paid, "SignAmount", "120",
                "SignNum", "1").getString("ApiState"));
        Activity details = details(employMgt(), R.id.com_employ_mgt_hired);
        ListView list = rows(details, R.id.com_reg_details_hired_list, 2);
        // Cancelled after the list loaded; the change shows only after the pull-down below.
        post("CancelEmployment", "UserPartJobID", application("韩梅梅").get("UserPartJobID"));
        AppDriver.pullDown((PullToRefreshList) details.findViewById(R.id.com_reg_details_hired_list));
        waitRows(list, 1);
        // The message argument prints the tab labels if the assertion fails.
        assertTrue(tabs(details), tabs(details).contains(" 录用(1) "));

        click(details, R.id.com_registration_details_settlement_btn);
        list = rows(details, R.id.com_reg_details_settlement_list, 1);
        waitRow(list, 0, R.id.item_reg_details_settlement_comment, "评价");
        // The evaluation comes from outside the screen, so the settlement row still shows "评价"
        // until the pull.
        post("SaveCompanyJobEvaluate", "UserPartJobID", paid, "WorkAttitude", "4", "WorkEfficiency", "4",
                "IsPunctual", "4", "Meter", "4", "Content", "准时认真");
        AppDriver.pullDown((PullToRefreshList) details.findViewById(R.id.com_reg_details_settlement_list));
        waitRow(list, 0, R.id.item_reg_details_settlement_comment, "已评价");
    }

    // ---- setting up as the users do ----

    /** 企业发布职位（两天，要合同），求职者注册、完善资料并报名，然后企业重新登录 */
    private void jobWithApplicants(String... names) throws Exception {
        AppDriver.signUpCompany(COMPANY);
        // The job runs from today to tomorrow, which gives the two sign-out days used in the wage
        // sums.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new java.util.Date());
        // 86400000 ms is one day.
        String tomorrow = day.format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        assertEquals("100", post("ReleaseJob", "JobType", "1", "JobTitle", "超市促销", "RecruitNum", "5",
                "Amount", "120", "AreaID", "320102", "BeginTime", today, "EndTime", tomorrow, "IsSign", "1")
                .getString("ApiState"));
        // The company's only job, read back through the app's own parser.
        jobId = jobRow().getJobID();
        for (int i = 0; i < names.length; i++) {
            // The i-th name gets "1380000010" followed by i + 1, so the second seeker is …102.
            // From the tenth name on, the number grows a digit.
            AppDriver.signUpPersonal("1380000010" + (i + 1));
            // Saves the seeker's ID and token now, because the next sign-up replaces
            // AppConfig.mUserModel.
            seekers.put(names[i], new String[]{AppConfig.mUserModel.getUserID(), AppConfig.mUserModel.getToken()});
            // Gives each seeker a real name, so the names show up in lists and server messages.
            post("ModfiyUserInfoForVerif", "RealName", names[i], "Gender", "1", "Birthday", "2000-01-01");
            assertEquals("100", post("UserApplyJob", "JobID", jobId).getString("ApiState"));
        }
        // Logs the company back in and saves type "1", so later post() calls and AppDriver.start()
        // act as the company.
        JSONObject login = AppDriver.post("UserLogin", "UserName", COMPANY, "UserPwd", "abc123", "UserType", "1");
        ParserUtils.parseUserLogin(RuntimeEnvironment.getApplication(), login.toString());
        CommonUtils.saveUserType(RuntimeEnvironment.getApplication(), "1");
    }

    /** 当前用户发请求，带上 UserID 与 Token */
    private static JSONObject post(String api, String... keyValues) throws Exception {
        List<String> all = new ArrayList<String>(java.util.Arrays.asList(keyValues));
        java.util.Collections.addAll(all, "UserID", AppConfig.mUserModel.getUserID(), "Token", AppConfig.mUserModel.getToken());
        return AppDriver.post(api, all.toArray(new String[0]));
    }

    /** 企业职位管理列表中的这一行，按 app 的解析 */
    private PtMgtListItemModel jobRow() throws Exception {
        // The first page of up to 20 jobs. These tests only ever create one job, so index 0 is
        // that job.
        JSONObject rows = post("SearchCompanyJob", "JobType", "0", "PageIndex", "1", "PageSize", "20");
        return ((List<PtMgtListItemModel>) ParserUtils.parseGetPtManageList(rows.toString()).get("ptManageListModelList")).get(0);
    }

    /**
     * Looks up each named seeker's application and hires them all in one request, with their IDs
     * joined by commas.
     */
    private void hire(String... names) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String name : names) {
            ids.add(application(name).get("UserPartJobID"));
        }
        assertEquals("100", post("CompanyEmployUser", "JobID", jobId, "UserPartJobID",
                android.text.TextUtils.join(",", ids)).getString("ApiState"));
    }

    /** 求职者在合同上签名（UserAutograph，一张 PNG） */
    private void signContract(String name) throws Exception {
        // Writes a blank, transparent 40 × 20 PNG as the signature.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qifu.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Signs as the seeker, using their stored ID and token instead of the current user.
        JSONObject json = new JSONObject().put("UserID", seekers.get(name)[0]).put("Token", seekers.get(name)[1])
                .put("JobID", jobId);
        String answer = TextPictureUploadUtils.uploadTextPictureData(AppConfig.SERVER_URL + "UserAutograph", png,
                "ParameKey", json.toString(), "UserAutograph");
        assertEquals("100", new JSONObject(answer).getString("ApiState"));
    }

    /**
     * The store record of this seeker's application for jobId.
     */
    private Map<String, String> application(String name) {
        return server.getStore().work.find(seekers.get(name)[0], jobId);
    }

    // ---- driving the screens ----

    /** 以企业启动 app，从职位管理的一行打开录用管理（EmployingAdapter 给的 extras） */
    private Activity employMgt() throws Exception {
        // The saved company login and type "1" make the start land on ComMainActivity.
        assertTrue(AppDriver.start() instanceof ComMainActivity);
        PtMgtListItemModel row = jobRow();
        // Opens the screen with the same extras a job-list row would pass.
        Activity mgt = open(new Intent(RuntimeEnvironment.getApplication(), ComEmployMgtActivity.class)
                .putExtra("jobId", row.getJobID()).putExtra("PtMgtListItemModel", row));
        // Waits until the job has loaded: 5 recruits from the posted RecruitNum, and no views.
        waitText(mgt, R.id.com_employ_mgt_job_num, "招聘5人  浏览0次");
        assertEquals("超市促销", text(mgt, R.id.com_employ_mgt_job_name));
        return mgt;
    }

    private static Activity details(Activity mgt, int entry) {
        click(mgt, entry);
        return follow(mgt);
    }

    private static void search(Activity details, String keyWord) {
        EditText edit = (EditText) details.findViewById(R.id.com_registration_details_title_search_edit);
        edit.setText(keyWord);
        // The Enter key starts the search. idle() then runs the work it posted.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 报名详情四个标签 */
    private static String tabs(Activity d) {
        // The four tab labels of the registration details screen, in screen order.
        return text(d, R.id.com_registration_details_registration_btn) + " " + text(d, R.id.com_registration_details_hired_btn)
                + " " + text(d, R.id.com_registration_details_signout_btn) + " " + text(d, R.id.com_registration_details_settlement_btn);
    }

    /** 录用管理的四个入口 */
    private static String counts(Activity m) {
        // The four entry labels of employment management, in screen order.
        return text(m, R.id.com_employ_mgt_registration) + " " + text(m, R.id.com_employ_mgt_hired) + " "
                + text(m, R.id.com_employ_mgt_sign_out) + " " + text(m, R.id.com_employ_mgt_settlement);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the PullToRefreshList, waits until its inner ListView holds exactly n rows, and
     * returns that inner ListView.
     */
    private static ListView rows(Activity activity, int id, int n) {
        ListView list = ((PullToRefreshList) activity.findViewById(id)).getRefreshView();
        waitRows(list, n);
        return list;
    }

    private static void waitRows(final ListView list, final int n) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The adapter is null until the first data arrives.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    private static void waitRow(final ListView list, final int position, final int id, final String expected) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Builds a fresh row view on each check, so it always reads the adapter's current
                // data.
                return expected.equals(text(row(list, position), id));
            }
        });
    }

    private static String toast() {
        // Only the latest toast is read, so a check must come right after the step that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitText(final Activity activity, final int id, final String expected) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return expected.equals(text(activity, id));
            }
        });
    }

    private static void waitToast(final String expected) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return expected.equals(toast());
            }
        });
    }

    /**
     * With no convertView, getView builds a new row from current data, and that row's click
     * listeners act on the real list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position, int id) {
        // idle() lets the click's posted work and any request callbacks run.
        row(list, position).findViewById(id).performClick();
        idle();
    }

    /** child 结束时把结果交给打开它的 parent，如 Android 所做 */
    private static void result(Activity parent, Activity child) {
        // Copies the child's result code and intent into the parent's onActivityResult, then runs
        // the parent's follow-up work.
        ShadowActivity shadow = Shadows.shadowOf(child);
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }
}
