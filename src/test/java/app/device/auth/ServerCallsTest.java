/*
 * Robolectric tests run the bridge's server-backed calls against an MgmServer started on port 8095
 * for each test, with company C01 and user kim set first. Stopping the server partway through a
 * test shows each call's failure answer and checks that local state is left as it was. The last
 * test swaps the MgmServer for a JDK HttpServer on the same port that answers with a built SOAP
 * response, so SoapClient's request envelope and its parsing of several result types can be
 * checked. tearDown stops whichever server is still running, freeing the port for the next test.
 */
package app.device.auth;

import android.app.Application;
import android.webkit.WebView;

import app.hybrid.SoapClient;

import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;
import com.belrazo.ezmobilehybrid.R;
import com.sun.net.httpserver.HttpServer;

import mgm.MgmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the bridge's server calls against the MGM stand-in (mgm_url, port 8095), and SoapClient. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private Application app;
    private MgmServer server;
    private HttpServer fake;
    private WebAppBridge bridge;
    /**
     * Written and read by both the test thread and the HttpServer handler thread, hence volatile.
     */
    private volatile String seen;
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        DeviceAuthManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = MgmServer.start(8095);
        BelrazoHybridActivity activity = Robolectric.buildActivity(BelrazoHybridActivity.class).setup().get();
        bridge = (WebAppBridge) shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("android");
        bridge.setCompID("C01");
        bridge.setUserID("kim");
    }

    @After
    public void tearDown() {
        // stopServer nulls the field, so a server already stopped by the test is not stopped
        // twice.
        stopServer();
        if (fake != null) {
            fake.stop(0);
        }
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void deviceRegDuplicationIsTheServersAnswer() {
        // The server answers OK for the same user and DUPLICATE for a different one; with the
        // server stopped, the call answers ERROR.
        assertEquals("OK", bridge.checkDeviceRegDuplication("kim"));
        assertEquals("DUPLICATE", bridge.checkDeviceRegDuplication("lee"));
        stopServer();
        assertEquals("ERROR", bridge.checkDeviceRegDuplication("kim"));
    }

    @Test
    public void checkPinTellsALostOrUnusedDeviceBeforeThePin() {
        bridge.setPin("1234");
        // State 3 answers LOST and state 2 answers NOTUSE, and either wins before the PIN is
        // compared, so even a wrong PIN gets NOTUSE.
        server.setDeviceState("C01", bridge.getDeviceID(), "3");
        assertEquals("LOST", bridge.checkPin("1234"));
        server.setDeviceState("C01", bridge.getDeviceID(), "2");
        assertEquals("NOTUSE", bridge.checkPin("0000"));
        stopServer();
        // no state from the server: the stored PIN alone decides
        assertEquals("OK", bridge.checkPin("1234"));
    }

    @Test
    public void theFifthAuthFailLocksTheLoginOnTheServer() {
        // Four failures leave the server's login lock at FALSE; the fifth makes getAuthFail read 5
        // and stores APP_PIN_LOCK as YES.
        for (int i = 0; i < 4; i++) {
            bridge.setAuthFail();
        }
        assertEquals("FALSE", DeviceAuthManager.getInstance(app).getLoginLockState());
        bridge.setAuthFail();
        assertEquals(5, bridge.getAuthFail());
        assertEquals("YES", AppUtils.getStringPref(app, "APP_PIN_LOCK"));
        stopServer();
        // With the server unreachable, getAuthFail falls to 0.
        assertEquals(0, bridge.getAuthFail());
    }

    @Test
    public void biometricStateIsKeptByTheServer() {
        assertFalse(bridge.getBiometric());
        assertEquals("OK", bridge.setBiometric("Y"));
        assertTrue(bridge.getBiometric());
        stopServer();
        // With the server down, setBiometric answers ERROR and getBiometric reads false, not the
        // last value set.
        assertEquals("ERROR", bridge.setBiometric("N"));
        assertFalse(bridge.getBiometric());
    }

    @Test
    public void pushStateIsStoredOnlyWhenTheServerTakesIt() {
        assertEquals("OK", bridge.setPushState("0"));
        assertEquals("0", bridge.getPushState());
        stopServer();
        // The local push state changes only on the server's OK, so the stored 0 survives the
        // failed call.
        assertEquals("ERROR", bridge.setPushState("1"));
        assertEquals("0", bridge.getPushState());
    }

    @Test
    public void changeUserFreesTheDeviceThenWipesLocalData() throws Exception {
        assertEquals("OK", bridge.checkDeviceRegDuplication("kim"));
        bridge.setPin("1234");
        File page = new File(app.getCacheDir(), "page.html");
        assertTrue(page.createNewFile());
        // changeUser frees the device on the server, so lee can then register without DUPLICATE,
        // and it wipes the cache and stored PIN only after that succeeds.
        assertEquals("OK", bridge.changeUser());
        assertFalse(page.exists());
        assertEquals("", AppUtils.getStringPref(app, "APP_STORED_PIN"));
        assertEquals("OK", bridge.checkDeviceRegDuplication("lee"));

        bridge.setPin("1234");
        stopServer();
        // When the server call fails, nothing local is wiped and the PIN remains.
        assertEquals("ERROR", bridge.changeUser());
        assertEquals("1234", AppUtils.getStringPref(app, "APP_STORED_PIN"));
    }

    @Test
    public void passwordReAuthReachesTheServer() {
        bridge.setPassReAuth();
        assertTrue(server.isPasswordReAuth("kim", AppUtils.getStringPref(app, "DEVICE_UNIQUE_ID"), "C01"));
        // A user ID containing & and angle brackets reaches the server unchanged, so the SOAP body
        // escapes XML special characters.
        bridge.setUserID("kim & <co>");
        bridge.setPassReAuth();
        assertTrue(server.isPasswordReAuth("kim & <co>", AppUtils.getStringPref(app, "DEVICE_UNIQUE_ID"), "C01"));
    }

    /**
     * Sets the reply before calling, since the handler reads it on its own thread when the request
     * arrives; getResult then parses that response as the given type.
     */
    private <T> T call(SoapClient sc, String answer, Class<T> type, String method, Object... params) throws Exception {
        reply = answer;
        sc.callMethod(method, params);
        return sc.getResult(type);
    }

    private static Item item(String name, double price) {
        Item item = new Item();
        item.name = name;
        item.price = price;
        return item;
    }

    @Test
    public void soapClientSendsTheEnvelopeAndParsesEachResultType() throws Exception {
        stopServer();
        // Binds the port the MgmServer held, freed just before, so SoapClient's configured address
        // reaches this server.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8095), 0);
        fake.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Records the path, the SOAPAction header and the body as one string for the
            // assertions.
            seen = ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("SOAPAction") + " " + body;
            // The method name is the first element inside soap:Body; the response wraps reply in
            // that name plus Response and Result elements.
            String m = body.replaceAll("(?s).*<soap:Body><(\\w+) .*", "$1");
            byte[] out = ("<?xml version=\"1.0\"?><soap:Envelope><soap:Body><" + m + "Response><" + m + "Result>"
                    + reply + "</" + m + "Result></" + m + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // The length is sent first and must match the bytes written afterwards.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        SoapClient sc = new SoapClient(app, "ezMGM.asmx");

        Item[] two = {item("pen", 1.5), item("ink", 2.25)};
        // Parameters alternate name and value: an int, an object written field by field, and an
        // array; the SOAPAction is the namespace plus the method name.
        assertEquals("saved", call(sc, "saved", String.class, "SaveOrder", "pId", 7, "pItem", item("cup", 3), "pItems", two));
        assertTrue(seen, seen.startsWith("/ezMGM.asmx http://127.0.0.1:8095/SaveOrder <?xml"));
        // The double 3 is written as 3.0.
        assertTrue(seen, seen.contains("<soap:Body><SaveOrder xmlns=\"http://127.0.0.1:8095/\"><pId>7</pId>"
                + "<pItem><name>cup</name><price>3.0</price></pItem><pItems>"));
        assertTrue(seen, seen.endsWith("</pItems></SaveOrder></soap:Body></soap:Envelope>"));

        // the array as serialize wrote it comes back through getResult
        String items = seen.substring(seen.indexOf("<pItems>") + 8, seen.indexOf("</pItems>"));
        // The array's elements, echoed back as XML, parse into Item objects in their original
        // order.
        Item[] back = call(sc, items, Item[].class, "GetItems");
        assertEquals(2, back.length);
        assertEquals("pen", back[0].name);
        assertEquals(2.25, back[1].price, 0);
        // Fields are matched by element name, so price before name still fills both.
        Item mug = call(sc, "<price>4.5</price><name>mug</name>", Item.class, "GetItem");
        assertEquals("mug", mug.name);
        assertEquals(4.5, mug.price, 0);
        assertEquals(12.5, call(sc, "12.5", Double.class, "GetPrice"), 0);
        // A date with a T separator parses in local time, equal to the same text read by
        // SimpleDateFormat; text that cannot be parsed gives null rather than an exception.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 14:07:09"),
                call(sc, "2024-03-05T14:07:09", Date.class, "GetWhen"));
        assertNull(call(sc, "soon", Date.class, "GetWhen"));
        assertEquals(Boolean.TRUE, call(sc, "true", Boolean.class, "GetFlag"));
        // An empty result gives an empty array, not null.
        assertEquals(0, call(sc, "", Item[].class, "GetNone").length);
    }
}
