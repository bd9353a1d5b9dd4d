/*
 * Checks that a POST through NetWorkUtil that fails is sent again with the same method and body. A
 * loopback server thread answers two connections, the first with HTTP 500 and an empty body and
 * the second with 200 and a JSON body. Each request's method and body go into a shared list. The
 * test waits for the Handler callback, then closes the server and compares that list and the
 * reply's fields.
 */
package com.calmeto.smartclient.utils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Message;

import com.calmeto.smartclient.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest extends AppTest {

    /** A failed POST is tried again as the same POST, with its parameters. */
    @Test
    public void aFailedPostIsRetriedWithItsParameters() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 makes the OS pick a free port, and binding to loopback keeps the server local to
        // this machine.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Exactly two connections are served: the first attempt and its retry.
            for (int i = 0; i < 2; i++) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // The request line has the form "POST /api HTTP/1.1", so its first
                    // space-separated token is the method.
                    String method = in.readLine().split(" ")[0];
                    int length = 0;
                    // Headers are read up to the blank line that ends them; the 15 characters of
                    // "content-length:" are cut off to parse the length, and with no such header
                    // the body is read as empty.
                    for (String h = in.readLine(); !h.isEmpty(); h = in.readLine()) {
                        if (h.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(h.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    in.read(body, 0, length);
                    seen.add(method + " " + new String(body));
                    // The empty 500 reply on the first connection is what makes the client retry.
                    String answer = i == 0 ? "" : "{\"err\":0,\"desc\":\"ERR_NONE\"}";
                    OutputStream out = s.getOutputStream();
                    out.write(((i == 0 ? "HTTP/1.1 500 Error" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                            + answer.length() + "\r\nConnection: close\r\n\r\n" + answer).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Any I/O error ends the thread, including accept failing after the test has
                    // closed the server.
                    return;
                }
            }
        });
        t.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Message[] reply = new Message[1];
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/api";
        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsPost(activity, new Handler(msg -> {
            // The message is copied because the Looper recycles the original after the callback
            // returns.
            reply[0] = Message.obtain(msg);
            return true;
        }), url, "a=1&b=2");
        waitFor(() -> reply[0] != null);
        server.close();
        assertEquals(List.of("POST a=1&b=2", "POST a=1&b=2"), seen);
        assertEquals(0, reply[0].arg1);
        // The reply is tagged with the hash of the requested url.
        assertEquals(url.hashCode(), reply[0].what);
    }
}
