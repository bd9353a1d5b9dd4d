/*
 * Gives the plant screen tests their shared helpers on top of AppTest. They log in with the
 * permissions and GPS the screens need, open a screen with given extras, pick from popup drop-down
 * lists, and read a plant back from the server. The Geocoder shadow and addressOf() work as a
 * pair. The shadow turns a point into a one-line address, and addressOf() gives the text
 * GMapActivity shows for it, so tests can wait on that text. plant() and newPid() together let a
 * test read back the plant it just added.
 */
package com.calmeto.smartclient.plant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.CloudServer;

/** What the plant tests share: login, location permission and GPS, the drop-down lists, and reading a plant back. */
abstract class PlantScreens extends AppTest {

    /** Logs in; returns the login screen, which has started the home. */
    static Activity login(String user, String pwd) {
        Activity login = loginAs(user, pwd);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted each time login() runs: location for the map screen and camera
        // for the photo step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // With GPS enabled, the map screen can take the fix the tests simulate.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return login;
    }

    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // An explicit intent for the screen class, with the given extras copied onto it; setup()
        // then brings the screen up to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the drop-down list of {@code label} and picks the entry {@code item}. */
    static void pick(Activity a, int label, String item) {
        a.findViewById(label).performClick();
        // The drop-down is a popup window, so its list is found through the latest popup, not
        // through the activity's views.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Entries match only on their exact toString text, e.g. "(GMT +01:00) Berlin".
            if (lv.getAdapter().getItem(i).toString().equals(item)) {
                // Clicks with a null view and with position and id both i.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // A missing entry fails the test at once instead of leaving the label unchanged.
        throw new AssertionError(item + " not in the list");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The plant as the server has it now (queryPlantInfo, signed with the owner's login). */
    static JSONObject plant(Context a, int pid) throws Exception {
        String[] reply = new String[1];
        String url = Utils.ownervenderfomaturl(a, "&action=queryPlantInfo&plantid=" + pid);
        // The reply arrives through a Handler callback, which keeps the message's obj as text and
        // returns true to mark it handled.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(a, new Handler(msg -> {
            reply[0] = String.valueOf(msg.obj);
            return true;
        }), url, false, "");
        waitFor(() -> reply[0] != null);
        // The plant itself sits under the reply's "dat" key.
        return new JSONObject(reply[0]).getJSONObject("dat");
    }

    /** The pid the next added plant gets: one more than the largest of the seed's plants. */
    static int newPid() throws Exception {
        int max = 0;
        try (Reader r = new InputStreamReader(CloudServer.class.getResourceAsStream("data/plants.json"),
                StandardCharsets.UTF_8)) {
            for (JsonElement p : JsonParser.parseReader(r).getAsJsonArray()) {
                // E.g. seed pids 1 and 2 give a next pid of 3.
                max = Math.max(max, p.getAsJsonObject().get("pid").getAsInt());
            }
        }
        return max + 1;
    }

    /** The platform geocoder, answering one address line made from the point: "30.25 N, 120.16 E". */
    @Implements(Geocoder.class)
    public static class PointGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            // Two decimals with US formatting: 30.1, 120.1 gives "30.10 N, 120.10 E".
            a.setAddressLine(0, String.format(Locale.US, "%.2f N, %.2f E", lat, lon));
            return Collections.singletonList(a);
        }
    }

    /** The address GMapActivity shows for the point (it drops the commas of a one-line address). */
    static String addressOf(double lat, double lon) {
        // Same rounding as the geocoder shadow but without the comma: 30.25, 120.16 gives "30.25 N
        // 120.16 E".
        return String.format(Locale.US, "%.2f N %.2f E", lat, lon);
    }
}
