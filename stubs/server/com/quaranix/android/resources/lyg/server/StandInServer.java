package com.quaranix.android.resources.lyg.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server: an HTTP server on 127.0.0.1 with its state in
 * memory ({@link Store}), seeded from seed.json.
 * <p>
 * Rules of the frame:
 * <ul>
 * <li>"POST /&lt;ApiName&gt;" (the last path segment names the endpoint) with a JSON body, or a
 * multipart/form-data body whose field "ParameKey" holds the JSON and whose other parts are the files
 * (UploadPhoto, UserAutograph, CompanyAuth, ReleaseArticle).</li>
 * <li>Every answer is HTTP 200 with {"ApiState","ApiMsg","data"}, every value a string: 100 done;
 * 101 + a Chinese ApiMsg for an ordinary refusal (also for an unknown ApiName and a body that is not
 * JSON); 200/207 log in again; 201, 202, 102 where the app branches on them. "data" is {} when there is
 * nothing to send.</li>
 * <li>Uploaded and generated files are kept in memory and served by "GET /files/&lt;name&gt;"; their
 * absolute URLs go into the data.</li>
 * <li>"GET /sns/userinfo?access_token=..&amp;openid=.." answers as WeChat's user-info service would
 * (AppConfig.WX_API_URL points here in the tests): a nickname made from the openid, no head image.</li>
 * <li>Requests are handled one at a time. Each server has its own store; start/stop may be repeated.</li>
 * </ul>
 * Run alone from the project directory: {@code java ...server.StandInServer [port]} prints the base URL.
 */
public class StandInServer {

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final int port;
    private final Store store = new Store();
    private HttpServer server;

    /**
     * @param port 端口，0 为任一空闲端口
     */
    public StandInServer(int port) {
        this.port = port;
    }

    public StandInServer() {
        this(0);
    }

    public Store getStore() {
        return store;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        store.baseUrl = getBaseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("POST".equals(ex.getRequestMethod())) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Api.Reply reply = handle(name, ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("/sns/userinfo".equals(path)) {
                send(ex, 200, "application/json; charset=utf-8", wxUserInfo(ex.getRequestURI().getQuery())
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = null;
            if (path.startsWith("/files/")) {
                synchronized (store) {
                    file = store.files.get(path.substring(7));
                }
            }
            if (file == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(path), file);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * WeChat's sns/userinfo answer: nickname "微信用户" + the openid's last four characters
     */
    private static String wxUserInfo(String query) {
        String openId = "";
        for (String kv : String.valueOf(query).split("&")) {
            if (kv.startsWith("openid=")) {
                openId = kv.substring(7);
            }
        }
        return Json.write(Store.obj("openid", openId, "nickname",
                "微信用户" + openId.substring(Math.max(0, openId.length() - 4)), "headimgurl", ""));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /**
     * 处理一次接口调用：解析请求体，执行接口，把拒绝转成应答
     */
    private Api.Reply handle(String name, String contentType, byte[] body) {
        Api.Reply reply;
        synchronized (store) {
            Api api = store.apis.get(name);
            if (api == null) {
                reply = new Api.Reply("101", "接口不存在：" + name, null);
            } else {
                try {
                    reply = api.call(parse(name, contentType == null ? "" : contentType, body));
                } catch (Api.Refusal r) {
                    reply = new Api.Reply(r.state, r.getMessage(), null);
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    reply = new Api.Reply("101", "请求参数格式有误", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Api.Reply("101", "服务器处理失败", null);
                }
            }
        }
        System.out.println("[stand-in] " + name + " -> " + reply.state + " " + reply.msg);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> jsonObject(String text) {
        if (text.trim().length() == 0) {
            return new LinkedHashMap<String, Object>();
        }
        Object v = Json.parse(text);
        if (!(v instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object");
        }
        return (Map<String, Object>) v;
    }

    /**
     * 解析请求体：JSON，或 multipart 的 ParameKey 与文件
     */
    static Api.Call parse(String name, String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (!contentType.toLowerCase().startsWith("multipart/") || b < 0) {
            return new Api.Call(name, jsonObject(new String(body, StandardCharsets.UTF_8)));
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        String json = "";
        Api.Call call = new Api.Call(name, new LinkedHashMap<String, Object>());
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher field = NAME.matcher(head);
            Matcher file = FILE_NAME.matcher(head);
            if (file.find()) {
                if (data.length > 0) {
                    call.files.add(new Api.Upload(field.find() ? field.group(1) : "", file.group(1), data));
                }
            } else if (field.find() && "ParameKey".equals(field.group(1))) {
                json = new String(data, StandardCharsets.UTF_8);
            }
            pos = next;
        }
        call.p.putAll(jsonObject(json));
        return call;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * 单独运行：参数为端口，默认为任一空闲端口
     */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println(s.getBaseUrl());
    }
}
