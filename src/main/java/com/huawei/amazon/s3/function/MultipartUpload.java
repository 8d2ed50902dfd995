/*
 * Uploads an in-memory byte array to S3-style storage as a multipart upload through BigFileUpload.
 * It starts the upload to get an id, sends the data in MAX_SIZE parts numbered from 1, and
 * collects each returned part ETag into a shared list. It then asks BigFileUpload to complete the
 * upload with that list. Progress reaches the caller as UploadResult events marked unsuccessful;
 * the final result comes from the completion call.
 */
package com.huawei.amazon.s3.function;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.PartEtag;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AWS S3 分段上传<br>
 * 每段 MAX_SIZE 字节，最后一段不限大小<br>
 */
public final class MultipartUpload {
  /**
   * 5 × 2^20 = 5,242,880 bytes per full part.
   */
  public static final int MAX_SIZE = 5 * (1 << 20);

  private static final String logTag = MultipartUpload.class.getName();

  private MultipartUpload() {}

  public static void putS3Object(final CloudConfig cloudInfo, final byte[] data, String fileKey,
          final Callback<UploadResult> callback) {
    final String fileName = File.separator + cloudInfo.getBucketId() + File.separator + fileKey;
    // The returned id is used for every part and for the completion request; the init callback's
    // handle only logs, while its exception is forwarded to the caller.
    final String uploadId =
            BigFileUpload.initMultiPartUpload(cloudInfo, fileName, new Callback<String>() {
              @Override
              public void handle(String uploadId) {
                Logger.info(logTag, "get uploadId:" + uploadId);
              }

              @Override
              public void exception(ActionException e) {
                callback.exception(e);
              }
            });
    final List<PartEtag> list = new ArrayList<>();

    // Examples: 12 MiB gives count 3, so the loop sends parts 1 and 2 and part 3 is the 2 MiB
    // tail; exactly 10 MiB also gives count 3 but leaves no tail; 1 MiB gives count 1, so the loop
    // is skipped.
    int count = data.length / MAX_SIZE + 1;
    int i = 1;
    // Only full parts are sent here; afterwards i is one past the last full part number.
    for (; i < count; i++) {
      final int offset = MAX_SIZE * (i - 1);
      if (!BigFileUpload.multiPartUpload(cloudInfo, FileUtil.subarray(data, offset, MAX_SIZE * i),
              fileName, String.valueOf(i), uploadId, new Callback<PartEtag>() {
                @Override
                public void handle(PartEtag result) {
                  // A part without an ETag still reports progress but is left out of the
                  // completion list.
                  if (result.geteTag() != null) {
                    list.add(result);
                  }
                  UploadResult progress = new UploadResult();
                  progress.setSuccess(false);
                  progress.setPercent(
                          (float) (Integer.valueOf(result.getFinishedData()) + offset) / data.length);
                  callback.handle(progress);
                }

                @Override
                public void exception(ActionException e) {
                  callback.exception(new ActionException("-2", "data packa upload fail"));
                }
              })) {
        // A false return stops the upload at once with code -2 and sends no completion request.
        callback.exception(new ActionException("-2", "data packa upload fail"));
        return;
      }
    }

    // When full parts cover the data exactly, no tail part is sent; zero-length data also ends
    // here, completing with an empty part list.
    if (data.length == MAX_SIZE * (i - 1)) {
      BigFileUpload.finishMultiPartUpload(cloudInfo, fileName + "?uploadId=" + uploadId, list,
              callback);
    } else {
      final int offset = (i - 1) * MAX_SIZE;
      // The tail part runs from offset to the end and carries number i; the completion request is
      // sent only when this upload returns true.
      if (BigFileUpload.multiPartUpload(cloudInfo, FileUtil.subarray(data, offset, data.length),
              fileName, String.valueOf(i), uploadId, new Callback<PartEtag>() {
                @Override
                public void handle(PartEtag result) {
                  if (result.geteTag() != null) {
                    list.add(result);
                  }

                  UploadResult progress = new UploadResult();
                  progress.setSuccess(false);
                  progress
                  .setPercent((float) (Integer.valueOf(result.getFinishedData()) + offset)
                          / data.length);
                  callback.handle(progress);
                }

                @Override
                public void exception(ActionException e) {
                  callback.exception(e);
                }
              })) {
        BigFileUpload.finishMultiPartUpload(cloudInfo, fileName + "?uploadId=" + uploadId, list,
                callback);
      }
    }
  }
}
