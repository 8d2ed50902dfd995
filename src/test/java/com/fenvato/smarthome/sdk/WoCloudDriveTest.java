/*
 * Runs the WoCloud storage driver through the SDK's public storage calls against the WoCloud part
 * of the StandIn server, whose store the test inspects directly through standIn.wo. setUp switches
 * the app cloud type, so StorageConfigUtil hands back the WoCloud driver. The single test goes in
 * order: init, a camera folder, a picture, a two-piece video upload with a forced failure and a
 * resume, listing, download, thumbnail, deletes, and finally a refused token. Later steps use the
 * folder id and the picture created by earlier ones.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;
import com.huawei.netopen.mobile.sdk.storage.service.impl.WoCloudDriverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.StandIn;
import standin.WoCloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app cloud's WoCloud driver as the SDK's public calls (StorageConfigUtil picks it
 * for the "wo" cloud type), against the WoCloud stand-in: folders, whole and resumed uploads,
 * listing, download, thumbnail, delete, and a refused access token.
 */
@RunWith(RobolectricTestRunner.class)
public class WoCloudDriveTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // Set before the test signs in and looks up the storage driver.
        standIn.state.appCloudType = WoCloudServer.CLOUD_TYPE;
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Wraps a cloud path, a local path and the parent folder's numeric id, which the driver takes
     * as a string.
     */
    private static ObjectStorage object(String path, String localPath, long rootPath) {
        ObjectStorage o = new ObjectStorage();
        o.setFilePath(path);
        o.setLocalPath(localPath);
        o.setRootPath(String.valueOf(rootPath));
        return o;
    }

    /** Runs a call of the driver (it answers on the calling thread) and returns its callback. */
    private static Sdk.Reply<StorageReqResult> run(java.util.function.Consumer<Sdk.Reply<StorageReqResult>> call) {
        Sdk.Reply<StorageReqResult> reply = new Sdk.Reply<StorageReqResult>();
        call.accept(reply);
        return reply;
    }

    @Test
    public void woCloudDriverUploadsResumesListsServesAndDeletes() throws Exception {
        Sdk.signIn();
        // Waits for sign-in to have stored a non-empty "mac" preference before the driver is
        // looked up.
        Screens.await(() -> !BaseSharedPreferences.getString("mac").isEmpty(), 10000);
        Sdk.Reply<IStorageDriverService> driver = new Sdk.Reply<IStorageDriverService>();
        StorageConfigUtil.getStorageService(driver);
        IStorageDriverService wo = driver.await(10000);
        assertTrue(wo instanceof WoCloudDriverService);
        assertTrue(run(r -> wo.initCloudInfo(null, r)).await(1000).isSucess());

        // The camera's folder under webCam, then a picture (one request) and a video (4 KiB pieces).
        long webCam = standIn.wo.find(WoCloudServer.ROOT, "webCam").id;
        // A FOLDER upload takes the folder name in the local path field and creates the folder
        // under webCam.
        assertTrue(run(r -> wo.uploadObject(object(WoCloudDriverService.FOLDER, "CAM00001", webCam), r))
                .await(1000).isSucess());
        long cam = standIn.wo.find(webCam, "CAM00001").id;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] picture = CloudDriveTest.picture(64, 48);
        // 8191 bytes: one full 4096-byte piece and a second piece of 4095, stored below as ranges
        // 0-4095 and 4096-8190; the fixed seed keeps the bytes the same on each run.
        byte[] video = new byte[2 * 4096 - 1];
        new Random(11).nextBytes(video);
        File pic = new File(dir, "pic.png");
        File clip = new File(dir, "clip.mp4");
        Files.write(pic.toPath(), picture);
        Files.write(clip.toPath(), video);
        Sdk.Reply<StorageReqResult> up = run(r -> wo.uploadObject(object(WoCloudDriverService.PICTURE, pic.getPath(), cam), r));
        assertTrue(up.errors.isEmpty());
        assertArrayEquals(picture, standIn.wo.find(cam, "pic.png").data.toByteArray());

        // The second piece is refused three times: the upload fails; uploading again resumes after the first piece.
        standIn.wo.refusePieces(4096, 3);
        up = run(r -> wo.uploadObject(object(WoCloudDriverService.VIDEO, clip.getPath(), cam), r));
        // After three refusals of the piece at offset 4096, the last error carries -3.
        assertEquals("-3", up.errors.get(up.errors.size() - 1).getErrorCode());
        up = run(r -> wo.uploadObject(object(WoCloudDriverService.VIDEO, clip.getPath(), cam), r));
        assertTrue(up.errors.isEmpty());
        WoCloudServer.Item stored = standIn.wo.find(cam, "clip.mp4");
        assertArrayEquals(video, stored.data.toByteArray());
        // Each range appears once, so the resumed upload sent only the second piece and did not
        // send the first again.
        assertEquals(Arrays.asList("0-4095", "4096-8190"), stored.ranges);

        ObjectListing listing = new ObjectListing();
        listing.setFilePath("webCam/CAM00001");
        listing.setLimit(10);
        Sdk.Reply<StorageReqListResult> list = new Sdk.Reply<StorageReqListResult>();
        wo.listObject(listing, list);
        // The listing holds the picture and the video, with the picture first.
        StorageObject first = list.await(1000).getStorageObjectList().get(0);
        assertEquals(2, list.last().getStorageObjectList().size());
        assertEquals("pic.png", first.getName());
        assertEquals(StorageObject.StorageObjectType.PICTURE, first.getType());

        // Download by id into a folder, and the picture's 110x110 thumbnail.
        File down = new File(dir, "down");
        assertTrue(down.mkdirs());
        // The local path is a folder ending in a slash; the driver names the file itself and
        // reports the full path in the result.
        Sdk.Reply<StorageReqResult> get = run(r -> wo.getObject(object(first.getCloudPath(), down + "/", cam), r));
        assertArrayEquals(picture, Files.readAllBytes(new File(get.last().getStorageObject().getLocalPath()).toPath()));
        File thumb = new File(down, "thumb-pic.png");
        assertTrue(run(r -> wo.getFileIcon(object(first.getCloudPath(), thumb.getPath(), cam), r)).await(1000).isSucess());
        assertEquals(110, CloudDriveTest.pngWidth(Files.readAllBytes(thumb.toPath())));

        assertTrue(run(r -> wo.deleteObject(object(first.getCloudPath(), null, cam), r)).await(1000).isSucess());
        assertNull(standIn.wo.find(cam, "pic.png"));
        // A folder goes by a GET request: the camera's folder and what it holds are deleted.
        assertTrue(run(r -> wo.deleteObject(object(String.valueOf(cam), null, webCam), r)).await(1000).isSucess());
        assertNull(standIn.wo.find(webCam, "CAM00001"));

        // The store renews its access token: the driver's next call is refused with the HTTP status.
        standIn.wo.renewToken();
        // awaitError returns the error code, here the HTTP status of the refused request.
        assertEquals("401", run(r -> wo.uploadObject(object(WoCloudDriverService.PICTURE, pic.getPath(), cam), r))
                .awaitError(1000));
    }
}
