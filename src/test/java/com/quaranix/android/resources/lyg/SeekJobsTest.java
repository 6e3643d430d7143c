/*
 * Tests the job seeker's side of the app end to end. Each test posts jobs as a company through
 * AppDriver.post, clears or sets the saved user and location, starts the app and drives its
 * screens, then waits for list rows, texts or the server's store to reach the expected state.
 * setUp clears the cached location and basic data and signs up a first company, whose id and token
 * the publish helper uses until company() runs again. Results of screens started for a result are
 * passed on by back, which waits for the child to finish and hands its result to the parent. The
 * wait helpers poll through AppDriver.waitFor because loads answer asynchronously.
 */
package com.quaranix.android.resources.lyg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.model.ChooseCityModel;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.ui.home.AllPtFilterActivity;
import com.quaranix.android.resources.lyg.ui.home.ApplicantsListActivity;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.NearByPtFilterActivity;
import com.quaranix.android.resources.lyg.ui.home.RecommendPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalLoginActivity;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job seekers' part: home, city, browse and filter, keyword search, job details, favourite and
 * complaint, applying; each from the start, on jobs a company published, against the stand-in.
 */
public class SeekJobsTest extends AppTest {

    /**
     * Id and token of the company signed up last through company(); publish posts under them, so
     * jobs go to whichever company was created most recently.
     */
    private String companyId;
    private String companyToken;

    @Before
    public void setUp() throws Exception {
        // Clearing these static caches keeps one test's location and loaded filter data from
        // reaching the next.
        AppConfig.mLocationMap = null;
        AppConfig.mPtBasicDataMap = null;
        company("13900000001");
    }

    /** The home's counters, banner, recommended and nearby jobs, the search box; on both main screens. */
    @Test
    public void homeTab() throws Exception {
        publish("超市促销员");
        // sent without a place: the stand-in puts it at the centre of 玄武区
        publish("快递分拣员", "AreaID", "320102", "JobType", "2", "Longitude", "", "Latitude", "");
        // Emptying the saved user_info makes the next start open MainActivity as a guest.
        logOut();
        Activity main = AppDriver.start();
        ListView list = list(main, R.id.home_pt_list);
        // The list shows the newest job first, and the counter shows the job total above its
        // label.
        waitRows(list, "快递分拣员", "超市促销员");
        assertEquals("2\n兼职", text(main, R.id.home_jobs_num));

        ((ViewPager) main.findViewById(R.id.home_banner)).getChildAt(0).performClick();
        // The first banner page opens a web screen whose title and loaded page come from the
        // server's news entry.
        Activity web = AppDriver.follow(main);
        assertEquals("暑期兼职季", text(web, R.id.title_text));
        assertEquals(AppConfig.SERVER_URL + "files/news1.html",
                Shadows.shadowOf((WebView) web.findViewById(R.id.web_view_content)).getLastLoadedUrl());

        // nearby a place in Nanjing: the nearest first, then only the 促销 type
        located("longitude", "118.78", "latitude", "32.04");
        // With the device placed in Nanjing, the job placed in 玄武区 comes before the one at the
        // default coordinates; tapping the first item of the type grid then leaves only 超市促销员, the
        // job with the default JobType.
        AppDriver.click(main, R.id.home_nearby_tab);
        waitRows(list, "快递分拣员", "超市促销员");
        AppDriver.click(main, R.id.home_nearby_filter_text);
        Activity filter = AppDriver.follow(main);
        tapItem((GridView) filter.findViewById(R.id.nearby_pt_filter_pt_type_grid), 0);
        AppDriver.click(filter, R.id.nearby_pt_filter_confirm_btn);
        // back hands the filter's result to the main screen, which reloads the list.
        back(main, filter);
        waitRows(list, "超市促销员");

        // the company's main screen shares the home; coming back to the tab refreshes the counters
        company("13900000002");
        // Signing up a second company logs it in, so the start opens ComMainActivity, whose home
        // lists the same jobs.
        Activity com = AppDriver.start();
        assertEquals(ComMainActivity.class, com.getClass());
        waitRows(list(com, R.id.home_pt_list), "快递分拣员", "超市促销员");
        publish("理货员");
        // Leaving the home tab and returning reloads the counter, which now includes the job
        // published meanwhile.
        AppDriver.click(com, R.id.com_bottom_bar_content_sociality);
        AppDriver.click(com, R.id.com_bottom_bar_content_home);
        waitText(com, R.id.home_jobs_num, "3\n兼职");
    }

    /** A city found by pinyin, then the located city; the home follows the city. */
    @Test
    public void chooseCity() throws Exception {
        publish("超市促销员");
        publish("快递分拣员", "AreaID", "320102");
        logOut();
        Activity main = AppDriver.start();
        ListView list = list(main, R.id.home_pt_list);
        waitRows(list, "快递分拣员", "超市促销员");

        Activity city = openCity(main, R.id.home_city_text);
        ((EditText) city.findViewById(R.id.select_city_input_edit)).setText("nanj");
        // Typing pinyin filters the city list; the row tapped at position 1 is the city the home
        // text then shows as 南京.
        AppDriver.idle();
        list(city, R.id.select_city_list).performItemClick(null, 1, 1);
        back(main, city);
        assertEquals("南京", text(main, R.id.home_city_text));
        // Only the job with AreaID 320102 lies in that city.
        waitRows(list, "快递分拣员");

        // With a located city set, the city screen shows it without the trailing 市, and tapping it
        // returns CityID 320500 to the home, which then lists the job in the default area 320508.
        located("city", "苏州市");
        city = openCity(main, R.id.home_city_text);
        assertEquals("苏州", text(city, R.id.locate_city_name));
        AppDriver.click(city, R.id.locate_city_name);
        assertEquals("320500", Shadows.shadowOf(city).getResultIntent().getStringExtra("CityID"));
        back(main, city);
        waitRows(list, "超市促销员");
    }

    /**
     * Browsing and filtering by their rules: the 日结 entry, the full list, then the city, area and type popups, each
     * filter of the filter screen, and 不限 undoing a choice.
     */
    @Test
    public void browseAndFilter() throws Exception {
        // The first job differs by Gender "2" and SettlementType "1", the second by area, type,
        // work time, work cycle and dates, the third by city, and the fourth comes from a
        // certified company.
        publish("超市促销员", "Gender", "2", "SettlementType", "1", "Amount", "150");
        publish("服务员", "AreaID", "320506", "JobType", "3", "WorkTime", "3", "WorkCycle", "1", "Gender", "1",
                "BeginTime", "2030-09-01", "EndTime", "2030-09-02");
        publish("快递分拣员", "AreaID", "320102");
        certifiedCompanyPublishes("礼仪小姐");
        logOut();
        Activity main = AppDriver.start();
        // The 日结 entry opens the full list already filtered to SettlementType "1".
        AppDriver.click(main, R.id.home_daily_pt_text);
        waitRows(list(AppDriver.follow(main), R.id.all_pt_list), "超市促销员");

        AppDriver.click(main, R.id.home_all_pt_text);
        Activity all = AppDriver.follow(main);
        ListView list = list(all, R.id.all_pt_list);
        // Unfiltered, all four jobs show, newest first.
        waitRows(list, "礼仪小姐", "快递分拣员", "服务员", "超市促销员");
        Activity city = openCity(all, R.id.all_pt_location_text);
        GridView hot = (GridView) city.findViewById(R.id.sel_city_hot_city_grid);
        // Choosing 苏州市 from the hot cities drops the job in area 320102.
        tapItem(hot, indexOf(hot.getAdapter(), "苏州市"));
        back(all, city);
        waitRows(list, "礼仪小姐", "服务员", "超市促销员");
        AppDriver.idle();

        // The area popup narrows the city to 吴中区, leaving the job in area 320506.
        popup(all, R.id.all_pt_area_filter, "吴中区");
        waitRows(list, "服务员");
        // another city forgets the area of the last one
        city = openCity(all, R.id.all_pt_location_text);
        ((EditText) city.findViewById(R.id.select_city_input_edit)).setText("nanj");
        AppDriver.idle();
        list(city, R.id.select_city_list).performItemClick(null, 1, 1);
        back(all, city);
        waitRows(list, "快递分拣员");
        city = openCity(all, R.id.all_pt_location_text);
        hot = (GridView) city.findViewById(R.id.sel_city_hot_city_grid);
        tapItem(hot, indexOf(hot.getAdapter(), "苏州市"));
        back(all, city);
        // Back in 苏州市 all three of its jobs show, so the earlier 吴中区 choice was dropped with the
        // city change.
        waitRows(list, "礼仪小姐", "服务员", "超市促销员");
        // 不限 in a popup undoes that popup's earlier choice.
        popup(all, R.id.all_pt_area_filter, "不限");
        waitRows(list, "礼仪小姐", "服务员", "超市促销员");
        popup(all, R.id.all_pt_type_filter, "服务员");
        waitRows(list, "服务员");
        popup(all, R.id.all_pt_type_filter, "不限");
        waitRows(list, "礼仪小姐", "服务员", "超市促销员");

        // Each call resets the filter screen before choosing, so choices do not add up: gender
        // item 2 matches Gender "2", work time item 3 WorkTime "3", work period item 1 WorkCycle
        // "1", the auth switch the certified company's job, and the daily switch SettlementType
        // "1".
        assertEquals(Arrays.asList("超市促销员"), filtered(all, R.id.all_pt_filter_gender_need_grid, 2));
        assertEquals(Arrays.asList("服务员"), filtered(all, R.id.all_pt_filter_working_hours_grid, 3));
        assertEquals(Arrays.asList("服务员"), filtered(all, R.id.all_pt_filter_working_period_grid, 1));
        assertEquals(Arrays.asList("礼仪小姐"), filtered(all, R.id.all_pt_filter_only_auth_layout, -1));
        assertEquals(Arrays.asList("超市促销员"), filtered(all, R.id.all_pt_filter_only_daily_layout, -1));
    }

    /** Sorting: the rows keep the server's order, newest first, highest pay first or nearest first. */
    @Test
    public void sortKeepsTheServersOrder() throws Exception {
        // Five jobs that differ in pay and longitude; the device is then placed at longitude
        // 120.62.
        publish("甲", "Amount", "120", "Longitude", "120.70");
        publish("乙", "Amount", "180", "Longitude", "120.64");
        publish("丙", "Amount", "150", "Longitude", "120.67");
        publish("丁", "Amount", "300", "Longitude", "120.58");
        publish("戊", "Amount", "22", "Longitude", "120.61");
        logOut();
        Activity main = AppDriver.start();
        located("longitude", "120.62", "latitude", "31.32");
        AppDriver.click(main, R.id.home_all_pt_text);
        Activity all = AppDriver.follow(main);
        ListView list = list(all, R.id.all_pt_list);
        // By default the newest job comes first.
        waitRows(list, "戊", "丁", "丙", "乙", "甲");
        popup(all, R.id.all_pt_c_sort_filter, "薪资最高");
        // Highest pay first: 300, 180, 150, 120, 22.
        waitRows(list, "丁", "乙", "丙", "甲", "戊");
        popup(all, R.id.all_pt_c_sort_filter, "离我最近");
        // Nearest first, by longitude distance from 120.62: 0.01, 0.02, 0.04, 0.05 and 0.08 for 戊,
        // 乙, 丁, 丙 and 甲; the rows keep the order the server returns.
        waitRows(list, "戊", "乙", "丁", "丙", "甲");
    }

    /** Offline, the filter screens open without their lists, and reset leaves them open. */
    @Test
    public void filterResetWithoutBasicData() {
        // Offline, the basic data behind the filter grids cannot load; each screen is opened
        // directly, and its reset must not finish it.
        AppDriver.offline(true);
        for (Class<?> screen : Arrays.asList(AllPtFilterActivity.class, NearByPtFilterActivity.class)) {
            Activity filter = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
            AppDriver.click(filter, screen == AllPtFilterActivity.class ? R.id.all_pt_filter_reset_btn
                    : R.id.nearby_pt_filter_reset_btn);
            assertFalse(filter.isFinishing());
        }
    }

    /** The job's applicants: a pull-down reloads the first page in place; a pull made offline ends, so the next one loads. */
    @Test
    public void applicantsListReloads() throws Exception {
        String jobId = publish("超市促销员");
        // Three fresh seekers apply; seeker() leaves the last of them logged in.
        for (int i = 1; i <= 3; i++) {
            apply("1380000002" + i, jobId);
        }
        Activity applicants = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ApplicantsListActivity.class)
                .putExtra("jobId", jobId));
        PullToRefreshList refresh = (PullToRefreshList) applicants.findViewById(R.id.applicants_list_user_list);
        waitCount(refresh.getRefreshView(), 3);
        // The current user, the third applicant, cancels, so the next pull-down reloads the first
        // page with two rows.
        AppDriver.post("UserCancelJob", "UserID", AppConfig.mUserModel.getUserID(),
                "Token", AppConfig.mUserModel.getToken(), "JobID", jobId);
        AppDriver.pullDown(refresh);
        waitCount(refresh.getRefreshView(), 2);

        // A pull made offline fails; the next pull made online must still load, now with the
        // fourth applicant among three rows.
        AppDriver.offline(true);
        AppDriver.pullDown(refresh);
        AppDriver.offline(false);
        apply("13800000024", jobId);
        AppDriver.pullDown(refresh);
        waitCount(refresh.getRefreshView(), 3);
    }

    /** A keyword finds the jobs whose title or content holds it. */
    @Test
    public void keywordSearch() throws Exception {
        publish("超市促销员");
        // The second title lacks the keyword but its JobContent holds it, while the first keeps
        // the default content, so only the second job matches.
        publish("快递员", "JobContent", "仓库分拣");
        logOut();
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.home_search_text);
        Activity search = AppDriver.follow(main);
        ((EditText) search.findViewById(R.id.search_title_input_edit)).setText("分拣");
        AppDriver.click(search, R.id.search_title_right_text);
        waitRows(list(search, R.id.search_pt_list), "快递员");
    }

    /** Job details, the company card and its other jobs, the applicants, the call and the map. */
    @Test
    public void jobDetails() throws Exception {
        String jobId = publish("超市促销员");
        publish("理货员");
        // One seeker applies so the details show one applicant; the saved user is then cleared so
        // the job opens for a guest.
        seeker("13800000011");
        AppDriver.post("UserApplyJob", "UserID", AppConfig.mUserModel.getUserID(),
                "Token", AppConfig.mUserModel.getToken(), "JobID", jobId);
        logOut();
        Activity details = openJob(AppDriver.start(), "超市促销员");
        // The default Amount 120 shows with two decimals and a per-day unit.
        assertEquals("120.00元/天", text(details, R.id.rec_pt_details_salary));
        assertEquals("已报名 1 人，查看报名人员", text(details, R.id.rec_pt_details_applicants_text));
        waitText(details, R.id.rec_ptd_com_name, "快乐超市");
        // The company card counts both of the company's jobs.
        assertEquals("2", text(details, R.id.rec_ptd_com_pub_others_num));

        AppDriver.click(details, R.id.rec_pt_details_applicants_text);
        waitRows(list(AppDriver.follow(details), R.id.applicants_list_user_list), "李小明");

        // The contact row dials the default ContactsPhone; the address row opens a geo URI built
        // from the default coordinates, latitude before longitude.
        AppDriver.click(details, R.id.rec_pt_details_contacts);
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000009", dial.getAction() + " " + dial.getDataString());
        AppDriver.click(details, R.id.rec_pt_details_address);
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:31.32,120.62?q="));
        // The company's other jobs open as a list of both its jobs, newest first.
        AppDriver.click(details, R.id.rec_ptd_com_pub_others_layout);
        waitRows(list(AppDriver.follow(details), R.id.pt_list_from_com_list), "理货员", "超市促销员");
    }

    /** Favourite then unfavourite through the popup; a complaint needs its content. */
    @Test
    public void favouriteAndComplain() throws Exception {
        publish("超市促销员");
        // The seeker stays signed in for the favourite and complaint calls.
        seeker("13800000012");
        Activity details = openJob(AppDriver.start(), "超市促销员");
        // The popup label switches between 收藏 and 取消收藏, the details label follows, and the
        // server's favourite list grows to one and then shrinks to zero.
        Activity pop = collect(details);
        assertEquals("收藏", text(pop, R.id.activity_pop_collect_text));
        AppDriver.click(pop, R.id.activity_pop_collect_layout);
        back(details, pop);
        assertEquals("已收藏/投诉", text(details, R.id.rec_pt_details_collect_text));
        assertEquals(1, favourites().length());

        pop = collect(details);
        assertEquals("取消收藏", text(pop, R.id.activity_pop_collect_text));
        AppDriver.click(pop, R.id.activity_pop_collect_layout);
        back(details, pop);
        assertEquals("收藏/投诉", text(details, R.id.rec_pt_details_collect_text));
        assertEquals(0, favourites().length());

        // The complaint entry opens feedback with the 投诉建议 type checked; empty content is refused
        // with a toast, and with content the screen finishes and the store holds FeedbackType "1".
        pop = collect(details);
        AppDriver.click(pop, R.id.activity_pop_complain_layout);
        Activity feedback = AppDriver.follow(pop);
        RadioGroup types = (RadioGroup) feedback.findViewById(R.id.feedback_type_group);
        assertEquals("投诉建议", ((RadioButton) types.findViewById(types.getCheckedRadioButtonId())).getText().toString());
        AppDriver.click(feedback, R.id.feedback_submit_btn);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("工资写得不清楚");
        AppDriver.click(feedback, R.id.feedback_submit_btn);
        AppDriver.waitFor(finished(feedback));
        assertEquals("工资写得不清楚", server.getStore().jobs.feedback.get(0).get("Content"));
        assertEquals("1", server.getStore().jobs.feedback.get(0).get("FeedbackType"));
    }

    /** Applying needs a login first; the application reaches both sides; applying twice or to a closed job is refused. */
    @Test
    public void applyForJob() throws Exception {
        String jobId = publish("超市促销员");
        String closedId = publish("理货员");
        // The second job stops taking applications before any seeker exists.
        AppDriver.post("CompanyPauseJobApply", "UserID", companyId, "Token", companyToken, "JobID", closedId);
        seeker("13800000013");
        // The id is kept here because logOut clears the saved user.
        String seekerId = AppConfig.mUserModel.getUserID();
        logOut();
        Activity main = AppDriver.start();
        Activity details = openJob(main, "超市促销员");
        // As a guest, applying leads to SelectActivity and the personal login; the test waits
        // until the login has completed.
        AppDriver.click(details, R.id.rec_pt_details_apply_btn);
        Activity select = AppDriver.follow(details);
        assertEquals(SelectActivity.class, select.getClass());
        AppDriver.click(select, R.id.select_personal_btn);
        Activity login = AppDriver.follow(select);
        assertEquals(PersonalLoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_account_edit)).setText("13800000013");
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText("abc123");
        AppDriver.click(login, R.id.login_btn_login);
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return AppConfig.isLogin();
            }
        });

        // back on the job; once applied, the answer of SearchJobInfo turns the button off
        AppDriver.click(details, R.id.rec_pt_details_apply_btn);
        // The second tap applies; the button text turns to 已报名 and the button is disabled.
        waitText(details, R.id.rec_pt_details_apply_btn, "已报名");
        assertFalse(details.findViewById(R.id.rec_pt_details_apply_btn).isEnabled());
        // The application is stored with JobStatus "0" and appears in both the seeker's job list
        // and the company's sign list.
        assertEquals("0", server.getStore().work.find(seekerId, jobId).get("JobStatus"));
        JSONObject mine = AppDriver.post("SearchUserJob", "UserID", seekerId, "Token", AppConfig.mUserModel.getToken(),
                "JobStatus", "-1", "PageIndex", "1", "PageSize", "20");
        assertEquals("超市促销员", mine.getJSONArray("data").getJSONObject(0).getString("JobTitle"));
        JSONObject registrations = AppDriver.post("SearchJobSign", "UserID", companyId, "Token", companyToken,
                "JobID", jobId, "JobStatus", "0", "PageIndex", "1", "PageSize", "20");
        assertEquals("李小明", registrations.getJSONArray("data").getJSONObject(0).getString("RealName"));

        // the closed job, opened by its id alone as a push message does
        Activity closed = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecommendPtDetailsActivity.class)
                .putExtra("jobId", closedId));
        waitText(closed, R.id.rec_ptd_com_name, "快乐超市");
        // Applying to the paused job is refused with a toast and leaves no work record for this
        // seeker.
        AppDriver.click(closed, R.id.rec_pt_details_apply_btn);
        assertEquals("该职位已停止报名", ShadowToast.getTextOfLatestToast());
        assertNull(server.getStore().work.find(seekerId, closedId));
    }

    /** Paging: 20 rows at a time, the next page on reaching the end, then "no more data". */
    @Test
    public void pagesOfTwenty() throws Exception {
        // 21 jobs make one full page of 20 plus one row.
        for (int i = 1; i <= 21; i++) {
            publish("兼职" + i);
        }
        logOut();
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.home_all_pt_text);
        PullToRefreshList refresh = (PullToRefreshList) AppDriver.follow(main).findViewById(R.id.all_pt_list);
        ListView list = refresh.getRefreshView();
        waitCount(list, 20);
        AppDriver.pullUp(refresh);
        // The first pull-up appends the 21st row, 兼职1, the oldest, at index 20 because the newest
        // come first.
        assertEquals("兼职1", waitCount(list, 21).get(20));
        // A further pull-up adds nothing, and the footer stays visible with the no-more-data text.
        AppDriver.pullUp(refresh);
        assertEquals(21, rows(list).size());
        assertEquals(View.VISIBLE, refresh.getFooterLoadingLayout().getVisibility());
        assertEquals("没有更多数据了", ((TextView) refresh.getFooterLoadingLayout().getChildAt(1)).getText().toString());
    }

    // ---- helpers ----

    private void company(String mobile) throws JSONException {
        // signUpCompany leaves the new company in AppConfig.mUserModel, whose id and token become
        // the ones publish posts with.
        AppDriver.signUpCompany(mobile);
        companyId = AppConfig.mUserModel.getUserID();
        companyToken = AppConfig.mUserModel.getToken();
    }

    /** Publishes a job as the company's publish screen does (ReleaseJob); returns its JobID. */
    private String publish(String title, String... fields) throws JSONException {
        // The body is a flat list of key, value pairs holding defaults for each field the publish
        // screen sends.
        List<String> body = new ArrayList<String>(Arrays.asList("UserID", companyId, "Token", companyToken,
                "JobType", "1", "JobTitle", title, "RecruitNum", "5", "Amount", "120", "AreaID", "320508",
                "BeginTime", "2030-07-01", "EndTime", "2030-07-03", "WorkTime", "1", "WorkCycle", "2",
                "SettlementType", "2", "ContactsPhone", "13900000009", "JobContent", "门店促销",
                "Longitude", "120.62", "Latitude", "31.32"));
        // Extra fields come in pairs: a key already present has its value, the next element,
        // replaced, and a new key is appended with its value. For example "Amount", "150" turns
        // the default "120" into "150". An odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            int at = body.indexOf(fields[i]);
            if (at < 0) {
                body.add(fields[i]);
                body.add(fields[i + 1]);
            } else {
                body.set(at + 1, fields[i + 1]);
            }
        }
        JSONObject answer = AppDriver.post("ReleaseJob", body.toArray(new String[0]));
        assertEquals(answer.toString(), "100", answer.getString("ApiState"));
        // The id returned is the key the store's job map yields last when iterated, or null if the
        // map is empty.
        String id = null;
        for (String k : server.getStore().jobs.jobs.keySet()) {
            id = k;
        }
        return id;
    }

    /** A second company certifies itself as its info screen does (CompanyAuth with a logo), then publishes. */
    private void certifiedCompanyPublishes(String title) throws Exception {
        // This third signup replaces companyId and companyToken, so later publish calls in the
        // test post as this company.
        company("13900000003");
        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        FileOutputStream out = new FileOutputStream(logo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        JSONObject json = new JSONObject().put("UserID", companyId).put("Token", companyToken).put("LinkMan", "赵经理")
                .put("LinkPhone", "13900000003").put("AreaId", "320508").put("Address", "人民路2号");
        // Certification is the multipart upload with a small logo file; the store then marks the
        // company with IsAudit "2", and its job gets its own pay, area, type and gender.
        TextPictureUploadUtils.uploadTextPictureData(AppConfig.SERVER_URL + "CompanyAuth", logo, "ParameKey",
                json.toString(), "CompanyAuth");
        assertEquals("2", server.getStore().accounts.users.get(companyId).get("IsAudit"));
        publish(title, "Amount", "130", "AreaID", "320507", "JobType", "5", "Gender", "1");
    }

    /** A job seeker signs up and completes the profile as PerfectInfoActivity does (stays logged in). */
    private static void seeker(String mobile) throws JSONException {
        // Signing up leaves the seeker logged in; the profile is completed on the server, and
        // saveSomeUserInfo then writes the same fields into the saved user on the device.
        AppDriver.signUpPersonal(mobile);
        JSONObject answer = AppDriver.post("ModfiyUserInfoForVerif", "UserID", AppConfig.mUserModel.getUserID(),
                "Token", AppConfig.mUserModel.getToken(), "RealName", "李小明", "Gender", "1", "Birthday", "2000-01-01");
        assertEquals("100", answer.getString("ApiState"));
        ParserUtils.saveSomeUserInfo(RuntimeEnvironment.getApplication(), "RealName", "李小明", "IsAudit", "1",
                "AuditName", "已完善");
    }

    private static void apply(String mobile, String jobId) throws JSONException {
        // Each call signs up a new seeker, who becomes the current user, and applies with that
        // user's id and token.
        seeker(mobile);
        AppDriver.post("UserApplyJob", "UserID", AppConfig.mUserModel.getUserID(),
                "Token", AppConfig.mUserModel.getToken(), "JobID", jobId);
    }

    private static void logOut() {
        // Only the saved user_info preference is emptied; AppConfig.mUserModel keeps the last
        // user, so helpers reading it still post as that user.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), "pto_sp", "user_info", "");
    }

    /** Where LocationUtils found the phone. */
    private static void located(String... kv) {
        // A new map replaces any earlier location; keys and values alternate, so an odd count
        // throws.
        AppConfig.mLocationMap = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            AppConfig.mLocationMap.put(kv[i], kv[i + 1]);
        }
    }

    /** The user's favourites as MyFavoritesActivity asks for them. */
    private static JSONArray favourites() throws JSONException {
        // The first page of 20 favourites; the length of its data array is the favourite count.
        return AppDriver.post("JobCollectList", "UserID", AppConfig.mUserModel.getUserID(), "Token",
                AppConfig.mUserModel.getToken(), "PageIndex", "1", "PageSize", "20").getJSONArray("data");
    }

    /** Taps a job row of the home list and opens its details once they are in. */
    private static Activity openJob(Activity main, final String title) {
        final ListView list = list(main, R.id.home_pt_list);
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return rows(list).contains(title);
            }
        });
        // performItemClick counts header rows, so the header count is added to the row's index in
        // the adapter.
        int position = rows(list).indexOf(title) + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
        Activity details = AppDriver.follow(main);
        // Waiting for the title ensures the details of the tapped job have loaded before they are
        // read.
        waitText(details, R.id.rec_pt_details_job_name, title);
        return details;
    }

    private static Activity collect(Activity details) {
        AppDriver.click(details, R.id.rec_pt_details_collect_text);
        return AppDriver.follow(details);
    }

    private static Activity openCity(Activity from, int id) {
        AppDriver.click(from, id);
        Activity city = AppDriver.follow(from);
        // Idling lets the city screen fill its lists before the caller reads them.
        AppDriver.idle();
        return city;
    }

    /** Opens the filter screen, resets it, taps one grid item (or a row for -1), confirms; the rows then. */
    private static List<String> filtered(Activity all, int id, int position) {
        AppDriver.click(all, R.id.all_pt_filter_text);
        Activity filter = AppDriver.follow(all);
        // Resetting first clears the previous call's choice; a negative position means the id is a
        // clickable switch row rather than a grid.
        AppDriver.click(filter, R.id.all_pt_filter_reset_btn);
        if (position < 0) {
            AppDriver.click(filter, id);
        } else {
            tapItem((GridView) filter.findViewById(id), position);
        }
        AppDriver.click(filter, R.id.all_pt_filter_confirm_btn);
        back(all, filter);
        // The rows are read right after idling, without waiting for a given result.
        AppDriver.idle();
        return rows(list(all, R.id.all_pt_list));
    }

    /** Opens a popup of AllPtActivity, taps the item of that name and confirms where it asks to. */
    private static void popup(Activity all, int id, String name) {
        AppDriver.click(all, id);
        // The popup content is read as a root whose first child is a panel holding the item list
        // and, in some popups, a second child that confirms the choice.
        ViewGroup root = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        ListView items = (ListView) panel.getChildAt(0);
        tapItem(items, indexOf(items.getAdapter(), name));
        if (panel.getChildCount() > 1) {
            panel.getChildAt(1).performClick();
        }
        AppDriver.idle();
    }

    private static int indexOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // && binds tighter than ||, so an item matches either as a BasicDataModel by value or
            // as a ChooseCityModel by city name; a name that is not found fails the test.
            if (item instanceof BasicDataModel && name.equals(((BasicDataModel) item).getValue())
                    || item instanceof ChooseCityModel && name.equals(((ChooseCityModel) item).getCityName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static void tapItem(AbsListView view, int position) {
        // The view argument is null and the id equals the position, for every caller.
        view.performItemClick(null, position, position);
        AppDriver.idle();
    }


    /** Hands the result the child screen set back to the screen that started it for a result. */
    private static void back(Activity parent, Activity child) {
        // Once the child finishes, its result code and intent are passed to the parent through
        // Robolectric, with the child's own intent identifying the request, and idling then lets
        // the parent act on the result.
        AppDriver.waitFor(finished(child));
        ShadowActivity shadow = Shadows.shadowOf(child);
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppDriver.idle();
    }

    private static AppDriver.Condition finished(final Activity activity) {
        return new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        };
    }

    private static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Pull-to-refresh wrappers are unwrapped to their inner ListView so callers read rows the
        // same way.
        return view instanceof PullToRefreshList ? ((PullToRefreshList) view).getRefreshView() : (ListView) view;
    }

    /** The job titles, or applicants' names, the list shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter yields no rows; items other than jobs and applicants are
        // skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PtListItemModel) {
                rows.add(((PtListItemModel) item).getJobTitle());
            } else if (item instanceof JobRegInfoModel) {
                rows.add(((JobRegInfoModel) item).getRealName());
            }
        }
        return rows;
    }

    /** Waits until the list shows these rows, in this order. */
    private static void waitRows(final ListView list, final String... titles) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // Comparing whole lists makes the wait require the exact titles in the exact
                // order.
                return rows(list).equals(Arrays.asList(titles));
            }
        });
    }

    private static List<String> waitCount(final ListView list, final int count) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return rows(list).size() == count;
            }
        });
        // The rows are read again after the wait and returned.
        return rows(list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitText(final Activity activity, final int id, final String text) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(activity, id));
            }
        });
    }
}
