/*
 * A Robolectric test of the Settings user guide. It opens the fourth home tab, clicks the guide
 * entry and checks that WebActivity loaded a page under the StandIn's web server. It then fetches
 * that page to see that it serves HTML, and closes the screen through its JavaScript bridge.
 */
package com.fenvato.smarthome.store;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Settings' user guide opens on the configured web host; the page's bridge call "exit" closes it. */
    @Test
    public void userGuideFromSettings() throws Exception {
        HomeActivity home = StoreSteps.logInToHome();
        // The tab is opened first so that its fragment has a view for tabView to search.
        StoreSteps.openTab(home, R.id.rb_four);
        StoreSteps.tabView(home, R.id.rb_four, R.id.ll_user_guide).performClick();
        Activity guide = Screens.next(home);
        assertEquals(WebActivity.class, guide.getClass());
        WebView web = guide.findViewById(R.id.web_View);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + standIn.webServer() + "/about/"));
        // This is a real HTTP fetch of the loaded URL, closed by try-with-resources, and only an
        // <h1> tag in the UTF-8 text is checked.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>"));
        }
        ((WebActivity.JsBridge) shadowOf(web).getJavascriptInterface("AppJSBridge")).doAction("exit", "");
        // Idling runs the work the exit call posts, after which the activity must be finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());
    }
}
