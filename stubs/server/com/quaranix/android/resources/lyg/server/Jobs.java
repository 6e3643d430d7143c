package com.quaranix.android.resources.lyg.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's jobs, their search, the home data, the public company card,
 * favourites and feedback.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>A job is "0" recruiting, "1" closed (no new applications, the running ones go
 * on) or "2" taken off (final). ReleaseJob publishes a job that recruits at once;
 * CompanyPauseJobApply closes a recruiting job, CompanyResumeJobApply puts a closed job back on,
 * CompanyCloseJob takes a job off. Only the publishing company may change or manage its jobs.</li>
 * <li>ReleaseJob also opens the job's promotion bounty order: SN, PayAmount = the bounty sent (0.00 when
 * none), Amount = the job's wage. The app's pay page takes no money, so the order stays unpaid (IsPay
 * "0") and the job does not wait for it. Publishing again is ReleaseJob with the old job's values;
 * ModfiyJob changes a job in place and keeps its applications.</li>
 * <li>The form (ReleaseJob, ModfiyJob): JobType, Unit, SettlementType, WorkCycle, Gender and the
 * WorkTime slots (comma list) are keys of SearchBasicJob's lists ("" or "0" = none; Gender none = 不限,
 * Unit none = the job type's unit); JobTitle required; RecruitNum a whole number of at least 1; Amount
 * above 0 with at most 2 decimals; AreaID a known district; BeginTime and EndTime yyyy-MM-dd, EndTime
 * "" = BeginTime and not before it; IsSign "0" = no contract, else one. MaxSignNum (the sign-out count
 * the pay page suggests) = the days from BeginTime to EndTime. A job sent without Longitude/Latitude
 * is placed at the centre of its district.</li>
 * <li>Counters come from the applications ({@link Applications#counters}).</li>
 * <li>SearchJob lists recruiting jobs. A filter that is "" or holds "0" is off; the comma lists
 * (JobType, AreaID, WorkTime) match any key; Gender also matches jobs open to both; BeginTime keeps
 * jobs still working on or after that day, EndTime jobs starting by then; IsAuth "1" keeps certified
 * companies (IsAudit "2"); KeyWord matches title, content, type or company name. OrderIndex "2" =
 * highest Amount first, "3" = nearest to Longitude/Latitude first (the home's nearby list; jobs without
 * coordinates last), else newest first. Lists page by PageIndex (from 1) and PageSize (default 20).</li>
 * <li>SearchJobInfo counts a view unless the publisher asks; with a job seeker's UserID and Token it
 * answers IsCollection and IsUserSign ("1" once applied, also after a cancel, as a cancelled application
 * can't be made again). Job rows carry IsAudit "1" and the AuditName of a certified company.</li>
 * <li>A new job is recommended to job seekers as {@link Profiles} states (JobInfo push).</li>
 * <li>Collecting twice keeps one favourite; SaveFeedback needs a FeedbackType key and Content.</li>
 * </ul>
 * Endpoints the app never names: ReleaseJob, ModfiyJob, CompanyResumeJobApply, CompanyCloseJob,
 * SearchIndexData (read by parseHomeData and parseIndexSummary), SaveFeedback.
 */
public class Jobs {

    static final String RECRUITING = "0";
    static final String CLOSED = "1";
    static final String OFF = "2";
    /** 原样保存的表单字段 */
    private static final String[] TEXTS = {"JobTitle", "Address", "Contacts", "ContactsPhone", "JobContent",
            "Requirement", "Remark", "Other", "Longitude", "Latitude"};
    private static final String[] ITEM = {"JobID", "UserID", "JobType", "JobTypeName", "LogoColor", "JobTitle",
            "AreaName", "JobTime", "Amount", "UnitName", "ReleaseTime", "WorkCycle"};
    private static final String[] DETAIL = {"JobID", "UserID", "JobTitle", "Amount", "UnitName", "AreaName",
            "ReleaseTime", "BrowseCount", "JobTypeName", "RecruitNum", "Gender", "JobTime", "WorkTime", "Address",
            "Contacts", "ContactsPhone", "JobContent", "Requirement", "Salary", "Other", "IsSign", "WorkCycle",
            "Longitude", "Latitude", "Remark", "SettlementType", "ProvinceName", "CityID", "CityName", "AreaID",
            "AreaNameEdit", "JobAddress"};
    private static final String[] MGT = {"JobID", "JobTypeName", "LogoColor", "JobTitle", "UnitName", "Amount",
            "AreaName", "Createdt", "RecruitNum", "BrowseCount", "JobTime", "MaxSignNum"};

    private final Store store;
    /** JobID → 职位，键名同应用，另有 State、各项键值、SN、PayAmount、IsPay */
    public final Map<String, Map<String, String>> jobs = new LinkedHashMap<String, Map<String, String>>();
    /** "UserID:JobID" → 收藏时间，先收藏的在前 */
    private final Map<String, String> collects = new LinkedHashMap<String, String>();
    public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();

    Jobs(Store store) {
        this.store = store;
        register();
    }

    public Map<String, String> get(String jobId) {
        Map<String, String> j = jobs.get(jobId);
        if (j == null) {
            throw new Api.Refusal("该职位不存在");
        }
        return j;
    }

    /**
     * 本企业的职位，否则拒绝
     */
    public Map<String, String> own(String jobId, Accounts.User company) {
        Map<String, String> j = get(jobId);
        if (!company.id.equals(j.get("UserID"))) {
            throw new Api.Refusal("该职位不存在");
        }
        return j;
    }

    public Accounts.User company(Map<String, String> j) {
        return store.accounts.users.get(j.get("UserID"));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> basic(String list, String key) {
        for (Map<String, Object> m : (List<Map<String, Object>>) ((Map<String, Object>) store.seed.get("Basic")).get(list)) {
            if (m.get("Key").equals(key)) {
                return m;
            }
        }
        return null;
    }

    /**
     * 基础数据键的 Value："" 或 "0" 时返回 none，未知的键被拒绝
     */
    private String name(String list, String key, String none, String msg) {
        if ("".equals(key) || "0".equals(key)) {
            return none;
        }
        Map<String, Object> m = basic(list, key);
        if (m == null) {
            throw new Api.Refusal(msg);
        }
        return (String) m.get("Value");
    }

    /**
     * 校验表单并写入职位
     */
    @SuppressWarnings("unchecked")
    private void fill(Map<String, String> j, Api.Call c) {
        Map<String, Object> type = basic("JobType", c.str("JobType"));
        if (type == null) {
            throw new Api.Refusal("请选择兼职类型");
        }
        if ("".equals(c.str("JobTitle"))) {
            throw new Api.Refusal("请输入职位名称");
        }
        if (!c.str("RecruitNum").matches("[1-9]\\d{0,5}")) {
            throw new Api.Refusal("请输入正确的招聘人数");
        }
        BigDecimal amount = Store.money(c.str("Amount"));
        if (amount == null || amount.signum() <= 0) {
            throw new Api.Refusal("请输入正确的薪资");
        }
        List<Map<String, Object>> area = store.ref.district(c.str("AreaID"));
        if (area == null) {
            throw new Api.Refusal("请选择工作区域");
        }
        String begin = c.str("BeginTime");
        String end = "".equals(c.str("EndTime")) ? begin : c.str("EndTime");
        if (!Store.isDate(begin) || !Store.isDate(end) || end.compareTo(begin) < 0) {
            throw new Api.Refusal("请选择正确的工作日期");
        }
        StringBuilder slotKeys = new StringBuilder();
        StringBuilder slotNames = new StringBuilder();
        for (String k : c.str("WorkTime").split(",")) {
            String n = name("Slot", k.trim(), "", "请选择正确的工作时段");
            if (!"".equals(n)) {
                slotKeys.append(slotKeys.length() > 0 ? "," : "").append(k.trim());
                slotNames.append(slotNames.length() > 0 ? "、" : "").append(n);
            }
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("Gender", name("Gender", c.str("Gender"), "不限", "请选择性别要求"));
        f.put("WorkCycle", name("WorkCycle", c.str("WorkCycle"), "", "请选择工作周期"));
        f.put("SettlementType", name("SettlementType", c.str("SettlementType"), "", "请选择结算方式"));
        f.put("UnitName", name("Unit", c.str("Unit"), (String) type.get("UnitName"), "请选择薪资单位"));
        for (String k : TEXTS) {
            f.put(k, c.str(k));
        }
        if ("".equals(c.str("Longitude")) || "".equals(c.str("Latitude"))) {
            f.put("Longitude", (String) area.get(2).get("Longitude"));
            f.put("Latitude", (String) area.get(2).get("Latitude"));
        }
        f.put("JobType", c.str("JobType"));
        f.put("JobTypeName", (String) type.get("Value"));
        Object color = ((Map<String, Object>) store.seed.get("JobColors")).get(c.str("JobType"));
        f.put("LogoColor", color == null ? "" : (String) color);
        f.put("RecruitNum", c.str("RecruitNum"));
        f.put("Amount", Wallets.text(amount));
        f.put("GenderKey", "".equals(c.str("Gender")) ? "0" : c.str("Gender"));
        f.put("CycleKey", c.str("WorkCycle"));
        f.put("SettleKey", c.str("SettlementType"));
        f.put("SlotKeys", slotKeys.toString());
        f.put("WorkTime", slotNames.toString());
        f.put("BeginTime", begin);
        f.put("EndTime", end);
        f.put("JobTime", begin.equals(end) ? begin : begin + " 至 " + end);
        f.put("MaxSignNum", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(begin), LocalDate.parse(end)) + 1));
        f.put("ProvinceName", (String) area.get(0).get("ProvinceName"));
        f.put("CityID", (String) area.get(1).get("CityID"));
        f.put("CityName", (String) area.get(1).get("CityName"));
        f.put("AreaID", (String) area.get(2).get("AreaID"));
        f.put("AreaName", (String) area.get(2).get("AreaName"));
        f.put("AreaNameEdit", f.get("ProvinceName") + " " + f.get("CityName") + " " + f.get("AreaName"));
        f.put("JobAddress", f.get("CityName") + f.get("AreaName") + f.get("Address"));
        f.put("Salary", f.get("Amount") + "元/" + f.get("UnitName"));
        f.put("IsSign", "0".equals(c.str("IsSign")) ? "0" : "1");
        j.putAll(f);
    }

    /**
     * 列表行 PT_ITEM
     */
    Map<String, Object> item(Map<String, String> j) {
        Map<String, Object> m = Store.pick(j, ITEM);
        Accounts.User co = company(j);
        boolean certified = "2".equals(co.get("IsAudit"));
        m.put("IsAudit", certified ? "1" : "0");
        m.put("AuditName", certified ? co.get("AuditName") : "");
        return m;
    }

    private Map<String, Object> mgtRow(Map<String, String> j) {
        Map<String, Object> m = Store.pick(j, MGT);
        m.putAll(store.work.counters(j.get("JobID")));
        m.put("AvailableIndex", OFF.equals(j.get("State")) ? "16" : "0");
        m.put("CloseText", CLOSED.equals(j.get("State")) ? "已截止报名" : OFF.equals(j.get("State")) ? "已下架" : "");
        return m;
    }

    /**
     * 筛选项是否放行：""、含 "0" 或含该值
     */
    private static boolean in(String filter, String value) {
        List<String> keys = Arrays.asList(filter.split("\\s*,\\s*"));
        if ("".equals(filter) || keys.contains("0")) {
            return true;
        }
        for (String v : value.split(",")) {
            if (keys.contains(v)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Map<String, String> j, Api.Call c) {
        String gender = c.str("Gender");
        String begin = c.str("BeginTime");
        String end = c.str("EndTime");
        String kw = c.str("KeyWord");
        Accounts.User co = company(j);
        return RECRUITING.equals(j.get("State")) && in(c.str("JobType"), j.get("JobType"))
                && in(c.str("CityID"), j.get("CityID")) && in(c.str("AreaID"), j.get("AreaID"))
                && in(c.str("WorkTime"), j.get("SlotKeys")) && in(c.str("WorkCycle"), j.get("CycleKey"))
                && in(c.str("SettlementType"), j.get("SettleKey"))
                && (in(gender, j.get("GenderKey")) || "0".equals(j.get("GenderKey")))
                && ("".equals(begin) || j.get("EndTime").compareTo(begin) >= 0)
                && ("".equals(end) || j.get("BeginTime").compareTo(end) <= 0)
                && (!"1".equals(c.str("IsAuth")) || "2".equals(co.get("IsAudit")))
                && ("".equals(kw) || (j.get("JobTitle") + j.get("JobContent") + j.get("JobTypeName")
                + co.get("CompanyName")).contains(kw));
    }

    /**
     * 到某点的距离（用于排序），没有坐标的职位最远
     */
    private static double distance(Map<String, String> j, double lng, double lat) {
        try {
            double dx = (Double.parseDouble(j.get("Longitude")) - lng) * Math.cos(Math.toRadians(lat));
            double dy = Double.parseDouble(j.get("Latitude")) - lat;
            return dx * dx + dy * dy;
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    private List<Object> items(List<Map<String, String>> list) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> j : list) {
            out.add(item(j));
        }
        return out;
    }

    private void register() {
        store.apis.put("ReleaseJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User co = store.accounts.auth(c, "1");
                BigDecimal bounty = Store.money("".equals(c.str("PayAmount")) ? "0" : c.str("PayAmount"));
                if (bounty == null) {
                    throw new Api.Refusal("请输入正确的推广赏金");
                }
                Map<String, String> j = new LinkedHashMap<String, String>();
                fill(j, c);
                j.put("JobID", store.nextId());
                j.put("UserID", co.id);
                j.put("State", RECRUITING);
                j.put("BrowseCount", "0");
                j.put("ReleaseTime", Store.now("yyyy-MM-dd HH:mm"));
                j.put("Createdt", Store.now("yyyy-MM-dd"));
                j.put("SN", store.wallets.sn());
                j.put("PayAmount", Wallets.text(bounty));
                j.put("IsPay", "0");
                jobs.put(j.get("JobID"), j);
                store.profiles.recommend(j);
                return Api.Reply.ok("发布成功", Store.pick(j, "SN", "PayAmount", "Amount"));
            }
        });
        store.apis.put("ModfiyJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                fill(own(c.str("JobID"), store.accounts.auth(c, "1")), c);
                return Api.Reply.ok("修改成功", null);
            }
        });
        store.apis.put("SearchJobInfo", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = get(c.str("JobID"));
                Accounts.User u = null;
                if (!"".equals(c.str("Token"))) {
                    try {
                        u = store.accounts.auth(c, null);
                    } catch (Api.Refusal r) {
                        u = null;
                    }
                }
                if (u == null || !u.id.equals(j.get("UserID"))) {
                    j.put("BrowseCount", String.valueOf(Integer.parseInt(j.get("BrowseCount")) + 1));
                }
                Map<String, Object> m = Store.pick(j, DETAIL);
                Map<String, Object> row = item(j);
                m.put("IsAudit", row.get("IsAudit"));
                m.put("AuditName", row.get("AuditName"));
                m.put("CompanyName", company(j).get("CompanyName"));
                Map<String, Object> counters = store.work.counters(j.get("JobID"));
                m.put("Enrollment", counters.get("Enrollment"));
                m.put("SignOutNum", counters.get("SignOutNum"));
                m.put("IsCollection", u != null && collects.containsKey(u.id + ":" + j.get("JobID")) ? "1" : "0");
                m.put("IsUserSign", u != null && store.work.find(u.id, j.get("JobID")) != null ? "1" : "0");
                return Api.Reply.ok("获取成功", m);
            }
        });
        store.apis.put("SearchCompanyJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User co = store.accounts.auth(c, "1");
                boolean recruiting = RECRUITING.equals(c.str("JobType"));
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, String> j : Store.newest(jobs.values())) {
                    if (co.id.equals(j.get("UserID")) && recruiting == RECRUITING.equals(j.get("State"))) {
                        rows.add(mgtRow(j));
                    }
                }
                return Api.Reply.ok("获取成功", Store.page(rows, c));
            }
        });
        store.apis.put("CompanyPauseJobApply", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = own(c.str("JobID"), store.accounts.auth(c, "1"));
                if (!RECRUITING.equals(j.get("State"))) {
                    throw new Api.Refusal("该职位不在招聘中");
                }
                j.put("State", CLOSED);
                return Api.Reply.ok("已截止报名", null);
            }
        });
        store.apis.put("CompanyResumeJobApply", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = own(c.str("JobID"), store.accounts.auth(c, "1"));
                if (!CLOSED.equals(j.get("State"))) {
                    throw new Api.Refusal("只有已截止报名的职位可以重新上架");
                }
                j.put("State", RECRUITING);
                return Api.Reply.ok("职位已重新上架", null);
            }
        });
        store.apis.put("CompanyCloseJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = own(c.str("JobID"), store.accounts.auth(c, "1"));
                if (OFF.equals(j.get("State"))) {
                    throw new Api.Refusal("该职位已下架");
                }
                j.put("State", OFF);
                return Api.Reply.ok("职位已下架", null);
            }
        });
        store.apis.put("SearchJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> j : Store.newest(jobs.values())) {
                    if (matches(j, c)) {
                        found.add(j);
                    }
                }
                final String order = c.str("OrderIndex");
                if ("2".equals(order)) {
                    Collections.sort(found, new Comparator<Map<String, String>>() {
                        @Override
                        public int compare(Map<String, String> a, Map<String, String> b) {
                            return new BigDecimal(b.get("Amount")).compareTo(new BigDecimal(a.get("Amount")));
                        }
                    });
                } else if ("3".equals(order) && !"".equals(c.str("Longitude")) && !"".equals(c.str("Latitude"))) {
                    final double lng = Double.parseDouble(c.str("Longitude"));
                    final double lat = Double.parseDouble(c.str("Latitude"));
                    Collections.sort(found, new Comparator<Map<String, String>>() {
                        @Override
                        public int compare(Map<String, String> a, Map<String, String> b) {
                            return Double.compare(distance(a, lng, lat), distance(b, lng, lat));
                        }
                    });
                }
                return Api.Reply.ok("获取成功", items(Store.page(found, c)));
            }
        });
        store.apis.put("SearchJobForCompany", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                for (Map<String, String> j : Store.newest(jobs.values())) {
                    if (c.str("UserID").equals(j.get("UserID")) && RECRUITING.equals(j.get("State"))) {
                        found.add(j);
                    }
                }
                return Api.Reply.ok("获取成功", items(Store.page(found, c)));
            }
        });
        store.apis.put("SearchCompanyInfo", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User co = store.accounts.users.get(c.str("UserID"));
                if (co == null || !"1".equals(co.type)) {
                    throw new Api.Refusal("该企业不存在");
                }
                int count = 0;
                for (Map<String, String> j : jobs.values()) {
                    if (co.id.equals(j.get("UserID")) && RECRUITING.equals(j.get("State"))) {
                        count++;
                    }
                }
                return Api.Reply.ok("获取成功", Store.obj("UserID", co.id, "CompanyName", co.get("CompanyName"),
                        "CompanyLogo", co.get("CompanyLogo"), "Score", store.work.score(co.id),
                        "IsAudit", co.get("IsAudit"), "AuditName", co.get("AuditName"),
                        "Address", co.get("ProvinceName") + co.get("CityName") + co.get("AreaName") + co.get("Address"),
                        "CompanyIntroduction", co.get("CompanyProfile"), "JobCount", String.valueOf(count)));
            }
        });
        store.apis.put("SearchIndexData", new Api() {
            @Override
            @SuppressWarnings("unchecked")
            public Api.Reply call(Api.Call c) {
                Map<String, Object> city = store.ref.cityByName(c.str("CityName"));
                List<Map<String, String>> found = new ArrayList<Map<String, String>>();
                int recruiting = 0;
                for (Map<String, String> j : Store.newest(jobs.values())) {
                    if (RECRUITING.equals(j.get("State"))) {
                        recruiting++;
                        if ((city == null || city.get("CityID").equals(j.get("CityID"))) && found.size() < 10) {
                            found.add(j);
                        }
                    }
                }
                List<Object> news = new ArrayList<Object>();
                for (Map<String, Object> n : (List<Map<String, Object>>) store.seed.get("News")) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(n);
                    m.remove("Color");
                    m.remove("Html");
                    m.put("NewsImage", store.fileUrl((String) n.get("NewsImage")));
                    m.put("CustomUrl", store.fileUrl((String) n.get("CustomUrl")));
                    news.add(m);
                }
                return Api.Reply.ok("获取成功", Store.obj("Users", String.valueOf(store.accounts.users.size()),
                        "Job", String.valueOf(recruiting), "UserPartJob", String.valueOf(store.work.apps.size()),
                        "JobList", items(found), "News", news));
            }
        });
        store.apis.put("UserJobCollection", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                String key = u.id + ":" + get(c.str("JobID")).get("JobID");
                collects.remove(key);
                collects.put(key, Store.now("yyyy-MM-dd HH:mm"));
                return Api.Reply.ok("收藏成功", null);
            }
        });
        store.apis.put("UserCancelJobCollection", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                collects.remove(store.accounts.auth(c, "0").id + ":" + c.str("JobID"));
                return Api.Reply.ok("已取消收藏", null);
            }
        });
        store.apis.put("JobCollectList", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                String prefix = store.accounts.auth(c, "0").id + ":";
                List<Object> rows = new ArrayList<Object>();
                for (Map.Entry<String, String> e : Store.newest(collects.entrySet())) {
                    if (e.getKey().startsWith(prefix)) {
                        Map<String, Object> m = item(jobs.get(e.getKey().substring(prefix.length())));
                        m.put("CollectTime", e.getValue());
                        rows.add(m);
                    }
                }
                return Api.Reply.ok(rows.isEmpty() ? "亲，没有收藏哟" : "获取成功", Store.page(rows, c));
            }
        });
        store.apis.put("SaveFeedback", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                String type = name("FeedbackType", c.str("FeedbackType"), "", "请选择反馈类型");
                if ("".equals(type)) {
                    throw new Api.Refusal("请选择反馈类型");
                }
                if ("".equals(c.str("Content"))) {
                    throw new Api.Refusal("请输入反馈内容");
                }
                feedback.add(Store.obj("UserID", u.id, "FeedbackType", c.str("FeedbackType"), "TypeName", type,
                        "Content", c.str("Content"), "Contact", c.str("Contact"), "JobID", c.str("JobID"),
                        "CreateTime", Store.now("yyyy-MM-dd HH:mm")));
                return Api.Reply.ok("提交成功，感谢您的反馈", null);
            }
        });
    }
}
