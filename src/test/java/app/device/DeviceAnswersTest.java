/*
 * Checks SdkBridge's device answers: language and country from the locale, country from the
 * telephony network, and a server time that follows the game server's clock once a reply arrives.
 * answerOnce serves one HTTP reply whose Date header is an hour ahead, and the test waits for
 * serverTimeMillisLong to move. It also checks the hex-suffix rule in DeviceUtils.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.TestApp;
import app.analytics2.SdkBridge;
import app.store.AppPrefs;
import app.sync.DataSync;

@RunWith(RobolectricTestRunner.class)
public class DeviceAnswersTest {

    /**
     * The qualifier sets the device locale to French (Canada) for this test only.
     */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void localeCountryAndServerTimeAnswers() throws Exception {
        // The locale's separator is a hidden (blank) string: the first two characters stay.
        assertEquals("fr", SdkBridge.countryLanguageCode());
        // Changing the default Locale to Japan makes countryCode answer JP, so it follows the
        // default Locale rather than the qualifier.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("JP", SdkBridge.countryCode());

        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("br");
        assertEquals("br", SdkBridge.ipCountryCode());
        shadowOf(telephony).setNetworkCountryIso("de");
        // The network country is kept from the first answer, so switching the network to de still
        // gives br.
        assertEquals("kept from the first call", "br", SdkBridge.ipCountryCode());

        // With no server reply yet, server time tracks the local clock to within a second.
        assertTrue(Math.abs(SdkBridge.serverTimeMillisLong() - System.currentTimeMillis()) < 1000);
        // serverTimeMillis gives the same instant as a double, within 50 ms of the long form.
        assertEquals("to the millisecond", (double) SdkBridge.serverTimeMillisLong(), SdkBridge.serverTimeMillis(), 50);
        // A game server whose clock is an hour ahead answers once.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> answerOnce(server, System.currentTimeMillis() + 3600000)).start();
            // Points DataSync at the local socket. refreshPurchases then makes the request whose
            // reply's Date header sets the server clock.
            AppPrefs.setPrefString(context, DataSync.SERVER_URL_KEY, "http://127.0.0.1:" + server.getLocalPort() + "/");
            SdkBridge.refreshPurchases();
            // Waits until the offset passes 3590 s, then checks it is below 3601 s. That allows
            // for the Date header's whole-second precision and for delay.
            TestApp.await(() -> SdkBridge.serverTimeMillisLong() - System.currentTimeMillis() > 3590000);
            assertTrue(SdkBridge.serverTimeMillisLong() - System.currentTimeMillis() < 3601000);
        }
    }

    /**
     * Reads request headers up to the blank line, skips a body of Content-Length characters, then
     * writes an S2C_get_order reply dated at serverClock. An IOException is rethrown unchecked on
     * the serving thread.
     */
    private static void answerOnce(ServerSocket server, long serverClock) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            int length = 0;
            for (String line; !(line = in.readLine()).isEmpty(); ) {
                // substring(15) drops the 15 characters of "content-length:". For example,
                // "Content-Length: 42" gives 42 after trim.
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            }
            in.skip(length);
            String body = "{\"type\":\"S2C_get_order\",\"data\":{}}";
            // The HTTP Date format, fixed to GMT and to US English day and month names whatever
            // the default locale is.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + format.format(new Date(serverClock))
                    + "\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Empty text or exactly two lowercase hex digits pass. Three characters, a non-hex digit or an
     * uppercase letter fail.
     */
    @Test
    public void hexSuffixRule() {
        assertTrue(DeviceUtils.isValidHexSuffix(""));
        assertTrue(DeviceUtils.isValidHexSuffix("a7"));
        assertEquals(false, DeviceUtils.isValidHexSuffix("abc"));
        assertEquals(false, DeviceUtils.isValidHexSuffix("g1"));
        assertEquals(false, DeviceUtils.isValidHexSuffix("A1"));
    }
}
