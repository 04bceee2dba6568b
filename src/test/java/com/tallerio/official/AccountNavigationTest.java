/*
 * Robolectric tests of the main screen's drawer, toolbar and bottom bar. They cover the account
 * screen filled from the music API server, the drawer header image, the placeholder messages,
 * search and the back key. Each test first has AppTestSupport point the app at the shared server,
 * empty the Realm store and bind the player service, then builds MainActivity and drives it by
 * menu actions and clicks. Waits run the main looper, so Retrofit callbacks, which ApiClient posts
 * to the main thread, reach the views while a test waits.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.texts;
import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.fragments.AccountFragment;
import com.tallerio.official.fragments.HomeFragment;
import com.tallerio.official.fragments.SearchableFragment;
import com.tallerio.official.utils.AudioConstants;
import com.tallerio.official.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountNavigationTest {
    /**
     * Colour of pixel (1, 1) of the drawer header while it holds no image from the server; the
     * header test expects it when the server lists nothing, and the drawer test waits until the
     * pixel differs from it.
     */
    private static final int PLACEHOLDER_GREY = 0xff9e9e9e;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and are
     * shown when a test begins.
     */
    private static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The fragment now in the main container, or null when none is there.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Fires the drawer's Account item as a tap would, waits for AccountFragment to take the
     * container and returns the window's visible texts at that moment, which may still lack the
     * server's answer.
     */
    private static List<String> openAccount(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        waitUntil("the account screen", () -> shown(main) instanceof AccountFragment);
        return texts(main.getWindow().getDecorView());
    }

    @Test
    public void accountShowsTheRegisteredIdentitysDetails() throws Exception {
        // The nanoTime suffix gives every run an identity not registered before.
        String identity = "356938035643809" + System.nanoTime();
        ApiInterface api = ApiClient.getApiClient().create(ApiInterface.class);
        // execute() registers synchronously on the test thread, so the server knows the identity
        // before the app reads it.
        assertTrue(api.register(AudioConstants.AUTH, identity).execute().isSuccessful());
        Utils.setUserIdentity(RuntimeEnvironment.getApplication(), identity);
        MainActivity main = openMain();
        openAccount(main);
        View account = shown(main).getView();
        // Seeing the name means the answer has been bound, so the reads below see the full
        // details.
        waitUntil("the account details", () -> texts(account).contains("Name: New Listener"));

        List<String> texts = texts(account);
        assertTrue(texts.toString(), texts.contains("Details: Free plan, streaming and downloads"));
        String created = texts.stream().filter(t -> t.startsWith("Created Date: ")).findFirst().get();
        // Drops the 14-character "Created Date: " prefix; the pattern keeps only minutes, so a
        // creation at 10:05:50 shown as 10:05 parses about 50 seconds early, well inside the
        // 120000 ms (two-minute) margin.
        Date date = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aaa").parse(created.substring(14));
        assertTrue(created, Math.abs(date.getTime() - System.currentTimeMillis()) < 120000);
    }

    @Test
    public void unknownIdentityShowsTheHttpMessage() {
        // An identity the server never saw; its HTTP reason phrase, Not Found, is what the screen
        // must show.
        Utils.setUserIdentity(RuntimeEnvironment.getApplication(), "never-registered");
        MainActivity main = openMain();
        openAccount(main);
        waitUntil("the HTTP message", () -> texts(main.getWindow().getDecorView()).contains("Not Found"));
    }

    @Test
    public void leavingTheAccountBeforeItsAnswerKeepsTheAppRunning() throws Exception {
        String identity = "356938035643809" + System.nanoTime();
        assertTrue(ApiClient.getApiClient().create(ApiInterface.class).register(AudioConstants.AUTH, identity).execute().isSuccessful());
        Utils.setUserIdentity(RuntimeEnvironment.getApplication(), identity);
        MainActivity main = openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        // Without this the account transaction would still be pending and the pop below would find
        // nothing to undo.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate(); // back before the answer

        // Runs the looper for about one second so the account call's callback arrives after its
        // fragment is gone; the test passes if nothing throws and home shows again.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("the answer", () -> System.currentTimeMillis() > answered);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void headerKeepsItsImageWhenTheServerListsNone() throws Exception {
        // Port 0 lets the system pick a free loopback port; every path answers 200 with an empty
        // value list.
        HttpServer none = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        none.createContext("/", exchange -> {
            byte[] body = "{\"value\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        none.start();
        try {
            // A new base URL makes ApiClient build a fresh Retrofit; the next test's startServer
            // points the setting back at the shared server.
            System.setProperty(ApiClient.BASE_URL_SETTING, "http://127.0.0.1:" + none.getAddress().getPort() + "/");
            MainActivity main = openMain();
            long answered = System.currentTimeMillis() + 1000;
            waitUntil("the answer", () -> System.currentTimeMillis() > answered);
            ImageView header = main.findViewById(R.id.header_image);
            // With an empty list the header must keep its placeholder, so the pixel stays grey.
            assertEquals(PLACEHOLDER_GREY, ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(1, 1));
        } finally {
            none.stop(0);
        }
    }

    @Test
    public void mainClosedBeforeTheHeaderImageArrivesKeepsTheAppRunning() {
        // create() then destroy() closes the screen before the header image call can answer; the
        // one-second wait lets that answer reach a destroyed activity.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("the answer", () -> System.currentTimeMillis() > answered);
    }

    @Test
    public void drawerHeaderOthersAndLogout() {
        MainActivity main = openMain();
        ImageView header = main.findViewById(R.id.header_image);
        // Waits until the server's image replaces the grey placeholder, so the click acts on a
        // loaded header.
        waitUntil("the nav image", () -> ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(1, 1) != PLACEHOLDER_GREY);

        header.performClick();
        assertEquals("Not implemented yet.", ShadowToast.getTextOfLatestToast());

        View decor = main.getWindow().getDecorView();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_others, 0);
        waitUntil("the others message", () -> texts(decor).contains("Not implemented yet."));
        // Waiting for the message to leave keeps the logout check from passing on the drawer's
        // message still on screen.
        waitUntil("the message to go", () -> !texts(decor).contains("Not implemented yet."));
        ((BottomNavigationView) main.findViewById(R.id.bottomNavId)).setSelectedItemId(R.id.nav_bottom_logout);
        waitUntil("the logout message", () -> texts(decor).contains("Not implemented yet."));
    }

    @Test
    public void searchShowsResultsAndBlankSearchDoesNothing() {
        MainActivity main = openMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        waitUntil("the search action", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Submitting a blank query must leave home in place.
        search.setQuery("   ", true);
        waitUntil("home", () -> shown(main) instanceof HomeFragment);
        assertTrue(shown(main) instanceof HomeFragment);

        // Surrounding spaces are dropped, so the results text reads "rock".
        search.setQuery(" rock ", true);
        waitUntil("the results", () -> shown(main) instanceof SearchableFragment);
        assertEquals("Results for rock:\nFunctionality not implemented yet.",
                texts(shown(main).getView().findViewById(R.id.searchable_mismatch_report)).get(0));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false opens the drawer at once without animation, so the first back press finds it open.
        drawer.openDrawer(GravityCompat.START, false);

        main.onBackPressed();

        // The first press only starts closing the drawer and keeps the activity alive.
        assertFalse(main.isFinishing());
        waitUntil("the drawer to close", () -> {
            drawer.computeScroll(); // the frame the device would draw
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // With the drawer shut, back now finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
