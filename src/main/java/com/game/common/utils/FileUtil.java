/*
 * File and bitmap helpers: copying a stream to a file, creating and recursively deleting
 * directories, hashing a file with MD5, saving a Bitmap as PNG or JPG, and center-cropping an
 * image to a square. squareImage(String, int) links them: it parses a JSON request on the UI
 * thread, then on a new thread loads the image through BitmapUtil.getFitSampleBitmap at 128x128,
 * crops it, saves it as JPG and reports back to JavaScript through BridgeUtil.callJs. saveBitmap
 * runs one save at a time under a shared static lock.
 */
package com.game.common.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeMap;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    public static final String JPG = "JPG";
    public static final String JPG_SUFFIX = ".jpg";

    public static final String PNG = "PNG";
    public static final String PNG_SUFFIX = ".png";
    public static final String TAG = FileUtil.class.getName();

    // 同步
    private static final byte[] sync = new byte[0];

    /**
     * Package-visible entry point that forwards to BridgeUtil.callJs through the private callJs
     * below.
     */
    static void callJsResponse( String info ) {
        callJs(info);
    }

    private static void callJs( String info )
    {
        BridgeUtil.callJs(info);
    }

    /**
     * Replaces any existing file. A failure to create it is only printed; opening the output
     * stream then throws IOException if the path still can't be written. try-with-resources closes
     * the caller's input stream too, and the data is copied in 1 KB chunks. Returns filePath
     * unchanged.
     */
    public static String catchStreamToFile(String filePath, InputStream inputStream) throws IOException {
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (InputStream in = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
        }
        return filePath;
    }

    /**
     * True when the path already exists or mkdirs creates it along with any missing parents.
     */
    public static boolean createDir( String dir )
    {
        File dirF = new File(dir);
        return dirF.exists() || dirF.mkdirs();
    }

    /**
     * Deletes depth-first, children before the directory, because File.delete does not remove a
     * non-empty directory. null, and a path that is neither a file nor a directory, are ignored.
     */
    public static void deleteFile(File file) {
        if (null == file) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (null == childFiles || childFiles.length == 0) {
                file.delete();
            } else {
                for (File childFile : childFiles) {
                    deleteFile(childFile);
                }
                file.delete();
            }
        }
    }

    /**
     * Only regular files are removed; a directory or a missing path returns false and is left
     * untouched. The result of delete() itself is not checked.
     */
    public static boolean deleteFile( String filePath ){
        boolean hasDelete = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            hasDelete = true;
        }
        return hasDelete;
    }

    public static String getFileMD5( File file ) {
        if( null == file ){
            return null;
        }
        if( !file.isFile() ){
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // 32 hex digits, leading zeros kept. Null is returned for null input, a non-file or a read
        // error.
        BigInteger bigInt = new BigInteger( 1 , digest.digest ());
        return String.format("%032x", bigInt);
    }

    public static boolean saveBitmap( String path, String fileName, Bitmap bitmap ){
        return saveBitmap( path, fileName, bitmap, PNG );
    }

    /**
     * The first failing check (empty path or name, null or recycled bitmap, directory not
     * creatable) decides the false result. PNG is written at quality 100; any other format is
     * written as JPEG at 60.
     */
    public static boolean saveBitmap( String path, String fileName, Bitmap bitmap, String fileFormat ){
        synchronized (sync){
            boolean bitmapOk = true;
            if (path == null || path.length() == 0) {
                bitmapOk = false;
            } else if (fileName == null || fileName.length() == 0) {
                bitmapOk = false;
            } else if (bitmap == null) {
                bitmapOk = false;
            } else if (bitmap.isRecycled()) {
                bitmapOk = false;
            } else if (!FileUtil.createDir(path)) {
                bitmapOk = false;
            } else {
                // No separator is added, so path needs a trailing slash: "/x/" + "a" with PNG
                // gives "/x/a.png".
                String file = path + fileName;
                if( fileFormat == JPG ){
                    file += JPG_SUFFIX;
                }else if( fileFormat == PNG ){
                    file += PNG_SUFFIX;
                }
                // The old file is removed first so createNewFile starts from an empty file.
                FileUtil.deleteFile(file);

                File imgFile = new File(file);
                try {
                    imgFile.createNewFile();
                } catch (IOException e1) {
                    Log.e(TAG, e1.toString());
                    bitmapOk = false;
                }

                if (bitmapOk) {
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(imgFile);
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e.toString());
                        bitmapOk = false;
                    }

                    if (bitmapOk) {
                        if (fileFormat.equals(PNG)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                        }
                        try {
                            outStream.flush();
                            outStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, e.toString());
                            bitmapOk = false;
                            try {
                                outStream.close();
                            } catch (Exception e2) {
                                bitmapOk = false;
                            }
                        }
                    }
                }
            }
            return bitmapOk;
        }
    }

    /**
     * Always saves as PNG and returns only fileName plus ".png", not the full path; null on any
     * failure.
     */
    public static String saveImage( Bitmap bitmap, String path, String fileName ){
        if( FileUtil.saveBitmap( path, fileName, bitmap ) ){
            return fileName + FileUtil.PNG_SUFFIX;
        }

        return null;
    }

    public static Bitmap squareImage(Bitmap img) {
        if (null == img) {
            return null;
        }

        int width = img.getWidth();
        int height = img.getHeight();
        if( width == height ){
            return img;
        }

        // 较短边
        int minEdgeLen = Math.min(height, width);
        // Centered crop: a 200x100 image gives minEdgeLen 100, x offset 50, y offset 0, a 100x100
        // result. A square input is returned as the same instance.
        return Bitmap.createBitmap(img, ( width - minEdgeLen ) / 2, ( height - minEdgeLen ) / 2, minEdgeLen, minEdgeLen);
    }

    /**
     * JSON keys imgPath, imgName and imgFullName default to "". The cropped image is saved as a
     * JPG at imgPath + imgName, but the reply to JavaScript carries imgFullName, the source path.
     * Nothing is sent back on failure.
     */
    public static void squareImage( final String jsonStr, final int resize ){
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run () {
                try {
                    Log.d(TAG, "squareImage param = " + jsonStr );
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    final String imgPath = jsonObject.optString("imgPath", "");
                    final String imgName = jsonObject.optString("imgName", "");
                    final String imgFullName = jsonObject.optString("imgFullName", "");
                    // Decoding, cropping and saving run on a new background thread, so the UI
                    // thread only parses the JSON.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap oldImg = BitmapUtil.getFitSampleBitmap( imgFullName, 128, 128 );
                            Bitmap newImg = FileUtil.squareImage( oldImg );
                            if( null != newImg && FileUtil.saveBitmap( imgPath, imgName, newImg, JPG ) ){
                                TreeMap<String, Object> params = new TreeMap<String, Object>();
                                params.put("imgFullName", imgFullName);
                                callJsResponse( new JsonUtil(params).toString() );
                            }
                        }
                    }).start();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
