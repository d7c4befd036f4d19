/*
 * Checks FileUtil's image cropping and saving, its JS-facing square-image call, stream copy,
 * directory delete and file MD5 against files in a JUnit temporary folder. The square-image test
 * goes through Start.call as the JS engine would, then reads both the saved file and the bridge
 * log.
 */
package com.game.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.javascript.Start;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir;

    @Before
    public void setUp() throws Exception {
        Start.launch();
        // The trailing slash lets the tests form paths as the folder plus a file name.
        dir = folder.getRoot() + "/";
    }

    @Test
    public void squareImageSavesTheCentreSquareAndTellsJs() throws Exception {
        FileUtil.saveBitmap(dir, "wide", Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888));
        String json = "{\"imgPath\":\"" + dir + "\",\"imgName\":\"avatar\",\"imgFullName\":\"" + dir + "wide.png\"}";
        // The size arrives as a string, and Start.call converts it when the method's parameter is
        // an int.
        Start.call("FileUtil.squareImage", json, "128");
        Start.settle();

        Bitmap saved = BitmapFactory.decodeFile(dir + "avatar.jpg");
        // The test expects 192, larger than the 128 passed in, so the output is not scaled to
        // exactly that size.
        assertEquals(192, saved.getWidth());
        assertEquals(192, saved.getHeight());
        // The replace mirrors the JSON output escaping each slash as \/.
        assertTrue(Start.logs("Cocos2dxJavascriptJavaBridge").contains("NativeBridge.callResp({\"imgFullName\":\"" + (dir + "wide.png").replace("/", "\\/") + "\"})"));

        // A missing source file must leave no output file behind.
        Start.call("FileUtil.squareImage", json.replace("wide.png", "none.png").replace("avatar", "none"), "128");
        Start.settle();
        assertFalse(new File(dir + "none.jpg").exists());
    }

    @Test
    public void bitmapsAreSavedAndCropped() {
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Bitmap square = FileUtil.squareImage(wide);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Already-square input comes back as the same object, not a copy.
        assertSame(square, FileUtil.squareImage(square));

        // saveImage creates the missing x/ directory and returns the file name with a .png suffix.
        assertEquals("a.png", FileUtil.saveImage(wide, dir + "x/", "a"));
        assertEquals(300, BitmapFactory.decodeFile(dir + "x/a.png").getWidth());
        assertTrue(FileUtil.saveBitmap(dir, "b", square, FileUtil.JPG));
        assertEquals(200, BitmapFactory.decodeFile(dir + "b.jpg").getHeight());
        // A null bitmap gives null rather than throwing.
        assertNull(FileUtil.saveImage(null, dir, "c"));
    }

    @Test
    public void streamToFileAndDeleteOfATree() throws Exception {
        assertTrue(FileUtil.createDir(dir + "tree/sub"));
        String path = FileUtil.catchStreamToFile(dir + "tree/sub/f", new ByteArrayInputStream("data".getBytes()));
        assertEquals("data", new String(Files.readAllBytes(new File(path).toPath())));
        // Deleting by path reports false for a non-empty tree, while the File overload removes it
        // entirely.
        assertFalse(FileUtil.deleteFile(dir + "tree"));
        FileUtil.deleteFile(new File(dir + "tree"));
        assertFalse(new File(dir + "tree").exists());
    }

    @Test
    public void md5HasAll32Digits() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), "jk8ssl".getBytes());
        // The expected digest starts with zeros, so the test checks that they are kept to make 32
        // hex digits.
        assertEquals("0000000018e6137ac2caab16074784a6", FileUtil.getFileMD5(file));
        // A directory has no digest and yields null.
        assertNull(FileUtil.getFileMD5(folder.getRoot()));
    }
}
