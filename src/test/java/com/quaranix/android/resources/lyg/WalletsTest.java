/*
 * Drives both wallet sides through their screens under Robolectric, against a server whose store
 * the test also reads and writes directly. Before each test, paySalary has a company sign up and
 * post a job, and a worker sign up, apply and get hired and paid: 2 × 100 + 20 = 220. The worker
 * therefore starts at 220.00 and the company at -220.00. Tests log in over the API, open a wallet,
 * then move screen by screen with AppDriver.click and AppDriver.follow, reading toasts, dialogs
 * and list rows through Robolectric shadows. The helpers at the end read the store to check pay
 * passwords, bound accounts, SMS codes, and that each ledger sums to its balance.
 */
package com.quaranix.android.resources.lyg;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.model.AmountDetailsModel;
import com.quaranix.android.resources.lyg.server.Wallets;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComSalaryPaySuccessActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyWalletActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.WalletSettingActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Wallets of both sides, run through the screens on money that came from a salary paid through
 * the app: balances and records, the pay password, Alipay binding, withdrawing, recharging.
 */
public class WalletsTest extends AppTest {

    /**
     * The mobile numbers double as login names, and wallet() finds a user's store entries by them.
     */
    private static final String WORKER = "13800000091";
    private static final String COMPANY = "13900000091";
    /**
     * The ID number given whenever a pay password is set; the forgotten-password reset accepts
     * only this one.
     */
    private static final String ID_NUMBER = "320102199001011232";

    /**
     * The Robolectric application, used to build intents, save the user type and read the
     * activities that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins with the salary already paid and the
        // balances at 220.00 and -220.00.
        paySalary();
    }

    /** The worker's income and the company's expense from the salary, and their balances. */
    @Test
    public void balancesAndRecordsComeFromTheSalary() throws Exception {
        // User type "0" logs in on the personal side and "1" on the company side, as the wallets
        // opened after each login show.
        login(WORKER, "0");
        // The balance text includes a leading space and the yen sign, and openWallet waits for
        // that exact string.
        Activity wallet = openWallet(MyWalletActivity.class, " ¥ 220.00");
        assertEquals("+220.00元", row(wallet, R.id.per_wallet_income_list, R.id.item_income_amount_text));
        // The 220.00 income and no expense sum to the 220.00 balance.
        assertLedgerSums(WORKER);

        login(COMPANY, "1");
        wallet = openWallet(ComMyWalletActivity.class, " ¥ -220.00");
        AppDriver.click(wallet, R.id.com_my_wallet_expenditure_details_btn);
        assertEquals("-220.00元", row(wallet, R.id.com_wallet_expend_list, R.id.item_expenditure_amount_text));
        assertLedgerSums(COMPANY);
        // no pay password yet: set one first, then back to this wallet; a balance below 0 can't be withdrawn
        AppDriver.click(wallet, R.id.com_my_wallet_withdraw_cash_btn);
        // With no pay password set, the withdraw click starts the set-password screen, so follow
        // reaches it instead of a withdraw screen.
        Activity success = setPayPwd(AppDriver.follow(wallet), "123456");
        assertEquals("设置提现密码成功", text(success, R.id.bind_alipay_success_text));
        AppDriver.click(success, R.id.bind_alipay_success_done_btn);
        wallet = AppDriver.follow(success);
        AppDriver.click(wallet, R.id.com_my_wallet_withdraw_cash_btn);
        // At -220.00 the withdraw click only shows this toast, and no new screen is expected.
        assertEquals("提现金额需大于0", toast());
    }

    /** Set the pay password from the wallet, change it, reset a forgotten one. */
    @Test
    public void payPasswordIsSetChangedAndReset() throws Exception {
        login(WORKER, "0");
        Activity wallet = openWallet(MyWalletActivity.class, " ¥ 220.00");
        AppDriver.click(wallet, R.id.my_wallet_withdraw_btn);
        Activity set = AppDriver.follow(wallet);
        type(set, R.id.bind_alipay_pwd_new_view, "123456");
        type(set, R.id.bind_alipay_pwd_again_view, "123465");
        type(set, R.id.bind_alipay_pwd_identity_edit, ID_NUMBER);
        AppDriver.click(set, R.id.bind_alipay_pwd_next_btn);
        // The two entries differ in their last two digits, so the screen refuses and stays open,
        // and setPayPwd then refills that same screen.
        assertEquals("两次密码输入不一致", toast());
        Activity success = setPayPwd(set, "123456");
        AppDriver.click(success, R.id.bind_alipay_success_done_btn);
        wallet = AppDriver.follow(success);
        // The server store, not the screen, shows that the password was actually saved.
        assertEquals("123456", wallet(WORKER).payPwd);

        AppDriver.click(wallet, R.id.title_right_text);
        Activity settings = AppDriver.follow(wallet);
        AppDriver.click(settings, R.id.wallet_setting_modify_pay_pwd);
        Activity verify = AppDriver.follow(settings);
        type(verify, R.id.modify_pay_pwd_verify_check_view, "123456");
        AppDriver.click(verify, R.id.modify_pay_pwd_verify_confirm_btn);
        // The old password is verified first; only then does follow reach the new-password screen,
        // and newPayPwd returns the screen that follows it.
        Activity done = newPayPwd(AppDriver.follow(verify), "112233");
        assertEquals("112233", wallet(WORKER).payPwd);
        AppDriver.click(done, R.id.modify_pay_pwd_success_back_btn);
        settings = AppDriver.follow(done);

        // forgotten: SMS code and the ID number given with the password
        AppDriver.click(settings, R.id.wallet_setting_forget_pay_pwd);
        // The reset form is two starts away from the settings screen, so follow is applied to the
        // screen the first follow returns.
        Activity reset = AppDriver.follow(AppDriver.follow(settings));
        AppDriver.click(reset, R.id.reset_pay_pwd_get_verification_btn);
        // code("paypwd") reads the SMS code the store keeps under "paypwd:" plus the worker's
        // number, which exists only after the get-code click.
        type(reset, R.id.reset_pay_pwd_verify_verification_edit, code("paypwd"));
        // An ID number other than ID_NUMBER must be refused before the matching one is accepted.
        type(reset, R.id.reset_pay_pwd_verify_identity_edit, "320102198505054565");
        AppDriver.click(reset, R.id.reset_pay_pwd_verify_next_btn);
        assertEquals("身份证号码与设置支付密码时填写的不一致", toast());
        type(reset, R.id.reset_pay_pwd_verify_identity_edit, ID_NUMBER);
        AppDriver.click(reset, R.id.reset_pay_pwd_verify_next_btn);
        newPayPwd(AppDriver.follow(reset), "445566");
        assertEquals("445566", wallet(WORKER).payPwd);
    }

    /** Wallet settings bind an Alipay account, then a second binding replaces the first. */
    @Test
    public void alipayIsBoundThenChanged() throws Exception {
        login(WORKER, "0");
        // The settings screen is opened directly, not from the wallet.
        Activity settings = AppDriver.open(new Intent(app, WalletSettingActivity.class));
        // 102: no pay password yet, so binding starts by setting one
        AppDriver.click(settings, R.id.wallet_setting_to_bind_alipay_btn);
        Activity info = setPayPwd(AppDriver.follow(settings), "123456");
        AppDriver.click(info, R.id.bind_alipay_info_get_verification_btn);
        // A five-character code makes bindAlipay return null without touching a dialog, and the
        // screen stays open for the retry below.
        bindAlipay(info, "12345", "worker@example.com");
        assertEquals("请输入正确的短信验证码", toast());
        // The stored code has six characters, so bindAlipay confirms the dialog and follows to the
        // success screen.
        Activity success = bindAlipay(info, code("wallet"), "worker@example.com");
        assertEquals("绑定支付宝成功", text(success, R.id.bind_alipay_success_text));
        AppDriver.click(success, R.id.bind_alipay_success_done_btn);
        settings = AppDriver.follow(success);
        assertEquals("worker@example.com", text(settings, R.id.wallet_setting_alipay_account_text));
        // Accounts are keyed by wallet type as a string ("1" here, "2" in the WeChat binding, "3"
        // for the bank card); the Alipay WalletID is kept to compare after the rebind.
        Object walletId = wallet(WORKER).accounts.get("1").get("WalletID");

        AppDriver.click(settings, R.id.wallet_setting_alipay_modify_bind_btn);
        Activity confirm = AppDriver.follow(settings);
        // Changing the binding first asks for the current pay password, and only then reopens the
        // bind form.
        type(confirm, R.id.modify_bind_alipay_pwd_view, "123456");
        AppDriver.click(confirm, R.id.modify_bind_alipay_pwd_next_btn);
        info = AppDriver.follow(confirm);
        AppDriver.click(info, R.id.bind_alipay_info_get_verification_btn);
        // The rebinding uses the worker's mobile number as the new account.
        success = bindAlipay(info, code("wallet"), WORKER);
        assertEquals("修改支付宝绑定成功", text(success, R.id.bind_alipay_success_text));
        AppDriver.click(success, R.id.bind_alipay_success_done_btn);
        assertEquals(WORKER, text(AppDriver.follow(success), R.id.wallet_setting_alipay_account_text));
        // A single account that keeps the same WalletID shows the second binding replaced the
        // first instead of adding one.
        assertEquals(1, wallet(WORKER).accounts.size());
        assertEquals(walletId, wallet(WORKER).accounts.get("1").get("WalletID"));
    }

    /** After a new withdrawal, a pull-down lists the frozen records' first page afresh, a pull-up the rest. */
    @Test
    public void frozenRecordsPullDownThenUp() throws Exception {
        // The pay password is set over the API here, so the withdraw() posts below carry a
        // matching password.
        Activity wallet = walletWithPayPwd();
        // Eleven withdrawals make 22 frozen records, two more than a first page of 20 rows.
        for (int k = 0; k < 11; k++) {
            withdraw("worker@example.com"); // two frozen records each
        }
        AppDriver.click(wallet, R.id.my_wallet_frozen_salary_details_btn);
        PullToRefreshList pull = (PullToRefreshList) wallet.findViewById(R.id.per_wallet_frozen_list);
        final ListView list = pull.getRefreshView();
        // Only the first page is loaded, so 20 of the 22 rows show.
        waitCount(pull, 20);
        // The extra withdrawal adds two more records, 24 in all, and becomes the newest.
        withdraw("new@example.com");
        AppDriver.pullDown(pull);
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                // The frozen row's job title carries the account withdrawn to, so the newest
                // withdrawal is at row 0 only once the pull-down has reloaded page 1.
                return ((AmountDetailsModel) list.getAdapter().getItem(0)).getJobTitle().contains("new@example.com");
            }
        });
        AppDriver.pullUp(pull);
        // 24 = 20 rows of the reloaded page 1 plus the 4 after them; any other count means rows
        // were skipped or repeated.
        waitCount(pull, 24);
    }

    /** Withdrawing to Alipay, binding on the way; more than the balance and a wrong pay password are refused. */
    @Test
    public void withdrawToAlipay() throws Exception {
        Activity wallet = walletWithPayPwd();
        // With no Alipay account bound yet, choosing Alipay leads to the bind form first.
        chooseWithdraw(wallet, R.id.dialog_withdraw_alipay_layout);
        Activity info = AppDriver.follow(wallet);
        AppDriver.click(info, R.id.bind_alipay_info_get_verification_btn);
        // Binding on the withdraw path ends on the roll-out screen, with the new account already
        // filled in.
        Activity rollOut = bindAlipay(info, code("wallet"), "worker@example.com");
        assertEquals("worker@example.com", text(rollOut, R.id.com_roll_out_alipay_account_edit));
        // 300 is more than the 220.00 balance.
        type(rollOut, R.id.com_roll_out_alipay_amount_edit, "300");
        AppDriver.click(rollOut, R.id.com_roll_out_alipay_confirm_btn);
        assertEquals("转出金额不能大于账户余额", toast());
        type(rollOut, R.id.com_roll_out_alipay_amount_edit, "50");
        AppDriver.click(rollOut, R.id.com_roll_out_alipay_confirm_btn);
        // A wrong password is refused with a toast, and the confirm button can be clicked again on
        // the same screen.
        payPwdDialog("000000");
        assertEquals("支付密码错误", toast());
        AppDriver.click(rollOut, R.id.com_roll_out_alipay_confirm_btn);
        payPwdDialog("123456");
        // 220 - 50 = 170.
        wallet = backToWallet(AppDriver.follow(rollOut), " ¥ 170.00");
        AppDriver.click(wallet, R.id.my_wallet_expenditure_details_btn);
        // The expense list shows only after its details button is clicked, and its row 0 is the
        // newest record.
        assertEquals("-50.00元", row(wallet, R.id.per_wallet_expend_list, R.id.item_expenditure_amount_text));
        assertLedgerSums(WORKER);
    }

    /**
     * Withdrawing to WeChat, bound outside the app, where amounts are kept to the cent; then to a bank card,
     * bound first, where the server refuses a bad amount that the screen lets through.
     */
    @Test
    public void withdrawToWechatAndBankCard() throws Exception {
        Activity wallet = walletWithPayPwd();
        chooseWithdraw(wallet, R.id.dialog_withdraw_wechat_pay_layout);
        // The controller is kept so the WeChat screen can later be paused and resumed, after the
        // binding is made through the API.
        ActivityController<?> wechat = followKept();
        // WeChat itself is not on this phone; the user binds in WeChat, which tells the server the openid
        AppDriver.click(wechat.get(), R.id.bind_wechat_open_wechat_btn);
        assertEquals("请确认已安装最新的微信应用", toast());
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // what saving needs
        AppDriver.click(wechat.get(), R.id.bind_wechat_save_barcode_btn);
        assertEquals("保存成功", toast());
        // Binds WeChat on the server: the code comes from the SendWalletSettings answer and is
        // posted to WalletSettings with WalletType "2" and WalletID "0".
        String code = AppDriver.post("SendWalletSettings", "UserID", AppConfig.mUserModel.getUserID(),
                "Token", AppConfig.mUserModel.getToken()).getJSONObject("data").getString("Code");
        AppDriver.post("WalletSettings", "UserID", AppConfig.mUserModel.getUserID(), "Token",
                AppConfig.mUserModel.getToken(), "WalletID", "0", "Code", code, "WalletType", "2",
                "PayAccount", "wx-openid-91", "RealName", "李四");
        // The pause and resume let the screen see the new binding, and idle lets its work finish
        // before follow reads the withdraw screen it starts.
        wechat.pause().resume();
        AppDriver.idle();
        Activity withdraw = AppDriver.follow(wechat.get());
        // 12.345 has three decimals and is refused on the screen, before any password dialog
        // opens.
        type(withdraw, R.id.wechat_withdraw_amount_edit, "12.345");
        AppDriver.click(withdraw, R.id.wechat_withdraw_confirm_btn);
        assertEquals("提现金额精确到分", toast());
        type(withdraw, R.id.wechat_withdraw_amount_edit, "20");
        AppDriver.click(withdraw, R.id.wechat_withdraw_confirm_btn);
        payPwdDialog("123456");
        // 220 - 20 = 200.
        wallet = backToWallet(AppDriver.follow(withdraw), " ¥ 200.00");

        chooseWithdraw(wallet, R.id.dialog_withdraw_bankcard_layout);
        ActivityController<?> card = followKept();
        // With no card bound, the card screen shows this toast and, after the two seconds idled
        // below, starts the bind screen.
        assertEquals("请先绑定银行卡！", toast());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity bind = AppDriver.follow(card.get());
        type(bind, R.id.bind_bank_card_bank_edit, "中国工商银行");
        type(bind, R.id.bind_bank_card_num_edit, "6222020200112233445");
        type(bind, R.id.bind_bank_card_name_edit, "李四");
        AppDriver.click(bind, R.id.bind_bank_card_get_verification_btn);
        type(bind, R.id.bind_bank_card_verification_edit, code("wallet"));
        AppDriver.click(bind, R.id.bind_bank_card_bind_btn);
        // A successful binding closes the bind screen instead of starting another, so the test
        // checks finishing rather than following.
        assertTrue(bind.isFinishing());
        assertEquals("中国工商银行", wallet(WORKER).accounts.get("3").get("PayName"));

        // Resuming the kept card screen makes it show the card that was just bound.
        card.pause().resume();
        AppDriver.idle();
        withdraw = card.get();
        assertEquals("6222020200112233445", text(withdraw, R.id.Withdraw_card_num_edit));
        // 0 passes the screen and the password dialog; only the server's answer refuses it, and
        // that answer is shown as the toast.
        type(withdraw, R.id.Out_money_edit, "0");
        AppDriver.click(withdraw, R.id.Sure_withdraw_btn);
        payPwdDialog("123456");
        assertEquals("请输入正确的金额（最多两位小数）", toast());
        type(withdraw, R.id.Out_money_edit, "30");
        AppDriver.click(withdraw, R.id.Sure_withdraw_btn);
        payPwdDialog("123456");
        // 200 - 30 = 170.
        backToWallet(AppDriver.follow(withdraw), " ¥ 170.00");
        assertLedgerSums(WORKER);
    }

    /** The recharge order goes to the pay page, which takes no money: unpaid, balance unchanged. */
    @Test
    public void rechargeOrderStaysUnpaid() throws Exception {
        login(COMPANY, "1");
        Activity wallet = openWallet(ComMyWalletActivity.class, " ¥ -220.00");
        AppDriver.click(wallet, R.id.com_my_wallet_recharge_btn);
        Activity recharge = AppDriver.follow(wallet);
        AppDriver.click(recharge, R.id.com_recharge_confirm_btn);
        assertEquals("请输入充值金额", toast());
        // The amount "500." with a trailing point is accepted, and the pay screen shows it as
        // 500.00.
        type(recharge, R.id.com_recharge_amount_edit, "500.");
        AppDriver.click(recharge, R.id.com_recharge_wechat_radio);
        AppDriver.click(recharge, R.id.com_recharge_confirm_btn);
        Activity pay = AppDriver.follow(recharge);
        assertEquals("500.00元", text(pay, R.id.com_salary_settle_amount_text));
        AppDriver.click(pay, R.id.com_recharge_settle_pay_btn);
        assertEquals(ComSalaryPaySuccessActivity.class, AppDriver.follow(pay).getClass());

        // The first stored order is the recharge: the amount kept to two decimals, PayType "2"
        // from the WeChat radio, and IsPay "0" because no money moved.
        Map<String, Object> order = server.getStore().wallets.orders.get(0);
        assertEquals("500.00", order.get("Amount"));
        assertEquals("2", order.get("PayType"));
        assertEquals("0", order.get("IsPay"));
        // Reopening the wallet shows the unpaid order left -220.00 unchanged.
        openWallet(ComMyWalletActivity.class, " ¥ -220.00");
        assertLedgerSums(COMPANY);
    }

    /** A pull-down reloads the company's records from page 1, also after one made offline. */
    @Test
    public void companyDetailsReloadOnPullingDown() throws Exception {
        login(COMPANY, "1");
        Wallets.Wallet w = wallet(COMPANY);
        // 21 income records are written straight into the store, one more than a first page of 20
        // rows.
        for (int i = 0; i < 21; i++) {
            server.getStore().wallets.record(w.income, "退款", BigDecimal.ONE, "+");
        }
        final Activity wallet = openWallet(ComMyWalletActivity.class, " ¥ -220.00");
        PullToRefreshList income = (PullToRefreshList) wallet.findViewById(R.id.com_wallet_income_list);
        waitCount(income, 20);
        // A 22nd record of 10.00 is the newest, so once the pull-down reloads page 1 it shows at
        // row 0.
        server.getStore().wallets.record(w.income, "退款", BigDecimal.TEN, "+");
        AppDriver.pullDown(income);
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return "+10.00元".equals(row(wallet, R.id.com_wallet_income_list, R.id.item_income_amount_text));
            }
        });
        // the next page follows page 1, so the oldest rows are not skipped
        AppDriver.pullUp(income);
        // 20 rows from the reloaded page 1 plus the 2 after them make 22.
        waitCount(income, 22);

        AppDriver.click(wallet, R.id.com_my_wallet_frozen_details_btn);
        PullToRefreshList frozen = (PullToRefreshList) wallet.findViewById(R.id.com_wallet_frozen_list);
        // The pull-down made while offline fails, and the next one, made online, must still load
        // from page 1 and find the single new frozen record.
        AppDriver.offline(true);
        AppDriver.pullDown(frozen);
        AppDriver.offline(false);
        server.getStore().wallets.record(w.frozenLog, "提现", BigDecimal.ONE, "-");
        AppDriver.pullDown(frozen);
        waitCount(frozen, 1);
    }

    // ---- set-up as the users do it ----

    /** The company publishes a job, hires the job seeker and pays 2 days at 100.00 plus 20.00. */
    private void paySalary() throws JSONException {
        // The company is logged in right after signing up, so its id and token are read before the
        // worker's sign-up replaces AppConfig.mUserModel.
        AppDriver.signUpCompany(COMPANY);
        String co = AppConfig.mUserModel.getUserID();
        String coToken = AppConfig.mUserModel.getToken();
        AppDriver.post("ReleaseJob", "UserID", co, "Token", coToken, "JobType", "1", "JobTitle", "超市促销",
                "RecruitNum", "2", "Amount", "100", "AreaID", "320102", "BeginTime", "2030-01-01",
                "EndTime", "2030-01-02", "IsSign", "0");
        // Only one job has been posted, so the first key in the job store is its id.
        String jobId = server.getStore().jobs.jobs.keySet().iterator().next();
        AppDriver.signUpPersonal(WORKER);
        String me = AppConfig.mUserModel.getUserID();
        String token = AppConfig.mUserModel.getToken();
        AppDriver.post("ModfiyUserInfoForVerif", "UserID", me, "Token", token, "RealName", "李四", "Gender", "1",
                "Birthday", "1990-01-01");
        // The application id from this answer ties the hire and the payment below to this worker's
        // application.
        String partJobId = AppDriver.post("UserApplyJob", "UserID", me, "Token", token, "JobID", jobId)
                .getJSONObject("data").getString("UserPartJobID");
        AppDriver.post("CompanyEmployUser", "UserID", co, "Token", coToken, "JobID", jobId, "UserPartJobID", partJobId);
        JSONObject paid = AppDriver.post("CompanySign", "UserID", co, "Token", coToken, "JobID", jobId,
                "UserPartJobID", partJobId, "SignAmount", "100", "AddAmount", "20", "SignNum", "2", "SignTime", "");
        // If the payment answer's ApiState is not "100", setUp fails, and with it every test.
        assertEquals("100", paid.getString("ApiState"));
    }

    /**
     * Logs in over the API instead of the login screen: the answer is parsed into
     * AppConfig.mUserModel, as the later reads of it rely on, and the user type is saved so
     * screens pick the matching side. Every account uses the password abc123.
     */
    private void login(String mobile, String userType) throws JSONException {
        JSONObject answer = AppDriver.post("UserLogin", "UserName", mobile, "UserPwd", "abc123", "UserType", userType);
        ParserUtils.parseUserLogin(app, answer.toString());
        CommonUtils.saveUserType(app, userType);
    }

    /** The worker's wallet once a pay password is set. */
    private Activity walletWithPayPwd() throws JSONException {
        login(WORKER, "0");
        // Sets the password over the API, with ID_NUMBER, so later resets and the withdraw() posts
        // match it.
        AppDriver.post("SettingPayPwd", "UserID", AppConfig.mUserModel.getUserID(), "Token",
                AppConfig.mUserModel.getToken(), "PayPwd", "123456", "CardNum", ID_NUMBER);
        return openWallet(MyWalletActivity.class, " ¥ 220.00");
    }

    // ---- the screens ----

    /** Opens a wallet as its member tab does, once it shows the balance. */
    private Activity openWallet(Class<? extends Activity> cls, String balance) {
        Activity wallet = AppDriver.open(new Intent(app, cls));
        // The two wallets show the balance in different views, so the view is chosen by the wallet
        // class.
        waitText(wallet, cls == MyWalletActivity.class ? R.id.my_wallet_current_amount_text
                : R.id.com_my_wallet_current_amount_text, balance);
        return wallet;
    }

    /**
     * Fills both fields with the same password plus ID_NUMBER, then follows. The screen returned
     * depends on the path: a success screen, or the Alipay bind form when binding started the
     * flow.
     */
    private static Activity setPayPwd(Activity set, String pwd) {
        type(set, R.id.bind_alipay_pwd_new_view, pwd);
        type(set, R.id.bind_alipay_pwd_again_view, pwd);
        type(set, R.id.bind_alipay_pwd_identity_edit, ID_NUMBER);
        AppDriver.click(set, R.id.bind_alipay_pwd_next_btn);
        return AppDriver.follow(set);
    }

    /**
     * Same as setPayPwd for the change screens, which ask for no ID number.
     */
    private static Activity newPayPwd(Activity set, String pwd) {
        type(set, R.id.modify_pay_pwd_new_view, pwd);
        type(set, R.id.modify_pay_pwd_again_view, pwd);
        AppDriver.click(set, R.id.modify_pay_pwd_new_next_btn);
        return AppDriver.follow(set);
    }

    /** Fills BindAlipayInfoActivity and confirms; returns the next screen (null when refused). */
    private static Activity bindAlipay(Activity info, String code, String account) {
        type(info, R.id.bind_alipay_info_verification_edit, code);
        type(info, R.id.bind_alipay_info_account_edit, account);
        type(info, R.id.bind_alipay_info_real_name_edit, "李四");
        AppDriver.click(info, R.id.bind_alipay_info_bind_btn);
        // For a code of any length other than 6, the test expects a refusal with no confirm
        // dialog, so nothing is clicked or followed.
        if (code.length() != 6) {
            return null;
        }
        dialogClick(R.id.dialog_cb_confirm_bind_btn);
        return AppDriver.follow(info);
    }

    /** The worker withdraws 1.00 to an Alipay account at the stand-in. */
    private static void withdraw(String account) throws JSONException {
        // Posts a 1.00 withdrawal straight to the server with WithDrawType "1" and pay password
        // 123456, so that password must already be set.
        AppDriver.post("UserWithdraw", "UserID", AppConfig.mUserModel.getUserID(), "Token", AppConfig.mUserModel.getToken(),
                "WithDrawType", "1", "BankCardNo", account, "BankCardName", "李四", "Amount", "1", "PayPwd", "123456");
    }


    /**
     * Opens the withdraw dialog, picks the method row by its id, then confirms; each dialog click
     * idles through dialogClick.
     */
    private static void chooseWithdraw(Activity wallet, int method) {
        AppDriver.click(wallet, R.id.my_wallet_withdraw_btn);
        dialogClick(method);
        dialogClick(R.id.dialog_withdraw_btn);
    }

    private static void payPwdDialog(String pwd) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_pwd_view)).setText(pwd);
        dialogClick(R.id.dialog_input_pwd_confirm_btn);
    }

    /** ComWithdrawSuccessActivity → "完成" → the wallet with the new balance. */
    private Activity backToWallet(Activity success, String balance) {
        // The success screen's message must contain the expected text before its done button is
        // clicked.
        assertTrue(text(success, R.id.com_withdraw_success_msg_text).contains("提现审核已通过"));
        AppDriver.click(success, R.id.com_withdraw_success_done_btn);
        Activity wallet = AppDriver.follow(success);
        // Only the worker's balance view is read, so this helper suits the personal wallet only.
        waitText(wallet, R.id.my_wallet_current_amount_text, balance);
        return wallet;
    }

    /** Follows, keeping the controller to take the screen through a pause. */
    private ActivityController<?> followKept() throws ClassNotFoundException {
        // The intent is taken off Robolectric's record, and the activity is rebuilt from it by
        // class name, then set up through create, start and resume.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<?> controller = Robolectric.buildActivity(cls, next).setup();
        // Idles so that the work the new screen starts in its first resume has run before the
        // caller reads toasts or screens.
        AppDriver.idle();
        return controller;
    }

    private static void dialogClick(int id) {
        // Clicks a view on the latest dialog, then idles so any request or screen the click starts
        // has run before the next step.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppDriver.idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitText(final Activity activity, final int id, final String expected) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** A text of the first row of a wallet detail list, as the row shows it. */
    private static String row(Activity activity, int listId, int textId) {
        // Waits until an adapter exists with at least one row, then builds row 0 through that
        // adapter, so the text is what the row shows rather than the model's value.
        final ListView list = ((PullToRefreshList) activity.findViewById(listId)).getRefreshView();
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private static void waitCount(final PullToRefreshList refresh, final int n) {
        AppDriver.waitFor(new AppDriver.Condition() {
            @Override
            public boolean holds() {
                ListView list = refresh.getRefreshView();
                // Waits for an exact count, so it also fails if rows are duplicated.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    private String code(String purpose) {
        // Codes are stored under the purpose and the mobile number, and only the worker's codes
        // are ever read here.
        return server.getStore().accounts.codes.get(purpose + ":" + WORKER);
    }

    private Wallets.Wallet wallet(String mobile) {
        // Looks up the account by mobile number, then the wallet by that account's id.
        return server.getStore().wallets.of(server.getStore().accounts.byName(mobile).id);
    }

    /** The ledger sums to the balance: income minus expense. */
    private void assertLedgerSums(String mobile) {
        Wallets.Wallet w = wallet(mobile);
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : w.income) {
            // Record amounts are strings; BigDecimal keeps the sum exact, without double rounding.
            sum = sum.add(new BigDecimal((String) r.get("TransAmount")));
        }
        for (Map<String, Object> r : w.cost) {
            sum = sum.subtract(new BigDecimal((String) r.get("TransAmount")));
        }
        // compareTo is used instead of equals, so 220.0 and 220.00 count as equal despite their
        // different scales.
        assertEquals(0, sum.compareTo(w.cash));
    }
}
