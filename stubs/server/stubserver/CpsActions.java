// Stand-in for the app's cloud server (used by tests and the start command): the CPS message service and the update files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import javax.imageio.ImageIO;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Data from {@code cps.json}, on any host (paths outside /public/, not signed):
 * <ul>
 * <li>{@code /cps/?action=getTask&client=2&client_content=<what the client asks for>[&uid=]} (cps.service.example,
 * https): {err, desc, dat} with the next task in turn, of every kind (msgType 5 ad, 1 update, 2 notice, 3 event).
 * <li>{@code /cps/img/offer.png} (img.portal.example, http): the tasks' picture.
 * <li>{@code /bin/json/SmartClient.json} (app.*.example): the update file, naming version 1.3.3.0 and the APK below.
 * <li>{@code /bin/apk/SmartClient.apk}: {@value #APK_SIZE} placeholder bytes (not installable).
 * <li>{@code /bin/patch/SmartClient.patch} (the update file's patchUrl; also with {@code _1.3.2.0}, the installed version,
 * appended): a BSDIFF40 patch from the installed 1.3.2.0 APK, taken to be {@value #OLD_APK_SIZE} bytes of
 * {@code new Random(2)}, to the APK above.
 * </ul>
 */
final class CpsActions {
    static final int APK_SIZE = 64 * 1024, OLD_APK_SIZE = 48 * 1024;

    private CpsActions() {
    }

    static void install(CloudServer s) {
        JsonObject data;
        try (Reader r = new InputStreamReader(CpsActions.class.getResourceAsStream("cps.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.route("/cps/", (method, host, target, headers, body) -> {
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
            String action = param(query, "action");
            JsonObject reply = new JsonObject();
            Err err = "getTask".equals(action) ? Err.ERR_NONE : Err.ERR_UNKNOWN_ACTION;
            if (err == Err.ERR_NONE) {
                JsonArray tasks = data.getAsJsonArray("tasks");
                synchronized (s) {
                    reply.add("dat", tasks.get(s.store().cpsTurn++ % tasks.size()));
                }
            }
            reply.addProperty("err", err.code);
            reply.addProperty("desc", err.name());
            return json(reply.toString());
        });
        byte[] png = png(), apk = new byte[APK_SIZE];
        new Random(1).nextBytes(apk);
        byte[] old = new byte[OLD_APK_SIZE];
        new Random(2).nextBytes(old);
        byte[] patch = bsdiff(old, apk);
        String update = data.get("update").toString();
        s.route("/cps/img/offer.png", (method, host, target, headers, body) -> new ProxyFront.Response(200, "image/png", png));
        s.route("/bin/json/SmartClient.json", (method, host, target, headers, body) -> json(update));
        s.route("/bin/apk/SmartClient.apk", (method, host, target, headers, body) ->
                new ProxyFront.Response(200, "application/vnd.android.package-archive", apk));
        for (String path : new String[] {"/bin/patch/SmartClient.patch", "/bin/patch/SmartClient.patch_1.3.2.0"}) {
            s.route(path, (method, host, target, headers, body) -> new ProxyFront.Response(200, "application/octet-stream", patch));
        }
    }

    /**
     * A trivial but valid bsdiff: header "BSDIFF40", the three block lengths (bzip2), then one control triple (diff
     * over the common length, the rest as extra, no seek), diff bytes new[i]-old[i], extra bytes.
     */
    private static byte[] bsdiff(byte[] old, byte[] neu) {
        int common = Math.min(old.length, neu.length);
        byte[] diff = new byte[common], ctrl = new byte[24], head = new byte[32];
        for (int i = 0; i < common; i++) diff[i] = (byte) (neu[i] - old[i]);
        offtout(common, ctrl, 0);
        offtout(neu.length - common, ctrl, 8);
        byte[] c = bzip2(ctrl), d = bzip2(diff), e = bzip2(Arrays.copyOfRange(neu, common, neu.length));
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, head, 0, 8);
        offtout(c.length, head, 8);
        offtout(d.length, head, 16);
        offtout(neu.length, head, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : new byte[][] {head, c, d, e}) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** A non-negative value as bsdiff's 8 bytes, little-endian. */
    private static void offtout(long x, byte[] b, int off) {
        for (int i = 0; i < 8; i++, x >>= 8) b[off + i] = (byte) x;
    }

    private static byte[] bzip2(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String param(String query, String name) {
        for (String kv : query.split("&")) {
            if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
        }
        return null;
    }

    private static ProxyFront.Response json(String text) {
        return new ProxyFront.Response(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A 300x510 picture: blue with a light band, the offer's artwork. */
    private static byte[] png() {
        BufferedImage image = new BufferedImage(300, 510, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 300, 510);
        g.setColor(new Color(0x90CAF9));
        g.fillRect(0, 180, 300, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
