/*
 * Tests the multi-catalog cache with external storage reported as mounted; each test calls init on
 * the "apicache" folder first. The tests cover removing an entry stored by writeCatalog, a
 * testBlock probe that fails when a directory blocks its entry path, keys too long to become hex
 * file names, and reads into a buffer that report the stored length so a caller can retry with a
 * larger buffer.
 */
package com.taobao.nbcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiNBCacheTest {

    @Test
    public void removeCatalogDropsTheDataThatWriteCatalogStored() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MultiNBCache.init("apicache", RuntimeEnvironment.getApplication()));
        // The entry for name "pic" with index 3 is read back under key "pic3", which removeCatalog
        // must clear.
        assertTrue(MultiNBCache.writeCatalog("pictures", "pic", 3, new byte[] {1, 2}, true, -1));
        assertTrue(MultiNBCache.removeCatalog("pictures", "pic", 3));
        assertNull(MultiNBCache.readWithNoEncrypt("pictures", "pic3"));
    }

    @Test
    public void testBlockReportsFalseWhenItsEntryCannotBeStored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MultiNBCache.init("apicache", RuntimeEnvironment.getApplication()));
        // A folder where the probe's entry file ("testkey" in hex) goes makes its commit fail.
        assertTrue(new File(cacheRoot(), "probe/746573746b6579").mkdirs());
        assertFalse(MultiNBCache.testBlock("probe"));
    }

    @Test
    public void aKeyTooLongForAHexFileNameIsStoredReadAndListed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MultiNBCache.init("apicache", RuntimeEnvironment.getApplication()));
        StringBuilder url = new StringBuilder("https://img.example.com/");
        // From the 24-character prefix, 7-character segments are added until the length reaches
        // 200, which takes 26 segments (206); with "1.jpg" the key has 211 characters, and hex
        // would double that to 422, past the common 255-byte file name limit.
        while (url.length() < 200) {
            url.append("photos/");
        }
        String key = url.append("1.jpg").toString();
        assertTrue(MultiNBCache.writeWithNoEncrypt("longkeys", key, new byte[] {1, 2, 3}, true, -1));
        assertArrayEquals(new byte[] {1, 2, 3}, MultiNBCache.readWithNoEncrypt("longkeys", key));
        // getAllKey must return the original long key, not the name it was stored under.
        assertArrayEquals(new String[] {key}, MultiNBCache.getAllKey("longkeys"));
    }

    @Test
    public void readingIntoATooSmallBufferGivesTheStoredLengthForARetry() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MultiNBCache.init("apicache", RuntimeEnvironment.getApplication()));
        assertTrue(MultiNBCache.writeWithNoEncrypt("buffers", "img", new byte[] {1, 2, 3}, true, -1));
        // A 2-byte buffer is too small, yet the call still returns the stored length 3; the retry
        // with a 3-byte buffer gets the data.
        assertEquals(3, MultiNBCache.readWithNoEncrypt("buffers", "img", new byte[2]));
        byte[] buffer = new byte[3];
        assertEquals(3, MultiNBCache.readWithNoEncrypt("buffers", "img", buffer));
        assertArrayEquals(new byte[] {1, 2, 3}, buffer);
    }

    /** The cache keeps the context of the test that first inited it, so its folder comes from that. */
    private static File cacheRoot() throws Exception {
        // Reads the cache's private static mContext field through reflection.
        Field context = MultiNBCache.class.getDeclaredField("mContext");
        context.setAccessible(true);
        return new File(((Context) context.get(null)).getCacheDir(), "apicache");
    }
}
