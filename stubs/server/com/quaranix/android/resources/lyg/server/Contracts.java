package com.quaranix.android.resources.lyg.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend's contracts, one-page PDFs it writes itself and serves under /files/.
 * <p>
 * Rules of the stand-in:
 * <ul>
 * <li>Hiring (CompanyEmployUser) makes the worker's unsigned contract, contract_&lt;UserPartJobID&gt;.pdf:
 * IsSign "0", ContracUrl = its URL.</li>
 * <li>UserAutograph: the job seeker signs the contract of its application to JobID with one picture (any
 * format the JDK reads). The signed contract is a new PDF carrying the signature, under a new file name
 * (the app's viewer caches by file name); IsSign "1", ContracUrl = its URL, the signing time is the
 * contract row's CreateTime. Signing a signed contract is refused.</li>
 * <li>UserAutographCancel: the company voids the signed contract of MemberUserID on its JobID; the
 * application goes back to the unsigned contract (IsSign "0").</li>
 * <li>The text is set in the standard Chinese font STSong-Light, not embedded (the reader supplies a
 * Chinese font), ASCII half width.</li>
 * </ul>
 */
public class Contracts {

    private final Store store;

    Contracts(Store store) {
        this.store = store;
        register();
    }

    /**
     * 录用时生成未签合同
     */
    void make(Map<String, String> a) {
        String url = store.saveFile("contract_" + a.get("UserPartJobID") + ".pdf", pdf(lines(a, ""), null));
        a.put("UnsignedUrl", url);
        a.put("ContracUrl", url);
        a.put("IsSign", "0");
        a.put("SignDate", "");
    }

    private List<String> lines(Map<String, String> a, String signDate) {
        Map<String, String> j = store.jobs.get(a.get("JobID"));
        Accounts.User co = store.jobs.company(j);
        Accounts.User u = store.accounts.users.get(a.get("ApplyUserID"));
        return Arrays.asList("兼职劳务合同", "", "合同编号：" + a.get("UserPartJobID"),
                "甲方（用工单位）：" + co.get("CompanyName"),
                "乙方（兼职人员）：" + u.get("RealName") + "，手机：" + u.get("UserName"),
                "一、工作岗位：" + j.get("JobTitle") + "（" + j.get("JobTypeName") + "）",
                "二、工作日期：" + j.get("JobTime") + "  " + j.get("WorkTime"),
                "三、工作地点：" + j.get("JobAddress"),
                "四、劳动报酬：" + j.get("Amount") + "元/" + j.get("UnitName") + "  " + j.get("SettlementType"),
                "五、乙方完成工作并由甲方签退后，甲方通过平台钱包向乙方支付报酬。",
                "六、乙方应按时到岗，遵守甲方的工作安排与安全规定。", "",
                "甲方：" + co.get("CompanyName"),
                "乙方签名：" + ("".equals(signDate) ? "（未签署）" : ""),
                "".equals(signDate) ? "" : "签署时间：" + signDate);
    }

    /**
     * 一页的 PDF：逐行文字，有签名时签名图片在末两行右侧
     */
    static byte[] pdf(List<String> lines, BufferedImage sign) {
        StringBuilder page = new StringBuilder("BT /F1 13 Tf 24 TL 56 780 Td\n");
        for (String line : lines) {
            page.append('<');
            for (char ch : line.toCharArray()) {
                page.append(String.format("%04X", (int) ch));
            }
            page.append("> Tj T*\n");
        }
        page.append("ET\n");
        List<byte[]> objs = new ArrayList<byte[]>();
        objs.add(bytes("<< /Type /Catalog /Pages 2 0 R >>"));
        objs.add(bytes("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
        objs.add(bytes("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >>"
                + (sign == null ? "" : " /XObject << /Im1 8 0 R >>") + " >> /Contents 4 0 R >>"));
        if (sign != null) {
            int h = Math.max(1, 150 * sign.getHeight() / sign.getWidth());
            page.append("q 150 0 0 ").append(h).append(" 300 ").append(780 - 24 * (lines.size() - 2) - 30)
                    .append(" cm /Im1 Do Q\n");
        }
        objs.add(stream("", page.toString().getBytes(StandardCharsets.ISO_8859_1)));
        objs.add(bytes("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H"
                + " /DescendantFonts [6 0 R] >>"));
        objs.add(bytes("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo"
                + " << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R /DW 1000 /W [1 95 500] >>"));
        objs.add(bytes("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"));
        if (sign != null) {
            objs.add(stream("/Type /XObject /Subtype /Image /Width " + sign.getWidth() + " /Height " + sign.getHeight()
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", rgb(sign)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        int[] offsets = new int[objs.size()];
        for (int k = 0; k < objs.size(); k++) {
            offsets[k] = out.size();
            write(out, (k + 1) + " 0 obj\n");
            out.write(objs.get(k), 0, objs.get(k).length);
            write(out, "\nendobj\n");
        }
        int xref = out.size();
        write(out, "xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) {
            write(out, String.format("%010d 00000 n \n", off));
        }
        write(out, "trailer\n<< /Size " + (objs.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = bytes(s);
        out.write(b, 0, b.length);
    }

    private static byte[] stream(String dict, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "<< " + dict + "/Length " + data.length + " >>\nstream\n");
        out.write(data, 0, data.length);
        write(out, "\nendstream");
        return out.toByteArray();
    }

    /**
     * 图片的 RGB 像素（透明处为白色），deflate 压缩后
     */
    private static byte[] rgb(BufferedImage img) {
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int argb = img.getRGB(x, y);
                    int alpha = argb >>> 24;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        d.write((((argb >> shift) & 0xFF) * alpha + 255 * (255 - alpha)) / 255);
                    }
                }
            }
            d.close();
            return z.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 读 JDK 能读的任一格式的图片，读不了为 null
     */
    static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private void register() {
        store.apis.put("UserAutograph", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> a = store.work.find(store.accounts.auth(c, "0").id, c.str("JobID"));
                if (a == null || "".equals(a.get("ContracUrl"))) {
                    throw new Api.Refusal("没有需要签署的合同");
                }
                if ("1".equals(a.get("IsSign"))) {
                    throw new Api.Refusal("合同已签署");
                }
                BufferedImage sign = c.files.isEmpty() ? null : image(c.files.get(0).bytes);
                if (sign == null) {
                    throw new Api.Refusal("请上传签名图片");
                }
                String date = Store.now("yyyy-MM-dd HH:mm");
                String url = store.saveFile("contract_" + a.get("UserPartJobID") + "_" + store.nextId() + ".pdf",
                        pdf(lines(a, date), sign));
                a.put("IsSign", "1");
                a.put("ContracUrl", url);
                a.put("SignDate", date);
                return Api.Reply.ok("签名成功", Store.obj("ContracUrl", url));
            }
        });
        store.apis.put("UserAutographCancel", new Api() {
            @Override
            public Api.Reply call(Api.Call c) {
                Map<String, String> j = store.jobs.own(c.str("JobID"), store.accounts.auth(c, "1"));
                Map<String, String> a = store.work.find(c.str("MemberUserID"), j.get("JobID"));
                if (a == null || !"1".equals(a.get("IsSign"))) {
                    throw new Api.Refusal("该合同尚未签署，无需作废");
                }
                a.put("IsSign", "0");
                a.put("ContracUrl", a.get("UnsignedUrl"));
                a.put("SignDate", "");
                return Api.Reply.ok("合同已作废", null);
            }
        });
    }
}
