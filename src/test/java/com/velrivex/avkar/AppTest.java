/*
 * Drives the app's screens under Robolectric against a pickup server that runs as a separate
 * process, started once for the whole class. The server's console is also read as an output
 * channel: tests take OTP codes and pickup lines from it in the order the server prints them.
 * Before each test the saved "url" is pointed at that server, and serverDown points it at an
 * unused port instead. Network answers arrive on background threads, so tests poll, sleeping and
 * advancing the main looper, until a condition holds or time runs out.
 */
package com.velrivex.avkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * These are static, so every test shares one server and one console stream.
     */
    static Process server;
    static BufferedReader console;
    static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        serverUrl = "http://127.0.0.1:" + port;
        // The server source file is launched directly with the running JDK's java; the relative
        // path means tests must run from the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/PickupServer.java", "" + port).redirectErrorStream(true).start();
        console = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line, so no test starts before it listens; any
        // other first line fails the setup.
        assertTrue(console.readLine().startsWith("Listening"));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return so the port is
        // released again.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    Values values;

    @Before
    public void pointAtServer() {
        values = new Values(RuntimeEnvironment.getApplication());
        // Runs before every test, so each screen a test builds sends its requests to the local
        // server.
        values.editor.putString("url", serverUrl).commit();
    }

    void serverDown() throws Exception {
        // A port that was just released has nothing listening, so requests are refused and end in
        // the error listeners.
        values.editor.putString("url", "http://127.0.0.1:" + freePort()).commit();
    }

    /** Lets the network threads answer and the main looper (its clock too, for Picasso) deliver. */
    static void poll(BooleanSupplier done, int rounds) throws InterruptedException {
        // Each round waits 50 ms for network threads, then runs main-looper work due in that time;
        // with 100 rounds, await waits at most about 5 seconds.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        poll(done, 100);
        // Checks once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Peeking leaves the intent in place, so later calls see the same started activity; null
        // means nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    static Fragment shown(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fram);
    }

    Login requestOtp(String number) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username_id, number);
        click(login, R.id.btn_sign_in_id);
        // The OTP field becomes visible only after the server answers the OTP request.
        await(() -> login.otp.getVisibility() == View.VISIBLE);
        return login;
    }

    @Test
    public void otpRequestShowsOtpFieldAndShortNumberIsRefused() throws Exception {
        Login login = requestOtp("9876543210");
        assertEquals("Verify OTP", login.LoginB.getText().toString());

        Login other = Robolectric.buildActivity(Login.class).setup().get();
        // A five-digit number is refused locally with a toast, so no waiting is needed and the OTP
        // field stays gone.
        type(other, R.id.username_id, "98765");
        click(other, R.id.btn_sign_in_id);
        assertEquals("Enter Correct Mobile Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, other.otp.getVisibility());
    }

    @Test
    public void onlyThePrintedOtpLogsIn() throws Exception {
        Login login = requestOtp("9812345678");
        String line = console.readLine();
        assertTrue(line, line.startsWith("OTP for 9812345678: "));
        // The prefix "OTP for 9812345678: " is 20 characters long (8 + 10 + 2), so the rest of the
        // line is the six-digit code.
        String code = line.substring(20);

        // Appending "0" makes a wrong seven-digit code. There is no signal to wait for, so the
        // test polls the full 20 rounds (about 1 second) and then checks that nothing started and
        // the saved ID is still "0".
        type(login, R.id.password_id, code + "0");
        click(login, R.id.btn_sign_in_id);
        poll(() -> false, 20);
        assertNull(started(login));
        assertEquals("0", values.GetID());

        type(login, R.id.password_id, code);
        click(login, R.id.btn_sign_in_id);
        await(() -> started(login) != null);
        assertEquals(GetAddress.class.getName(), started(login));
        assertEquals("9812345678", values.GetID());
    }

    @Test
    public void savedNumberAndAddressSkipTheirScreens() {
        // A saved number makes Login forward straight to GetAddress, and a saved address makes
        // GetAddress forward to Home.
        values.SetID("9876543210");
        assertEquals(GetAddress.class.getName(), started(Robolectric.buildActivity(Login.class).setup().get()));
        values.SetAddress("12 Station Road");
        assertEquals(Home.class.getName(), started(Robolectric.buildActivity(GetAddress.class).setup().get()));
    }

    @Test
    public void addressIsSavedAndHomeOpens() {
        GetAddress screen = Robolectric.buildActivity(GetAddress.class).setup().get();
        // With no address saved yet, the screen stays open.
        assertNull(started(screen));
        type(screen, R.id.addre, "12 Station Road");
        click(screen, R.id.saveadd);
        assertEquals("12 Station Road", values.GetAddress());
        assertEquals(Home.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickupRequestReachesServer() throws Exception {
        values.SetID("9876543210");
        values.SetAddress("12 Station Road");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // RequestPage is the first fragment shown, and its address field is filled from the saved
        // address.
        RequestPage page = (RequestPage) shown(home);
        assertEquals("12 Station Road", page.Address.getText().toString());

        type(home, R.id.dis, "Old");
        // "Old" is refused with a toast before any request is sent.
        click(home, R.id.pickup);
        assertEquals("Enter All Details", ShadowToast.getTextOfLatestToast());

        type(home, R.id.dis, "Old newspapers, 5 kg");
        click(home, R.id.pickup);
        // The image turns visible once the server accepts the pickup request, which it also prints
        // as one console line.
        await(() -> page.imageView.getVisibility() == View.VISIBLE);
        assertEquals("Pickup request from 9876543210 at 12 Station Road: Old newspapers, 5 kg", console.readLine());
        assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, page.Submit.getVisibility());
    }

    @Test
    public void serverDownIsToldOnBothTabs() throws Exception {
        serverDown();
        values.SetAddress("12 Station Road");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        type(home, R.id.dis, "Old newspapers, 5 kg");
        click(home, R.id.pickup);
        await(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.pickup).getVisibility());
        // After the failure, the pickup button stays usable and the progress dialog is closed.
        assertFalse(((RequestPage) shown(home)).dialog.isShowing());

        // Clearing the earlier toast ensures the wait below sees a new one from the rate tab.
        ShadowToast.reset();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.rate);
        await(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rateTabShowsServerItemsAndMapTabGoesBack() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.rate);
        // Runs the fragment transaction posted by the tab change.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof Rate);
        GridView grid = home.findViewById(R.id.grid);
        await(() -> grid.getAdapter() != null);
        // The server builds one item for each line of stubs/rates.csv.
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Iron  28 per kg", ((TextView) item.findViewById(R.id.text)).getText().toString());
        ImageView picture = item.findViewById(R.id.grid_image);
        // The image URL points back at the server's .png route; the picture arrives only after the
        // polling advances the looper clock.
        await(() -> picture.getDrawable() != null);

        navigation.setSelectedItemId(R.id.map);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof RequestPage);
    }
}
