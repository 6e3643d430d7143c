package com.quaranix.android.resources.lyg.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's applications (UserPartJob), from applying to settlement, both sides'
 * evaluations and the salary sheets.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>JobStatus of an application: "0" applied, "1" hired, "2" on site (no call makes it yet), "3"
 * signed out and paid, "4" cancelled by the job seeker, "5" hire cancelled by the company.
 * Lists ask for one status; the job seeker's "-1" means all,
 * the company's "100" means every application with a contract (SignNameMgActivity).</li>
 * <li>UserApplyJob: a job seeker with a completed profile applies once per job, only while the job
 * recruits; a cancelled application can't be made again. UserCancelJob only while "0".</li>
 * <li>CompanyEmployUser hires applications in "0" of the company's job (all or none) and makes each
 * hired worker's unsigned contract when the job asks for one (see {@link Contracts}). CancelEmployment
 * works on "1" or "2", ends in "5" and drops the contract.</li>
 * <li>Pushes: an application goes to the company as PushSign, a hire to the job seeker as PushAuditUser,
 * both with the JobID.</li>
 * <li>CompanySign signs out and pays each person of its UserPartJobID list who is "1" or "2" on that job;
 * others get their own 101 result. Pay = SignAmount × SignNum + AddAmount (AddAmount "" = 0), moved at
 * once as {@link Wallets} states, without checking the company's balance. The person ends in "3" with
 * SignoutTotal += SignNum, SignTotalAmount += pay, SignTime = the sign-out day (SignTime, "" = today),
 * SignOutNum += 1, and gets a salary sheet: an HTML page served under /files/.</li>
 * <li>Counters of a job: Enrollment = applications in "0"-"3", AuditNum = "1", SignNum = "1" as well
 * (what the 签退 tab lists), SignOutNum = "3".</li>
 * <li>Evaluations: once per side, only in "3"; four ratings from 0 to 5 and a Content. A company's Score
 * = the mean of its workers' ratings, one decimal, "0.0" when none.</li>
 * <li>Search_User_Salary_Sheet: BeginTime/EndTime "yyyy-MM-01" bound the month of payment; "-01" is open.
 * KeyWord on the company side matches the real name or the mobile number.</li>
 * </ul>
 * Endpoints the app never names: UserApplyJob (JobID), CompanyEmployUser (JobID, UserPartJobID list;
 * parseComJobOperate), SearchJobApplyInfo (JobID; parseGetJobApplyInfo).
 */
public class Applications {

    static final String APPLIED = "0";
    static final String HIRED = "1";
    static final String ON_SITE = "2";
    static final String SETTLED = "3";
    static final String CANCELLED = "4";
    static final String FIRED = "5";
    private static final String[] STATUS_TEXT = {"已报名", "已录用", "待签退", "已结算", "已取消报名", "已取消录用"};
    private static final String[] REG = {"UserPartJobID", "ApplyUserID", "CompanyID", "EmploymentRemark",
            "SignoutTotal", "SignTotalAmount", "SignTime", "JobStatus", "SignOutNum", "IsSign", "ContracUrl", "JobID"};
    private static final String[] PROFILE = {"RealName", "Avatar", "Gender", "SelfIntroduction", "Weight", "Height",
            "GraduateSchool", "CityName", "JobIntention"};

    private final Store store;
    /** UserPartJobID → 报名记录，键名同应用，另有 UserEvaluate、ApplyTime 等 */
    public final Map<String, Map<String, String>> apps = new LinkedHashMap<String, Map<String, String>>();
    public final List<Map<String, String>> evaluations = new ArrayList<Map<String, String>>();
    /** 工资单：UserID, Title, CompanyName, CreateTime, WebUrl */
    public final List<Map<String, String>> sheets = new ArrayList<Map<String, String>>();

    Applications(Store store) {
        this.store = store;
        register();
    }

    /**
     * 某人对某职位的报名，没有为 null
     */
    public Map<String, String> find(String userId, String jobId) {
        for (Map<String, String> a : apps.values()) {
            if (a.get("ApplyUserID").equals(userId) && a.get("JobID").equals(jobId)) {
                return a;
            }
        }
        return null;
    }

    /**
     * 职位的报名统计，值为字符串
     */
    public Map<String, Object> counters(String jobId) {
        int[] n = new int[6];
        for (Map<String, String> a : apps.values()) {
            if (a.get("JobID").equals(jobId)) {
                n[Integer.parseInt(a.get("JobStatus"))]++;
            }
        }
        return Store.obj("Enrollment", String.valueOf(n[0] + n[1] + n[2] + n[3]), "AuditNum", String.valueOf(n[1]),
                "SignOutNum", String.valueOf(n[3]), "SignNum", String.valueOf(n[1]));
    }

    /**
     * 企业的评分 Score，来自求职者对它的评价
     */
    public String score(String companyId) {
        double sum = 0;
        int n = 0;
        for (Map<String, String> e : evaluations) {
            if (companyId.equals(e.get("CompanyID")) && "user".equals(e.get("Side"))) {
                sum += Double.parseDouble(e.get("Score"));
                n++;
            }
        }
        return String.format("%.1f", n == 0 ? 0 : sum / n);
    }

    /**
     * 本企业职位上的报名，否则拒绝
     */
    private Map<String, String> ownApp(String id, Accounts.User company) {
        Map<String, String> a = apps.get(id);
        if (a == null || !company.id.equals(a.get("CompanyID"))) {
            throw new Api.Refusal("报名记录不存在");
        }
        return a;
    }

    private static String status(Map<String, String> a) {
        return STATUS_TEXT[Integer.parseInt(a.get("JobStatus"))];
    }

    private static String evaluateText(String evaluate) {
        return "1".equals(evaluate) ? "已评价" : "评价";
    }

    /**
     * 企业端的报名行 JOB_REG
     */
    private Map<String, Object> regRow(Map<String, String> a) {
        Map<String, Object> m = Store.pick(a, REG);
        Accounts.User u = store.accounts.users.get(a.get("ApplyUserID"));
        for (String k : PROFILE) {
            m.put(k, u.get(k));
        }
        m.put("Mobile", u.get("UserName"));
        m.put("GenderValue", Accounts.genderText(u));
        m.put("Constellation", Profiles.constellation(u.get("Birthday")));
        m.put("Age", Accounts.age(u));
        m.put("JobTime", store.jobs.get(a.get("JobID")).get("JobTime"));
        m.put("JobStatusText", status(a));
        m.put("Evaluate", a.get("Evaluate"));
        m.put("EvaluateText", evaluateText(a.get("Evaluate")));
        m.put("CreateTime", a.get("SignDate"));
        return m;
    }

    /**
     * 个人端的报名行 MY_APP
     */
    private Map<String, Object> myRow(Map<String, String> a) {
        Map<String, String> j = store.jobs.get(a.get("JobID"));
        Map<String, Object> m = Store.pick(j, "JobID", "JobType", "JobTypeName", "LogoColor", "JobTitle",
                "AreaName", "Amount", "UnitName", "ContactsPhone");
        m.putAll(Store.pick(a, "UserPartJobID", "CompanyID", "JobStatus", "ContracUrl", "IsSign"));
        m.put("UserID", a.get("ApplyUserID"));
        m.put("SignTime", "".equals(a.get("SignTime")) ? a.get("ApplyTime").substring(0, 10) : a.get("SignTime"));
        m.put("TotalAmount", a.get("SignTotalAmount"));
        m.put("ComplaintPhone", store.seed.get("ComplaintPhone"));
        m.put("JobStatusText", status(a));
        m.put("Evaluate", a.get("UserEvaluate"));
        m.put("EvaluateText", evaluateText(a.get("UserEvaluate")));
        return m;
    }

    private static double rating(Api.Call c, String key) {
        if (!c.str(key).matches("\\d+(\\.\\d+)?") || Double.parseDouble(c.str(key)) > 5) {
            throw new Api.Refusal("请为每一项评分（0-5分）");
        }
        return Double.parseDouble(c.str(key));
    }

    /**
     * 保存一方对已结算报名的评价
     */
    private Api.Reply evaluate(Api.Call c, Map<String, String> a, String flag, String side, String... keys) {
        if (!SETTLED.equals(a.get("JobStatus"))) {
            throw new Api.Refusal("结算后才能评价");
        }
        if ("1".equals(a.get(flag))) {
            throw new Api.Refusal("您已评价过，不能重复评价");
        }
        double sum = 0;
        Map<String, String> e = new LinkedHashMap<String, String>();
        for (String k : keys) {
            sum += rating(c, k);
            e.put(k, c.str(k));
        }
        if ("".equals(c.str("Content"))) {
            throw new Api.Refusal("请输入评价内容");
        }
        e.put("Side", side);
        e.put("UserPartJobID", a.get("UserPartJobID"));
        e.put("CompanyID", a.get("CompanyID"));
        e.put("ApplyUserID", a.get("ApplyUserID"));
        e.put("Score", String.valueOf(sum / keys.length));
        e.put("Content", c.str("Content"));
        e.put("CreateTime", Store.now("yyyy-MM-dd HH:mm"));
        evaluations.add(e);
        a.put(flag, "1");
        return Api.Reply.ok("评价成功", null);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 签退发薪一人，返回此人的结果
     */
    private Map<String, Object> signOut(Map<String, String> j, String id, BigDecimal amount, BigDecimal add,
                                        int num, String day) {
        Map<String, String> a = apps.get(id);
        if (a == null || !a.get("JobID").equals(j.get("JobID"))) {
            return Store.obj("ApiState", "101", "ApiMsg", "不是该职位的报名人员", "UserName", id);
        }
        Accounts.User u = store.accounts.users.get(a.get("ApplyUserID"));
        if (!HIRED.equals(a.get("JobStatus")) && !ON_SITE.equals(a.get("JobStatus"))) {
            return Store.obj("ApiState", "101", "ApiMsg", "当前状态为" + status(a) + "，不能签退", "UserName", u.get("RealName"));
        }
        BigDecimal pay = amount.multiply(BigDecimal.valueOf(num)).add(add);
        Accounts.User co = store.jobs.company(j);
        store.wallets.paySalary(co.id, u.id, pay, "支付工资：" + j.get("JobTitle") + "（" + u.get("RealName") + "）",
                "工资：" + j.get("JobTitle"));
        a.put("JobStatus", SETTLED);
        a.put("SignoutTotal", String.valueOf(Integer.parseInt(a.get("SignoutTotal")) + num));
        a.put("SignTotalAmount", Wallets.text(new BigDecimal(a.get("SignTotalAmount")).add(pay)));
        a.put("SignTime", day);
        a.put("SignOutNum", String.valueOf(Integer.parseInt(a.get("SignOutNum")) + 1));
        String name = "salary_" + store.nextId() + ".html";
        String page = "<html><head><meta charset=\"utf-8\"><title>工资单</title></head><body><h2>"
                + html(j.get("JobTitle")) + " 工资单</h2><table border=\"1\" cellpadding=\"6\">"
                + "<tr><td>企业</td><td>" + html(co.get("CompanyName")) + "</td></tr>"
                + "<tr><td>姓名</td><td>" + html(u.get("RealName")) + "</td></tr>"
                + "<tr><td>签退日期</td><td>" + day + "</td></tr>"
                + "<tr><td>基本工资</td><td>" + Wallets.text(amount) + " 元/" + html(j.get("UnitName")) + " × " + num + "</td></tr>"
                + "<tr><td>奖励</td><td>" + Wallets.text(add) + " 元</td></tr>"
                + "<tr><td>实发工资</td><td>" + Wallets.text(pay) + " 元</td></tr>"
                + "<tr><td>发放时间</td><td>" + Store.now("yyyy-MM-dd HH:mm") + "</td></tr></table></body></html>";
        Map<String, String> sheet = new LinkedHashMap<String, String>();
        sheet.put("UserID", u.id);
        sheet.put("Title", j.get("JobTitle") + "工资单");
        sheet.put("CompanyName", co.get("CompanyName"));
        sheet.put("CreateTime", Store.now("yyyy-MM-dd HH:mm"));
        sheet.put("WebUrl", store.saveFile(name, page.getBytes(StandardCharsets.UTF_8)));
        sheets.add(sheet);
        return Store.obj("ApiState", "100", "ApiMsg", "签退成功，已发放工资" + Wallets.text(pay) + "元",
                "UserName", u.get("RealName"));
    }

    private void register() {
        store.apis.put("UserApplyJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                Map<String, String> j = store.jobs.get(c.str("JobID"));
                if ("".equals(u.get("IsAudit")) || "0".equals(u.get("IsAudit"))) {
                    throw new Api.Refusal("请先完善个人资料");
                }
                Map<String, String> old = find(u.id, j.get("JobID"));
                if (old != null) {
                    throw new Api.Refusal(CANCELLED.equals(old.get("JobStatus")) ? "您已取消过该职位的报名，不能再次报名" : "您已报名该职位");
                }
                if (!Jobs.RECRUITING.equals(j.get("State"))) {
                    throw new Api.Refusal("该职位已停止报名");
                }
                Map<String, String> a = new LinkedHashMap<String, String>();
                a.put("UserPartJobID", store.nextId());
                a.put("JobID", j.get("JobID"));
                a.put("ApplyUserID", u.id);
                a.put("CompanyID", j.get("UserID"));
                a.put("JobStatus", APPLIED);
                a.put("ApplyTime", Store.now("yyyy-MM-dd HH:mm"));
                for (String k : new String[]{"EmploymentRemark", "SignTime", "ContracUrl", "UnsignedUrl", "SignDate"}) {
                    a.put(k, "");
                }
                for (String k : new String[]{"SignoutTotal", "SignOutNum", "IsSign", "Evaluate", "UserEvaluate"}) {
                    a.put(k, "0");
                }
                a.put("SignTotalAmount", "0.00");
                apps.put(a.get("UserPartJobID"), a);
                store.push(store.jobs.company(j), "PushSign", Accounts.nick(u) + "报名了您的职位“" + j.get("JobTitle") + "”",
                        j.get("JobID"));
                return Api.Reply.ok("报名成功，请等待企业录用", Store.obj("UserPartJobID", a.get("UserPartJobID")));
            }
        });
        store.apis.put("SearchUserJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, String> a : Store.newest(apps.values())) {
                    if (a.get("ApplyUserID").equals(u.id)
                            && ("-1".equals(c.str("JobStatus")) || a.get("JobStatus").equals(c.str("JobStatus")))) {
                        rows.add(myRow(a));
                    }
                }
                return Api.Reply.ok("获取成功", Store.page(rows, c));
            }
        });
        store.apis.put("UserCancelJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> a = find(store.accounts.auth(c, "0").id, c.str("JobID"));
                if (a == null || !APPLIED.equals(a.get("JobStatus"))) {
                    throw new Api.Refusal(a == null ? "您没有报名该职位" : "当前状态为" + status(a) + "，不能取消报名");
                }
                a.put("JobStatus", CANCELLED);
                return Api.Reply.ok("已取消报名", null);
            }
        });
        store.apis.put("SearchJobApplyInfo", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = store.jobs.own(c.str("JobID"), store.accounts.auth(c, "1"));
                Map<String, Object> m = Store.pick(j, "JobTitle", "RecruitNum", "BrowseCount");
                m.putAll(counters(j.get("JobID")));
                return Api.Reply.ok("获取成功", m);
            }
        });
        store.apis.put("SearchJobSign", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = store.jobs.own(c.str("JobID"), store.accounts.auth(c, "1"));
                String st = c.str("JobStatus");
                String kw = c.str("KeyWord");
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, String> a : Store.newest(apps.values())) {
                    Accounts.User u = store.accounts.users.get(a.get("ApplyUserID"));
                    if (a.get("JobID").equals(j.get("JobID"))
                            && ("100".equals(st) ? !"".equals(a.get("ContracUrl")) : a.get("JobStatus").equals(st))
                            && ("".equals(kw) || u.get("RealName").contains(kw) || u.get("UserName").contains(kw))) {
                        rows.add(regRow(a));
                    }
                }
                return Api.Reply.ok("获取成功", Store.page(rows, c));
            }
        });
        store.apis.put("SearchJobSignNoLogin", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = store.jobs.get(c.str("JobID"));
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, String> a : Store.newest(apps.values())) {
                    if (a.get("JobID").equals(j.get("JobID")) && Integer.parseInt(a.get("JobStatus")) <= 3) {
                        Map<String, Object> m = regRow(a);
                        String mobile = (String) m.get("Mobile");
                        m.put("Mobile", Accounts.mask(mobile));
                        m.put("EmploymentRemark", "");
                        rows.add(m);
                    }
                }
                return Api.Reply.ok("获取成功", Store.page(rows, c));
            }
        });
        store.apis.put("CompanyEmployUser", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = store.jobs.own(c.str("JobID"), store.accounts.auth(c, "1"));
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (String id : c.str("UserPartJobID").split("\\s*,\\s*")) {
                    Map<String, String> a = apps.get(id);
                    if (a == null || !a.get("JobID").equals(j.get("JobID"))) {
                        throw new Api.Refusal("请选择该职位的报名人员");
                    }
                    if (!APPLIED.equals(a.get("JobStatus"))) {
                        throw new Api.Refusal(store.accounts.users.get(a.get("ApplyUserID")).get("RealName")
                                + "当前状态为" + status(a) + "，不能录用");
                    }
                    list.add(a);
                }
                for (Map<String, String> a : list) {
                    a.put("JobStatus", HIRED);
                    store.push(store.accounts.users.get(a.get("ApplyUserID")), "PushAuditUser",
                            "恭喜！您报名的“" + j.get("JobTitle") + "”已被录用", j.get("JobID"));
                    if (!"0".equals(j.get("IsSign"))) {
                        store.contracts.make(a);
                    }
                }
                return Api.Reply.ok("录用成功", counters(j.get("JobID")));
            }
        });
        store.apis.put("CancelEmployment", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> a = ownApp(c.str("UserPartJobID"), store.accounts.auth(c, "1"));
                if (!HIRED.equals(a.get("JobStatus")) && !ON_SITE.equals(a.get("JobStatus"))) {
                    throw new Api.Refusal("当前状态为" + status(a) + "，不能取消录用");
                }
                a.put("JobStatus", FIRED);
                a.put("ContracUrl", "");
                a.put("IsSign", "0");
                a.put("SignDate", "");
                return Api.Reply.ok("已取消录用", counters(a.get("JobID")));
            }
        });
        store.apis.put("SaveEmploymentRemark", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> a = ownApp(c.str("UserPartJobID"), store.accounts.auth(c, "1"));
                String remark = c.str("EmploymentRemark");
                if (remark.length() < 1 || remark.length() > 140) {
                    throw new Api.Refusal("备注须为1-140个字");
                }
                a.put("EmploymentRemark", remark);
                return Api.Reply.ok("备注已保存", null);
            }
        });
        store.apis.put("CompanySign", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = store.jobs.own(c.str("JobID"), store.accounts.auth(c, "1"));
                BigDecimal amount = Store.money(c.str("SignAmount"));
                BigDecimal add = Store.money("".equals(c.str("AddAmount")) ? "0" : c.str("AddAmount"));
                String day = "".equals(c.str("SignTime")) ? Store.now("yyyy-MM-dd") : c.str("SignTime");
                if (amount == null || amount.signum() <= 0 || add == null) {
                    throw new Api.Refusal("请输入正确的工资金额");
                }
                if (!c.str("SignNum").matches("[1-9]\\d{0,3}")) {
                    throw new Api.Refusal("请输入正确的签退次数");
                }
                if (!Store.isDate(day)) {
                    throw new Api.Refusal("请选择正确的签退日期");
                }
                if ("".equals(c.str("UserPartJobID"))) {
                    throw new Api.Refusal("请选择签退人员");
                }
                List<Object> results = new ArrayList<Object>();
                int failed = 0;
                for (String id : c.str("UserPartJobID").split("\\s*,\\s*")) {
                    Map<String, Object> r = signOut(j, id, amount, add, Integer.parseInt(c.str("SignNum")), day);
                    failed += "100".equals(r.get("ApiState")) ? 0 : 1;
                    results.add(r);
                }
                Api.Reply reply = Api.Reply.ok(failed == 0 ? "签退成功，工资已发放" : "部分人员签退失败", results);
                reply.extra.put("total", counters(j.get("JobID")));
                return reply;
            }
        });
        store.apis.put("SaveCompanyJobEvaluate", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> a = ownApp(c.str("UserPartJobID"), store.accounts.auth(c, "1"));
                return evaluate(c, a, "Evaluate", "company", "WorkAttitude", "WorkEfficiency", "IsPunctual", "Meter");
            }
        });
        store.apis.put("SaveUserJobEvaluate", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                Map<String, String> a = apps.get(c.str("UserPartJobID"));
                if (a == null || !u.id.equals(a.get("ApplyUserID"))) {
                    throw new Api.Refusal("报名记录不存在");
                }
                return evaluate(c, a, "UserEvaluate", "user", "IsSalaryTrue", "JobContent", "WorkEnvironment", "IsPayment");
            }
        });
        store.apis.put("Search_User_Salary_Sheet", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                String from = c.str("BeginTime").length() >= 7 ? c.str("BeginTime").substring(0, 7) : "";
                String to = c.str("EndTime").length() >= 7 ? c.str("EndTime").substring(0, 7) : "";
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, String> s : Store.newest(sheets)) {
                    String month = s.get("CreateTime").substring(0, 7);
                    if (s.get("UserID").equals(u.id) && month.compareTo(from) >= 0
                            && ("".equals(to) || month.compareTo(to) <= 0)) {
                        rows.add(Store.pick(s, "Title", "CompanyName", "CreateTime", "WebUrl"));
                    }
                }
                return Api.Reply.ok("获取成功", Store.page(rows, c));
            }
        });
    }
}
