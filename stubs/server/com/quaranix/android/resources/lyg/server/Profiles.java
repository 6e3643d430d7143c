package com.quaranix.android.resources.lyg.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's job-seeker profile calls: resume, photo wall, job intention, real name.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>A job seeker's IsAudit: "" or "0" profile not completed, "1" completed, "2" real name certified,
 * "3" real name refused (may be submitted again). SearchRealNameInfo answers it, with the reason of a
 * refusal in Remark.</li>
 * <li>UserRealNameAuth (multipart: ParameKey {RealName, CardNum} and the ID card pictures) needs a
 * completed profile, a RealName and at least one picture, and is decided at once: "2" when CardNum is an
 * 18-character ID number with a real birth date and the right check character, else "3". The result
 * goes to the job seeker as a UserAudit push; a certified RealName becomes the user's name.</li>
 * <li>ModfiyUserInfo: RealName, Gender "1"/"2", Birthday yyyy-MM-dd, Height 100-250 or "", Weight 40-150
 * or "", AreaID a known district or "0" (none), EducationLevel "1" 在校/应届 or "2", Mobile (the contact
 * phone) 11 digits; the rest as sent. SearchUserResume answers them with the contact phone as UserName
 * (the account's number while none), Age and Constellation from the Birthday, JobIntention = the
 * intended job types, JobExper = the settled jobs, and the photo wall.</li>
 * <li>Photo wall: one photo is the default and the Avatar; deleting the default makes the oldest
 * remaining photo the default (none left: Avatar "").</li>
 * <li>JobIntention: JobType up to 4 job type keys; JobArea district ids ("0" = 不限); Week11..Week73 (day
 * 1-7, then 1 morning / 2 afternoon / 3 evening) 1 or 0; Remark up to 140 characters.
 * SearchJobIntentionAndInit answers the saved one ("" and zeros before) with the job types and the
 * districts of CityName.</li>
 * <li>A newly published job is recommended (JobInfo push with its JobID) to every job seeker whose
 * intention holds its job type and whose JobArea is empty, holds "0" or holds its district.</li>
 * </ul>
 * Endpoints the app never names: SearchUserResume (parsePersonalResume), SearchRealNameInfo
 * (parseGetRealNameInfo), UserRealNameAuth (multipart, answers as SearchRealNameInfo).
 */
public class Profiles {

    private static final String[] WEEK = new String[21];
    private static final String[] SAVED = {"RealName", "Gender", "Birthday", "Height", "Weight", "EducationLevel",
            "GraduateSchool", "Email", "QQ", "Mobile", "SelfIntroduction"};

    static {
        for (int k = 0; k < 21; k++) {
            WEEK[k] = "Week" + (k / 3 + 1) + (k % 3 + 1);
        }
    }

    private final Store store;
    /** UserID → 兼职意向 (JobType, JobArea, Week11..Week73, Remark) */
    public final Map<String, Map<String, Object>> intents = new LinkedHashMap<String, Map<String, Object>>();

    Profiles(Store store) {
        this.store = store;
        register();
    }

    /**
     * yyyy-MM-dd 生日的星座，没有生日为 ""
     */
    static String constellation(String birthday) {
        if (!Store.isDate(birthday)) {
            return "";
        }
        int m = Integer.parseInt(birthday.substring(5, 7));
        int k = Integer.parseInt(birthday.substring(8)) < new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22}[m - 1] ? m - 1 : m;
        return "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯".substring(2 * k, 2 * k + 2) + "座";
    }

    private static void check(String value, String regex, String msg) {
        if (!value.matches(regex)) {
            throw new Api.Refusal(msg);
        }
    }

    private static Map<String, Object> photo(Accounts.User u, String albumId) {
        for (Map<String, Object> p : u.album) {
            if (p.get("UserAlbumID").equals(albumId)) {
                return p;
            }
        }
        throw new Api.Refusal("照片不存在");
    }

    /**
     * 设为默认照片与头像，null 为清空
     */
    private static void setDefault(Accounts.User u, Map<String, Object> photo) {
        for (Map<String, Object> p : u.album) {
            p.put("IsDefault", p == photo ? "1" : "0");
        }
        u.info.put("Avatar", photo == null ? "" : (String) photo.get("Avatar"));
    }

    private Map<String, Object> realName(Accounts.User u) {
        return Store.obj("RealName", u.get("RealName"), "IsAudit", u.get("IsAudit"), "AuditName", u.get("AuditName"),
                "Remark", u.get("AuditRemark"));
    }

    private Map<String, Object> intent(String userId) {
        Map<String, Object> m = intents.get(userId);
        if (m == null) {
            m = Store.obj("JobType", "", "JobArea", "");
            for (String w : WEEK) {
                m.put(w, "0");
            }
            m.put("Remark", "");
        }
        return m;
    }

    /**
     * 向意向相符的求职者推荐新职位，规则见类说明
     */
    void recommend(Map<String, String> j) {
        for (Map.Entry<String, Map<String, Object>> e : intents.entrySet()) {
            List<String> areas = Arrays.asList(((String) e.getValue().get("JobArea")).split(","));
            if (Arrays.asList(((String) e.getValue().get("JobType")).split(",")).contains(j.get("JobType"))
                    && (areas.contains("") || areas.contains("0") || areas.contains(j.get("AreaID")))) {
                store.push(store.accounts.users.get(e.getKey()), "JobInfo",
                        "为您推荐兼职：" + j.get("JobTitle") + "，" + j.get("Salary"), j.get("JobID"));
            }
        }
    }

    private void register() {
        store.apis.put("SearchUserResume", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                Map<String, Object> m = Store.pick(u.info, "RealName", "Avatar", "Gender", "Birthday", "IsAudit",
                        "ProvinceName", "CityName", "AreaName", "Height", "Weight", "Email", "QQ", "EducationLevel",
                        "GraduateSchool", "SelfIntroduction", "JobIntention");
                m.put("ProvinceID", u.get("ProvinceId"));
                m.put("CityID", u.get("CityId"));
                m.put("AreaID", u.get("AreaId"));
                m.put("UserName", "".equals(u.get("Mobile")) ? u.get("UserName") : u.get("Mobile"));
                Set<String> done = new LinkedHashSet<String>();
                for (Map<String, String> a : store.work.apps.values()) {
                    if (a.get("ApplyUserID").equals(u.id) && Applications.SETTLED.equals(a.get("JobStatus"))) {
                        done.add(store.jobs.get(a.get("JobID")).get("JobTitle"));
                    }
                }
                m.put("JobExper", String.join("、", done));
                m.put("Age", Accounts.age(u));
                m.put("Constellation", constellation(u.get("Birthday")));
                List<Object> photos = new ArrayList<Object>();
                for (Map<String, Object> p : u.album) {
                    photos.add(new LinkedHashMap<String, Object>(p));
                }
                m.put("Photos", photos);
                return Api.Reply.ok("获取成功", m);
            }
        });
        store.apis.put("ModfiyUserInfo", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                check(c.str("RealName"), ".{1,20}", "请输入真实姓名");
                check(c.str("Gender"), "[12]", "请选择性别");
                if (!Store.isDate(c.str("Birthday"))) {
                    throw new Api.Refusal("请选择出生日期");
                }
                check(c.str("Height"), "|1\\d\\d|2[0-4]\\d|250", "身高须为100-250厘米");
                check(c.str("Weight"), "|[4-9]\\d|1[0-4]\\d|150", "体重须为40-150公斤");
                check(c.str("EducationLevel"), "[12]", "请选择学历");
                check(c.str("Mobile"), "1\\d{10}", "请输入正确格式的手机号");
                String areaId = c.str("AreaID");
                List<Map<String, Object>> area = store.ref.district(areaId);
                if (area == null && !"".equals(areaId) && !"0".equals(areaId)) {
                    throw new Api.Refusal("请选择所在地区");
                }
                for (String k : SAVED) {
                    u.info.put(k, c.str(k));
                }
                Accounts.putArea(u, area);
                return Api.Reply.ok("保存成功", null);
            }
        });
        store.apis.put("SettingUserAvatar", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                setDefault(u, photo(u, c.str("UserAlbumID")));
                return Api.Reply.ok("已设为头像", null);
            }
        });
        store.apis.put("DeleteUserAlbum", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                Map<String, Object> p = photo(u, c.str("UserAlbumID"));
                u.album.remove(p);
                if ("1".equals(p.get("IsDefault"))) {
                    setDefault(u, u.album.isEmpty() ? null : u.album.get(0));
                }
                return Api.Reply.ok("删除成功", null);
            }
        });
        store.apis.put("SearchJobIntentionAndInit", new Api() {
            @Override
            @SuppressWarnings("unchecked")
            public Api.Reply call(Api.Call c) {
                Map<String, Object> m = new LinkedHashMap<String, Object>(intent(store.accounts.auth(c, "0").id));
                List<Object> types = new ArrayList<Object>();
                for (Map<String, Object> t : (List<Map<String, Object>>) ((Map<String, Object>) store.seed.get("Basic")).get("JobType")) {
                    types.add(Store.obj("Key", t.get("Key"), "Value", t.get("Value")));
                }
                Map<String, Object> city = store.ref.cityByName(c.str("CityName"));
                m.put("BasicJobType", types);
                m.put("BasicArea", city == null ? new ArrayList<Object>() : city.get("data"));
                return Api.Reply.ok("获取成功", m);
            }
        });
        store.apis.put("JobIntention", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                List<String> names = new ArrayList<String>();
                for (String k : c.str("JobType").split(",")) {
                    Map<String, Object> t = store.jobs.basic("JobType", k.trim());
                    if (t == null && !"".equals(k.trim())) {
                        throw new Api.Refusal("请选择正确的兼职类型");
                    }
                    if (t != null) {
                        names.add((String) t.get("Value"));
                    }
                }
                if (names.size() > 4) {
                    throw new Api.Refusal("最多可选择4项兼职类型");
                }
                for (String a : c.str("JobArea").split(",")) {
                    if (!"".equals(a) && !"0".equals(a) && store.ref.district(a.trim()) == null) {
                        throw new Api.Refusal("请选择正确的兼职地点");
                    }
                }
                if (c.str("Remark").length() > 140) {
                    throw new Api.Refusal("输入的内容最大不超过140个字符");
                }
                Map<String, Object> m = Store.obj("JobType", c.str("JobType").replace(" ", ""),
                        "JobArea", c.str("JobArea").replace(" ", ""));
                for (String w : WEEK) {
                    check(c.str(w), "[01]?", "请选择正确的工作时间");
                    m.put(w, "1".equals(c.str(w)) ? "1" : "0");
                }
                m.put("Remark", c.str("Remark"));
                intents.put(u.id, m);
                u.info.put("JobIntention", String.join("、", names));
                return Api.Reply.ok("兼职意向保存成功", null);
            }
        });
        store.apis.put("SearchRealNameInfo", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return Api.Reply.ok("获取成功", realName(store.accounts.auth(c, "0")));
            }
        });
        store.apis.put("UserRealNameAuth", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, "0");
                String state = u.get("IsAudit");
                if ("".equals(state) || "0".equals(state)) {
                    throw new Api.Refusal("请先完善个人资料");
                }
                if ("2".equals(state)) {
                    throw new Api.Refusal("您已通过实名认证");
                }
                if ("".equals(c.str("RealName"))) {
                    throw new Api.Refusal("请输入真实姓名");
                }
                if (c.files.isEmpty()) {
                    throw new Api.Refusal("请上传身份证照片");
                }
                List<String> urls = new ArrayList<String>();
                for (Api.Upload f : c.files) {
                    urls.add(store.saveFile("idcard_" + store.nextId() + Accounts.ext(f.fileName), f.bytes));
                }
                boolean passed = Store.isIdNumber(c.str("CardNum"));
                u.info.put("IdCardImages", String.join(",", urls));
                u.info.put("IsAudit", passed ? "2" : "3");
                u.info.put("AuditName", passed ? "已实名认证" : "实名认证未通过");
                u.info.put("AuditRemark", passed ? "" : "身份证号码有误，请核对后重新提交");
                if (passed) {
                    u.info.put("RealName", c.str("RealName"));
                    u.info.put("CardNum", c.str("CardNum").toUpperCase());
                }
                String msg = passed ? "您的实名认证已通过" : "您的实名认证未通过：" + u.get("AuditRemark");
                store.push(u, "UserAudit", msg, "");
                return Api.Reply.ok(msg, realName(u));
            }
        });
    }
}
