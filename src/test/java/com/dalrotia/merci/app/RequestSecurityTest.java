package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import com.dralafen.IoTimedException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvidex.check.TokenProvider;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app adds to its requests: the encrypted session parameters and the device token header. */
@RunWith(RobolectricTestRunner.class)
public class RequestSecurityTest {
    /** A new app process (AppRun.startMain makes the phone online): the app's static state starts empty. */
    @Before
    public void newProcessState() {
        AppController.isLoggedIn = false;
        ConnectivityBroadcastReceiver.isConnectionChecked = false;
        ConnectivityBroadcastReceiver.launchDataFetched = false;
        AppController.sessionParams = null;
    }

    private AirlineServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the stand-in with its data changed as the airline would change it. */
    private void serve(Consumer<JsonObject> change) throws Exception {
        if (server != null) {
            server.stop();
        }
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/airline-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("airline-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = new AirlineServer(file);
        server.start(AppRun.PORT);
    }

    @Test
    public void encryptedSessionConfigIsAppendedToTransactionUrls() throws Exception {
        serve(data -> data.getAsJsonObject("site").addProperty("encryption", false));
        MainActivity main = AppRun.startMain();
        Uri transaction = Uri.parse("http://localhost:8089/plnext/MERCIHF/Override.action");
        assertNull(MerciUtilities.appendEncryptionParams(transaction, main).getQueryParameter(main.getString(R.string.encryption_tag)));

        serve(data -> data.getAsJsonObject("site").addProperty("encryption", true));
        newProcessState();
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

    @Test
    public void requestsCarryTheDeviceTokenOnlyWithEnableDistil() throws Exception {
        serve(data -> data.getAsJsonObject("siteParameters").addProperty("enableDistil", "FALSE"));
        AppRun.startMain();
        assertFalse(requestHeaders().containsKey("X-D-Token"));

        serve(data -> {
            data.getAsJsonObject("siteParameters").addProperty("enableDistil", "TRUE");
            data.getAsJsonObject("appLaunch").getAsJsonObject("siteParam")
                    .addProperty("dynamicResourceType", "LABEL=1|PARAMETER=2|GLOBAL=1");
        });
        newProcessState();
        AppRun.startMain();
        newProcessState();
        AppRun.startMain();
        String token = requestHeaders().get("X-D-Token");
        assertTrue(String.valueOf(token), token != null && token.matches("[A-Za-z0-9_-]{43}"));
        assertEquals("kept while valid", token, requestHeaders().get("X-D-Token"));
    }

    @Test
    public void tokenLibraryFailsWhenTheServerCannotBeReachedThenTriesAgain() throws Exception {
        server = AppRun.startServer();
        TokenProvider library = TokenProvider.start(RuntimeEnvironment.getApplication(), new URL("http://localhost:1"));
        try {
            library.getToken();
            fail("no token without a server");
        } catch (IoTimedException expected) {
            // the failure holds for no time
        }
        TokenProvider reachable = TokenProvider.start(RuntimeEnvironment.getApplication(), new URL("http://localhost:" + AppRun.PORT));
        assertTrue(reachable.getToken().length() > 0);
    }
}
