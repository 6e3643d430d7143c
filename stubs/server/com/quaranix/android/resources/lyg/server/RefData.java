package com.quaranix.android.resources.lyg.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the backend's reference data, read from seed.json. Endpoints: SearchSystemArea,
 * SearchCity, SearchBasicJob, SearchBasicData, SearchSchool.
 * Rules: the province → city → district tree is sent as seeded; a city's FirstLetter is its seeded
 * "Letter"; SearchBasicData adds the districts of the city named by CityName ("苏州" and "苏州市"
 * both match; an unknown city gives an empty Area list). Each home banner's picture is a plain PNG
 * of its seeded colour and its page is its seeded HTML, both served under /files/. SearchAppVersion
 * (not named by the app; parseGetAppVersion) answers the seeded latest version and its download page,
 * served the same way.
 */
public class RefData {

    private final Store store;
    public final List<Map<String, Object>> regions;
    /** 区县 ID → [省, 市, 区县] */
    private final Map<String, List<Map<String, Object>>> districts =
            new LinkedHashMap<String, List<Map<String, Object>>>();

    @SuppressWarnings("unchecked")
    RefData(Store store) {
        this.store = store;
        regions = (List<Map<String, Object>>) store.seed.get("Regions");
        for (Map<String, Object> p : regions) {
            for (Map<String, Object> c : list(p, "data")) {
                for (Map<String, Object> d : list(c, "data")) {
                    districts.put((String) d.get("AreaID"), Arrays.asList(p, c, d));
                }
            }
        }
        for (Map<String, Object> n : list(store.seed, "News")) {
            store.files.put((String) n.get("NewsImage"), png(750, 300, (String) n.get("Color")));
            store.files.put((String) n.get("CustomUrl"), ((String) n.get("Html")).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> v = (Map<String, Object>) store.seed.get("AppVersion");
        store.files.put((String) v.get("AndroidUrl"), ((String) v.get("Html")).getBytes(StandardCharsets.UTF_8));
        register();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    /**
     * 按区县 ID 找 [省, 市, 区县]，找不到为 null
     */
    public List<Map<String, Object>> district(String areaId) {
        return districts.get(areaId);
    }

    /**
     * 按名称找城市，末尾带不带 "市" 均可，找不到为 null
     */
    public Map<String, Object> cityByName(String name) {
        for (Map<String, Object> p : regions) {
            for (Map<String, Object> c : list(p, "data")) {
                String cn = (String) c.get("CityName");
                if (cn.equals(name) || cn.equals(name + "市")) {
                    return c;
                }
            }
        }
        return null;
    }

    private Map<String, Object> cityItem(Map<String, Object> c) {
        return Store.obj("CityID", c.get("CityID"), "CityName", c.get("CityName"), "FirstLetter", c.get("Letter"));
    }

    @SuppressWarnings("unchecked")
    private void register() {
        store.apis.put("SearchSystemArea", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return Api.Reply.ok("获取成功", regions);
            }
        });
        store.apis.put("SearchCity", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                List<Object> hot = new ArrayList<Object>();
                for (Object id : (List<Object>) store.seed.get("HotCities")) {
                    for (Map<String, Object> p : regions) {
                        for (Map<String, Object> city : list(p, "data")) {
                            if (id.equals(city.get("CityID"))) {
                                hot.add(cityItem(city));
                            }
                        }
                    }
                }
                List<Object> all = new ArrayList<Object>();
                for (Map<String, Object> p : regions) {
                    for (Map<String, Object> city : list(p, "data")) {
                        all.add(cityItem(city));
                    }
                }
                return Api.Reply.ok("获取成功", Store.obj("HotList", hot, "CityList", all));
            }
        });
        store.apis.put("SearchBasicJob", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return Api.Reply.ok("获取成功", store.seed.get("Basic"));
            }
        });
        store.apis.put("SearchBasicData", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, Object> data = new LinkedHashMap<String, Object>((Map<String, Object>) store.seed.get("Basic"));
                Map<String, Object> city = cityByName(c.str("CityName"));
                data.put("Area", city == null ? new ArrayList<Object>() : city.get("data"));
                return Api.Reply.ok("获取成功", data);
            }
        });
        store.apis.put("SearchAppVersion", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, Object> v = (Map<String, Object>) store.seed.get("AppVersion");
                return Api.Reply.ok("获取成功", Store.obj("AndroidVersion", v.get("AndroidVersion"),
                        "AndroidUrl", store.fileUrl((String) v.get("AndroidUrl"))));
            }
        });
        store.apis.put("SearchSchool", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                return Api.Reply.ok("获取成功", store.seed.get("Schools"));
            }
        });
    }

    /**
     * 纯色 PNG 图片，颜色为 "#RRGGBB"
     */
    static byte[] png(int w, int h, String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, k = 0; y < h; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw);
            d.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
