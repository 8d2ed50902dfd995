/*
 * Tests the camera storage screen, CameraMemoryBelarusActivity, which CameraTour.openStorage()
 * opens. Its phone tab lists captures on external storage, grouped by the day they were modified.
 * Its cloud tab lists the snapshots held in standIn.state for the demo gateway. Each test first
 * changes files or that state, always inside synchronized on the state object. It then drives the
 * screen through clicks, confirmation dialogs via answer, and drags via pullUp and pullDown. The
 * tests wait with CameraTour's until and tick. The tall screen qualifier lets several list rows be
 * laid out together, so getChildAt can reach them.
 */
package com.fenvato.smarthome.camera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ShowingVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import standin.StandIn;
import standin.State;

import static com.fenvato.smarthome.camera.CameraTour.find;
import static com.fenvato.smarthome.camera.CameraTour.tick;
import static com.fenvato.smarthome.camera.CameraTour.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A camera's storage screen, reached from its live page: files on the phone and cloud snapshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class CameraStorageTest {
    /**
     * A fresh instance per test; its state is read and changed here only inside synchronized
     * blocks on that state.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // Marks external storage as mounted, so files the tests write under it can be listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void phoneFilesListedByDateAndDeleted() throws Exception {
        // Where the live view saves its captures: <storage>/linkhome/camera/<sn>/capture/<date>/.
        File dir = new File(Environment.getExternalStorageDirectory(), "linkhome/camera/CAM00001/capture/day");
        // The dates come from the modification times set by file(), not from the names: newer and
        // clip fall on 2023-11-16, older on 2023-11-14, which gives two groups.
        File older = file(dir, "1700000000000.png", "2023-11-14T10:00:00");
        File newer = file(dir, "1700100000000.png", "2023-11-16T08:00:00");
        File clip = file(dir, "1700100000001.mp4", "2023-11-16T09:00:00");
        CameraMemoryBelarusActivity storage = CameraTour.openStorage();
        ListView list = storage.findViewById(R.id.lv_show_phone_memory);
        until(() -> list.getAdapter().getCount() == 2);
        tick(100);
        // Groups are listed newest day first.
        assertEquals("2023-11-16", ((TextView) list.getChildAt(0).findViewById(R.id.tv_show_date)).getText().toString());
        assertEquals("2023-11-14", ((TextView) list.getChildAt(1).findViewById(R.id.tv_show_date)).getText().toString());

        // A tap on a picture opens it; deleting it there removes it from the phone and the list.
        GridView newest = list.getChildAt(0).findViewById(R.id.gv_show_media);
        assertEquals(2, newest.getAdapter().getCount());
        // Item 1 of the newest grid is the png named newer, as the isVedioFile check and its
        // deletion below show; item 0 is the clip.
        newest.performItemClick(newest.getChildAt(1), 1, 1);
        Activity viewer = Screens.next(storage);
        assertEquals(ShowingVideoActivity.class, viewer.getClass());
        // The default of true makes this fail both when the extra is missing and when it is true.
        assertFalse(viewer.getIntent().getBooleanExtra("isVedioFile", true));
        find(viewer.getWindow().getDecorView(), TextView.class, viewer.getString(R.string.delete_button_text)).performClick();
        answer(R.string.confirm);
        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());
        tick(100);
        // Only the clip is left in the 2023-11-16 grid, so the count falls from 2 to 1.
        assertEquals(1, newest.getAdapter().getCount());

        // Edit, then delete with nothing selected: nothing is asked, nothing goes.
        storage.findViewById(R.id.topdefault_righttext).performClick();
        Button delete = storage.findViewById(R.id.btn_delete_files);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // If deleting with no selection opened a dialog, the latest dialog would no longer be this
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        delete.performClick();
        tick(0);
        assertSame(before, ShadowDialog.getLatestDialog());

        // Select the older picture and delete it.
        list.getChildAt(1).findViewById(R.id.btn_storage_thumb_checked).performClick();
        // The button's label ends with the number of selected files in parentheses.
        assertTrue(delete.getText().toString().endsWith("(1)"));
        delete.performClick();
        answer(R.string.confirm);
        assertFalse(older.exists());
        assertTrue(clip.exists());
        tick(100);
        // The 2023-11-14 group goes away with its only file, and the delete button hides once the
        // deletion is done.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, delete.getVisibility());
        Screens.save(storage, "11-camera-phone-files");
    }

    /** A small picture on the phone is its own thumbnail. */
    @Test
    public void smallPhonePictureShowsAsItsThumbnail() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "linkhome/camera/CAM00001/capture/day");
        dir.mkdirs();
        // A 7 by 5 solid red PNG. The wait below checks for red at pixel (0, 0), so the thumbnail
        // must be this picture itself.
        Bitmap red = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1700000000000.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraMemoryBelarusActivity storage = CameraTour.openStorage();
        ListView list = storage.findViewById(R.id.lv_show_phone_memory);
        until(() -> list.getAdapter().getCount() == 1);
        tick(100);
        GridView pictures = list.getChildAt(0).findViewById(R.id.gv_show_media);
        ImageView thumb = pictures.getChildAt(0).findViewById(R.id.iv_show_thumb);
        // until keeps polling, so a thumbnail that is loaded later still passes.
        until(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    @Test
    public void cloudSnapshotsPagedWithIconsAndDeleted() throws Exception {
        // 15 more snapshots of the camera on the cloud, 18 in all: more than one page of 15.
        List<String> ids = new ArrayList<>();
        // Each extra snapshot copies the first stored one with a fresh id from nextId and a time
        // one hour after the previous; i = 14 gives 1700000000000 + 50400000. Together with the
        // three already there, this makes 18, and ids records all of them in stored order.
        synchronized (standIn.state) {
            List<JsonObject> shots = standIn.state.gateway(StandIn.DEMO_GATEWAY).snapshots;
            for (int i = 0; i < 15; i++) {
                JsonObject shot = shots.get(0).deepCopy();
                long time = 1700000000000L + i * 3600000L;
                shot.addProperty("snapshotId", String.valueOf(standIn.state.nextId()));
                shot.addProperty("fileName", "snapshot_" + time + ".png");
                shot.addProperty("createdTimestamp", time);
                shots.add(shot);
            }
            for (JsonObject shot : shots) {
                ids.add(shot.get("snapshotId").getAsString());
            }
        }
        CameraMemoryBelarusActivity storage = CameraTour.openStorage();
        storage.findViewById(R.id.rb_cloud_memory).performClick();
        tick(0);
        PullToRefreshListView cloud = storage.findViewById(R.id.lv_show_cloud_memory);
        ListView list = cloud.getRefreshableView();
        // The first page holds 15 snapshots, shown in the same order as they are stored.
        until(() -> shown(list).size() == 15);
        assertEquals(ids.subList(0, 15), shown(list));
        // Each picture's icon comes from the cloud.
        until(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_show_thumb)).getDrawable()
                instanceof BitmapDrawable);

        // Scrolled to its end, pulling the list up loads the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        tick(100);
        list.scrollListBy(list.getHeight());
        tick(100);
        pullUp(cloud);
        tick(2000);
        until(() -> shown(list).size() == 18);
        assertEquals(ids, shown(list));
        Screens.save(storage, "11-camera-cloud-snapshots");

        // Edit, select the first two and delete them; one was deleted meanwhile from elsewhere.
        list.setSelection(0);
        tick(100);
        storage.findViewById(R.id.topdefault_righttext).performClick();
        tick(100);
        GridView first = list.getChildAt(0).findViewById(R.id.gv_show_media);
        first.getChildAt(0).findViewById(R.id.btn_storage_thumb_checked).performClick();
        first.getChildAt(1).findViewById(R.id.btn_storage_thumb_checked).performClick();
        Button delete = ((View) cloud.getParent()).findViewById(R.id.btn_delete_files);
        assertTrue(delete.getText().toString(), delete.getText().toString().endsWith("(2)"));
        // ids[1] is removed from the state before the delete is confirmed, so the cloud no longer
        // has it when the delete request arrives.
        synchronized (standIn.state) {
            standIn.state.gateway(StandIn.DEMO_GATEWAY).snapshots.removeIf(o -> ids.get(1).equals(o.get("snapshotId").getAsString()));
        }
        delete.performClick();
        answer(R.string.confirm);
        until(() -> !shown(list).contains(ids.get(0)));
        synchronized (standIn.state) {
            // From 18 stored snapshots, one was removed directly and ids[0] by the delete, which
            // leaves 16.
            assertEquals(16, standIn.state.gateway(StandIn.DEMO_GATEWAY).snapshots.size());
        }
        // The refused one stays listed.
        assertEquals(ids.subList(1, 18), shown(list));

        // Pulling down lists the cloud afresh.
        pullDown(cloud);
        tick(2000);
        // A fresh first page from the 16 remaining snapshots starts at ids[2] and holds 15.
        until(() -> shown(list).size() == 15 && shown(list).get(0).equals(ids.get(2)));
    }

    @Test
    public void cloudListRefusedLeavesTheListEmptyUntilPulledAgain() throws Exception {
        CameraMemoryBelarusActivity storage = CameraTour.openStorage();
        // The cloud refuses the list while the phone's session there has ended.
        Map<String, State.Session> sessions;
        synchronized (standIn.state) {
            sessions = new LinkedHashMap<>(standIn.state.sessions);
            standIn.state.sessions.clear();
        }
        storage.findViewById(R.id.rb_cloud_memory).performClick();
        tick(0);
        PullToRefreshListView cloud = storage.findViewById(R.id.lv_show_cloud_memory);
        // A real sleep gives the refused request time to come back off the main thread; tick then
        // runs the posted result.
        Thread.sleep(1000);
        tick(100);
        assertTrue(shown(cloud.getRefreshableView()).isEmpty());
        synchronized (standIn.state) {
            standIn.state.sessions.putAll(sessions);
        }
        pullDown(cloud);
        tick(2000);
        // The three snapshots stored for the demo gateway before any test changes.
        until(() -> shown(cloud.getRefreshableView()).size() == 3);
    }

    @Test
    public void pullingDownAfterTheCloudWasEmptiedClearsTheList() throws Exception {
        CameraMemoryBelarusActivity storage = CameraTour.openStorage();
        storage.findViewById(R.id.rb_cloud_memory).performClick();
        tick(0);
        PullToRefreshListView cloud = storage.findViewById(R.id.lv_show_cloud_memory);
        until(() -> shown(cloud.getRefreshableView()).size() == 3);
        // Every snapshot is deleted elsewhere: pulling down shows the cloud as it now is.
        synchronized (standIn.state) {
            // Clearing the list in the state leaves the cloud with no snapshots for the pull below
            // to return.
            standIn.state.gateway(StandIn.DEMO_GATEWAY).snapshots.clear();
        }
        pullDown(cloud);
        tick(2000);
        until(() -> shown(cloud.getRefreshableView()).isEmpty());
    }

    @Test
    public void turnedScreenShowsOneStorageAtATime() throws Exception {
        CameraMemoryBelarusActivity storage = CameraTour.openStorage();
        tick(100);
        // Turning the phone builds the screen anew from its saved state.
        storage = (CameraMemoryBelarusActivity) Screens.controllers.get(storage).recreate().get();
        tick(100);
        ViewGroup container = storage.findViewById(R.id.fl_storage_container);
        // Exactly one child of fl_storage_container should be shown: the phone list after
        // recreation, then the cloud list after switching tabs.
        assertEquals(1, shownChildren(container));
        assertTrue(storage.findViewById(R.id.lv_show_phone_memory).isShown());
        storage.findViewById(R.id.rb_cloud_memory).performClick();
        tick(0);
        assertEquals(1, shownChildren(container));
        assertTrue(storage.findViewById(R.id.lv_show_cloud_memory).isShown());
    }

    // ---------------------------------------------------------------- steps

    private static int shownChildren(ViewGroup group) {
        int shown = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).isShown()) {
                shown++;
            }
        }
        return shown;
    }

    /** The snapshot ids the cloud list shows, in order. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof StorageBean) {
                for (CameraFileBean file : ((StorageBean) list.getAdapter().getItem(i)).getFileList()) {
                    out.add(file.getSnapshotId());
                }
            }
        }
        return out;
    }

    private static void pullUp(View view) {
        drag(view, -1);
    }

    private static void pullDown(View view) {
        drag(view, 1);
    }

    /** A finger drawn a long way up (-1) or down (1) over the view. */
    private static void drag(View view, int direction) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    y + direction * i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + direction * 600, 0));
        tick(0);
    }

    /**
     * Writes three bytes and sets the last-modified time from a local date-time in the system
     * zone; for example, "2023-11-14T10:00:00" becomes that local instant in epoch milliseconds.
     */
    private static File file(File dir, String name, String modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        f.setLastModified(java.time.LocalDateTime.parse(modified).atZone(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli());
        return f;
    }

    /** Presses the button with the given text on the latest open dialog that has it. */
    private static void answer(int buttonText) {
        tick(0);
        String text = RuntimeEnvironment.getApplication().getString(buttonText);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Button button = find(dialogs.get(i).getWindow().getDecorView(), Button.class, text);
            if (dialogs.get(i).isShowing() && button != null) {
                button.performClick();
                tick(0);
                return;
            }
        }
        throw new AssertionError("no dialog offers " + text);
    }
}
