// Stand-in for the app's cloud server (used by tests and the start command): its HTTP/1.1 proxy front on loopback.
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Takes requests in proxy form ({@code GET http://host/path HTTP/1.1}) or origin form (host from the Host header),
 * tunnels {@code CONNECT host:port} into TLS served with the stand-in certificate, keeps connections alive
 * (Content-Length bodies) and hands each request to a {@link Site}. One daemon thread per connection.
 */
final class ProxyFront {
    record Response(int status, String type, byte[] body) {
    }

    interface Site {
        /** {@code host} without port; {@code target} is path plus "?query"; header names are lowercase. */
        Response serve(String method, String host, String target, Map<String, String> headers, byte[] body);
    }

    private final Site site;
    private final SSLContext tls;

    ProxyFront(Site site, SSLContext tls) {
        this.site = site;
        this.tls = tls;
    }

    /** Listens on a free port of 127.0.0.1 and returns it. */
    int start() throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon("stub-server", () -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    daemon("stub-server-conn", () -> connection(s));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        return server.getLocalPort();
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void connection(Socket socket) {
        Socket s = socket;
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                String line = readLine(in);
                while (line != null && line.isEmpty()) line = readLine(in);
                if (line == null) return;
                String[] req = line.split(" ");
                if (req.length != 3) return;
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
                String method = req[0], target = req[1];
                if (method.equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    int colon = target.lastIndexOf(':');
                    SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, target.substring(0, colon),
                            Integer.parseInt(target.substring(colon + 1)), true);
                    t.setUseClientMode(false);
                    s = t;
                    in = new BufferedInputStream(t.getInputStream());
                    out = new BufferedOutputStream(t.getOutputStream());
                    continue;
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String host = headers.getOrDefault("host", "");
                int scheme = target.indexOf("://");
                if (scheme > 0) {
                    int from = scheme + 3, end = from;
                    while (end < target.length() && "/?".indexOf(target.charAt(end)) < 0) end++;
                    host = target.substring(from, end);
                    target = target.startsWith("/", end) ? target.substring(end) : "/" + target.substring(end);
                }
                Response r = site.serve(method, host.replaceFirst(":\\d+$", ""), target, headers, body);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                        || "close".equalsIgnoreCase(headers.get("proxy-connection"));
                String reason = r.status() == 200 ? " OK" : r.status() == 404 ? " Not Found" : " Error";
                String head = "HTTP/1.1 " + r.status() + reason + "\r\nContent-Type: " + r.type()
                        + "\r\nContent-Length: " + r.body().length
                        + (close ? "\r\nConnection: close" : "") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                out.write(r.body());
                out.flush();
                if (close) return;
            }
        } catch (IOException e) {
            // the client went away: drop the connection
        } catch (RuntimeException e) {
            e.printStackTrace(); // a request this front does not understand
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One CRLF- (or LF-) terminated line as UTF-8, without the terminator; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }
}
