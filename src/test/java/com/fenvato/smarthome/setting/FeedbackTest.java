/*
 * Drives the feedback form through the UI under Robolectric against the StandIn server, which
 * records feedback texts and uploaded files in its shared state. Gallery is a content provider
 * registered for the media store authority, so the app's album and photo screens read the two JPEG
 * files the first test writes with photo. The first test walks through settings, the permission
 * prompt, the input checks, picture picking across three screens and the submit. The second test
 * reaches the same form from a failed plugin upgrade. Pages are moved by hand through their
 * lifecycle, and Screens.next gives the activity that a page started.
 */
package com.fenvato.smarthome.setting;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.module.setting.feedback.FeedbackHWActivity;
import com.fenvato.smarthome.module.setting.feedback.ImageGridActivity;
import com.fenvato.smarthome.module.setting.feedback.PicListActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static com.fenvato.smarthome.setting.SettingsSteps.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Send feedback with pictures from the settings tab, against the account backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {
    private StandIn standIn;
    /**
     * A one-slot array lets SettingsSteps.openSettings hand back the home activity it opened.
     */
    private final Activity[] home = new Activity[1];

    /** The phone's gallery: two photos in one album. */
    public static class Gallery extends ContentProvider {
        /**
         * Each entry is id, bucket id and file path; the list is static because Robolectric makes
         * the provider instance, so tearDown clears it.
         */
        static final List<String[]> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the asked columns.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            for (String[] image : images) {
                // Any selection is taken as a bucket filter on args[0], whatever its text; without
                // one, every image is listed.
                if (selection != null && !args[0].equals(image[1])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media._ID: row[i] = image[0]; break;
                        case MediaStore.Images.Media.BUCKET_ID: row[i] = image[1]; break;
                        case MediaStore.Images.Media.DATA: row[i] = image[2]; break;
                        // Every image is in one album, named Camera.
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                        // Columns the app asks for beyond these read as null.
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
        Gallery.images.clear();
    }

    @Test
    public void sendFeedbackWithPictures() throws Exception {
        // Mounted storage lets the photos be written under DCIM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // Both photos share bucket 77, so the album screen shows one album of two photos.
        Gallery.images.add(new String[]{"1", "77", photo(new File(dcim, "lamp.jpg"), Color.RED).getPath()});
        Gallery.images.add(new String[]{"2", "77", photo(new File(dcim, "switch.jpg"), Color.BLUE).getPath()});
        // Registers the provider under the media store authority, so media store queries reach
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        View settings = SettingsSteps.openSettings(home);
        // Empties the queue of started intents, so the next one read is the one the tap starts.
        while (shadowOf(home[0]).getNextStartedActivity() != null) {
            // drop what the home screen started on its own
        }
        // Without the storage permission the tap only asks for it.
        settings.findViewById(R.id.ll_feedback).performClick();
        idleMainLooper();
        Intent started = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());

        // Once the permission is granted, the same tap opens the form, and its intent is used to
        // build the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ll_feedback).performClick();
        idleMainLooper();
        Intent open = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(FeedbackHWActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the form through create, start and resume before its views are read.
        ActivityController<FeedbackHWActivity> controller = Robolectric.buildActivity(FeedbackHWActivity.class, open).setup();
        FeedbackHWActivity feedback = controller.get();
        EditText text = feedback.findViewById(R.id.feedback);

        // Too short, or the hint itself: refused before anything is sent.
        text.setText(" good ");
        feedback.findViewById(R.id.btn_submit).performClick();
        idleMainLooper();
        assertEquals("请至少输入5个字", ShadowToast.getTextOfLatestToast());
        text.setText(feedback.getString(R.string.input_feedback_hint));
        feedback.findViewById(R.id.btn_submit).performClick();
        idleMainLooper();
        assertEquals("请描述您自己遇到的问题或建议", ShadowToast.getTextOfLatestToast());

        // "+" -> albums -> the album's photos -> pick both -> finish.
        GridView grid = feedback.findViewById(R.id.noScrollgridview);
        // A single cell before any pick: the cell that opens the album list.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The form is paused and stopped by hand as the album screen takes over, and it is
        // restarted below when picking ends.
        controller.pause().stop();
        Activity albums = Screens.next(feedback);
        assertEquals(PicListActivity.class, albums.getClass());
        GridView albumGrid = albums.findViewById(R.id.gridview);
        // The album adapter can be unset at first, so the wait checks it for null before counting.
        Screens.await(() -> albumGrid.getAdapter() != null && albumGrid.getAdapter().getCount() == 1, 10000);
        albumGrid.performItemClick(null, 0, 0);
        Activity photos = Screens.next(albums);
        assertEquals(ImageGridActivity.class, photos.getClass());
        GridView photoGrid = photos.findViewById(R.id.gridview);
        Screens.await(() -> photoGrid.getAdapter().getCount() == 2, 10000);
        ListAdapter adapter = photoGrid.getAdapter();
        for (int i = 0; i < 2; i++) {
            // Taps each photo's image view in a freshly made cell view, selecting both photos.
            adapter.getView(i, null, photoGrid).findViewById(R.id.image).performClick();
        }
        photos.findViewById(R.id.btn_finish).performClick();
        // The photo screen finishes itself on the finish button.
        assertTrue(photos.isFinishing());

        controller.restart().resume();
        // A grid count of 3 is the two photos plus the add cell.
        File converted = new File(Environment.getExternalStorageDirectory(), "examplehome/screenshot/switch.JPEG");
        try {
            // The file shows as soon as its conversion opens it; the cursor moves on only once it is written.
            Screens.await(() -> grid.getAdapter().getCount() == 3 && converted.exists()
                    && com.fenvato.smarthome.common.helper.ImageCache.getInstance().getSelectedIndex()
                    == com.fenvato.smarthome.common.helper.ImageCache.getInstance().getPaths().size(), 10000);
        } catch (AssertionError e) {
            // Reports the grid count, the paths and whether the file exists, which the bare
            // timeout would not say.
            throw new AssertionError("grid " + grid.getAdapter().getCount() + " paths "
                    + com.fenvato.smarthome.common.helper.ImageCache.getInstance().getPaths() + " file " + converted.exists());
        }
        Screens.save(feedback, "12-feedback");

        // Files are counted first, so only this submit's uploads are checked: two, one per photo.
        int filesBefore = fileCount();
        text.setText("The hall lamp does not turn on");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Waits for the success toast, after which the form is finishing.
        awaitToast(feedback.getString(R.string.feedback_success));
        assertTrue(feedback.isFinishing());
        synchronized (standIn.state) {
            assertEquals(1, standIn.state.feedbacks.size());
            String sent = standIn.state.feedbacks.get(0);
            assertTrue(sent, sent.contains("The hall lamp does not turn on"));
            assertEquals(filesBefore + 2, standIn.state.files.size());
            // Every uploaded .JPEG path must appear in the sent feedback text.
            for (String path : standIn.state.files.keySet()) {
                if (path.endsWith(".JPEG")) {
                    assertTrue(sent, sent.contains(path));
                }
            }
        }
        // The failure toast must not have shown at any point in the run.
        assertFalse(ShadowToast.showedToast(feedback.getString(R.string.feedback_failed)));
    }

    /** The upgrade-failure screen offers the same feedback form, and what is sent there reaches the backend. */
    @Test
    public void sendFeedbackFromTheUpgradeFailure() throws Exception {
        // Logging in lands on the home page, whose first tab shows the device tip once the newer
        // plugin is found.
        HomeActivity home = (HomeActivity) Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // Each check lays the window out at 1080x1920 before reading the device tip's visibility.
        Screens.await(() -> {
            View root = home.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View tip = home.getFragment(R.id.rb_one).getView().findViewById(R.id.tv_device_tips);
            return tip != null && tip.getVisibility() == View.VISIBLE;
        }, 20000);
        // The plugin the home page found newer can no longer be downloaded.
        synchronized (standIn.state) {
            standIn.state.plugins.clear();
        }
        home.getFragment(R.id.rb_one).getView().findViewById(R.id.tv_device_tips).performClick();
        Activity upgrade = Screens.next(home);
        assertEquals(CheckUpgradeActivity.class, upgrade.getClass());
        // Polls for up to 20 s for the feedback row, running a second of main-looper time per
        // pass; the timeout message shows the upgrade notice.
        for (long end = System.currentTimeMillis() + 20000; upgrade.findViewById(R.id.ll_feedback).getVisibility() != View.VISIBLE; ) {
            assertTrue("no upgrade failure: " + ((android.widget.TextView) upgrade.findViewById(R.id.upgrade_state_notice)).getText(), System.currentTimeMillis() < end);
            idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // The notice names a plugin upgrade failure, not another state.
        assertEquals(upgrade.getString(R.string.some_plugin_upgrade_failure),
                ((android.widget.TextView) upgrade.findViewById(R.id.upgrade_state_notice)).getText().toString());
        Screens.save(upgrade, "12-upgrade-failed");

        // The failure screen's feedback button opens the same form as the settings entry.
        upgrade.findViewById(R.id.feedback_btn).performClick();
        Activity feedback = Screens.next(upgrade);
        assertEquals(FeedbackHWActivity.class, feedback.getClass());
        ((EditText) feedback.findViewById(R.id.feedback)).setText("The plugin upgrade fails");
        feedback.findViewById(R.id.btn_submit).performClick();
        awaitToast(feedback.getString(R.string.feedback_success));
        synchronized (standIn.state) {
            assertEquals(1, standIn.state.feedbacks.size());
            assertTrue(standIn.state.feedbacks.get(0).contains("The plugin upgrade fails"));
        }
    }

    private int fileCount() {
        synchronized (standIn.state) {
            return standIn.state.files.size();
        }
    }

    private static File photo(File file, int color) throws Exception {
        // A 64x48 bitmap of one color, written as JPEG at quality 90 to the given file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return file;
    }
}
