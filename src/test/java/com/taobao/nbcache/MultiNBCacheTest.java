package com.taobao.nbcache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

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
        assertTrue(MultiNBCache.writeCatalog("pictures", "pic", 3, new byte[] {1, 2}, true, -1));
        assertTrue(MultiNBCache.removeCatalog("pictures", "pic", 3));
        assertNull(MultiNBCache.readWithNoEncrypt("pictures", "pic3"));
    }
}
