// Stand-in for the rider app's server: the files the app GETs besides uploads — the help pages
// under /demo/file/html/, the invite landing page, and the invite QR image. The QR image is a
// placeholder: it looks like a QR code (finder and timing patterns) but its modules are drawn from a
// hash of the invite link, not a real QR encoding.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import javax.imageio.ImageIO;

final class Assets {
    /** Help pages the app opens (constant/WebPageConstant.java), by file name without ".html". */
    static final Map<String, String> PAGES = Map.ofEntries(
            Map.entry("distributionrule", "配送规则"),
            Map.entry("orderthecomplaint", "订单申诉"),
            Map.entry("accountbalancewithdrawalandshieldingproblem", "账户余额、提现及屏蔽问题"),
            Map.entry("abnormalproblem", "异常问题"),
            Map.entry("appuseof", "使用手册"),
            Map.entry("theaccidentandinsuranceproblems", "事故及保险问题"),
            Map.entry("theriderclassification", "骑手分类"),
            Map.entry("runerrandsforhelptobuy", "跑腿帮买"),
            Map.entry("managementdetails", "管理细则"),
            Map.entry("privacyagreement", "隐私协议"),
            Map.entry("platformagreement", "平台协议"),
            Map.entry("disclaimer", "免责声明"));

    /** The HTML for a GET path, or null when there is no such page. */
    static String page(String path) {
        if (path.equals("/demo/file/index.html"))
            return html("邀请注册", "您的好友邀请您成为骑手。下载骑手端，注册后完成培训即可开始接单。");
        if (!path.startsWith("/demo/file/html/") || !path.endsWith(".html")) return null;
        String title = PAGES.get(path.substring("/demo/file/html/".length(), path.length() - ".html".length()));
        return title == null ? null : html(title, "本页是替身服务器提供的" + title + "说明页，正式内容以平台发布为准。");
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body><h1>" + title + "</h1>\n<p>" + text + "</p></body></html>\n";
    }

    static final int MODULES = 29, SCALE = 8, QUIET = 4;

    /** A QR-looking PNG whose data modules come from SHA-256 hashes of the text. */
    static byte[] qrPng(String text) {
        boolean[][] dark = new boolean[MODULES][MODULES];
        byte[] bits = stream(text.getBytes(StandardCharsets.UTF_8), MODULES * MODULES / 8 + 1);
        int k = 0;
        for (int y = 0; y < MODULES; y++)
            for (int x = 0; x < MODULES; x++, k++) dark[y][x] = (bits[k / 8] >> (k % 8) & 1) == 1;
        for (int i = 8; i < MODULES - 8; i++) dark[6][i] = dark[i][6] = i % 2 == 0; // timing patterns
        finder(dark, 0, 0);
        finder(dark, MODULES - 7, 0);
        finder(dark, 0, MODULES - 7);
        int size = (MODULES + 2 * QUIET) * SCALE;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int py = 0; py < size; py++)
            for (int px = 0; px < size; px++) {
                int mx = px / SCALE - QUIET, my = py / SCALE - QUIET;
                boolean on = mx >= 0 && my >= 0 && mx < MODULES && my < MODULES && dark[my][mx];
                img.setRGB(px, py, on ? 0x000000 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A 7x7 finder square at (x0, y0) plus its light separator ring. */
    private static void finder(boolean[][] dark, int x0, int y0) {
        for (int y = -1; y <= 7; y++)
            for (int x = -1; x <= 7; x++) {
                int gx = x0 + x, gy = y0 + y;
                if (gx < 0 || gy < 0 || gx >= MODULES || gy >= MODULES) continue;
                boolean ring = x == 0 || x == 6 || y == 0 || y == 6, core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                dark[gy][gx] = x >= 0 && y >= 0 && x <= 6 && y <= 6 && (ring || core);
            }
    }

    /** n bytes from chained SHA-256 of the seed. */
    private static byte[] stream(byte[] seed, int n) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] out = new byte[n], block = seed;
            for (int i = 0; i < n; i += 32) {
                block = sha.digest(block);
                System.arraycopy(block, 0, out, i, Math.min(32, n - i));
            }
            return out;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
