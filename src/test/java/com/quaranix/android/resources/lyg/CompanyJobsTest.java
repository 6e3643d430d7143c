/*
 * Runs the company's screens end to end under Robolectric and checks both what they show and what
 * the test server's Store holds afterwards. Each test signs up a company and starts the app
 * through memberTab, then taps views and opens the activity each tap starts with AppDriver.follow.
 * The follow call must come after the tap, since it takes the next started intent. publish chains
 * memberTab, fillForm and submit; wheel and confirm work the dialogs; list, row, text, shows and
 * find read the views. AppTest starts a new server for each test, so the same mobile number and an
 * empty job store are fresh every time.
 */
package com.quaranix.android.resources.lyg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quaranix.android.resources.lyg.server.Store;
import com.quaranix.android.resources.lyg.ui.member.company.ComEditInfoActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPtDetailsActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPtManageActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPublishPtNewActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComPublishPtPayActivity;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;
import com.quaranix.android.resources.lyg.widget.pickerview.OptionsPickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The company's member tab, its info and certification, publishing jobs and managing them, run from
 * the start as a signed-up company against the backend stand-in.
 */
public class CompanyJobsTest extends AppTest {

    /** The member tab shows the company and its certification state, and opens the company's screens. */
    @Test
    public void memberTabShowsTheCompanyAndOpensItsScreens() throws Exception {
        // main stays the activity to click on, because follow only uses its argument to name it in
        // an error.
        Activity main = memberTab();
        assertEquals("快乐超市", text(main, R.id.com_member_name));
        assertEquals("企业认证：未提交", text(main, R.id.com_member_audit));
        // entries[i] must open screens[i], so the two arrays keep the same length and order.
        int[] entries = {R.id.com_member_edit_info, R.id.com_member_publish, R.id.com_member_pt_manage, R.id.com_member_wallet};
        Class<?>[] screens = {ComEditInfoActivity.class, ComPublishPtNewActivity.class, ComPtManageActivity.class,
                ComMyWalletActivity.class};
        for (int i = 0; i < entries.length; i++) {
            AppDriver.click(main, entries[i]);
            assertEquals(screens[i], AppDriver.follow(main).getClass());
        }
    }

    /** A logo from the gallery, cropped, then the info is sent; the header shows the certification. */
    @Test
    public void editInfoCertifiesTheCompany() throws Exception {
        // Clearing the cached area map makes the form load the regions again from the server, so
        // it sees the province added below.
        AppConfig.mAreaDataMap = null;
        // Inserting at index 0 makes the added province the first wheel item, so wheel index 0
        // picks it.
        server.getStore().ref.regions.add(0, Store.obj("ProvinceID", "460000", "ProvinceName", "海南省", "data",
                Arrays.asList(Store.obj("CityID", "460400", "CityName", "儋州市", "data", new ArrayList<Object>()))));
        Activity main = memberTab();
        AppDriver.click(main, R.id.com_member_head_layout);
        Activity edit = AppDriver.follow(main);
        waitLoaded();
        // a province whose one city has no districts: the city and the district stay empty
        wheel(edit, R.id.company_register_next_province_choose_layout, 0);
        assertEquals("海南省||", text(edit, R.id.company_register_next_province_choose_text) + "|"
                + text(edit, R.id.company_register_next_city_choose_text) + "|"
                + text(edit, R.id.company_register_next_district_choose_text));
        // The insertion moved the former first province to index 1, which picks a province whose
        // city and district wheels have entries.
        wheel(edit, R.id.company_register_next_province_choose_layout, 1);
        AppConfig.mAreaDataMap = null; // the other tests load the area list as it was
        AppDriver.click(edit, R.id.com_modify_info_submit);
        // Without a logo, the submit only shows this toast.
        assertEquals("请先上传企业LOGO", ShadowToast.getTextOfLatestToast());

        // Granting storage access ahead of time lets the tap on the gallery entry go on to start
        // the pick.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.click(edit, R.id.com_edit_info_head_img_layout);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_real_name_up_local).performClick();
        // The first started intent is the gallery pick; answering it with a content URI makes the
        // screen start the crop.
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivity();
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The screen reads the cropped image from this URI, so the test serves a PNG from the
        // app's drawables there.
        Shadows.shadowOf(edit.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.png"),
                new FileInputStream("src/main/res/drawable/default_head_img.png"));
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((EditText) edit.findViewById(R.id.com_intro_edit_content)).setText("社区连锁超市");
        AppDriver.click(edit, R.id.com_modify_info_submit);
        // The screen finishes once the server has accepted the info.
        waitFinished(edit);

        // The server's record is looked up by the user ID that registration saved on the device.
        Map<String, String> company = server.getStore().accounts.users.get(AppConfig.mUserModel.getUserID()).info;
        assertEquals("2", company.get("IsAudit"));
        assertEquals("社区连锁超市", company.get("CompanyProfile"));
        assertTrue(company.get("CompanyLogo").startsWith("http"));
        // Delivering an OK result to main as Android would when the edit screen returns makes it
        // refresh its header.
        Shadows.shadowOf(main).receiveResult(new Intent(main, ComEditInfoActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals("企业认证：已认证", text(main, R.id.com_member_audit));
    }

    /** Publish (after one missing field) → the bounty order → success → job management. */
    @Test
    public void publishedJobRecruitsAndItsBountyOrderStaysUnpaid() throws Exception {
        Activity main = memberTab();
        AppDriver.click(main, R.id.com_member_publish);
        Activity form = AppDriver.follow(main);
        // An empty title makes the form stop at the title check.
        fillForm(form, "");
        AppDriver.click(form, R.id.com_publish_pt_submit);
        assertEquals("请输入职位名称", ShadowToast.getTextOfLatestToast());
        // The failed check sent nothing, so the store holds no job yet.
        assertTrue(server.getStore().jobs.jobs.isEmpty());

        Activity manage = submit(form, "超市促销员");
        // The store holds exactly one job here, so the first value is it.
        Map<String, String> job = server.getStore().jobs.jobs.values().iterator().next();
        assertEquals("0", job.get("State"));
        // The bounty of 5 typed in fillForm is stored with two decimals.
        assertEquals("5.00", job.get("PayAmount"));
        assertEquals("0", job.get("IsPay"));
        assertEquals("日结", job.get("SettlementType"));
        // Gender wheel index 2 from fillForm is stored as this value.
        assertEquals("女", job.get("Gender"));
        ListView list = list(manage, R.id.com_pt_manage_employing_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(row(list, 0), "超市促销员"));
        // 0 recruited of the 3 typed into the head-count field.
        assertTrue(shows(row(list, 0), "0/3"));
    }

    /** Editing keeps the job and changes what SearchJobInfo gives; publishing again makes a new job. */
    @Test
    public void editAndPublishAgainStartFromTheListedJob() throws Exception {
        Activity manage = publish("超市促销员");
        ListView list = list(manage, R.id.com_pt_manage_employing_list);
        // row builds a new view through the adapter, so this click reaches the listener the
        // adapter attached to the edit button.
        row(list, 0).findViewById(R.id.pt_manage_deadline_edit_job).performClick();
        Activity edit = AppDriver.follow(manage);
        waitLoaded();
        assertEquals("超市促销员", text(edit, R.id.com_publish_pt_title_edit));
        assertEquals("促销", text(edit, R.id.com_publish_pt_type_text));
        assertEquals("女", text(edit, R.id.com_publish_pt_gender_text));
        // The area is what the area picker held when fillForm confirmed it without turning its
        // wheels.
        assertEquals("江苏省 南京市 玄武区", text(edit, R.id.com_publish_pt_area_text));
        ((EditText) edit.findViewById(R.id.com_publish_pt_title_edit)).setText("周末促销员");
        AppDriver.click(edit, R.id.com_publish_pt_submit);
        // The edit form finishes right after the submit.
        assertTrue(edit.isFinishing());
        // back on job management, as Android would resume it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
        // The pause and resume make job management load its list again, so a new row shows the
        // changed title.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
        AppDriver.idle();
        assertTrue(shows(row(list, 0), "周末促销员"));
        // Editing updated the job instead of adding one.
        assertEquals(1, server.getStore().jobs.jobs.size());

        row(list, 0).findViewById(R.id.pt_manage_employing_look_over_pt).performClick();
        Activity details = AppDriver.follow(manage);
        assertEquals("周末促销员", text(details, R.id.com_pt_details_job_name));

        // Publishing again fills the form from the listed job, and submitting it adds a second
        // job.
        row(list, 0).findViewById(R.id.pt_manage_deadline_public_job).performClick();
        Activity again = AppDriver.follow(manage);
        waitLoaded();
        assertEquals("周末促销员", text(again, R.id.com_publish_pt_title_edit));
        AppDriver.click(again, R.id.com_publish_pt_submit);
        assertEquals(ComPublishPtPayActivity.class, AppDriver.follow(again).getClass());
        assertEquals(2, server.getStore().jobs.jobs.size());
    }

    /** A closed job leaves the recruiting list and comes back when put on; taken off, it is final. */
    @Test
    public void manageClosesPutsOnAndTakesOffAJob() throws Exception {
        Activity manage = publish("超市促销员");
        ListView employing = list(manage, R.id.com_pt_manage_employing_list);
        // Closing registration moves the job out of the recruiting list, which then shows its
        // empty layout.
        row(employing, 0).findViewById(R.id.pt_manage_employing_deadline_registration).performClick();
        AppDriver.idle();
        assertEquals("已截止报名", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.com_pt_manage_employing_empty_layout).getVisibility());

        AppDriver.click(manage, R.id.com_pt_manage_dfr_tab);
        ListView closed = list(manage, R.id.com_pt_manage_dfr_list);
        assertEquals(1, closed.getAdapter().getCount());
        // Putting the job on moves it from the closed list back to the recruiting one, with State
        // back to 0.
        row(closed, 0).findViewById(R.id.pt_manage_deadline_job_put_on).performClick();
        AppDriver.idle();
        assertEquals(0, closed.getAdapter().getCount());
        AppDriver.click(manage, R.id.com_pt_manage_employing_tab);
        assertEquals(1, employing.getAdapter().getCount());
        assertEquals("0", server.getStore().jobs.jobs.values().iterator().next().get("State"));

        // The job is closed again first, because the take-off action is on the closed tab's rows.
        row(employing, 0).findViewById(R.id.pt_manage_employing_deadline_registration).performClick();
        AppDriver.idle();
        AppDriver.click(manage, R.id.com_pt_manage_dfr_tab);
        row(closed, 0).findViewById(R.id.pt_manage_deadline_close_job).performClick();
        AppDriver.idle();
        // A fresh row after the take-off shows the final state: the close button hidden and put-on
        // no longer clickable.
        View off = row(closed, 0);
        assertTrue(shows(off, "已下架"));
        assertEquals(View.GONE, off.findViewById(R.id.pt_manage_deadline_close_job).getVisibility());
        assertFalse(off.findViewById(R.id.pt_manage_deadline_job_put_on).isClickable());
        assertEquals("2", server.getStore().jobs.jobs.values().iterator().next().get("State"));
    }

    /** The company opens the details of its job. */
    @Test
    public void companySeesTheDetailsOfItsJob() throws Exception {
        Activity manage = publish("超市促销员");
        row(list(manage, R.id.com_pt_manage_employing_list), 0).findViewById(R.id.pt_manage_employing_job_desc_layout).performClick();
        Activity details = AppDriver.follow(manage);
        assertEquals(ComPtDetailsActivity.class, details.getClass());
        assertEquals("超市促销员", text(details, R.id.com_pt_details_job_name));
        assertEquals("促销", text(details, R.id.com_pt_details_pt_type));
        assertEquals("快乐超市", text(details, R.id.com_pt_details_publish_company));
        assertEquals("3", text(details, R.id.com_pt_details_employ_people_num));
        // The salary of 150 from fillForm is shown with two decimals and a unit.
        assertEquals("150.00天", text(details, R.id.com_pt_details_salary_dy));
        assertEquals("女", text(details, R.id.com_pt_details_gender));
        assertEquals("门口促销饮料", text(details, R.id.com_pt_details_work_content));
        // the form sends no place: the map opens at the centre of 玄武区
        AppDriver.click(details, R.id.com_pt_details_position_img);
        String map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        // The URI is passed as the message, so a failure shows the actual value.
        assertTrue(map, map.startsWith("geo:32.05,118.80?q="));
    }

    /** The form's own checks come before any request. */
    @Test
    public void publishFormChecksItsFields() throws Exception {
        Activity main = memberTab();
        AppDriver.click(main, R.id.com_member_publish);
        Activity form = AppDriver.follow(main);
        waitLoaded();
        // On an empty form, the job type is the first field checked.
        AppDriver.click(form, R.id.com_publish_pt_submit);
        assertEquals("请选择兼职类型", ShadowToast.getTextOfLatestToast());
        fillForm(form, "超市促销员");
        // Each row holds a head count, a salary and the toast they must cause: a count of 0, a
        // salary with three decimals and a salary of 0 are each refused.
        String[][] mistakes = {{"0", "150", "请输入正确的招聘人数"}, {"3", "12.345", "请输入正确的薪资"}, {"3", "0", "请输入正确的薪资"}};
        for (String[] m : mistakes) {
            ((EditText) form.findViewById(R.id.com_publish_pt_num_edit)).setText(m[0]);
            ((EditText) form.findViewById(R.id.com_publish_pt_amount_edit)).setText(m[1]);
            AppDriver.click(form, R.id.com_publish_pt_submit);
            assertEquals(m[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits reached the server.
        assertTrue(server.getStore().jobs.jobs.isEmpty());
    }

    /** Company-only endpoints refuse a job seeker: the job list shows the refusal. */
    @Test
    public void aJobSeekerIsRefusedTheCompanyJobList() throws Exception {
        AppDriver.signUpPersonal("13800000005");
        // The screen is opened directly by intent; the server refuses the personal account, and
        // the empty layout shows its message.
        Activity manage = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ComPtManageActivity.class));
        assertTrue(shows(manage.findViewById(R.id.com_pt_manage_employing_empty_layout), "仅企业账号可以使用此功能"));
    }

    /** Signs up a company, starts the app and opens the member tab. */
    private static Activity memberTab() throws Exception {
        AppDriver.signUpCompany("13900000001");
        // start lets the splash run and returns the screen it leads to, which holds the bottom
        // bar.
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.com_bottom_bar_content_member);
        return main;
    }

    /** From the member tab, publishes a job through the form and the pay pages; returns job management. */
    private static Activity publish(String title) throws Exception {
        Activity main = memberTab();
        AppDriver.click(main, R.id.com_member_publish);
        Activity form = AppDriver.follow(main);
        fillForm(form, title);
        return submit(form, title);
    }

    /**
     * Fills the publish form with fixed values that the other tests check: first job type, 3
     * people, 150 salary, 5 bounty, settlement wheel 0, gender wheel 2, and the default date and
     * area.
     */
    private static void fillForm(Activity form, String title) {
        // The form loads its choices behind a loading dialog, so the taps wait until it is gone.
        waitLoaded();
        AppDriver.click(form, R.id.com_publish_pt_type_text);
        // clickOnItem(0) picks the first job type from the list dialog.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppDriver.idle();
        ((EditText) form.findViewById(R.id.com_publish_pt_title_edit)).setText(title);
        ((EditText) form.findViewById(R.id.com_publish_pt_num_edit)).setText("3");
        ((EditText) form.findViewById(R.id.com_publish_pt_amount_edit)).setText("150");
        ((EditText) form.findViewById(R.id.com_publish_pt_content_edit)).setText("门口促销饮料");
        ((EditText) form.findViewById(R.id.com_publish_pt_bounty_edit)).setText("5");
        wheel(form, R.id.com_publish_pt_settle_text, 0);
        wheel(form, R.id.com_publish_pt_gender_text, 2);
        AppDriver.click(form, R.id.com_publish_pt_begin_text);
        confirm();
        AppDriver.click(form, R.id.com_publish_pt_area_text);
        // The area picker shows only after its data arrives, and confirm acts on the latest
        // dialog, so it must wait for the picker first.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof OptionsPickerView;
            }
        });
        confirm();
    }

    /** Submits the filled form, pays the bounty order and waits for the success page to lead on. */
    private static Activity submit(Activity form, String title) {
        ((EditText) form.findViewById(R.id.com_publish_pt_title_edit)).setText(title);
        // The title is set again here, because publish passes it to both fillForm and submit and
        // the error test leaves it empty.
        AppDriver.click(form, R.id.com_publish_pt_submit);
        Activity pay = AppDriver.follow(form);
        // The pay page shows the bounty of 5 from fillForm.
        assertEquals("推广赏金：5.00元", text(pay, R.id.com_publish_pt_pay_amount));
        AppDriver.click(pay, R.id.com_publish_pt_pay_btn);
        final Activity success = AppDriver.follow(pay);
        // its timer leads on after 3 seconds
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return success.isFinishing();
            }
        });
        // The success page's finish started job management, which follow opens.
        Activity manage = AppDriver.follow(success);
        AppDriver.idle();
        return manage;
    }

    /** Chooses an item of a bottom wheel. */
    private static void wheel(Activity activity, int id, int index) {
        // Sets the first NumberPicker in the dialog, so it works only for dialogs whose first
        // wheel is the one meant.
        AppDriver.click(activity, id);
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null)).setValue(index);
        confirm();
    }

    /** Taps 确定 in the latest dialog. */
    private static void confirm() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确定").performClick();
        AppDriver.idle();
    }

    /** Waits until the screen's requests are answered (its loading dialog is gone). */
    private static void waitLoaded() {
        // This also holds when no dialog was ever shown, and it checks only the latest dialog.
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing();
            }
        });
    }

    private static void waitFinished(final Activity activity) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        // The idle lets the work posted by the finish run before the test goes on.
        AppDriver.idle();
    }

    /** The ListView of a pull-to-refresh list, once its first page is in. */
    private static ListView list(Activity activity, int id) {
        // The adapter is set only after the first page arrives, so a non-null adapter means the
        // list has loaded.
        final ListView list = ((PullToRefreshList) activity.findViewById(id)).getRefreshView();
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** A row of the list as the list shows it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so the row shows the
        // current data and carries the adapter's click listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a TextView under the view shows the text. */
    private static boolean shows(View view, String text) {
        return find(view, TextView.class, text) != null;
    }

    /** The first view under root of the class (with the text, when given). */
    private static View find(View root, Class<?> cls, String text) {
        // The text check casts to TextView, so text is given only with TextView classes such as
        // Button; the search is depth-first, root first, then children in index order.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
