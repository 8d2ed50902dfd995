package com.fenvato.smarthome.camera;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.CommonReplayActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ShowingVideoActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.WebcamReplayActivity;
import com.fenvato.smarthome.module.home.scene.edit.SmartEditSceneActivity;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneAction;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneMeta;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.DfsServer;
import standin.StandIn;
import standin.StorageApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replaying a camera recording: a file on the phone, a cloud snapshot (downloaded first), a recording on the app cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class ReplayTest {
    private static final byte[] CLIP = "not a real mp4: the player stand-in decodes nothing".getBytes(StandardCharsets.UTF_8);

    private StandIn standIn;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // The camera keeps its files in a folder on the SD card (what its storage setting stores).
        sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard").toFile();
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.fenvato.smarthome-dataDir")
                .resolve("shared_prefs");
        Files.write(prefs.resolve("camera_cache.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"storagePath-CAM00001\">" + sdcard + "</string></map>\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void phoneRecordingPlaysDirectly() throws Exception {
        File clip = new File(sdcard, "linkhome/camera/CAM00001/capture/day/" + System.currentTimeMillis() + ".mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), CLIP);
        Activity storage = openStorage();
        ListView list = storage.findViewById(R.id.lv_show_phone_memory);
        Activity player = play(storage, list, clip.getName());
        assertEquals(clip.getAbsolutePath(), player.getIntent().getStringExtra("replayUri"));
    }

    @Test
    public void cloudSnapshotDownloadedThenPlayed() throws Exception {
        String name = "clip_" + System.currentTimeMillis() + ".mp4";
        JsonObject shot = new JsonObject();
        shot.addProperty("snapshotId", "clip-1");
        shot.addProperty("fileName", name);
        shot.addProperty("size", CLIP.length);
        shot.addProperty("createdTimestamp", System.currentTimeMillis());
        shot.addProperty("deviceSn", "CAM00001");
        shot.addProperty("image", Base64.getEncoder().encodeToString(CLIP));
        synchronized (standIn.state) {
            standIn.state.gateway(StandIn.DEMO_GATEWAY).snapshots.add(shot);
        }
        Activity storage = openStorage();
        storage.findViewById(R.id.rb_cloud_memory).performClick();
        tick(0);
        ListView list = ((PullToRefreshListView) storage.findViewById(R.id.lv_show_cloud_memory)).getRefreshableView();
        Activity player = play(storage, list, name);
        String played = player.getIntent().getStringExtra("replayUri");
        assertTrue(played, played.endsWith("/download/" + name));
        assertArrayEquals(CLIP, Files.readAllBytes(new File(played).toPath()));
    }

    @Test
    public void cloudRecordingLookedUpThenPlayed() throws Exception {
        String name = "CAM00001/record/" + System.currentTimeMillis() + ".mp4";
        upload(name, CLIP);
        openRecording(name);
        Activity player = awaitPlayer();
        String played = player.getIntent().getStringExtra("replayUri");
        assertTrue(played, played.contains("rest/storage/1.0/file?") && played.contains("name=" + URLEncoder.encode(name, "UTF-8")));
        // A touch shows the player's controls over the picture.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 300, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.buttom_lin).getVisibility());
        Screens.save(player, "11-replay-player");
    }

    @Test
    public void missingCloudRecordingIsReported() throws Exception {
        Activity replay = openRecording("CAM00001/record/deleted.mp4");
        until(replay::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_file_not_exist),
                ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null
                    && CommonReplayActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    // ---------------------------------------------------------------- steps

    /** Logs in, then the camera's storage screen as its live page opens it (CameraStorageTest walks there). */
    private static Activity openStorage() throws Exception {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMemoryBelarusActivity.class);
        return Screens.open(intent.putExtra("camera_sn", "CAM00001"));
    }

    /** Taps the file in the storage list: the viewer hands a recording to the replay screen, which opens the player. */
    private static Activity play(Activity storage, ListView list, String fileName) throws Exception {
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            AdapterView<?> grid = list.getAdapter().getView(row, null, list).findViewById(R.id.gv_show_media);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (fileName.equals(((CameraFileBean) grid.getAdapter().getItem(i)).getFileName())) {
                    grid.performItemClick(grid, i, i);
                    Activity viewer = Screens.next(storage);
                    assertEquals(ShowingVideoActivity.class, viewer.getClass());
                    Activity replay = Screens.next(viewer);
                    assertEquals(WebcamReplayActivity.class, replay.getClass());
                    return awaitPlayer();
                }
            }
        }
        throw new AssertionError(fileName + " not listed");
    }

    /** Logs in and opens a scene report whose camera recorded; its "view records" row opens the replay. */
    private static Activity openRecording(String path) throws Exception {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        MessageSceneAction record = new MessageSceneAction();
        record.setDeviceSn("CAM00001");
        record.setActionName("record");
        record.setErrorCode("0");
        record.setAction("record");
        record.setIpcSn("CAM00001");
        record.setPath(path);
        SceneCondition manual = new SceneCondition();
        manual.setType(SceneCondition.SceneConditionType.MANUL);
        MessageSceneMeta meta = new MessageSceneMeta();
        meta.setSceneName("Away");
        meta.setSceneCondition(Collections.singletonList(manual));
        meta.setMessageSceneActionList(Collections.singletonList(record));
        Activity report = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SmartEditSceneActivity.class)
                .putExtra("mode", OperationType.MESSAGE).putExtra("sceneMeta", meta));
        ListView actions = report.findViewById(R.id.operate_action_list);
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        Activity replay = Screens.next(report);
        assertEquals(WebcamReplayActivity.class, replay.getClass());
        return replay;
    }

    /** Stores a recording on the app cloud's file store, as the camera does. */
    private static void upload(String name, byte[] data) throws Exception {
        JsonObject config = StorageApi.CONFIGS.get(DfsServer.CLOUD_TYPE);
        String domain = config.get("domain").getAsString();
        String form = "grant_type=client_credentials&client_id=" + config.get("accessKey").getAsString()
                + "&client_secret=" + config.get("secretKey").getAsString();
        String token = new JsonParser().parse(new String(post(domain + "/rest/storage/oauth/2.0/token", form.getBytes(
                StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).getAsJsonObject().get("access_token").getAsString();
        post(domain + "/rest/storage/1.0/upload?access_token=" + token + "&name=" + URLEncoder.encode(name, "UTF-8"), data);
    }

    private static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Waits until the player is asked for (other screens' requests are passed over) and opens it. */
    private static Activity awaitPlayer() throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && CommonReplayActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Screens.open(found[0]);
    }

    private static void tick(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            tick(100);
            Thread.sleep(20);
        }
    }
}
