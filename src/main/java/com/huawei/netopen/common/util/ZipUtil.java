/*
 * Unpacks a zip archive into a directory entry by entry, and can delete the archive afterwards. It
 * returns false when the directory cannot be created or any read or write fails. Otherwise it
 * returns true, even when some entries were skipped.
 */
package com.huawei.netopen.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压插件/应用压缩包
 */
public final class ZipUtil
{
    private static final String TAG = ZipUtil.class.getName();
    
    private ZipUtil()
    {
    }
    
    /**
     * 把srcZip解压到dstDir; deleteSrc为true时解压成功后删除压缩包
     */
    public static boolean unzip(String srcZip, String dstDir, boolean deleteSrc)
    {
        File dst = new File(dstDir);
        if (!dst.exists() && !dst.mkdirs())
        {
            Logger.error(TAG, "can not create " + dstDir);
            return false;
        }
        ZipInputStream zis = null;
        try
        {
            // The trailing separator keeps the prefix check below exact: with dstDir "/data/app",
            // a target "/data/app2/x" does not pass.
            String dstPath = dst.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(srcZip));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null)
            {
                File target = new File(dst, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // dstPath and is logged and skipped rather than written.
                if (!target.getCanonicalPath().startsWith(dstPath))
                {
                    Logger.error(TAG, "skip entry outside target dir: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory())
                {
                    // A directory entry only creates the folder; the files inside it arrive as
                    // separate entries.
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // An archive may list a file without an entry for its parent directory, so missing
                // parents are created here.
                if (parent != null && !parent.exists())
                {
                    parent.mkdirs();
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try
                {
                    int len;
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive, so each file receives only its own bytes.
                    while ((len = zis.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, len);
                    }
                }
                finally
                {
                    // Only the file stream is closed here; zis stays open for the next entry and
                    // is closed once in the outer finally.
                    IOUtils.close(out);
                }
            }
        }
        catch (IOException e)
        {
            Logger.error(TAG, "unzip " + srcZip, e);
            return false;
        }
        finally
        {
            IOUtils.close(zis);
        }
        // Reached only after the whole archive was unpacked; a failed delete is logged but still
        // returns true.
        if (deleteSrc && !new File(srcZip).delete())
        {
            Logger.warn(TAG, "can not delete " + srcZip);
        }
        return true;
    }
}
