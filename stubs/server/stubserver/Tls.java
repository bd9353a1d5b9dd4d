// Stand-in for the app's cloud server (used by tests and the start command): its TLS certificate, trusted by the JVM.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {
    /** Every host the app calls over https; the certificate names them all (add hosts here). */
    static final List<String> HOSTS = List.of("android.portal.example", "android.monitor.example",
            "api.service.example", "img.portal.example", "cps.service.example", "vss.service.example",
            "ipc.camera-server.example", "app.portal.example");
    static final File KEYSTORE = new File("target/stub-server.jks");
    static final String PASS = "stubpass", ALIAS = "stub";

    private Tls() {
    }

    /**
     * Makes the keystore (PKCS12, self-signed, SANs = HOSTS) with keytool unless an existing one covers HOSTS, then
     * makes this JVM trust it (trustStore properties and the default SSLContext) and returns that context, which also
     * holds the server key.
     */
    static SSLContext setup() throws Exception {
        KeyStore ks = read();
        if (ks == null) {
            generate();
            ks = read();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }

    /** The keystore if it exists and its certificate names every host, else null. */
    private static KeyStore read() {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS.toCharArray());
            Set<String> names = new HashSet<>();
            for (List<?> san : ((X509Certificate) ks.getCertificate(ALIAS)).getSubjectAlternativeNames())
                names.add(String.valueOf(san.get(1)));
            return names.containsAll(HOSTS) ? ks : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void generate() throws Exception {
        KEYSTORE.getAbsoluteFile().getParentFile().mkdirs();
        File tmp = new File(KEYSTORE.getPath() + "." + ProcessHandle.current().pid());
        tmp.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(Arrays.asList(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub cloud server",
                "-ext", "SAN=dns:" + String.join(",dns:", HOSTS), "-storetype", "PKCS12",
                "-keystore", tmp.getPath(), "-storepass", PASS, "-keypass", PASS))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        Files.move(tmp.toPath(), KEYSTORE.toPath(), StandardCopyOption.ATOMIC_MOVE);
    }
}
