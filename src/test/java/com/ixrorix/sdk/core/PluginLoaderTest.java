/*
 * Exercises PluginLoader. It copies bundled plugin APKs from assets into a cache folder, weighs
 * them against an APK placed in the update folder, and loads the chosen one into PluginManager.
 * Tests load event.apk through syncExtra with an empty completion, sometimes after placing an APK
 * in the update folder with update. The last test checks that extra returns promptly while a
 * syncExtra run is still inside its completion.
 */
package com.ixrorix.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.SdkTestBase;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Plugin extraction from assets and the choice between the cached and the updated APK. */
public class PluginLoaderTest extends SdkTestBase {

    /**
     * The checks right after this call assume that syncExtra has finished its file work by the
     * time it returns.
     */
    private void load() {
        PluginLoader.getInstance().syncExtra(app, new String[]{"event.apk"}, () -> { });
    }

    /**
     * Copies an APK into the update folder under the bundled name event.apk, replacing any earlier
     * one. It returns that file so a test can see whether loading kept it.
     */
    private File update(String apk) throws Exception {
        File update = new File(Configuration.getUpdatePluginDir(app), "event.apk");
        Files.copy(new File(apk).toPath(), update.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return update;
    }

    @Test
    public void bundledPluginIsCopiedToCacheWhenMissingOrOfAnotherSize() throws Exception {
        File cached = new File(Configuration.getCachePluginDir(app), "event.apk");
        long size;
        try (InputStream asset = app.getAssets().open("plugins/event.apk")) {
            // available() is taken as the full length of the asset, which is the size the cached
            // copy must match.
            size = asset.available();
        }
        load();
        assertEquals(size, cached.length());

        // Overwriting the cache with 10 bytes makes its size differ from the asset's, so the next
        // load copies the asset over it again.
        Files.write(cached.toPath(), new byte[10]);
        load();
        assertEquals(size, cached.length());
    }

    // Each case has a test of its own: an APK path is read once per test.
    @Test
    public void updateOfEqualVersionIsUsed() throws Exception {
        // The update is a copy of the bundled APK, so its version equals the cache's and the file
        // is kept.
        File equal = update("target/assets/plugins/event.apk");
        load();
        assertTrue(equal.exists());
    }

    @Test
    public void updateOfLowerVersionIsDeletedAndTheSavedVersionFollowsTheCache() throws Exception {
        // The saved entry says version 1, and the update APK is of a lower version than the
        // bundled one. Loading deletes the update, sets the saved version to the cache's 2, and
        // still loads package com.zy.event.
        Configuration.savePluginInfoToLocal(app, new ArrayList<>(Collections.singletonList(
                new Configuration.PluginInfo("event.apk", 1, true, ""))));
        File lower = update("target/test-apks/event-v1.apk");
        load();
        assertFalse(lower.exists());
        assertEquals(2, Configuration.getPluginInfoFromLocal(app).get(0).version);
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.zy.event"));
    }

    @Test
    public void extraDoesNotWaitForALoadStillRunning() throws Exception {
        // loading opens once the background syncExtra has reached its completion. release then
        // holds that completion for up to 5 seconds.
        CountDownLatch loading = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> PluginLoader.getInstance().syncExtra(app, new String[]{"event.apk"}, () -> {
            loading.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        })).start();
        loading.await();
        AtomicBoolean done = new AtomicBoolean();
        long start = System.nanoTime();
        // Only the call itself is timed. Its completion may run later, so done is awaited after
        // release.
        PluginLoader.getInstance().extra(app, new String[0], () -> done.set(true));
        long waited = System.nanoTime() - start;
        release.countDown();
        waitFor(done::get);
        // The limit of 4 seconds is below the 5-second hold, so the test fails if extra waited for
        // the first load to end.
        assertTrue(waited < TimeUnit.SECONDS.toNanos(4));
    }
}
