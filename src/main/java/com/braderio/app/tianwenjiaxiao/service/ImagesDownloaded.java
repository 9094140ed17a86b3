/*
 * Manages the app's folders on external storage and copies remote images and audio into them. A
 * static block creates the cache and audio folders when the class loads, while createSDFile makes
 * the image folder on demand. downFile saves an image under a name the caller gives and reports
 * the outcome as a text message. downLvyinFile names audio files by the MD5 of their URL, so each
 * URL is fetched once and later calls reuse the file.
 */
package com.braderio.app.tianwenjiaxiao.service;

import android.os.Environment;
import android.util.Log;

import com.braderio.app.tianwenjiaxiao.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载
 */
public class ImagesDownloaded {

    public static File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
    static String sdDir = null;
    static String audioDir = null;
    public static File audioDirD = null;

    static {
        if (!cache.exists())
            cache.mkdirs();
        sdDir = Environment.getExternalStorageDirectory() + "/braderio/img/";
        audioDir = Environment.getExternalStorageDirectory() + "/braderio/audio/";
        audioDirD = new File(Environment.getExternalStorageDirectory(), "/braderio/audio/");

        File file = new File(audioDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 在SD卡上创建目录。
     *
     * @return
     */
    public static File createSDFile() {
        // Returns the image folder, creating it and any missing parents first; when the folder
        // already exists the call does nothing more.
        File file = new File(sdDir);
        // 鉴定是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 在SD卡上创建目录。
     *
     * @return
     */
    public static File createSDFileLvyin() {
        File file = new File(audioDir);
        // 鉴定是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static Boolean isFile(String name) {
        // Checks only for the name under the image folder; it does not look in the cache.
        File file = new File(sdDir + name);
        return (file.exists()) ? true : false;
    }

    /**
     * 在SD卡上创建文件。 name 文件名:
     */
    public static File createFile(String name) {
        File file = new File(sdDir + name);
        try {
            // createNewFile leaves an existing file untouched; on IOException the trace is printed
            // and the File is still returned, so callers see the failure only when they write.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 在SD卡上创建文件。 name 文件名: 存入/braderio/audio文件夹
     */
    public static File createLvyinFile(String name) {
        File file = new File(audioDir + name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 下载文件. urlStr:下载地址 fileName：要保存下来的地址
     */
    public static String downFile(String urlStr, String fileName) {
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            createSDFile();
            File file = createFile(fileName);
            // The cache entry is keyed by the MD5 of the URL plus .jpg, so the same URL always
            // maps to the same cache file whatever fileName is.
            File xiaoliangtu = new File(cache, MD5.getMD5(urlStr) + ".jpg");
            // Without a cache entry the image is streamed from the network into the named file;
            // with one, the cached bytes are copied there and no request is made.
            if (!xiaoliangtu.exists()) {
                URL url = new URL(urlStr);

                createSDFile();
                File createFile = createFile(fileName);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                inputStream = urlConn.getInputStream();
                output = new FileOutputStream(createFile);

                // Copies in 1 KB chunks until read returns -1, writing only len bytes each time so
                // the last partial chunk is not padded.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                output.flush();
            } else {
                // 缓存中已有该图片，直接复制
                try {
                    inputStream = new FileInputStream(xiaoliangtu);
                    output = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    output.flush();
                    output.close();
                    return "已保存至sd卡：/braderio/img";
                } catch (FileNotFoundException e) {
                    return "保存失败";
                }
            }
            return "已保存至sd卡：/braderio/img";
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a failed connection, returns the failure
            // message instead of throwing.
            return "保存失败";
        } finally {
            // Both closes share one try and every exception is ignored, so closing never changes
            // the returned message.
            try {
                inputStream.close();
                output.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 下载文件. urlStr:下载地址 存在 /braderio/audio 文件夹下 返回下载的文件
     */
    public static File downLvyinFile(String urlStr) {
        InputStream inputStream = null;
        OutputStream output = null;
        File file = null;
        // The suffix runs from the last dot, e.g. ".../a1.amr" gives ".amr"; this line sits before
        // the try, so an exception here reaches the caller.
        String houzui = urlStr.substring(urlStr.lastIndexOf("."));
        try {
            file = new File(audioDirD, MD5.getMD5(urlStr) + houzui);
            // An existing file is returned without any request, because failed downloads are
            // deleted below.
            if (!file.exists()) {
                URL url = new URL(urlStr);
                file = createLvyinFile(MD5.getMD5(urlStr) + houzui);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                inputStream = urlConn.getInputStream();
                output = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                output.flush();
                inputStream.close();
                output.close();
            }
        } catch (Exception e) {
            Log.i("test", String.valueOf(e.getMessage()));
            System.out.println(e.getMessage());
            // 下载不完整的文件删掉，下次重新下载
            file.delete();
            // A null result means that nothing usable was left on disk for this URL.
            file = null;
        }
        return file;
    }

}
