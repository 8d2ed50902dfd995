/*
 * Copies an input stream into a file at the given path and reports the outcome as a string code.
 * It creates parent directories when the file is new. Both the output stream and the caller's
 * input stream are closed on every path, so the caller must not reuse the stream after passing it
 * in.
 */
package com.fenvato.smarthome.common.storage.service;

import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将输入流保存到文件，成功返回"0"，失败返回"-1"。
 */
public class StreamFileSaver {
    private static final String logTag = StreamFileSaver.class.getName();

    public String saveStream(String path, InputStream inputStream) {
        File file = null;
        FileOutputStream fos = null;

        try {
            byte[] buffer;
            file = new File(path);
            if (!file.exists()) {
                // Keeps the path up to and including its last separator, e.g. "/sdcard/a/b.txt"
                // gives "/sdcard/a/". A path with no separator gives an empty string, and then no
                // directories are made.
                String dir = path.substring(0, path.lastIndexOf(File.separator) + 1);
                if (!AppUtils.isNullOrBlank(dir) && new File(dir).mkdirs()) {
                    LogUtils.info(logTag, "create file result = " + file.createNewFile());
                }
            } else {
                LogUtils.info(logTag, "create file result = " + file.createNewFile());
            }

            // Passing false truncates an existing file, and the stream also creates the file when
            // the steps above did not.
            fos = new FileOutputStream(file, false);
            buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            return "0";
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught ahead of the general IOException, so on this path no
            // delete is attempted.
            LogUtils.error(logTag, "save, file not exist, path = " + path, e);
        } catch (IOException e) {
            LogUtils.error(logTag, "save, file has IOException, path = " + path, e);
            //save exception delete tmpfile
            LogUtils.info(logTag, "delete tmpfile = " + file.delete());
        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(inputStream);
        }
        return "-1";
    }

    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "wav", "mid", "ogg"};
}
