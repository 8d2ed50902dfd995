/*
 * Drives the SDK's family cloud storage calls end to end against the S3Server that StandInFixture
 * starts, and checks both the replies and the bytes the store holds. A fresh StandIn starts before
 * each test and stops after it, and the store is read through the s3 handle taken right after that
 * start. The first test signs in and goes through IHomeStorageService, so store keys carry the
 * family id as a prefix. The other two tests build a CloudConfig for family "F1" themselves and
 * call PutObject and MultipartUpload directly. Helpers write local files, make seeded random
 * bytes, and turn a Sdk.Reply into its last result once no error was recorded.
 */
package com.fenvato.smarthome.sdk;

import android.graphics.Bitmap;

import com.fenvato.smarthome.StandInFixture;
import com.huawei.amazon.s3.function.MultipartUpload;
import com.huawei.amazon.s3.function.PutObject;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.homestorage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListRequest;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject.StorageObjectType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.S3Server;
import standin.StandIn;
import standin.StorageApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The family cloud storage (S3) through the SDK's IHomeStorageService, its signing and part rule. */
@RunWith(RobolectricTestRunner.class)
public class S3StorageTest {
    /**
     * The full part size the tests expect the multipart path to cut. Every part has this many
     * bytes except a shorter last one, so 2 * PART + 1 bytes should arrive as PART, PART and 1.
     */
    private static final int PART = MultipartUpload.MAX_SIZE;

    private StandIn standIn;
    /**
     * Taken from S3Server.current() only after the fixture has started, so it refers to this
     * test's store.
     */
    private S3Server s3;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        s3 = S3Server.current();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Writes data into the app's cache directory under name and replaces any file of that name, so
     * a second call with "a.txt" overwrites the first.
     */
    private static File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Seeding Random with the size makes the content repeatable: the same size gives the same
     * bytes in every run.
     */
    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    /**
     * Fails with the recorded errors listed when any error came in; otherwise returns the reply's
     * last result, so a test reads a finished call's outcome in one step.
     */
    private static <T> T done(Sdk.Reply<T> reply) {
        assertTrue("errors: " + reply.errors, reply.errors.isEmpty());
        return reply.last();
    }

    /**
     * The model carries the cloud path, the local file's name and path, and a fixed OTHER type.
     * The upload's final UploadResult is returned once done has checked for errors.
     */
    private static UploadResult upload(IHomeStorageService storage, String cloudPath, File local) {
        S3StorageModel model = new S3StorageModel();
        model.setCloudPath(cloudPath);
        model.setName(local.getName());
        model.setType(StorageObjectType.OTHER);
        model.setLocalPath(local.getAbsolutePath());
        Sdk.Reply<UploadResult> reply = new Sdk.Reply<UploadResult>();
        storage.uploadObject(model, reply);
        return done(reply);
    }

    /** After the family sign-in: list, upload, download, copy, rename, move, delete, a big upload, a key rotation. */
    @Test
    public void familyStorageCallsReachTheStore() throws Exception {
        Sdk.signIn();
        // The family id of the demo gateway plus a slash is the prefix the store's keys get, so
        // "photos/a.txt" is expected at family + "photos/a.txt".
        String family = standIn.state.cloudFamilyByMac(StandIn.DEMO_GATEWAY).familyId + "/";
        IHomeStorageService storage = HwNetopenMobileSDK.getService(IHomeStorageService.class);
        ListRequest list = new ListRequest();
        list.setFilePath("photos/");
        Sdk.Reply<ListResponse> empty = new Sdk.Reply<ListResponse>();
        // Listing before any upload must give an empty list, not an error.
        storage.listObject(list, empty);
        assertTrue(done(empty).getStorageObjectList().isEmpty());

        byte[] text = "hello family cloud".getBytes("UTF-8");
        UploadResult up = upload(storage, "photos/a.txt", file("a.txt", text));
        assertTrue(up.isSuccess());
        // The last UploadResult reports the full amount as percent 1.
        assertEquals(1f, up.getPercent(), 0f);
        assertArrayEquals(text, s3.object(family + "photos/a.txt").data);

        Sdk.Reply<ListResponse> listed = new Sdk.Reply<ListResponse>();
        storage.listObject(list, listed);
        // The listed cloud path includes the family prefix, although the request used "photos/"
        // alone.
        assertEquals(family + "photos/a.txt", done(listed).getStorageObjectList().get(0).getCloudPath());
        assertEquals(text.length, listed.last().getStorageObjectList().get(0).getSize());

        ObjectStorage a = new ObjectStorage();
        a.setFilePath("photos/a.txt");
        // The download goes to a separate cache file, so reading it back proves the bytes came
        // from the store and not from a.txt.
        a.setLocalPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "down.txt").getAbsolutePath());
        Sdk.Reply<StorageResponse> got = new Sdk.Reply<StorageResponse>();
        storage.getObject(a, got);
        assertTrue(done(got).isSucess());
        assertArrayEquals(text, Files.readAllBytes(new File(a.getLocalPath()).toPath()));

        Sdk.Reply<StorageResponse> copied = new Sdk.Reply<StorageResponse>();
        storage.copyObject("photos/a.txt", "photos/b.txt", copied);
        Sdk.Reply<StorageResponse> renamed = new Sdk.Reply<StorageResponse>();
        storage.renameObject("photos/b.txt", "photos/c.txt", renamed);
        Sdk.Reply<StorageResponse> moved = new Sdk.Reply<StorageResponse>();
        storage.moveObject("photos/c.txt", "docs/c.txt", moved);
        // Copy a to b, rename b to c, then move c under docs. done checks each reply in turn, so
        // the first one with errors fails the test with its messages.
        assertTrue(done(copied).isSucess() && done(renamed).isSucess() && done(moved).isSucess());
        // Only these two keys remain: the photos copies b.txt and c.txt were taken away by the
        // rename and the move.
        assertEquals(Arrays.asList(family + "docs/c.txt", family + "photos/a.txt"), s3.keys());
        assertArrayEquals(text, s3.object(family + "docs/c.txt").data);

        Sdk.Reply<StorageResponse> deleted = new Sdk.Reply<StorageResponse>();
        // Deletes through the same ObjectStorage used for the download, whose file path is
        // photos/a.txt.
        storage.deleteObject(a, deleted);
        assertTrue(done(deleted).isSucess());
        assertNull(s3.object(family + "photos/a.txt"));

        // A folder, here one with a dot in its name, is renamed with every key under it.
        upload(storage, "albums/v1.2/a.txt", file("a.txt", text));
        Sdk.Reply<StorageResponse> folder = new Sdk.Reply<StorageResponse>();
        // Folder paths are given without a trailing slash, and every key under v1.2 must move,
        // with none left behind.
        storage.renameObject("albums/v1.2", "albums/v1.3", folder);
        assertTrue(done(folder).isSucess());
        assertArrayEquals(text, s3.object(family + "albums/v1.3/a.txt").data);
        assertNull(s3.object(family + "albums/v1.2/a.txt"));

        // More than 5 MiB goes in parts: exactly 2 x 5 MiB gives two full parts, no empty third one.
        byte[] big = bytes(2 * PART);
        assertTrue(upload(storage, "videos/big.bin", file("big.bin", big)).isSuccess());
        assertArrayEquals(big, s3.object(family + "videos/big.bin").data);
        // Exactly 2 * PART bytes must give the part list [PART, PART], so a split that added a
        // zero-byte third part fails here.
        assertEquals(Arrays.asList(PART, PART), s3.object(family + "videos/big.bin").partSizes);

        // The store's keys change: the old key is refused once, the client asks the cloud again and retries.
        s3.rotateKeys();
        // After rotateKeys the client still holds the old key. This upload can only succeed by
        // being refused once and then fetching new keys.
        assertTrue(upload(storage, "photos/after.txt", file("after.txt", text)).isSuccess());
        assertArrayEquals(text, s3.object(family + "photos/after.txt").data);
        // Shows the refusal really happened: a logged PUT ending in InvalidAccessKeyId means the
        // success above came through the retry.
        assertTrue(StandIn.log().stream().anyMatch(l -> l.startsWith("s3: PUT") && l.endsWith("InvalidAccessKeyId")));

        // A download after a key change too: the refusal's status reaches the client, which asks again and retries.
        s3.rotateKeys();
        ObjectStorage after = new ObjectStorage();
        after.setFilePath("photos/after.txt");
        after.setLocalPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "after-down.txt").getAbsolutePath());
        Sdk.Reply<StorageResponse> again = new Sdk.Reply<StorageResponse>();
        // The keys were rotated again before the download, so the get also meets the refused old
        // key first and must retry before it can return the text.
        storage.getObject(after, again);
        assertTrue(done(again).isSucess());
        assertArrayEquals(text, Files.readAllBytes(new File(after.getLocalPath()).toPath()));
    }

    /** V2 signing: a request signed with another secret is refused; the part rule at n x 5 MiB and one byte more. */
    @Test
    public void signingAndPartSplitting() throws Exception {
        // Called only to start the Application, because these tests skip Sdk.signIn and use
        // PutObject and MultipartUpload directly.
        RuntimeEnvironment.getApplication();
        // Config for family "F1" is parsed from the store's configuration entry. The forged one is
        // parsed separately, so changing its secret leaves config untouched.
        CloudConfig config = new CloudConfig(new JSONObject(StorageApi.CONFIGS.get(S3Server.CLOUD_TYPE).toString()), "F1");
        CloudConfig forged = new CloudConfig(new JSONObject(StorageApi.CONFIGS.get(S3Server.CLOUD_TYPE).toString()), "F1");
        // Appending "x" guarantees a secret different from the real one, so the V2 signature
        // cannot match.
        forged.setSecretKey(config.getSecretKey() + "x");
        byte[] text = "signed".getBytes("UTF-8");

        Sdk.Reply<UploadResult> refused = new Sdk.Reply<UploadResult>();
        PutObject.putS3Object(forged, text, "F1/x.txt", "OTHER", null, refused);
        assertEquals("403", refused.errors.get(0).getErrorCode());
        assertTrue(refused.errors.get(0).getErrorMessage().contains("<Code>SignatureDoesNotMatch</Code>"));
        // The refused PUT must leave no object behind.
        assertNull(s3.object("F1/x.txt"));
        Sdk.Reply<UploadResult> signed = new Sdk.Reply<UploadResult>();
        PutObject.putS3Object(config, text, "F1/x.txt", "OTHER", null, signed);
        assertTrue(done(signed).isSuccess());
        assertArrayEquals(text, s3.object("F1/x.txt").data);

        // PART bytes fit in one part. 2 * PART + 1 bytes give two full parts and a last part of
        // one byte.
        for (int size : new int[] {PART, 2 * PART + 1}) {
            byte[] data = bytes(size);
            Sdk.Reply<UploadResult> reply = new Sdk.Reply<UploadResult>();
            MultipartUpload.putS3Object(config, data, "F1/" + size, reply);
            assertTrue(done(reply).isSuccess());
            assertArrayEquals(data, s3.object("F1/" + size).data);
            assertEquals(size == PART ? Arrays.asList(PART) : Arrays.asList(PART, PART, 1),
                    s3.object("F1/" + size).partSizes);
        }
        // The store logged neither error, so it accepted every part it received.
        assertFalse(StandIn.log().stream().anyMatch(l -> l.contains("EntityTooSmall") || l.contains("InvalidPart")));
    }

    /** A thumbnail upload's progress is not success; only its end is, with percent 1. */
    @Test
    public void thumbnailProgressIsNotSuccess() throws Exception {
        RuntimeEnvironment.getApplication();
        CloudConfig config = new CloudConfig(new JSONObject(StorageApi.CONFIGS.get(S3Server.CLOUD_TYPE).toString()), "F1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 x 300 PNG, written to the cache as p.png, is the source the thumbnail is made
        // from.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Sdk.Reply<UploadResult> reply = new Sdk.Reply<UploadResult>();
        PutObject.putThumbnail(config, "F1/p.png_thumb", file("p.png", png.toByteArray()).getAbsolutePath(),
                StorageObjectType.PICTURE, reply);
        assertTrue(done(reply).isSuccess());
        assertEquals(1f, reply.last().getPercent(), 0f);
        // The first reported result, an in-progress one, must not claim success; only the last one
        // does.
        assertFalse(reply.results.get(0).isSuccess());
        assertTrue(s3.object("F1/p.png_thumb").data.length > 0);
    }
}
