package com.quaranix.android.resources.lyg.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's wallets, their ledgers, pay passwords, payout accounts, withdrawals
 * and recharge orders.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>Every account, personal or company, has one wallet, opened at 0.00 on first use: Cash_Amount (the
 * balance), Freeze_Cash_Amount (frozen) and three ledgers, income, expense and frozen. A record is
 * {SN, JobTitle, Create_Time, TransAmount, Symbol}; SN = yyyyMMddHHmmss + a 6-digit running number, so
 * SNs are unique and sort by time as text. Always Cash_Amount = income - expense and
 * Freeze_Cash_Amount = frozen "+" - frozen "-". Lists are newest first.</li>
 * <li>Money rule of a salary (CompanySign): the pay leaves the company's balance at once, with an
 * expense record "-", and enters the worker's balance at once, with an income record "+"; nothing is
 * frozen. The app never checks the company's balance before paying (its pay page takes no money) and
 * neither does the stand-in, so a company balance may go below 0.00: what the company owes the
 * platform.</li>
 * <li>Pay password: 6 digits, set once with an ID number (CardNum: 17 digits and a digit or X);
 * SearchCapital answers PayPwd "1" when set, "" when not, never the password. Changing needs the old
 * one; resetting needs the SMS code of SendCodeResetPayPwd and the same ID number
 * (ValidCodeResetPayPwd), then ResetPayPwd with that ID number once.</li>
 * <li>Payout accounts (WalletSettings, with the SMS code of SendWalletSettings): WalletType "1" Alipay,
 * "2" WeChat (PayAccount = the openid, which the app binds outside itself), "3" bank card (PayName =
 * the bank); one per type, a new binding replaces the old one and keeps its WalletID. SearchWallet
 * answers 102 while no pay password is set, else the accounts of WalletType ("" = Alipay).</li>
 * <li>Withdrawal (UserWithdraw: WithDrawType "1" Alipay or "3" bank card; UserWithdrawWX: the bound
 * WeChat): pay password right, Amount above 0 with at most 2 decimals and not above the balance. The
 * amount leaves the balance (expense "-") into frozen (frozen "+"); the review is decided at once:
 * every such withdrawal is approved and paid out, leaving frozen (frozen "-"), and the user gets a
 * WithdrawAudit push. PreUserWithdraw (an advance on frozen wages) pays out of frozen money only
 * (frozen "-", AdjustAudit push); as wages are never frozen it is refused unless frozen money covers it.</li>
 * <li>AccountRecharge opens a recharge order (SN, Amount, PayType "1" Alipay / "2" WeChat). The app's
 * pay page takes no money, so the order stays unpaid: the balance and the ledgers do not change.</li>
 * </ul>
 * Endpoint the app never names: AccountRecharge (company; parseAccountRecharge).
 */
public class Wallets {

    /**
     * 一个账号的钱包
     */
    public static class Wallet {
        public BigDecimal cash = BigDecimal.ZERO.setScale(2);
        public BigDecimal frozen = BigDecimal.ZERO.setScale(2);
        /** 收入、支出、冻结明细，按时间先后 */
        public final List<Map<String, Object>> income = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> cost = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> frozenLog = new ArrayList<Map<String, Object>>();
        public String payPwd = "";
        /** 设置支付密码时的身份证号 */
        public String cardNum = "";
        /** ValidCodeResetPayPwd 已核对验证码与身份证号，可重置支付密码 */
        boolean resetAllowed;
        /** WalletType → 提现账户，键名同应用 */
        public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();
    }

    private final Store store;
    public final Map<String, Wallet> wallets = new HashMap<String, Wallet>();
    /** 充值订单，都未支付 */
    public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    private long seq;

    Wallets(Store store) {
        this.store = store;
        register();
    }

    /**
     * UserID 的钱包，首次使用时开立
     */
    public Wallet of(String userId) {
        Wallet w = wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            wallets.put(userId, w);
        }
        return w;
    }

    /**
     * 新流水号 SN：时间加序号
     */
    public String sn() {
        return Store.now("yyyyMMddHHmmss") + String.format("%06d", ++seq);
    }

    /**
     * 两位小数的金额文本
     */
    public static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public void record(List<Map<String, Object>> ledger, String title, BigDecimal amount, String symbol) {
        ledger.add(Store.obj("SN", sn(), "JobTitle", title, "Create_Time", Store.now("yyyy-MM-dd HH:mm:ss"),
                "TransAmount", text(amount), "Symbol", symbol));
    }

    /**
     * 发工资：企业余额减、个人余额加，各记一笔
     */
    public void paySalary(String companyId, String workerId, BigDecimal pay, String costTitle, String incomeTitle) {
        Wallet co = of(companyId);
        Wallet w = of(workerId);
        co.cash = co.cash.subtract(pay);
        record(co.cost, costTitle, pay, "-");
        w.cash = w.cash.add(pay);
        record(w.income, incomeTitle, pay, "+");
    }

    private static String account(Wallet w, String type, String key) {
        Map<String, Object> a = w.accounts.get(type);
        return a == null ? "" : (String) a.get(key);
    }

    private static void checkPayPwd(Wallet w, String pwd) {
        if ("".equals(w.payPwd)) {
            throw new Api.Refusal("请先设置支付密码");
        }
        if (!w.payPwd.equals(pwd)) {
            throw new Api.Refusal("支付密码错误");
        }
    }

    private static String newPayPwd(Api.Call c, String key) {
        if (!c.str(key).matches("\\d{6}")) {
            throw new Api.Refusal("支付密码须为6位数字");
        }
        return c.str(key);
    }

    private static BigDecimal amount(Api.Call c) {
        BigDecimal a = Store.money(c.str("Amount"));
        if (a == null || a.signum() <= 0) {
            throw new Api.Refusal("请输入正确的金额（最多两位小数）");
        }
        return a;
    }

    /**
     * 提现：余额转入冻结，审核立即通过并打款
     */
    private Api.Reply withdraw(Accounts.User u, Api.Call c, String to) {
        Wallet w = of(u.id);
        checkPayPwd(w, c.str("PayPwd"));
        BigDecimal a = amount(c);
        if (a.compareTo(w.cash) > 0) {
            throw new Api.Refusal("提现金额不能超过可用余额" + text(w.cash) + "元");
        }
        w.cash = w.cash.subtract(a);
        record(w.cost, "提现到" + to, a, "-");
        record(w.frozenLog, "提现审核中：" + to, a, "+");
        record(w.frozenLog, "提现已打款：" + to, a, "-");
        store.push(u, "WithdrawAudit", "您的" + text(a) + "元提现已审核通过，已转入" + to, "");
        return Api.Reply.ok("提现审核已通过，" + text(a) + "元已转入" + to, null);
    }

    /**
     * 收入、支出或冻结明细之一，新的在前
     */
    private void ledger(String name, final int kind, final String title) {
        store.apis.put(name, new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Wallet w = of(store.accounts.auth(c, null).id);
                List<Map<String, Object>> l = kind == 0 ? w.income : kind == 1 ? w.cost : w.frozenLog;
                return Api.Reply.ok(l.isEmpty() ? "您目前还没有" + title + "明细" : "获取成功", Store.page(Store.newest(l), c));
            }
        });
    }

    private void register() {
        ledger("SearchUserIncome", 0, "收入");
        ledger("SearchUserCost", 1, "支出");
        ledger("SearchUserFrozen", 2, "冻结");
        store.apis.put("SearchCapital", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Wallet w = of(store.accounts.auth(c, null).id);
                return Api.Reply.ok("获取成功", Store.obj("Cash_Amount", text(w.cash), "Freeze_Cash_Amount", text(w.frozen),
                        "PayPwd", "".equals(w.payPwd) ? "" : "1", "Openid", account(w, "2", "PayAccount"),
                        "PayAccount", account(w, "1", "PayAccount"), "RealName", account(w, "1", "RealName"),
                        "PayName", account(w, "1", "PayName")));
            }
        });
        store.apis.put("SettingPayPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Wallet w = of(store.accounts.auth(c, null).id);
                if (!"".equals(w.payPwd)) {
                    throw new Api.Refusal("支付密码已设置，如需更改请修改支付密码");
                }
                String pwd = newPayPwd(c, "PayPwd");
                if (!Store.isIdNumber(c.str("CardNum"))) {
                    throw new Api.Refusal("请输入正确的身份证号码");
                }
                w.payPwd = pwd;
                w.cardNum = c.str("CardNum").toUpperCase();
                return Api.Reply.ok("支付密码设置成功", null);
            }
        });
        store.apis.put("VerifPayPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                checkPayPwd(of(store.accounts.auth(c, null).id), c.str("PayPwd"));
                return Api.Reply.ok("验证成功", null);
            }
        });
        store.apis.put("ModfiyPayPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Wallet w = of(store.accounts.auth(c, null).id);
                checkPayPwd(w, c.str("PayPwd"));
                w.payPwd = newPayPwd(c, "NewPayPwd");
                return Api.Reply.ok("支付密码修改成功", null);
            }
        });
        store.apis.put("SendCodeResetPayPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                if ("".equals(of(u.id).payPwd)) {
                    throw new Api.Refusal("请先设置支付密码");
                }
                return store.accounts.sendCode("paypwd", u.get("UserName"));
            }
        });
        store.apis.put("ValidCodeResetPayPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                Wallet w = of(u.id);
                if ("".equals(w.cardNum) || !w.cardNum.equalsIgnoreCase(c.str("CardNum"))) {
                    throw new Api.Refusal("身份证号码与设置支付密码时填写的不一致");
                }
                store.accounts.checkCode("paypwd", u.get("UserName"), c.str("Code"), true);
                w.resetAllowed = true;
                return Api.Reply.ok("验证成功，请设置新的支付密码", null);
            }
        });
        store.apis.put("ResetPayPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Wallet w = of(store.accounts.auth(c, null).id);
                if (!w.resetAllowed || !w.cardNum.equalsIgnoreCase(c.str("CardNum"))) {
                    throw new Api.Refusal("请先验证手机验证码和身份证号码");
                }
                w.payPwd = newPayPwd(c, "PayPwd");
                w.resetAllowed = false;
                return Api.Reply.ok("支付密码重置成功", null);
            }
        });
        store.apis.put("SendWalletSettings", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return store.accounts.sendCode("wallet", store.accounts.auth(c, null).get("UserName"));
            }
        });
        store.apis.put("WalletSettings", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                Wallet w = of(u.id);
                String type = c.str("WalletType");
                Map<String, Object> old = w.accounts.get(type);
                String id = c.str("WalletID");
                if (!type.matches("[123]")) {
                    throw new Api.Refusal("请选择账户类型");
                }
                if ("".equals(c.str("PayAccount")) || "".equals(c.str("RealName"))
                        || "3".equals(type) && "".equals(c.str("PayName"))) {
                    throw new Api.Refusal("3".equals(type) ? "请填写开户银行、卡号和持卡人姓名" : "请填写账号和真实姓名");
                }
                if (!"".equals(id) && !"0".equals(id) && (old == null || !id.equals(old.get("WalletID")))) {
                    throw new Api.Refusal("该账户不存在");
                }
                store.accounts.checkCode("wallet", u.get("UserName"), c.str("Code"), true);
                w.accounts.put(type, Store.obj("WalletID", old == null ? store.nextId() : old.get("WalletID"),
                        "UserID", u.id, "UserName", u.get("UserName"), "RealName", c.str("RealName"),
                        "CardNum", w.cardNum, "WalletType", type,
                        "PayName", "1".equals(type) ? "支付宝" : "2".equals(type) ? "微信" : c.str("PayName"),
                        "PayAccount", c.str("PayAccount"), "IsDefault", "1"));
                return Api.Reply.ok(old == null ? "绑定成功" : "修改成功", null);
            }
        });
        store.apis.put("SearchWallet", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Wallet w = of(store.accounts.auth(c, null).id);
                if ("".equals(w.payPwd)) {
                    throw new Api.Refusal("102", "请先设置支付密码");
                }
                Map<String, Object> a = w.accounts.get("".equals(c.str("WalletType")) ? "1" : c.str("WalletType"));
                List<Object> data = new ArrayList<Object>();
                if (a != null) {
                    data.add(a);
                }
                return Api.Reply.ok(a == null ? "尚未绑定提现账户" : "获取成功", data);
            }
        });
        store.apis.put("UserWithdraw", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                String no = c.str("BankCardNo");
                if (!"1".equals(c.str("WithDrawType")) && !"3".equals(c.str("WithDrawType"))) {
                    throw new Api.Refusal("请选择提现方式");
                }
                if ("".equals(no) || "".equals(c.str("BankCardName"))) {
                    throw new Api.Refusal("请填写收款账号和收款人姓名");
                }
                return withdraw(u, c, "1".equals(c.str("WithDrawType")) ? "支付宝（" + no + "）"
                        : "银行卡（尾号" + no.substring(Math.max(0, no.length() - 4)) + "）");
            }
        });
        store.apis.put("UserWithdrawWX", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                if ("".equals(account(of(u.id), "2", "PayAccount"))) {
                    throw new Api.Refusal("请先绑定微信");
                }
                return withdraw(u, c, "微信");
            }
        });
        store.apis.put("PreUserWithdraw", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                Wallet w = of(u.id);
                checkPayPwd(w, c.str("PayPwd"));
                BigDecimal a = amount(c);
                if (a.compareTo(w.frozen) > 0) {
                    throw new Api.Refusal("冻结工资不足，无法垫付提现");
                }
                w.frozen = w.frozen.subtract(a);
                record(w.frozenLog, "垫付提现到支付宝（" + c.str("BankCardNo") + "）", a, "-");
                store.push(u, "AdjustAudit", "您的" + text(a) + "元垫付提现已审核通过", "");
                return Api.Reply.ok("垫付提现审核已通过，" + text(a) + "元已转入支付宝", null);
            }
        });
        store.apis.put("AccountRecharge", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "1");
                BigDecimal a = amount(c);
                if (!"1".equals(c.str("PayType")) && !"2".equals(c.str("PayType"))) {
                    throw new Api.Refusal("请选择支付方式");
                }
                Map<String, Object> o = Store.obj("SN", sn(), "UserID", u.id, "Amount", text(a), "PayType",
                        c.str("PayType"), "IsPay", "0", "CreateTime", Store.now("yyyy-MM-dd HH:mm:ss"));
                orders.add(o);
                return Api.Reply.ok("充值订单已生成，请完成支付", Store.obj("SN", o.get("SN"), "Amount", o.get("Amount")));
            }
        });
    }
}
