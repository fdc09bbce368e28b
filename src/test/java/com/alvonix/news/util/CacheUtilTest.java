package com.alvonix.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache size that Settings shows, and its clearing. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    @Test
    public void sizeCountsNestedFilesAndClearEmptiesTheCache() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File sub = new File(app.getCacheDir(), "img");
        sub.mkdirs();
        write(new File(app.getCacheDir(), "a.bin"), 1024);
        write(new File(sub, "b.bin"), 512);
        assertEquals("1.50KB", CacheUtil.getTotalCacheSize(app));
        CacheUtil.clearAllCache(app);
        assertFalse(sub.exists());
        assertEquals("0MB", CacheUtil.getFormatSize(0));
        assertEquals("2.00MB", CacheUtil.getFormatSize(2 * 1024 * 1024));
    }

    private static void write(File f, int n) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[n]);
        }
    }
}
