package com.quaranix.android.resources.lyg.server;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the backend's accounts, tokens, SMS codes, third-party bindings and the personal and
 * company profile calls.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>A mobile number (UserName) owns one account of either type, "0" personal or "1" company.
 * Mobile = 11 digits starting with 1; login password = 6-20 letters or digits.</li>
 * <li>SMS codes are 6 random digits, one per purpose and number (login, register, password reset);
 * "sending" one logs it and returns it in data.Code. A new code replaces the old one; a used code is
 * gone (ValiCodeForPwd only checks, RetrievePwd uses it up). Login and reset codes need an existing
 * account, register codes a free number.</li>
 * <li>Every login or registration issues a new Token and replaces the account's old one. A request
 * whose Token the stand-in never issued for that UserID gets 200 (登录超时); an older Token of the same
 * account gets 207 (已在其他设备登录). A call made with the other account type gets 101.</li>
 * <li>UserType, when sent at login, must match the account's type. A personal account whose profile is
 * not completed (IsAudit "" or "0") logs in with 202 instead of 100; ModfiyUserInfoForVerif completes
 * it (IsAudit "1", 已完善).</li>
 * <li>ThirdLoginVerification answers 201 for a third-party id (LoginName) bound to no account;
 * UserAccountThridLogin and UserRegister bind it; one id binds to one account.</li>
 * <li>Company certification is decided at once when CompanyAuth is submitted: "2" 已认证 when company
 * name, contact, contact phone, district, address and logo are all present, else "3" 未通过. A new
 * company starts at "0" 未提交.</li>
 * <li>UploadPhoto adds the picture to the user's album and makes it the default photo and Avatar.</li>
 * <li>The ClientId sent with a login or registration is kept for push messages ({@link Store#push});
 * CompanyAuth's result goes to the company as a ComAudit push.</li>
 * <li>Each user's RongToken is the UserID, which the IM stand-in takes as the user id.</li>
 * </ul>
 * Endpoints the app never names: SendValiCodeForRegister (PhoneNum → code for a new account, personal
 * and company step 1), UserRegister (personal registration, the CompanyRegister body shape plus
 * UserType "0"), SearchCompanyAuth (company certification status, parseGetComRealNameAuth).
 */
public class Accounts {

    /** 登录或注册返回的 USER 字段，Token 除外 */
    static final String[] USER_KEYS = {"UserID", "UserName", "RealName", "Avatar", "IsAudit", "AuditName", "Gender",
            "CompanyName", "Email", "CompanyLogo", "CompanyProfile", "LinkMan", "LinkPhone", "ProvinceId",
            "ProvinceName", "CityId", "CityName", "AreaId", "AreaName", "Address"};

    /**
     * 一个账号，{@link #info} 按应用的键名保存资料
     */
    public static class User {
        public final String id;
        /** "0" 个人, "1" 企业 */
        public final String type;
        public String pwd = "";
        public String token = "";
        /** 最近一次登录的推送 ClientId */
        public String clientId = "";
        public final Map<String, String> info = new LinkedHashMap<String, String>();
        /** 相册：UserAlbumID, Avatar, IsDefault */
        public final List<Map<String, Object>> album = new ArrayList<Map<String, Object>>();

        User(String id, String type) {
            this.id = id;
            this.type = type;
            for (String k : USER_KEYS) {
                info.put(k, "");
            }
            info.put("UserID", id);
        }

        public String get(String key) {
            String v = info.get(key);
            return v == null ? "" : v;
        }
    }

    private final Store store;
    private final Random random = new Random();
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, User> byName = new HashMap<String, User>();
    /** 发过的所有 Token，包括当前的和被替换的 */
    private final Map<String, User> tokens = new HashMap<String, User>();
    /** 第三方 ID → 账号 */
    private final Map<String, User> thirdIds = new HashMap<String, User>();
    /** "用途:手机号" → 验证码 ("purpose:mobile" → code) */
    public final Map<String, String> codes = new HashMap<String, String>();

    Accounts(Store store) {
        this.store = store;
        register();
    }

    public User byName(String userName) {
        return byName.get(userName);
    }

    /**
     * 校验 UserID 与 Token，type 非 null 时还校验账号类型；拒绝时为 200/207/101
     */
    public User auth(Api.Call c, String type) {
        User u = tokens.get(c.str("Token"));
        if (u == null || !u.id.equals(c.str("UserID"))) {
            throw new Api.Refusal("200", "登录超时，请重新登录");
        }
        if (!u.token.equals(c.str("Token"))) {
            throw new Api.Refusal("207", "账号已在其他设备登录，请重新登录");
        }
        if (type != null && !type.equals(u.type)) {
            throw new Api.Refusal("1".equals(type) ? "仅企业账号可以使用此功能" : "仅个人账号可以使用此功能");
        }
        return u;
    }

    /**
     * 登录或注册返回的 USER 对象
     */
    public Map<String, Object> userData(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : USER_KEYS) {
            m.put(k, u.get(k));
        }
        m.put("Token", u.token);
        m.put("RongToken", u.id);
        m.put("UserType", u.type);
        return m;
    }

    /**
     * 按 Birthday 算的年龄，没有生日为 ""
     */
    static String age(User u) {
        return Store.isDate(u.get("Birthday"))
                ? String.valueOf(Period.between(LocalDate.parse(u.get("Birthday")), LocalDate.now()).getYears()) : "";
    }

    /**
     * 显示的名字：企业名称、真实姓名、昵称或隐去中间四位的手机号
     */
    static String nick(User u) {
        for (String k : new String[]{"CompanyName", "RealName", "NickName"}) {
            if (!"".equals(u.get(k))) {
                return u.get(k);
            }
        }
        return mask(u.get("UserName"));
    }

    /**
     * 隐去中间四位的手机号
     */
    static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    /**
     * 性别文字：男、女或 ""
     */
    static String genderText(User u) {
        return "1".equals(u.get("Gender")) ? "男" : "2".equals(u.get("Gender")) ? "女" : "";
    }

    private void issueToken(User u, Api.Call c) {
        u.clientId = c.str("ClientId");
        u.token = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        tokens.put(u.token, u);
    }

    private Api.Reply login(User u, Api.Call c, String okMsg) {
        issueToken(u, c);
        if ("0".equals(u.type) && ("".equals(u.get("IsAudit")) || "0".equals(u.get("IsAudit")))) {
            return new Api.Reply("202", "登录成功，请先完善个人资料", userData(u));
        }
        return Api.Reply.ok(okMsg, userData(u));
    }

    private static void checkType(User u, Api.Call c) {
        String t = c.str("UserType");
        if (!"".equals(t) && !t.equals(u.type)) {
            throw new Api.Refusal("1".equals(u.type) ? "该账号是企业账号，请从企业入口登录" : "该账号是个人账号，请从个人入口登录");
        }
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Api.Refusal("请输入正确的手机号码");
        }
    }

    private static void checkPwd(String pwd) {
        if (!pwd.matches("[A-Za-z0-9]{6,20}")) {
            throw new Api.Refusal("密码须为6-20位字母或数字");
        }
    }

    private User existing(String mobile) {
        User u = byName.get(mobile);
        if (u == null) {
            throw new Api.Refusal("该手机号尚未注册");
        }
        return u;
    }

    Api.Reply sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        System.out.println("[stand-in] SMS " + purpose + " code for " + mobile + ": " + code);
        return Api.Reply.ok("验证码已发送", Store.obj("Code", code));
    }

    void checkCode(String purpose, String mobile, String code, boolean useUp) {
        String key = purpose + ":" + mobile;
        if ("".equals(code) || !code.equals(codes.get(key))) {
            throw new Api.Refusal("验证码错误或已失效");
        }
        if (useUp) {
            codes.remove(key);
        }
    }

    /**
     * 注册的共同部分：校验并建账号
     */
    private User newUser(Api.Call c, String type) {
        String mobile = c.str("UserName");
        checkMobile(mobile);
        checkPwd(c.str("UserPwd"));
        if (byName.containsKey(mobile)) {
            throw new Api.Refusal("该手机号已注册");
        }
        String loginName = c.str("LoginName");
        if (!"".equals(loginName) && thirdIds.containsKey(loginName)) {
            throw new Api.Refusal("该第三方账号已绑定其他账号");
        }
        checkCode("register", mobile, c.str("Code"), true);
        User u = new User(store.nextId(), type);
        u.pwd = c.str("UserPwd");
        u.info.put("UserName", mobile);
        if (!"".equals(loginName)) {
            thirdIds.put(loginName, u);
        }
        users.put(u.id, u);
        byName.put(mobile, u);
        return u;
    }

    /**
     * 写入账号的省市区 [省, 市, 区县]，null 为清空
     */
    static void putArea(User u, List<Map<String, Object>> area) {
        String[] ids = {"ProvinceID", "CityID", "AreaID"};
        String[] names = {"ProvinceName", "CityName", "AreaName"};
        for (int k = 0; k < 3; k++) {
            u.info.put(ids[k].replace("ID", "Id"), area == null ? "" : (String) area.get(k).get(ids[k]));
            u.info.put(names[k], area == null ? "" : (String) area.get(k).get(names[k]));
        }
    }

    static String ext(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? ".png" : fileName.substring(dot).toLowerCase();
    }

    private void register() {
        store.apis.put("SendValiCodeForLogin", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                checkMobile(c.str("PhoneNum"));
                existing(c.str("PhoneNum"));
                return sendCode("login", c.str("PhoneNum"));
            }
        });
        store.apis.put("UserLogin", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = byName.get(c.str("UserName"));
                if (u == null || !u.pwd.equals(c.str("UserPwd"))) {
                    throw new Api.Refusal("账号或密码错误");
                }
                checkType(u, c);
                return login(u, c, "登录成功");
            }
        });
        store.apis.put("UserCodeLogin", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = existing(c.str("UserName"));
                checkType(u, c);
                checkCode("login", c.str("UserName"), c.str("Code"), true);
                return login(u, c, "登录成功");
            }
        });
        store.apis.put("ThirdLoginVerification", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                if ("".equals(c.str("LoginName"))) {
                    throw new Api.Refusal("第三方授权失败");
                }
                User u = thirdIds.get(c.str("LoginName"));
                if (u == null) {
                    throw new Api.Refusal("201", "该账号尚未绑定，请绑定已有账号或注册");
                }
                checkType(u, c);
                return login(u, c, "登录成功");
            }
        });
        store.apis.put("UserAccountThridLogin", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = byName.get(c.str("UserName"));
                if (u == null || !u.pwd.equals(c.str("UserPwd"))) {
                    throw new Api.Refusal("账号或密码错误");
                }
                checkType(u, c);
                String loginName = c.str("LoginName");
                if ("".equals(loginName)) {
                    throw new Api.Refusal("第三方授权失败");
                }
                User bound = thirdIds.get(loginName);
                if (bound != null && bound != u) {
                    throw new Api.Refusal("该第三方账号已绑定其他账号");
                }
                thirdIds.put(loginName, u);
                return login(u, c, "绑定成功");
            }
        });
        store.apis.put("SendValiCodeForRegister", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                checkMobile(c.str("PhoneNum"));
                if (byName.containsKey(c.str("PhoneNum"))) {
                    throw new Api.Refusal("该手机号已注册");
                }
                return sendCode("register", c.str("PhoneNum"));
            }
        });
        store.apis.put("UserRegister", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = newUser(c, "0");
                u.info.put("IsAudit", "0");
                u.info.put("AuditName", "未完善");
                u.info.put("NickName", c.str("NickName"));
                if (c.str("Avatar").startsWith("http")) {
                    u.info.put("Avatar", c.str("Avatar"));
                }
                issueToken(u, c);
                return Api.Reply.ok("注册成功", userData(u));
            }
        });
        store.apis.put("CompanyRegister", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                if ("".equals(c.str("CompanyName"))) {
                    throw new Api.Refusal("请输入企业名称");
                }
                User u = newUser(c, "1");
                for (String k : new String[]{"CompanyName", "Email", "LinkMan", "LinkPhone", "ProvinceName",
                        "CityName", "AreaName", "Address"}) {
                    u.info.put(k, c.str(k));
                }
                u.info.put("ProvinceId", c.str("ProvinceID"));
                u.info.put("CityId", c.str("CityID"));
                u.info.put("AreaId", c.str("AreaID"));
                u.info.put("IsAudit", "0");
                u.info.put("AuditName", "未提交");
                issueToken(u, c);
                return Api.Reply.ok("注册成功", userData(u));
            }
        });
        store.apis.put("SendValiCodeForPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                checkMobile(c.str("PhoneNum"));
                existing(c.str("PhoneNum"));
                return sendCode("pwd", c.str("PhoneNum"));
            }
        });
        store.apis.put("ValiCodeForPwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                existing(c.str("PhoneNum"));
                checkCode("pwd", c.str("PhoneNum"), c.str("Code"), false);
                return Api.Reply.ok("验证成功，请设置新密码", null);
            }
        });
        store.apis.put("RetrievePwd", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = existing(c.str("UserName"));
                checkPwd(c.str("UserPwd"));
                checkCode("pwd", c.str("UserName"), c.str("Code"), true);
                u.pwd = c.str("UserPwd");
                return Api.Reply.ok("密码修改成功，请重新登录", null);
            }
        });
        store.apis.put("ModfiyUserInfoForVerif", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = auth(c, "0");
                if ("".equals(c.str("RealName"))) {
                    throw new Api.Refusal("请输入真实姓名");
                }
                if (!"1".equals(c.str("Gender")) && !"2".equals(c.str("Gender"))) {
                    throw new Api.Refusal("请选择性别");
                }
                if (!c.str("Birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                    throw new Api.Refusal("请选择出生日期");
                }
                u.info.put("RealName", c.str("RealName"));
                u.info.put("Gender", c.str("Gender"));
                u.info.put("Birthday", c.str("Birthday"));
                u.info.put("IsAudit", "1");
                u.info.put("AuditName", "已完善");
                return Api.Reply.ok("资料已完善", null);
            }
        });
        store.apis.put("UploadPhoto", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = auth(c, "0");
                if (c.files.isEmpty()) {
                    throw new Api.Refusal("请选择图片");
                }
                String albumId = store.nextId();
                String url = store.saveFile("photo_" + albumId + ext(c.files.get(0).fileName), c.files.get(0).bytes);
                for (Map<String, Object> p : u.album) {
                    p.put("IsDefault", "0");
                }
                Map<String, Object> photo = Store.obj("UserAlbumID", albumId, "Avatar", url, "IsDefault", "1");
                u.album.add(photo);
                u.info.put("Avatar", url);
                List<Object> data = new ArrayList<Object>();
                data.add(new LinkedHashMap<String, Object>(photo));
                return Api.Reply.ok("上传成功", data);
            }
        });
        store.apis.put("CompanyAuth", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = auth(c, "1");
                for (String k : new String[]{"Email", "LinkMan", "LinkPhone", "Address", "CompanyProfile"}) {
                    u.info.put(k, c.str(k));
                }
                List<Map<String, Object>> area = store.ref.district(c.str("AreaId"));
                if (area != null) {
                    putArea(u, area);
                }
                if (!c.files.isEmpty()) {
                    u.info.put("CompanyLogo", store.saveFile("logo_" + store.nextId()
                            + ext(c.files.get(0).fileName), c.files.get(0).bytes));
                }
                boolean complete = true;
                for (String k : new String[]{"CompanyName", "LinkMan", "LinkPhone", "AreaId", "Address", "CompanyLogo"}) {
                    complete = complete && !"".equals(u.get(k));
                }
                u.info.put("IsAudit", complete ? "2" : "3");
                u.info.put("AuditName", complete ? "已认证" : "未通过");
                store.push(u, "ComAudit", complete ? "您的企业认证已通过" : "您的企业认证未通过，请补全企业资料后重新提交", "");
                return Api.Reply.ok(complete ? "提交成功，企业认证已通过" : "提交成功，资料不全，企业认证未通过",
                        Store.obj("IsAudit", u.get("IsAudit"), "AuditName", u.get("AuditName"),
                                "CardFace", u.get("CompanyLogo"), "CardFace_T", u.get("CompanyLogo")));
            }
        });
        store.apis.put("SearchCompanyAuth", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                User u = auth(c, "1");
                return Api.Reply.ok("获取成功", Store.obj("CompanyName", u.get("CompanyName"),
                        "CompanyLogo", u.get("CompanyLogo"), "IsAudit", u.get("IsAudit"), "AuditName", u.get("AuditName")));
            }
        });
    }
}
