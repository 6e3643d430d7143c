package com.quaranix.android.resources.lyg.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: its in-memory state.
 * Seeded from seed.json (a classpath resource, or the file under stubs/server when run alone from the
 * project directory). One area class per part of the service; each registers its endpoints in
 * {@link #apis}. A new area is one more field here.
 * <p>
 * Push outbox: an event for a user (see {@link #push}) is kept under the ClientId that user last sent at
 * login or registration (none sent, nothing kept) as the payload JSON {type, message, JobID} that the
 * app's MyIntentService reads; the test side takes them with {@link #takePushes} and hands each to the
 * Getui stand-in's PushManager.deliver.
 */
public class Store {

    static final String SEED = "/com/quaranix/android/resources/lyg/server/seed.json";

    public final Map<String, Object> seed;
    /** 接口名 → 接口 */
    public final Map<String, Api> apis = new HashMap<String, Api>();
    /** 上传或生成的文件，由 GET /files/&lt;name&gt; 提供 */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final RefData ref;
    public final Accounts accounts;
    public final Wallets wallets;
    public final Jobs jobs;
    /** 报名记录 (UserPartJob) */
    public final Applications work;
    public final Contracts contracts;
    public final Profiles profiles;
    public final Social social;
    /** ClientId → 待推送的消息，先来的在前 */
    private final Map<String, List<String>> pushes = new HashMap<String, List<String>>();

    String baseUrl = "";
    private int lastId = 1000;

    @SuppressWarnings("unchecked")
    public Store() {
        try {
            InputStream in = Store.class.getResourceAsStream(SEED);
            if (in == null) {
                in = new FileInputStream("stubs/server" + SEED);
            }
            try {
                seed = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
        ref = new RefData(this);
        accounts = new Accounts(this);
        wallets = new Wallets(this);
        jobs = new Jobs(this);
        work = new Applications(this);
        contracts = new Contracts(this);
        profiles = new Profiles(this);
        social = new Social(this);
    }

    /**
     * 给用户记一条推送：type 同 MyIntentService 的命名，消息，JobID 或 ""
     */
    public synchronized void push(Accounts.User to, String type, String message, String jobId) {
        if (to == null || "".equals(to.clientId)) {
            return;
        }
        List<String> box = pushes.get(to.clientId);
        if (box == null) {
            box = new ArrayList<String>();
            pushes.put(to.clientId, box);
        }
        box.add(Json.write(obj("type", type, "message", message, "JobID", jobId)));
    }

    /**
     * 按先后取走某个 ClientId 的推送
     */
    public synchronized List<String> takePushes(String clientId) {
        List<String> box = pushes.remove(clientId);
        return box == null ? new ArrayList<String>() : box;
    }

    /**
     * 新的数字 ID，十进制整数，各类记录共用
     */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    /**
     * 保存文件并返回它的绝对地址
     */
    public String saveFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return fileUrl(name);
    }

    public String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    /**
     * 按键值对建一个有序 JSON 对象
     */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /**
     * 按顺序取记录的若干键，缺失的为 ""
     */
    public static Map<String, Object> pick(Map<String, String> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            out.put(k, m.get(k) == null ? "" : m.get(k));
        }
        return out;
    }

    /**
     * 分页：PageIndex 从 1 开始，PageSize 默认 20，超出末尾为空列表
     */
    public static <T> List<T> page(List<T> all, Api.Call c) {
        int size = "".equals(c.str("PageSize")) ? 20 : Math.max(1, Integer.parseInt(c.str("PageSize")));
        int from = ("".equals(c.str("PageIndex")) ? 0 : Math.max(0, Integer.parseInt(c.str("PageIndex")) - 1)) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * 新的在前，即按创建的倒序
     */
    public static <T> List<T> newest(Collection<T> records) {
        List<T> list = new ArrayList<T>(records);
        Collections.reverse(list);
        return list;
    }

    /**
     * 当前时间，按给定的 SimpleDateFormat 格式
     */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 是否为真实存在的 yyyy-MM-dd 日期
     */
    public static boolean isDate(String s) {
        try {
            return s.matches("\\d{4}-\\d{2}-\\d{2}") && LocalDate.parse(s) != null;
        } catch (DateTimeException e) {
            return false;
        }
    }

    /**
     * 是否为 18 位身份证号：出生日期存在、校验码正确
     */
    public static boolean isIdNumber(String s) {
        if (!s.matches("\\d{17}[\\dXx]")
                || !isDate(s.substring(6, 10) + "-" + s.substring(10, 12) + "-" + s.substring(12, 14))) {
            return false;
        }
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (s.charAt(k) - '0') * ((1 << (17 - k)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    /**
     * 金额：不超过两位小数的非负数，否则 null
     */
    public static BigDecimal money(String s) {
        return s.matches("\\d{1,9}(\\.\\d{0,2})?") ? new BigDecimal(s).setScale(2) : null;
    }
}
