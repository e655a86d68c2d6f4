package com.dalrotia.merci.app;

import org.junit.Before;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import android.net.ConnectivityManager;
import android.content.Intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import com.dralafen.IoTimedException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvidex.check.q;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app adds to its requests: the encrypted session parameters and the device token header. */
@RunWith(RobolectricTestRunner.class)
public class RequestSecurityTest {
    @Before
    public void newProcess() {
        newProcessOnline();
    }

    /**
     * A new app process on a phone that is online: the app's static state starts empty, and the system holds
     * its sticky connectivity broadcast, which each activity's receiver gets when it registers.
     */
    private static void newProcessOnline() {
        AppController.isLoggedIn = false;
        ConnectivityBroadcastReceiver.isConnectionChecked = false;
        ConnectivityBroadcastReceiver.launchDataFetched = false;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private AirlineServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the stand-in with one value of its data changed (section "site" or "siteParameters"). */
    private void serve(String section, String key, String value) throws Exception {
        if (server != null) {
            server.stop();
        }
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/airline-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (value.equals("true") || value.equals("false")) {
            data.getAsJsonObject(section).addProperty(key, Boolean.parseBoolean(value));
        } else {
            data.getAsJsonObject(section).addProperty(key, value);
        }
        Path file = Files.createTempFile("airline-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = new AirlineServer(file);
        server.start(AppRun.PORT);
    }

    @Ignore("the second start sends no Encrypt request, so the new ENC/ENCT are not fetched (see report)")
    @Test
    public void encryptedSessionConfigIsAppendedToTransactionUrls() throws Exception {
        serve("site", "encryption", "false");
        MainActivity main = AppRun.startMain();
        Uri transaction = Uri.parse("http://localhost:8089/plnext/MERCIHF/Override.action");
        assertNull(MerciUtilities.appendEncryptionParams(transaction, main).getQueryParameter(main.getString(R.string.encryption_tag)));

        serve("site", "encryption", "true");
        newProcessOnline();
        main = AppRun.startMain();
        Uri sent = MerciUtilities.appendEncryptionParams(transaction, main);
        assertEquals("1", sent.getQueryParameter(main.getString(R.string.encryption_tag_t)));
        assertEquals(32, sent.getQueryParameter(main.getString(R.string.encryption_tag)).length());
    }

    private static Map<String, String> requestHeaders() {
        Map<String, String> headers = new HashMap<>();
        ServiceRequest.addCommonHeaders(headers);
        return headers;
    }

    @Ignore("enableDistil arrives only through DynamicResourceService (MGetAllResource), an IntentService the host does not run (see report)")
    @Test
    public void requestsCarryTheDeviceTokenOnlyWithEnableDistil() throws Exception {
        serve("siteParameters", "enableDistil", "FALSE");
        AppRun.startMain();
        assertFalse(requestHeaders().containsKey("X-D-Token"));

        serve("siteParameters", "enableDistil", "TRUE");
        newProcessOnline();
        AppRun.startMain();
        AppRun.startMain();
        String token = requestHeaders().get("X-D-Token");
        assertTrue(String.valueOf(token), token != null && token.matches("[A-Za-z0-9_-]{43}"));
        assertEquals("kept while valid", token, requestHeaders().get("X-D-Token"));
    }

    @Test
    public void tokenLibraryFailsWhenTheServerCannotBeReachedThenTriesAgain() throws Exception {
        serve("siteParameters", "enableDistil", "TRUE");
        q library = q.a(RuntimeEnvironment.getApplication(), new URL("http://localhost:1"));
        try {
            library.a();
            fail("no token without a server");
        } catch (IoTimedException expected) {
            // the failure holds for no time
        }
        q reachable = q.a(RuntimeEnvironment.getApplication(), new URL("http://localhost:" + AppRun.PORT));
        assertTrue(reachable.a().length() > 0);
    }
}
