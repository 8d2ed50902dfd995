/*
 * Checks the three ways a camera recording reaches the replay player. The recording can be a file
 * already in the camera's SD card folder, a cloud snapshot that is downloaded first, or a scene
 * run's recording looked up on the app cloud, including after the stored token has expired and
 * when the file is gone. Each test walks the real screens (storage viewer, ShowingVideoActivity,
 * WebcamReplayActivity) until a CommonReplayActivity start is requested, then asserts on the
 * replayUri extra it carries. setUp seeds the camera_cache preferences so CAM00001's files are
 * looked for in a temp sdcard folder. awaitPlayer drains queued start requests so that intents
 * left by earlier screens do not satisfy later waits.
 */
package com.fenvato.smarthome.camera;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.activity.CommonReplayActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ShowingVideoActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.WebcamReplayActivity;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.scene.edit.SmartEditSceneActivity;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneAction;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.impl.service.message.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import standin.StandIn;

import static com.fenvato.smarthome.camera.CameraTour.find;
import static com.fenvato.smarthome.camera.CameraTour.tick;
import static com.fenvato.smarthome.camera.CameraTour.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replaying a camera recording: a file on the phone, a cloud snapshot (downloaded first), a scene run's recording on the app cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class ReplayTest {
    /**
     * Fixed bytes used as the clip body. The tests only check that they come back byte for byte.
     */
    private static final byte[] CLIP = "not a real mp4: the player stand-in decodes nothing".getBytes(StandardCharsets.UTF_8);

    private StandIn standIn;
    /**
     * Temp folder the app is told to use as CAM00001's storage path.
     */
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // The camera keeps its files in a folder on the SD card (what its storage setting stores).
        sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard").toFile();
        // Writes the camera_cache SharedPreferences XML straight into the app's data dir, mapping
        // storagePath-CAM00001 to the sdcard folder. It is written before any screen opens, so the
        // first read of that file already sees the entry.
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
        // The clip goes under linkhome/camera/CAM00001/capture/<day>/ with a millisecond timestamp
        // as its name. The unique name lets play find exactly this entry.
        File clip = new File(sdcard, "linkhome/camera/CAM00001/capture/day/" + System.currentTimeMillis() + ".mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), CLIP);
        Activity storage = CameraTour.openStorage();
        ListView list = storage.findViewById(R.id.lv_show_phone_memory);
        Activity player = play(storage, list, clip.getName());
        // A file already on the phone reaches the player as its absolute path.
        assertEquals(clip.getAbsolutePath(), player.getIntent().getStringExtra("replayUri"));
    }

    @Test
    public void cloudSnapshotDownloadedThenPlayed() throws Exception {
        // The timestamped name picks out the list entry and is also the name the downloaded file
        // must end with.
        String name = "clip_" + System.currentTimeMillis() + ".mp4";
        JsonObject shot = new JsonObject();
        shot.addProperty("snapshotId", "clip-1");
        shot.addProperty("fileName", name);
        shot.addProperty("size", CLIP.length);
        shot.addProperty("createdTimestamp", System.currentTimeMillis());
        shot.addProperty("deviceSn", "CAM00001");
        // The snapshot's bytes travel Base64-encoded in the image field, and size is set to their
        // decoded length.
        shot.addProperty("image", Base64.getEncoder().encodeToString(CLIP));
        // Snapshots live in the shared gateway state, so adding one holds its lock.
        synchronized (standIn.state) {
            standIn.state.gateway(StandIn.DEMO_GATEWAY).snapshots.add(shot);
        }
        Activity storage = CameraTour.openStorage();
        // Switching to the cloud tab starts the snapshot query. tick(0) lets it run before the
        // list is read through its pull-to-refresh wrapper.
        storage.findViewById(R.id.rb_cloud_memory).performClick();
        tick(0);
        ListView list = ((PullToRefreshListView) storage.findViewById(R.id.lv_show_cloud_memory)).getRefreshableView();
        Activity player = play(storage, list, name);
        String played = player.getIntent().getStringExtra("replayUri");
        // The player must get a local path ending in /download/<name>, and the file there must
        // equal CLIP byte for byte. This shows the snapshot was decoded and saved before playing.
        assertTrue(played, played.endsWith("/download/" + name));
        assertArrayEquals(CLIP, Files.readAllBytes(new File(played).toPath()));
    }

    @Test
    public void cloudRecordingLookedUpThenPlayed() throws Exception {
        Activity report = sceneReport();
        String path = recording(report);
        // The scene's recording path is relative (CAM00001/record/...) and must already exist in
        // the dfs store.
        assertTrue(path, path.startsWith("CAM00001/record/") && standIn.dfs.file(path) != null);
        viewRecords(report);
        Activity player = awaitPlayer();
        String played = player.getIntent().getStringExtra("replayUri");
        // Cloud recordings are not downloaded. The player URL points at the storage file endpoint
        // with the path URL-encoded into its name parameter, so each / appears as %2F.
        assertTrue(played, played.contains("rest/storage/1.0/file?") && played.contains("name=" + URLEncoder.encode(path, "UTF-8")));
        // A touch shows the player's controls over the picture.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 300, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.buttom_lin).getVisibility());
        Screens.save(player, "11-replay-player");
    }

    /** The cloud token the app keeps has expired: the replay screen gets a new one and still plays the recording. */
    @Test
    public void cloudRecordingLookedUpAfterTokenExpired() throws Exception {
        Activity report = sceneReport();
        String path = recording(report);
        viewRecords(report);
        // The first lookup stores a token. The player opened here is only consumed, so the next
        // awaitPlayer finds the second one.
        awaitPlayer();
        // The store no longer knows the token the app kept from that lookup.
        HwSharedPreferences.setString("CLOUD_STORAGE_TOKEN", "expired");
        viewRecords(report);
        Activity player = awaitPlayer();
        String played = player.getIntent().getStringExtra("replayUri");
        assertTrue(played, played.contains("rest/storage/1.0/file?") && played.contains("name=" + URLEncoder.encode(path, "UTF-8")));
    }

    @Test
    public void missingCloudRecordingIsReported() throws Exception {
        Activity report = sceneReport();
        // The recording is deleted from dfs before the tap. delete returning true confirms it was
        // there.
        assertTrue(standIn.dfs.delete(recording(report)));
        Activity replay = viewRecords(report);
        // The replay screen must finish itself and leave video_file_not_exist as the latest toast.
        until(replay::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_file_not_exist),
                ShadowToast.getTextOfLatestToast());
        // Every queued start request is drained, and none may name CommonReplayActivity: the
        // player is not opened for a missing file.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null
                    && CommonReplayActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    // ---------------------------------------------------------------- steps

    /** Taps the file in the storage list: the viewer hands a recording to the replay screen, which opens the player. */
    private static Activity play(Activity storage, ListView list, String fileName) throws Exception {
        // Waits for the list to fill, then searches each row's gv_show_media grid for a
        // CameraFileBean with the wanted name. Rows are built through getView with no recycled
        // view, so nothing needs to be laid out. The first match is clicked, and a name found in
        // no grid ends in an AssertionError.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            AdapterView<?> grid = list.getAdapter().getView(row, null, list).findViewById(R.id.gv_show_media);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (fileName.equals(((CameraFileBean) grid.getAdapter().getItem(i)).getFileName())) {
                    // The click must open ShowingVideoActivity, which opens WebcamReplayActivity,
                    // which in turn requests the player. Each hop is checked by class.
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

    /** Home -> runs the scene "Night watch", whose camera records -> messages -> that run's report. */
    private Activity sceneReport() throws Exception {
        // Scenes and message singletons left by earlier tests are reset, so the scene list and the
        // last message come only from this login.
        SceneManager.getInstance().clearScenes();
        com.fenvato.smarthome.message.FreshProcess.messageSingletons();
        // The app's push server setting (the SDK's "pushPort"), pointed at the push stand-in.
        RuntimeEnvironment.getApplication();
        // The push port is set before login so the message service connects to standIn.push, which
        // delivers the scene-run message waited on below.
        BaseSharedPreferences.setInt(MessageService.PUSH_PORT_KEY, standIn.push.port());
        HomeActivity home = (HomeActivity) Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // Login counts as done once the scene list is non-empty.
        until(() -> SceneManager.getInstance().getSceneList().size() > 0);
        // The device list's first poll comes due; drawn once, the scene strip is laid out.
        tick(3000);
        Screens.save(home, "11-replay-home");
        // The scene's TextView is found by its text and walked up to the RecyclerView's direct
        // child, which is the item view that gets clicked.
        View cell = find(home.getFragment(R.id.rb_one).getView().findViewById(R.id.rcl_scene), TextView.class, "Night watch");
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // The run is complete once the last message has the SMARTSCENE category.
        until(() -> MessageManager.getInstance().getLastMessage() != null
                && "SMARTSCENE".equals(MessageManager.getInstance().getLastMessage().getCategoryType()));

        home.findViewById(R.id.rl_message).performClick();
        Activity messages = Screens.next(home);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.prlv_msg_category)).getRefreshableView();
        until(() -> list.getAdapter().getCount() > 0);
        // The last row of the message list is taken as this run. Every clickable span in its text
        // is fired, which asks for the report screen.
        TextView content = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.only_read_cont);
        for (ClickableSpan span : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            span.onClick(content);
        }
        tick(0);
        Intent opened;
        // Start requests are read in order and passed over until the SmartEditSceneActivity one,
        // which is opened as the report.
        do {
            opened = shadowOf(messages).getNextStartedActivity();
        } while (!SmartEditSceneActivity.class.getName().equals(opened.getComponent().getClassName()));
        return Screens.open(opened);
    }

    /** The recording the report's camera row names, the row showing "View records". */
    private static String recording(Activity report) {
        ListView actions = report.findViewById(R.id.operate_action_list);
        View row = actions.getAdapter().getView(0, null, actions);
        // The first action row must show the look_record label. Its MessageSceneAction carries the
        // recording path.
        assertTrue(find(row, TextView.class, report.getString(R.string.look_record)) != null);
        return ((MessageSceneAction) actions.getAdapter().getItem(0)).getPath();
    }

    /** Taps the camera row: the replay screen looks the recording up on the app cloud. */
    private static Activity viewRecords(Activity report) {
        ListView actions = report.findViewById(R.id.operate_action_list);
        // A tap on row 0 is reproduced with a freshly built row view. The next started screen must
        // be WebcamReplayActivity.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        Activity replay = Screens.next(report);
        assertEquals(WebcamReplayActivity.class, replay.getClass());
        return replay;
    }

    /** Waits until the player is asked for (other screens' requests are passed over) and opens it. */
    private static Activity awaitPlayer() throws InterruptedException {
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            // Each poll drains queued start requests until one names CommonReplayActivity. Intents
            // for other screens are consumed, and draining stops at the match so later intents
            // stay queued.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && CommonReplayActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Screens.open builds the player from the found intent so its extras can be read.
        return Screens.open(found[0]);
    }
}
