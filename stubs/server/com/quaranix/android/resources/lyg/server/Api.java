package com.quaranix.android.resources.lyg.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for one endpoint of the app's backend, "POST /&lt;ApiName&gt;", with the
 * request ({@link Call}), the answer ({@link Reply}) and a refusal ({@link Refusal}).
 */
public interface Api {

    Reply call(Call c);

    /**
     * 一次请求：JSON 参数和上传的文件
     */
    class Call {
        public final String name;
        public final Map<String, Object> p;
        public final List<Upload> files = new ArrayList<Upload>();

        public Call(String name, Map<String, Object> p) {
            this.name = name;
            this.p = p;
        }

        /**
         * 参数的文本值：数字不带 ".0"，缺失或 null 为 ""
         */
        public String str(String key) {
            Object v = p.get(key);
            if (v == null) {
                return "";
            }
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                return String.valueOf(((Double) v).longValue());
            }
            return v.toString().trim();
        }
    }

    /**
     * 上传的文件
     */
    class Upload {
        public final String field;
        public final String fileName;
        public final byte[] bytes;

        public Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * 返回结果：ApiState、ApiMsg、data，另外的顶层键如 "total" 放在 {@link #extra}
     */
    class Reply {
        public final String state;
        public final String msg;
        public final Object data;
        public final Map<String, Object> extra = new LinkedHashMap<String, Object>();

        public Reply(String state, String msg, Object data) {
            this.state = state;
            this.msg = msg;
            this.data = data;
        }

        public static Reply ok(String msg, Object data) {
            return new Reply("100", msg, data);
        }

        public String toJson() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("ApiState", state);
            m.put("ApiMsg", msg);
            m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
            m.putAll(extra);
            return Json.write(m);
        }
    }

    /**
     * 拒绝：101 普通拒绝，200/207 需重新登录，201 未绑定
     */
    class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String state;

        public Refusal(String state, String msg) {
            super(msg);
            this.state = state;
        }

        public Refusal(String msg) {
            this("101", msg);
        }
    }
}
