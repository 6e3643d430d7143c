package com.quaranix.android.resources.lyg.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend's social circle: posts, likes, comments, forwards, hall, friends, reports.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>Both account types take part, each shown by its name ({@link Accounts#nick}) and Avatar; every
 * call needs a login.</li>
 * <li>ReleaseArticle (multipart): Content required, up to 9 pictures (any format the JDK reads),
 * DeviceName; the place as optional Address, Longitude and Latitude (the coordinates also become the
 * user's position). Each picture is kept with a JPEG thumbnail of at most 240 px on its longer side;
 * Width and Height are the first picture's size ("0" without pictures).</li>
 * <li>SearchArticleList: every post, newest first, paged; IsRiokin "1" when the caller liked it. A user
 * likes a post once (ArticleRiokin); ForwardArticle counts each forward; SaveArticleComment takes a
 * CommContent of 1-140 characters. SearchArticleComment answers a post's comments in data (newest first,
 * paged) and all its likes in data_riokin (newest first).</li>
 * <li>A user's position is the last Longitude/Latitude sent with SearchHallUserList or ReleaseArticle.
 * The hall lists the other users whose position is known: nearest first with Distance in km (one
 * decimal) when the caller's position is known, else latest position first with Distance "".</li>
 * <li>Friends: AddFriendsApply makes a pending request (not to oneself, not twice, not between friends;
 * when the other side has asked already, that request is to be accepted instead) and pushes
 * PushFriendsApply to the other user; AdoptFriendsApply accepts a request made to the caller: friends
 * both ways, AdoptFriendsApply push to the requester; DeleteFriendsApply ends the friendship and any
 * request between the two. FriendsStatus from the caller's side: "-1" none, "0" a request pending either
 * way, "1" friends. Only friends see each other's mobile number unmasked. ReportUsers records the
 * report.</li>
 * </ul>
 * Endpoints the app never names: SearchArticleList (parseGetSttList), ArticleRiokin, ForwardArticle,
 * SaveArticleComment, SearchArticleComment (parseSttCommentList), SearchHallUserList and
 * SearchFriendsList (parseGetFriendList).
 */
public class Social {

    /**
     * 一条说说：键名同应用的字段、图片、点赞与评论，先发的在前
     */
    public static class Article {
        public final Map<String, String> f = new LinkedHashMap<String, String>();
        public final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        public final List<Map<String, String>> likes = new ArrayList<Map<String, String>>();
        public final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    }

    private final Store store;
    public final Map<String, Article> articles = new LinkedHashMap<String, Article>();
    /** UserID → {经度, 纬度}，最新的在后 */
    public final Map<String, double[]> positions = new LinkedHashMap<String, double[]>();
    /** 好友 "UserID:FriendsUserID"，双向各一条 */
    public final Set<String> friends = new LinkedHashSet<String>();
    /** 待处理的好友申请 "申请人:对方"，先申请的在前 */
    public final Set<String> requests = new LinkedHashSet<String>();
    public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

    Social(Store store) {
        this.store = store;
        register();
    }

    private Article article(String id) {
        Article a = articles.get(id);
        if (a == null) {
            throw new Api.Refusal("该说说不存在");
        }
        return a;
    }

    private Accounts.User user(String id) {
        Accounts.User u = store.accounts.users.get(id);
        if (u == null) {
            throw new Api.Refusal("该用户不存在");
        }
        return u;
    }

    private void locate(Accounts.User u, Api.Call c) {
        if (!"".equals(c.str("Longitude")) && !"".equals(c.str("Latitude"))) {
            double[] p = {Double.parseDouble(c.str("Longitude")), Double.parseDouble(c.str("Latitude"))};
            positions.remove(u.id);
            positions.put(u.id, p);
        }
    }

    /**
     * 两人的距离（公里），任一方位置未知为 -1
     */
    private double km(String a, String b) {
        double[] p = positions.get(a);
        double[] q = positions.get(b);
        if (p == null || q == null) {
            return -1;
        }
        double h = Math.pow(Math.sin(Math.toRadians(q[1] - p[1]) / 2), 2) + Math.cos(Math.toRadians(p[1]))
                * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(Math.toRadians(q[0] - p[0]) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private String mobile(Accounts.User me, Accounts.User u) {
        return friends.contains(me.id + ":" + u.id) ? u.get("UserName") : Accounts.mask(u.get("UserName"));
    }

    /**
     * 大厅、好友、好友申请的一行 FRIEND
     */
    private Map<String, Object> friendRow(Accounts.User me, Accounts.User u) {
        double d = km(me.id, u.id);
        return Store.obj("UserID", u.id, "RealName", Accounts.nick(u), "Birthday", u.get("Birthday"),
                "Avatar", u.get("Avatar"), "Mobile", mobile(me, u), "Gender", u.get("Gender"),
                "GenderValue", Accounts.genderText(u), "Distance", d < 0 ? "" : String.format("%.1fkm", d),
                "Age", Accounts.age(u));
    }

    /**
     * 按 "甲:乙" 键列出本人的对方的 FRIEND 行（mine 时本人为甲，否则为乙），新的在前
     */
    private Api.Reply friendRows(Accounts.User me, Set<String> keys, boolean mine, Api.Call c) {
        List<Object> rows = new ArrayList<Object>();
        for (String k : Store.newest(keys)) {
            String[] ab = k.split(":");
            if (ab[mine ? 0 : 1].equals(me.id)) {
                rows.add(friendRow(me, store.accounts.users.get(ab[mine ? 1 : 0])));
            }
        }
        return Api.Reply.ok("获取成功", Store.page(rows, c));
    }

    private String status(String me, String other) {
        return friends.contains(me + ":" + other) ? "1"
                : requests.contains(me + ":" + other) || requests.contains(other + ":" + me) ? "0" : "-1";
    }

    private boolean liked(Article a, String userId) {
        for (Map<String, String> l : a.likes) {
            if (l.get("UserID").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 说说列表的一行
     */
    private Map<String, Object> row(Article a, Accounts.User me) {
        Accounts.User u = store.accounts.users.get(a.f.get("UserID"));
        Map<String, Object> m = Store.obj("Avatar", u.get("Avatar"), "NickName", Accounts.nick(u));
        m.putAll(Store.pick(a.f, "ReleaseArticleID", "Content", "DeviceName", "ForwardCount", "Createdt", "Width", "Height"));
        m.put("ReviewCount", String.valueOf(a.comments.size()));
        m.put("GoodCount", String.valueOf(a.likes.size()));
        m.put("ImageCount", String.valueOf(a.images.size()));
        m.put("ArticleImageList", a.images);
        m.put("IsRiokin", liked(a, me.id) ? "1" : "0");
        return m;
    }

    /**
     * 评论或点赞记录加上此人的昵称和头像，新的在前
     */
    private List<Object> withAuthors(List<Map<String, String>> records) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> r : Store.newest(records)) {
            Accounts.User u = store.accounts.users.get(r.get("UserID"));
            Map<String, Object> m = new LinkedHashMap<String, Object>(r);
            m.put("Avatar", u.get("Avatar"));
            m.put("NickName", Accounts.nick(u));
            out.add(m);
        }
        return out;
    }

    private static byte[] thumb(BufferedImage img) {
        double k = Math.min(1.0, 240.0 / Math.max(img.getWidth(), img.getHeight()));
        BufferedImage t = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k)),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(t, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void register() {
        store.apis.put("ReleaseArticle", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User u = store.accounts.auth(c, null);
                if ("".equals(c.str("Content"))) {
                    throw new Api.Refusal("请输入说说内容");
                }
                if (c.files.size() > 9) {
                    throw new Api.Refusal("最多上传9张图片");
                }
                List<BufferedImage> imgs = new ArrayList<BufferedImage>();
                for (Api.Upload f : c.files) {
                    imgs.add(Contracts.image(f.bytes));
                    if (imgs.get(imgs.size() - 1) == null) {
                        throw new Api.Refusal("图片格式有误：" + f.fileName);
                    }
                }
                locate(u, c);
                Article a = new Article();
                String id = store.nextId();
                for (int k = 0; k < imgs.size(); k++) {
                    String name = "article_" + id + "_" + k;
                    a.images.add(Store.obj("ArticleImage", store.saveFile(name + Accounts.ext(c.files.get(k).fileName),
                            c.files.get(k).bytes), "ArticleImage_T", store.saveFile(name + "_t.jpg", thumb(imgs.get(k)))));
                }
                a.f.put("ReleaseArticleID", id);
                a.f.put("UserID", u.id);
                a.f.put("Content", c.str("Content"));
                a.f.put("DeviceName", c.str("DeviceName"));
                a.f.put("Address", c.str("Address"));
                a.f.put("ForwardCount", "0");
                a.f.put("Createdt", Store.now("yyyy-MM-dd HH:mm"));
                a.f.put("Width", imgs.isEmpty() ? "0" : String.valueOf(imgs.get(0).getWidth()));
                a.f.put("Height", imgs.isEmpty() ? "0" : String.valueOf(imgs.get(0).getHeight()));
                articles.put(id, a);
                return Api.Reply.ok("发布成功", Store.obj("ReleaseArticleID", id));
            }
        });
        store.apis.put("SearchArticleList", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                List<Object> rows = new ArrayList<Object>();
                for (Article a : Store.page(Store.newest(articles.values()), c)) {
                    rows.add(row(a, me));
                }
                return Api.Reply.ok("获取成功", rows);
            }
        });
        store.apis.put("ArticleRiokin", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Article a = article(c.str("ReleaseArticleID"));
                if (liked(a, me.id)) {
                    throw new Api.Refusal("已经赞过了");
                }
                Map<String, String> l = new LinkedHashMap<String, String>();
                l.put("ArticleRiokinID", store.nextId());
                l.put("UserID", me.id);
                l.put("Createdt", Store.now("yyyy-MM-dd HH:mm"));
                a.likes.add(l);
                return Api.Reply.ok("点赞成功", Store.obj("GoodCount", String.valueOf(a.likes.size())));
            }
        });
        store.apis.put("ForwardArticle", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                store.accounts.auth(c, null);
                Article a = article(c.str("ReleaseArticleID"));
                a.f.put("ForwardCount", String.valueOf(Integer.parseInt(a.f.get("ForwardCount")) + 1));
                return Api.Reply.ok("转发成功", Store.obj("ForwardCount", a.f.get("ForwardCount")));
            }
        });
        store.apis.put("SaveArticleComment", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Article a = article(c.str("ReleaseArticleID"));
                if (c.str("CommContent").length() < 1 || c.str("CommContent").length() > 140) {
                    throw new Api.Refusal("评论须为1-140个字");
                }
                Map<String, String> m = new LinkedHashMap<String, String>();
                m.put("ArticleCommentID", store.nextId());
                m.put("UserID", me.id);
                m.put("CommContent", c.str("CommContent"));
                m.put("Createdt", Store.now("yyyy-MM-dd HH:mm"));
                a.comments.add(m);
                return Api.Reply.ok("评论成功", Store.obj("ArticleCommentID", m.get("ArticleCommentID")));
            }
        });
        store.apis.put("SearchArticleComment", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                store.accounts.auth(c, null);
                Article a = article(c.str("ReleaseArticleID"));
                Api.Reply r = Api.Reply.ok("获取成功", Store.page(withAuthors(a.comments), c));
                r.extra.put("data_riokin", withAuthors(a.likes));
                return r;
            }
        });
        store.apis.put("SearchHallUserList", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                final Accounts.User me = store.accounts.auth(c, null);
                locate(me, c);
                List<String> ids = Store.newest(positions.keySet());
                ids.remove(me.id);
                if (positions.containsKey(me.id)) {
                    Collections.sort(ids, new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return Double.compare(km(me.id, a), km(me.id, b));
                        }
                    });
                }
                List<Object> rows = new ArrayList<Object>();
                for (String id : Store.page(ids, c)) {
                    rows.add(friendRow(me, store.accounts.users.get(id)));
                }
                return Api.Reply.ok("获取成功", rows);
            }
        });
        store.apis.put("SearchFriendsList", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return friendRows(store.accounts.auth(c, null), friends, true, c);
            }
        });
        store.apis.put("SearchApplyUserList", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return friendRows(store.accounts.auth(c, null), requests, false, c);
            }
        });
        store.apis.put("SearchFriendsUserInfo", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Accounts.User u = user(c.str("FriendsUserID"));
                String st = status(me.id, u.id);
                String edu = u.get("EducationLevel");
                return Api.Reply.ok("获取成功", Store.obj("UserID", u.id, "RealName", Accounts.nick(u),
                        "Avatar", u.get("Avatar"), "Gender", Accounts.genderText(u), "Email", u.get("Email"),
                        "UserName", mobile(me, u), "EducationLevel", "1".equals(edu) ? "在校/应届毕业生" : "2".equals(edu) ? "已毕业" : "",
                        "GraduateSchool", u.get("GraduateSchool"), "Mobile", mobile(me, u), "Age", Accounts.age(u),
                        "FriendsStatus", st, "FriendsStatusText", "1".equals(st) ? "删除好友" : "-1".equals(st) ? "加为好友"
                                : requests.contains(me.id + ":" + u.id) ? "已发申请" : "待我验证"));
            }
        });
        store.apis.put("AddFriendsApply", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Accounts.User u = user(c.str("FriendsUserID"));
                if (u == me) {
                    throw new Api.Refusal("不能添加自己为好友");
                }
                if (friends.contains(me.id + ":" + u.id)) {
                    throw new Api.Refusal("你们已经是好友了");
                }
                if (requests.contains(me.id + ":" + u.id)) {
                    throw new Api.Refusal("已发送过好友申请，请等待对方验证");
                }
                if (requests.contains(u.id + ":" + me.id)) {
                    throw new Api.Refusal("对方已向您发出好友申请，请在好友请求中通过");
                }
                requests.add(me.id + ":" + u.id);
                store.push(u, "PushFriendsApply", Accounts.nick(me) + "请求添加您为好友", "");
                return Api.Reply.ok("好友申请已发送", null);
            }
        });
        store.apis.put("AdoptFriendsApply", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Accounts.User u = user(c.str("FriendsUserID"));
                if (!requests.remove(u.id + ":" + me.id)) {
                    throw new Api.Refusal("没有该好友申请");
                }
                friends.add(me.id + ":" + u.id);
                friends.add(u.id + ":" + me.id);
                store.push(u, "AdoptFriendsApply", Accounts.nick(me) + "通过了您的好友申请", "");
                return Api.Reply.ok("已添加为好友", null);
            }
        });
        store.apis.put("DeleteFriendsApply", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Accounts.User u = user(c.str("FriendsUserID"));
                String ab = me.id + ":" + u.id;
                String ba = u.id + ":" + me.id;
                if (!(friends.remove(ab) | friends.remove(ba) | requests.remove(ab) | requests.remove(ba))) {
                    throw new Api.Refusal("你们还不是好友");
                }
                return Api.Reply.ok("已删除好友", null);
            }
        });
        store.apis.put("ReportUsers", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Accounts.User me = store.accounts.auth(c, null);
                Accounts.User u = user(c.str("FriendsUserID"));
                if (u == me) {
                    throw new Api.Refusal("不能举报自己");
                }
                reports.add(Store.obj("UserID", me.id, "FriendsUserID", u.id, "CreateTime", Store.now("yyyy-MM-dd HH:mm")));
                return Api.Reply.ok("举报成功，我们会尽快核实处理", null);
            }
        });
    }
}
