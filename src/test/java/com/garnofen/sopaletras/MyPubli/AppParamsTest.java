/*
 * Checks AppParams, which fetches the app's settings from a config server during init and reports
 * its progress through PubliInterface.onHandle. Each test starts a ConfigServer over a temporary
 * folder, writes the settings into the package's properties file there, builds a Host activity and
 * waits for the INIT_PUBLICITAT event before reading the results. AppParams.URLS is shared static
 * state, so setUp points its backup entry at a closed local port and tearDown puts the old value
 * back.
 */
package com.garnofen.sopaletras.MyPubli;

import android.app.Activity;

import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;

import com.garnofen.sopaletras.Start;
import com.garnofen.sopaletras.stubs.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppParamsTest {
    private static final String PKG = "com.garnofen.sopaletras";

    /** Hosts AppParams and records its events. */
    public static class Host extends Activity implements PubliInterface {
        /**
         * Thread-safe list, because the waiting test reads it while onHandle adds to it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onHandle(AppParams owner, String event, String data) {
            events.add(event);
        }

        @Override
        public void onRewarded(int monto, String tipo) {
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigServer server;
    private String backup;

    /** A local URL nothing listens on. */
    private static String closedUrl() throws Exception {
        // Port 0 asks the system for a free port; the socket closes when the try block ends, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/publicitat2";
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Start.serve(folder.getRoot());
        // The fixed backup server is external: point it at a closed local port so no test calls it
        backup = AppParams.URLS[1];
        AppParams.URLS[1] = closedUrl();
    }

    @After
    public void tearDown() {
        // Restored so that later test classes see the real backup URL.
        AppParams.URLS[1] = backup;
        Start.unserve(server);
    }

    private AppParams fetch(String settings, int defaultBanner) throws Exception {
        // The settings go into "<package>.properties" in the served folder, which is where init
        // reads them from.
        Files.writeString(new File(folder.getRoot(), PKG + ".properties").toPath(), settings);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppParams params = new AppParams(host, PKG);
        // The default is set before init because a banner key read by init may replace it.
        params.setDefaultBannerNetwork(defaultBanner);
        params.init();
        // init finishes later, so the params can be read only after INIT_PUBLICITAT arrives.
        Start.waitFor("INIT_PUBLICITAT", 20, () -> host.events.contains("INIT_PUBLICITAT"));
        return params;
    }

    @Test
    public void serverSettingsAreRead() throws Exception {
        AppParams params = fetch("minVersion=2\nnewPackage=com.example.newer\ncolour = blue\n", 0);
        assertEquals("connected", params.getParam("server 1"));
        assertEquals("ok", params.getParam("status"));
        assertEquals("blue", params.getParam("colour"));
        assertTrue("minVersion above versionCode 1", params.getNeedUpgrade());
        assertTrue(params.getNeedNewPackage());
        assertEquals("com.example.newer", params.getNewPackage());

        // Each fetch builds its own Host and AppParams, so nothing carries over from the first
        // fetch.
        params = fetch("minVersion=1\n", 0);
        assertFalse("minVersion equal to versionCode", params.getNeedUpgrade());
        assertFalse(params.getNeedNewPackage());
    }

    @Test
    public void bannerKeyOverridesTheDefaultOnlyForNoneOrAdmob() throws Exception {
        // "none" gives NO_BANNER and "admob" gives admob; with no banner key the default set
        // before init is kept.
        assertEquals(AppParams.NO_BANNER, fetch("banner=none\n", AppParams.BANNER_ADMOB_NETWORK).getBannerNetwork());
        assertEquals(AppParams.BANNER_ADMOB_NETWORK, fetch("banner=admob\n", AppParams.NO_BANNER).getBannerNetwork());
        assertEquals(AppParams.BANNER_ADMOB_NETWORK, fetch("colour=blue\n", AppParams.BANNER_ADMOB_NETWORK).getBannerNetwork());
    }

    @Test
    public void serverDownLeavesNoSettings() throws Exception {
        // Points the main server at a closed port; with the backup already closed, init can reach
        // no server at all.
        System.setProperty("publi.server", closedUrl());
        AppParams params = fetch("banner=admob\n", AppParams.BANNER_ADMOB_NETWORK);
        assertEquals("offline", params.getParam("server 1"));
        assertEquals("Http response null", params.getParam("status"));
        assertEquals("", params.getParam("banner"));
        assertEquals("no default banner when init fails", AppParams.NO_BANNER, params.getBannerNetwork());
    }

    @Test
    public void aPostWithNoParametersIsSentWithAnEmptyBody() {
        ErrorEx error = new ErrorEx();
        // A POST with an empty parameter map still gets an answer from the server.
        HttpUtils.requestUrl(server.getUrl() + "/apis", HttpUtils.METHOD_POST, new HashMap(), 5000, error);
        assertEquals("the server's own answer (400), not a failed request", "RESPONSE_ERROR", error.getError());
    }
}
