/*
 * Drives the camera live screen end to end under Robolectric. Each test opens the plugin page,
 * makes the JavaScript bridge calls the page's buttons would make, and gives the video surface a
 * size. It then waits on what the standIn camera has logged (RTSP requests, PTZ commands, tilt and
 * voice packets) or on files written under external storage. A fresh standIn is started before
 * each test, and after each test it is stopped and the fake microphone source is cleared, so no
 * test sees another's state. openLive is the shared entry step, and text resolves the live view's
 * localized strings, failing on a missing key.
 */
package com.fenvato.smarthome.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import com.huawei.netopen.smarthome.videoview.VideoDisplayView;
import com.huawei.netopen.smarthome.videoview.widgetview.OffLineLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.RestartButton;
import com.huawei.netopen.smarthome.videoview.widgetview.VideoWidgetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import standin.CameraServer;
import standin.StandIn;

import static com.fenvato.smarthome.camera.CameraTour.bridge;
import static com.fenvato.smarthome.camera.CameraTour.find;
import static com.fenvato.smarthome.camera.CameraTour.html;
import static com.fenvato.smarthome.camera.CameraTour.page;
import static com.fenvato.smarthome.camera.CameraTour.tick;
import static com.fenvato.smarthome.camera.CameraTour.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a camera live from its plugin page, with its controls, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class LiveViewTest {
    /**
     * Started fresh in setUp for every test. Its camera field collects the requests, PTZ commands,
     * tilt and voice packet count that the assertions read.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // Captures and recordings are written to external storage, so the shadow must report it
        // mounted before the live page is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Removes the microphone source installed by the talk step so it cannot reach a later
        // test.
        ShadowAudioRecord.clearSource();
        standIn.stop();
    }

    @Test
    public void watchLiveMoveCaptureRecordAndTalk() throws Exception {
        WebViewActivity live = openLive();
        ShadowWebView page = shadowOf(find(live.getWindow().getDecorView(), WebView.class, null));
        CameraViewContainer camera = find(live.getWindow().getDecorView(), CameraViewContainer.class, null);
        VideoDisplayView video = find(camera, VideoDisplayView.class, null);
        // The stream counts as started only once the camera has logged a PLAY for this serial on a
        // loopback RTSP URL; the \d+ accepts whatever port the server bound.
        until(() -> standIn.camera.requests.stream().anyMatch(r -> r.matches("PLAY rtsp://127.0.0.1:\\d+/camera/1/CAM00001")));
        // saveBitmap stays null until a frame has been drawn, so this waits for the first picture.
        until(() -> video.saveBitmap() != null);
        // CameraServer.COLOR is compared without an alpha byte. OR-ing in 0xFF000000 turns it into
        // the opaque ARGB value that getPixel returns for a solid frame.
        assertEquals(0xFF000000 | CameraServer.COLOR, video.saveBitmap().getPixel(10, 10));
        Screens.save(live, "11-camera-live");

        // A tap on the picture opens the move panel; its up arrow tilts the camera.
        tick(100);
        // The controls overlay is taken by position, as the container's second child, so a change
        // in the container's child order breaks this step.
        ViewGroup controls = (ViewGroup) camera.getChildAt(1);
        controls.performClick();
        ViewGroup panel = null;
        // The move panel is the plain RelativeLayout with more than two children. getClass
        // equality excludes subclasses, and if several match, the last one is kept.
        for (int i = 0; i < controls.getChildCount(); i++) {
            View child = controls.getChildAt(i);
            if (child.getClass() == android.widget.RelativeLayout.class && ((ViewGroup) child).getChildCount() > 2) {
                panel = (ViewGroup) child;
            }
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's first child is tapped as the up arrow. The camera must log "PAN 0.1 0" and
        // end with a tilt of 0.1, compared within 1e-9.
        panel.getChildAt(0).performClick();
        until(() -> standIn.camera.ptz.contains("PAN 0.1 0"));
        assertEquals(0.1, standIn.camera.tilt, 1e-9);

        // What the page's Capture button does: the picture lands in the camera's capture folder.
        assertTrue(html(page.getLastLoadedUrl()).contains("AppJsBridge.cameraOperate(op, 'show')"));
        // The page's HTML was checked to call cameraOperate(op, 'show'), so calling the registered
        // bridge object directly reproduces a button press without running JavaScript.
        AppJSBridge bridge = (AppJSBridge) page.getJavascriptInterface(AppJSBridge.NAME);
        bridge.cameraOperate("capture", "show");
        // Captures go under linkhome/camera/<serial>/capture, in one subfolder per day. The test
        // takes the first day folder and expects exactly one picture in it.
        File captures = new File(Environment.getExternalStorageDirectory(), "linkhome/camera/CAM00001/capture");
        // The END_CAPTURE toast marks the file as written; listing the folder before the toast
        // could find nothing.
        until(() -> text(live, "END_CAPTURE").equals(ShadowToast.getTextOfLatestToast()));
        File[] days = captures.listFiles();
        File[] pictures = days[0].listFiles();
        assertEquals(1, pictures.length);
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        // The saved picture must hold the same solid colour as the stream, sampled here at (5, 5).
        assertEquals(0xFF000000 | CameraServer.COLOR, picture.getPixel(5, 5));

        // Record, then stop: the frames land in the camera's record folder.
        bridge.cameraOperate("startRecord", "show");
        // The app answers the page by loading a URL. One that names startRecord and does not
        // contain "failed" means recording began.
        until(() -> page.getLastLoadedUrl().contains("startRecord"));
        assertFalse(page.getLastLoadedUrl().contains("failed"));
        // Gives frames time to arrive so the recording is not empty.
        Thread.sleep(300);
        bridge.cameraOperate("stopRecord", "show");
        until(() -> text(live, "END_RECORD").equals(ShadowToast.getTextOfLatestToast()));
        // Recordings sit in a record folder beside capture, again with one subfolder per day. Only
        // .flv files are taken.
        File[] records = new File(captures.getParentFile(), "record").listFiles()[0].listFiles((d, n) -> n.endsWith(".flv"));
        // The file may still be filling after the toast, so its size is waited on rather than
        // asserted at once.
        until(() -> records[0].length() > 0);

        // Talk: the microphone's sound reaches the camera as RTP audio.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Each buffer is filled with a sawtooth, i % 40 * 400 - 8000. It runs from -8000
                // at i = 0 up to 7600 at i = 39 (15600 - 8000) and repeats every 40 samples.
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 40 * 400 - 8000);
                }
                // The 40 ms pause paces the reads. An interrupted read returns 0 samples.
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
        bridge.cameraOperate("startTalk", "show");
        // More than five RTP voice packets shows the talk path keeps streaming.
        until(() -> standIn.camera.voicePackets > 5);
        bridge.cameraOperate("stopTalk", "show");
        // tick(0) runs pending main-looper work so the stopTalk URL is loaded before it is
        // checked.
        tick(0);
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("stopTalk"));

        // Leaving the page (its back arrow) ends the stream.
        live.finish();
        // Finishing the activity must make the player send a TEARDOWN, which shows up in the
        // camera's request log.
        until(() -> standIn.camera.requests.stream().anyMatch(r -> r.startsWith("TEARDOWN ")));
    }

    @Test
    public void offlineCameraShowsItsOfflineNotice() throws Exception {
        // The state is shared with the server threads, so edits hold its lock. CAM00001 is marked
        // offline before the page opens.
        synchronized (standIn.state) {
            for (JsonObject d : standIn.state.gateway(StandIn.DEMO_GATEWAY).devices) {
                if ("CAM00001".equals(d.get("sn").getAsString())) {
                    d.addProperty("online", false);
                }
            }
        }
        WebViewActivity live = openLive();
        OffLineLayout offline = find(live.getWindow().getDecorView(), OffLineLayout.class, null);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // The notice's first child carries the localized CAMERA_OFFLINE text.
        assertEquals(text(live, "CAMERA_OFFLINE"), ((TextView) offline.getChildAt(0)).getText().toString());
        // After two seconds of simulated time the request log must still be empty, so no RTSP
        // request went to the offline camera.
        tick(2000);
        assertTrue(standIn.camera.requests.isEmpty());
    }

    @Test
    public void unreachableCameraOffersRetry() throws Exception {
        // With the camera unreachable, the retry button can take a while to appear, so this wait
        // allows up to 40 seconds.
        standIn.camera.reachable = false;
        WebViewActivity live = openLive();
        RestartButton retry = find(live.getWindow().getDecorView(), RestartButton.class, null);
        until(() -> retry.getVisibility() == View.VISIBLE, 40000);
        assertEquals(text(live, "RETRY"), retry.getText().toString());
        // Nothing reached the camera while it was unreachable.
        assertTrue(standIn.camera.requests.isEmpty());

        // The camera comes back: Retry plays it.
        standIn.camera.reachable = true;
        // Retry must start a new connection that ends in a PLAY, and the button must then be
        // hidden.
        retry.performClick();
        until(() -> standIn.camera.requests.stream().anyMatch(r -> r.startsWith("PLAY ")), 40000);
        assertFalse(retry.getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- steps

    /** The live page, which shows the video. */
    private static WebViewActivity openLive() throws Exception {
        // CameraTour.livePage opens the plugin page. The HTML check confirms the page calls
        // showCameraView, and this step then makes that call itself for CAM00001.
        WebViewActivity live = CameraTour.livePage();
        ShadowWebView livePage = page(live);
        assertTrue(html(livePage.getLastLoadedUrl()).contains("AppJsBridge.showCameraView(sn, 'show')"));
        bridge(livePage).showCameraView("CAM00001", "show");
        // Runs the queued UI work so the camera views exist before they are searched for.
        tick(0);
        // The system's part: the video surface gets its size.
        VideoDisplayView video = find(live.getWindow().getDecorView(), VideoDisplayView.class, null);
        // The test reports a 640x480 RGBA_8888 surface change itself; until then the video view
        // has no drawing size.
        shadowOf(video).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
        return live;
    }

    /** The live view's text in the app's language (its assets). */
    private static String text(Activity activity, String key) {
        // Strings come from VideoWidgetUtil rather than R.string. A null or empty result fails
        // with the key as the message, so a missing string is reported here instead of as a
        // confusing mismatch.
        String text = VideoWidgetUtil.getString(activity, key);
        assertTrue(key, text != null && !text.isEmpty());
        return text;
    }
}
