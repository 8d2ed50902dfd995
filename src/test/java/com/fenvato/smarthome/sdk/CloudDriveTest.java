/*
 * Tests the cloud storage driver that the SDK picks, together with the message media service that
 * reads the same store. The test signs in and waits for the mac preference, then gets the driver
 * through StorageConfigUtil's callback. It uploads, lists, downloads, fetches an icon for and
 * deletes PNG files in one folder, and checks each result against the StandIn's dfs store. It ends
 * by renewing the store's secret, so a later listing fails with DfsServer.CLIENT_REFUSED. Each
 * test starts and stops its own StandIn.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;
import com.huawei.netopen.mobile.sdk.service.video.IMessageMultiMediaService;
import com.huawei.netopen.mobile.sdk.storage.service.impl.DFSService;
import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import standin.DfsServer;
import standin.StandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app cloud's DFS driver as the SDK's public calls (StorageConfigUtil picks it for
 * the "netopen" cloud type) and the message media read through it, against the DFS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {
    /**
     * The listing below reports a file's folder as this path's last segment, "webCamCAM00001".
     */
    private static final String FOLDER = "/100001/webCamCAM00001";

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** A small picture, as a camera snapshot would be. */
    static byte[] picture(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image is encoded as PNG. The two sizes used below give byte arrays that
        // differ, so each file can be told apart by its content and length.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The width a PNG's header gives. */
    static int pngWidth(byte[] png) {
        // In the PNG format, the 8-byte signature and the IHDR chunk's length and type fill bytes
        // 0 to 15. Bytes 16 to 19 are therefore the width, in big-endian order. The & 0xff stops
        // Java's signed bytes from spreading sign bits; a width of 110 reads as 00 00 00 6E.
        return ((png[16] & 0xff) << 24) | ((png[17] & 0xff) << 16) | ((png[18] & 0xff) << 8) | (png[19] & 0xff);
    }

    private static ObjectStorage object(String path, String localPath) {
        // The local path is the file to upload. Downloads, icons and deletes pass null for it.
        ObjectStorage o = new ObjectStorage();
        o.setFilePath(path);
        o.setLocalPath(localPath);
        return o;
    }

    @Test
    public void dfsDriverUploadsListsServesAndDeletesFiles() throws Exception {
        Sdk.signIn();
        // The storage calls start only after sign-in has stored a non-empty mac preference.
        Screens.await(() -> !BaseSharedPreferences.getString("mac").isEmpty(), 10000);
        Sdk.Reply<IStorageDriverService> driver = new Sdk.Reply<IStorageDriverService>();
        StorageConfigUtil.getStorageService(driver);
        IStorageDriverService dfs = driver.await(10000);
        assertTrue(dfs instanceof DFSService);

        // Two snapshots go up; the listing shows the newest first, by their names in the folder.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] first = picture(64, 48);
        byte[] second = picture(32, 32);
        Files.write(new File(dir, "snap1.png").toPath(), first);
        Files.write(new File(dir, "snap2.png").toPath(), second);
        // Each upload is awaited before the next starts, so snap2 goes up after snap1.
        for (String name : new String[] {"snap1.png", "snap2.png"}) {
            Sdk.Reply<StorageReqResult> up = new Sdk.Reply<StorageReqResult>();
            dfs.uploadObject(object(FOLDER + "/" + name, new File(dir, name).getPath()), up);
            assertTrue(up.await(10000).isSucess());
        }
        assertArrayEquals(first, standIn.dfs.file(FOLDER + "/snap1.png").data);

        ObjectListing listing = new ObjectListing();
        listing.setFilePath(FOLDER);
        // A limit of 10 is above the two files, so the listing holds both of them.
        listing.setLimit(10);
        Sdk.Reply<StorageReqListResult> list = new Sdk.Reply<StorageReqListResult>();
        dfs.listObject(listing, list);
        StorageReqListResult files = list.await(10000);
        assertEquals(2, files.getStorageObjectList().size());
        // Index 0 is snap2, the later upload, which shows the newest-first order.
        StorageObject newest = files.getStorageObjectList().get(0);
        assertEquals("snap2.png", newest.getName());
        assertEquals("webCamCAM00001", newest.getFoldPath());
        assertEquals(second.length, newest.getSize());

        // The file comes down to the phone; its icon is a 110 pixel wide picture.
        Sdk.Reply<StorageReqResult> get = new Sdk.Reply<StorageReqResult>();
        dfs.getObject(object(FOLDER + "/snap1.png", null), get);
        // getObject writes the file to the phone and reports its local path. The bytes read there
        // must equal the uploaded ones.
        assertArrayEquals(first, Files.readAllBytes(new File(get.await(10000).getLocalFilePath()).toPath()));
        Sdk.Reply<StorageReqResult> icon = new Sdk.Reply<StorageReqResult>();
        dfs.getFileIcon(object(FOLDER + "/snap1.png", null), icon);
        // The icon comes back Base64-encoded in the object's md5 field. Decoded, it is a PNG whose
        // header width is 110.
        byte[] iconPicture = Base64.getDecoder().decode(icon.await(10000).getStorageObject().getMd5());
        assertEquals(110, pngWidth(iconPicture));

        // Message media read the same store: a picture and its icon come down, a video becomes a playback view.
        IMessageMultiMediaService media = HwNetopenMobileSDK.getService(IMessageMultiMediaService.class);
        Sdk.Reply<String> image = new Sdk.Reply<String>();
        media.getImage(FOLDER + "/snap2.png", image);
        assertArrayEquals(second, Files.readAllBytes(new File(image.await(10000)).toPath()));
        Sdk.Reply<String> thumbnail = new Sdk.Reply<String>();
        media.getThumbnail(FOLDER + "/snap1.png", thumbnail);
        // The message thumbnail must be byte for byte the same icon the driver returned.
        assertArrayEquals(iconPicture, Files.readAllBytes(new File(thumbnail.await(10000)).toPath()));
        Sdk.Reply<PlaybackVideoView> video = new Sdk.Reply<PlaybackVideoView>();
        // Only a non-null playback view is required, even though the path points at a PNG.
        media.playVideoWithLocalUrl(FOLDER + "/snap1.png", RuntimeEnvironment.getApplication(), null, video);
        assertNotNull(video.await(10000));

        Sdk.Reply<StorageReqResult> delete = new Sdk.Reply<StorageReqResult>();
        dfs.deleteObject(object(FOLDER + "/snap1.png", null), delete);
        assertTrue(delete.await(10000).isSucess());
        // After the delete, the store no longer has the file.
        assertNull(standIn.dfs.file(FOLDER + "/snap1.png"));

        // The store renews its client secret: the driver's token request is refused with the store's code.
        standIn.dfs.renewSecret();
        Sdk.Reply<StorageReqListResult> refused = new Sdk.Reply<StorageReqListResult>();
        dfs.listObject(listing, refused);
        // awaitError yields the store's refusal code instead of a listing.
        assertEquals(DfsServer.CLIENT_REFUSED, refused.awaitError(10000));
    }
}
