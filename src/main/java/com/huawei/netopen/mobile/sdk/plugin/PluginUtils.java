/*
 * Refreshes a shared script inside installed plugins. replacePublicjs walks a directory tree
 * looking for META-INF folders. parsePublicJsPath reads each XML descriptor found there for a
 * public-js-path attribute on its root element. copyPublicJs then overwrites the file at that
 * path, taken relative to the plugin folder, with the bundled asset. No file is ever created: a
 * target that does not already exist is only logged.
 */
package com.huawei.netopen.mobile.sdk.plugin;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <设备插件的工具类>
 *
 */
public final class PluginUtils {
    private static final String TAG = PluginUtils.class.getName();

    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private PluginUtils() {
    }

    /**
     * <替换plugin目录下各插件的public.js<br>
     * 由META-INF下xml的public-js-path属性确定目标位置<br>
     */
    public static void replacePublicjs(String installPath) {
        // An empty path, a missing path, a plain file or an unreadable directory (listFiles
        // returns null) all end the walk quietly.
        if (StringUtils.isEmpty(installPath)) {
            return;
        }
        File targetDir = new File(installPath);
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            return;
        }
        File[] listFile = targetDir.listFiles();
        if (listFile == null) {
            return;
        }
        for (File tmpFile : listFile) {
            // Once a META-INF folder is found, its .xml files are handled and the loop breaks.
            // Sibling directories listed after it are therefore not descended into, while those
            // listed before it were already recursed. The order comes from listFiles, which is not
            // sorted.
            if (tmpFile.isDirectory() && "META-INF".equalsIgnoreCase(tmpFile.getName())) {
                File[] metaFiles = tmpFile.listFiles();
                if (metaFiles == null) {
                    continue;
                }
                for (File xmlFile : metaFiles) {
                    if (xmlFile.getName().endsWith(".xml")) {
                        String publicJsPath = parsePublicJsPath(xmlFile.getAbsolutePath());
                        if (!StringUtils.isEmpty(publicJsPath)) {
                            // The descriptor path is relative to META-INF's parent, the plugin
                            // folder: for plugin folder /p and attribute js/public.js, the target
                            // is /p/js/public.js.
                            copyPublicJs(tmpFile.getParent() + File.separator + publicJsPath);
                        }
                    }
                }
                break;
            } else if (tmpFile.isDirectory()) {
                // Directories without META-INF are searched recursively, to any depth.
                replacePublicjs(tmpFile.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the root element's public-js-path attribute, or null when the file cannot be opened
     * or parsed. Each failure is logged and swallowed, so one bad descriptor does not stop the
     * walk; the caller skips null or empty results.
     */
    private static String parsePublicJsPath(String xmlPath) {
        FileInputStream fis = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references are left unexpanded and comments are dropped; only the root
            // element's attribute is read.
            dbf.setExpandEntityReferences(false);
            dbf.setIgnoringComments(true);
            dbf.setNamespaceAware(false);

            fis = new FileInputStream(xmlPath);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(fis);
            Element rootElement = document.getDocumentElement();
            return rootElement.getAttribute("public-js-path");
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "getPublicJsPath FileNotFoundException");
        } catch (ParserConfigurationException e) {
            Logger.error(TAG, "getPublicJsPath ParserConfigurationException");
        } catch (SAXException e) {
            Logger.error(TAG, "getPublicJsPath SAXException");
        } catch (IOException e) {
            Logger.error(TAG, "getPublicJsPath IOException");
        } finally {
            // Runs on every path, including after the successful return above.
            FileUtil.closeIoStream(fis);
        }
        return null;
    }

    public static void copyPublicJs(String targetJsPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The asset is opened before the existence check, so a missing target still costs one
            // asset open, which the finally block closes.
            File targetJsFile = new File(targetJsPath);
            is = MobileSDKInitalCache.getInstance().getCtx().getAssets().open("www/public_js/hw_plugin_public.js");
            // Only existing files are replaced; a missing target is logged, never created.
            if (!targetJsFile.exists()) {
                Logger.info(TAG, targetJsFile + " not found.");
            } else {
                // A failed delete is only logged; the stream below opens with append false, so the
                // file is still truncated and rewritten.
                if (!targetJsFile.delete()) {
                    Logger.info(TAG, "can not delete exist file : " + targetJsFile);
                }
                fos = new FileOutputStream(targetJsPath, false);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // Copies in 1024-byte chunks until read returns -1.
                while (true) {
                    byteCount = is.read(buffer);
                    if (byteCount == -1) {
                        break;
                    }
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            }
        } catch (IOException e) {
            Logger.error(TAG, "copyPublicJs IOException", e);
        } finally {
            // Output is closed before input, and both closes run even after an IOException.
            FileUtil.closeIoStream(fos);
            FileUtil.closeIoStream(is);
        }
    }
}
