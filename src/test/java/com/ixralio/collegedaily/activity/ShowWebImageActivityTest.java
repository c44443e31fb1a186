/*
 * Opens the image viewer on two web images, starting at the second, and checks the page label and
 * saving to external storage. The Before method grants write permission and gives each test a
 * fresh viewer. savedFile computes the path where a saved image is expected, so the test can read
 * the file back.
 */
package com.ixralio.collegedaily.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowWebImageActivityTest extends AppTest {

    private static final String PNG = "http://images.campus-media.example/content/singer-1.png";
    private static final String GIF = "http://images.campus-media.example/content/singer-2.gif";

    private ShowWebImageActivity mViewer;

    @Before
    public void openViewer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class);
        intent.putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(PNG, GIF)));
        // Index 1 is the second image, so the label starts at 2/2.
        intent.putExtra("initindex", 1);
        mViewer = Robolectric.buildActivity(ShowWebImageActivity.class, intent).setup().get();
    }

    private static File savedFile(String url, String extension) throws Exception {
        // The file name is the URL's MD5 as hex; %032x pads with leading zeros, so a digest that
        // starts with a zero byte still gives 32 characters, and BigInteger(1, ...) keeps the
        // value positive.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
        return new File(Environment.getExternalStorageDirectory() + "/CollegeWiKi_Photo",
                String.format("%032x", new BigInteger(1, md5)) + extension);
    }

    private String label() {
        return ((TextView) mViewer.findViewById(R.id.tv_current_index)).getText().toString();
    }

    @Test
    public void pagesToImageAndSavesItOnce() throws Exception {
        assertEquals("2/2", label());
        ((ViewPager) mViewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", label());

        final File saved = savedFile(PNG, ".png");
        mViewer.findViewById(R.id.iv_download).performClick();
        waitFor("png saved", new Condition() {
            public boolean met() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(saved.length() > 0);

        // The second tap finds the file already there and answers at once with a different toast,
        // so no waiting is needed.
        mViewer.findViewById(R.id.iv_download).performClick();
        assertEquals("图片已经下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifIsSavedAsGif() throws Exception {
        final File saved = savedFile(GIF, ".gif");
        mViewer.findViewById(R.id.iv_download).performClick();
        waitFor("gif saved", new Condition() {
            public boolean met() {
                return "保存Gif成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The first six bytes must be the GIF signature, which shows that GIF data was written and
        // not just a file with a .gif name.
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved.toPath()), 6);
        assertEquals("GIF89a", new String(head, "US-ASCII"));
    }
}
