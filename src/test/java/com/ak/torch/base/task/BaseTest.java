/*
 * Robolectric tests of the ad SDK's base layer running under the game's own application. They
 * cover where task callbacks run, and file-based locking and caching. They also check how
 * observers, weak references and lifecycle callbacks keep or release what they hold, how
 * visibility tracking reacts to window changes, and how HTTP redirects end. Tests that touch
 * static caches reset those caches by reflection, and the network test runs against
 * AdServerStandIn.
 */
package com.ak.torch.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.GameApplication;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.Api;
import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.event.observer.AkObservable;
import com.ak.torch.base.event.observer.AkObserver;
import com.ak.torch.base.event.observer.AkObserverObject;
import com.ak.torch.base.io.CommFileCache;
import com.ak.torch.base.lifecycle.ActivityLifecycleManager;
import com.ak.torch.base.monitor.ViewVisibleControl;
import com.ak.torch.base.monitor.ViewVisibleMonitor;
import com.ak.torch.base.monitor.onAdVisibleChangedListener;
import com.ak.torch.base.net.AkBaseRequestProperty;
import com.ak.torch.base.net.AkHttpBase;
import com.ak.torch.base.net.AkHttpPost;
import com.ak.torch.base.net.AkOnRequestListener;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkPathUtils;
import com.ak.torch.base.util.WeakReferenceUtils;
import com.qihoo360.ld.sdk.util.ProcessFileLock;
import com.qihoo360.ld.sdk.util.TransactionRunner;

import adserver.AdServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    @Test
    public void appRunsItsOwnManifestAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // The app name resource must come from the game's own R class, which shows the test uses
        // the app's manifest and resources.
        assertEquals("jlzz", app.getString(com.supergame.jlzz.qihoo.R.string.app_name));
    }

    @Test
    public void uiTaskRunsOnMainThreadAndContinuesThereAfterAnError() {
        final List<String> seen = new ArrayList<>();
        // The callable throws, yet the continuation still runs, and both report the main thread.
        Task.callonUIThread(() -> {
            seen.add("call:" + (Looper.myLooper() == Looper.getMainLooper()));
            throw new IllegalStateException("boom");
        }).continueWith(task -> {
            seen.add("then:" + (Looper.myLooper() == Looper.getMainLooper()));
            return null;
        });
        // Nothing has run before the looper is idled, so the task was posted rather than run
        // inline.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("call:true", "then:true"), seen);
    }

    @Test
    public void backgroundTaskContinuesOnItsOwnThread() throws Exception {
        final Thread[] threads = new Thread[2];
        final CountDownLatch registered = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        Task.callInBackground(() -> {
            threads[0] = Thread.currentThread();
            // Blocks until the latch is released after continueWith, so the continuation is
            // registered before the first task ends.
            registered.await();
            return null;
        }).continueWith(task -> {
            threads[1] = Thread.currentThread();
            done.countDown();
            return null;
        });
        registered.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        // The continuation ran on the same background thread as the task.
        assertSame(threads[0], threads[1]);
    }

    @Test
    public void md5OfKnownValueAndNull() {
        // A known digest for "abc"; null gives an empty string rather than an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AkMD5Utils.getStringMD5("abc"));
        assertEquals("", AkMD5Utils.getStringMD5(null));
    }

    @Test
    public void processLockerIsExclusive() throws Exception {
        File file = File.createTempFile("torch", "_locker");
        // Two lockers on one file: the second fails while the first holds the lock and succeeds
        // after unlock.
        ProcessLocker first = new ProcessLocker(file.getPath());
        ProcessLocker second = new ProcessLocker(file.getPath());
        assertTrue(first.lock());
        assertFalse(second.lock());
        first.unlock();
        assertTrue(second.lock());
        second.unlock();
    }

    @Test
    public void transactionRunsUnderTheProcessFileLock() {
        final boolean[] ran = {false};
        // The assert right after the call expects the body to have run by the time runTransaction
        // returns.
        TransactionRunner.runTransaction(RuntimeEnvironment.getApplication(), true, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void processLockWithoutLockFileThrowsIoError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the lock folder is worked out once per process; each test has its own files folder
        Field baseDir = ProcessFileLock.class.getDeclaredField("baseDir");
        baseDir.setAccessible(true);
        // An empty baseDir makes the lock path resolve against this test's own files folder, where
        // "plain" is created as a file.
        baseDir.set(null, "");
        assertTrue(new File(app.getFilesDir(), "plain").createNewFile());
        // "plain/x" puts the lock under a file rather than a folder, so acquire must fail with
        // IOException; release runs in finally either way.
        ProcessFileLock lock = ProcessFileLock.create(app, "plain/x", true);
        try {
            assertThrows(IOException.class, lock::acquire);
        } finally {
            lock.release();
        }
    }

    @Test
    public void expressAdSizeKeepsAFixedHeight() {
        ExpressAdSize size = new ExpressAdSize(300, 200);
        assertEquals(200, size.getHeightDp());
        // A height of 0 becomes AUTO_HEIGHT; a positive height is kept.
        assertEquals(ExpressAdSize.AUTO_HEIGHT, new ExpressAdSize(300, 0).getHeightDp());
    }

    @Test
    public void observersWithTagsSkipAnUntaggedNotificationAndTheRestStillGetIt() {
        AkObservable observable = new AkObservable() {
            {
                // setChanged is called from the anonymous subclass's initializer, so the
                // observable is already marked changed when notify runs.
                setChanged();
            }
        };
        final List<String> seen = new ArrayList<>();
        // The untagged notify must skip the tagged observer and still call the plain one.
        observable.addObserverTags(new NamedObserver(1, "tagged", seen), "tag");
        observable.addQHObserver(new NamedObserver(2, "plain", seen));
        observable.notifyQHObservers();
        assertEquals(List.of("plain"), seen);
    }

    /**
     * Returns the given hash from hashCode, so each instance's hash is chosen by the test.
     */
    private static class NamedObserver implements AkObserver {
        private final int hash;
        private final String name;
        private final List<String> seen;

        NamedObserver(int hash, String name, List<String> seen) {
            this.hash = hash;
            this.name = name;
            this.seen = seen;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean getSync() {
            return false;
        }

        @Override
        public void update(AkObservable akObservable, AkObserverObject obj) {
            seen.add(name);
        }
    }

    @Test
    public void weakReferenceListSkipsClearedReferencesAndCallsTheLiveOnes() {
        List<WeakReference<String>> refs = new ArrayList<>();
        // A reference to null counts as cleared; it is removed from the list, and only "live"
        // reaches the callback.
        refs.add(new WeakReference<>(null));
        refs.add(new WeakReference<>("live"));
        final List<String> seen = new ArrayList<>();
        WeakReferenceUtils.checkValueIsEmpty(refs, seen::add);
        assertEquals(List.of("live"), seen);
        assertEquals(1, refs.size());
    }

    @Test
    public void noWritableExternalStorageFallsBackToTheCacheDir() throws Exception {
        // Points both external storage paths under /dev/null, which cannot hold folders, so no
        // writable card is found.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/dev/null/none"));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("/dev/null/none"));
        Field cached = AkPathUtils.class.getDeclaredField("mSdCardDir");
        cached.setAccessible(true);
        // mSdCardDir is a static cache; clearing it before and after makes the lookup run now and
        // keeps the result out of other tests.
        cached.set(null, null);
        assertEquals(AkPathUtils.getPackageCacheDir() + AkPathUtils.ROOT_DIR, AkPathUtils.getApkRootDir());
        cached.set(null, null);
    }

    /**
     * An activity that is its own lifecycle callback, used to check that the manager keeps no
     * strong hold on it.
     */
    static class CallbackActivity extends Activity implements ActivityLifecycleManager.LifecycleChangedCallback {
        @Override
        public void onLifecycleChanged(Activity activity, ActivityLifecycleManager.LifecycleState state) {
        }
    }

    @Test
    public void anActivityRegisteredAsItsOwnLifecycleCallbackCanBeReclaimed() throws Exception {
        ActivityLifecycleManager.start(RuntimeEnvironment.getApplication());
        CallbackActivity activity = new CallbackActivity();
        // The activity is passed both as the watched activity and as the callback.
        ActivityLifecycleManager.registerCallback(activity, activity, ActivityLifecycleManager.LifecycleState.LIFECYCLE_RESUME);
        WeakReference<Activity> probe = new WeakReference<>(activity);
        activity = null;
        // Up to 20 rounds of GC with 10 ms sleeps; the assert needs the test's only strong
        // reference to have been dropped.
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(probe.get());
    }

    private static View shownView() {
        // Builds an activity with a 100x100 view and idles 100 ms so that layout and visibility
        // settle.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // the host leaves the app window hidden; the window manager shows it on a device
        view.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    @Test
    public void visibilityMonitorReportsGoneWhenTheWindowIsHidden() throws Exception {
        View view = shownView();
        final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        ViewVisibleMonitor monitor = ViewVisibleMonitor.create(view, 0.5f, 10, new ViewVisibleMonitor.ViewVisibilityCallback() {
            @Override
            public void onShow() {
                seen.add("show");
            }

            @Override
            public void onGone() {
                seen.add("gone");
            }
        });
        monitor.start();
        // Waits up to five seconds for the first show.
        assertEquals("show", seen.poll(5, TimeUnit.SECONDS));
        view.getViewRootImpl().dispatchAppVisibility(false);
        // the monitor's thread runs its delayed checks as the clock moves, so keep moving it
        String next = null;
        // Up to 500 rounds of a 10 ms clock move and a 10 ms wait before giving up.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = seen.poll(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("gone", next);
        monitor.destroy();
    }

    @Test
    public void visibleControlDestroyedWithinTheShowDurationReportsNoShow() throws Exception {
        final List<String> seen = new ArrayList<>();
        ViewVisibleControl control = ViewVisibleControl.builder(shownView()).setDelayMillis(10).setDuration(1000)
                .setAdShowListener(new onAdVisibleChangedListener() {
                    @Override
                    public void onAdRootViewShow(View adRootView) {
                        seen.add("show");
                    }

                    @Override
                    public void onAdRootViewGone(View adRootView) {
                        seen.add("gone");
                    }
                }).build();
        control.start();
        // Waits until the control has posted a delayed task to the main looper, so destroy comes
        // after start has scheduled work but before the 1000 ms duration passes.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        control.destroy();
        // Moving the clock 2 s past destroy must deliver neither show nor gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(seen.isEmpty());
    }

    /**
     * Cache of string keys in the given folder with the given save model; each key is its own
     * unique flag and is stored as {"id": key}.
     */
    private static CommFileCache<String> keyCache(final File dir, final int model) {
        return new CommFileCache<String>() {
            @Override protected int getSaveModel() { return model; }
            @Override protected String getParentDir() { return dir.getPath() + File.separator; }
            @Override protected String getFileNameWhenShare() { return "shared"; }
            @Override protected String createUniqueFlag(String key) { return key; }
            @Override protected JSONObject toJson(String key) { return new JSONObject(Collections.singletonMap("id", key)); }
            @Override protected String loadFromJson(JSONObject obj) { return obj.optString("id"); }
        };
    }

    @Test
    public void fileCacheLookupOfAnUnknownKeyFindsAndLeavesNothing() throws Exception {
        File shared = Files.createTempDirectory("shared").toFile();
        // One key is stored in the shared file; a fresh cache over the same folder must not find
        // "b".
        keyCache(shared, CommFileCache.MODEL_SHARE_FILE).add("a");
        assertNull(keyCache(shared, CommFileCache.MODEL_SHARE_FILE).get("b"));
        CommFileCache<String> keys = keyCache(Files.createTempDirectory("keys").toFile(), CommFileCache.MODEL_DIFF_NO_DATA);
        // In the no-data model, looking up an unknown key must not add it.
        assertNull(keys.get("b"));
        assertFalse(keys.contains("b"));
    }

    @Test
    public void fileCacheLoadSkipsABadFile() throws Exception {
        File dir = Files.createTempDirectory("diff").toFile();
        assertTrue(new File(dir, "a").createNewFile() && new File(dir, "b").createNewFile());
        File[] files = dir.listFiles(); // the bad file is the one listed first
        // The first listed file gets broken JSON and the second a valid record; loading must skip
        // the bad one and still find "good".
        Files.write(files[0].toPath(), "{bad".getBytes(StandardCharsets.UTF_8));
        Files.write(files[1].toPath(), "{\"id\":\"good\"}".getBytes(StandardCharsets.UTF_8));
        assertTrue(keyCache(dir, CommFileCache.MODEL_DIFF_FILE).contains("good"));
    }

    @Test
    public void redirectLoopEndsAsAFailure() throws Exception {
        AdServerStandIn server = AdServerStandIn.start();
        try {
            // The server answers 302 with a Location pointing back to the same URL, so each
            // redirect leads to another.
            server.httpStatus = HttpURLConnection.HTTP_MOVED_TEMP;
            server.location = Api.TORCH_STRATEGY_CONFIG;
            final int[] code = {0};
            final CountDownLatch done = new CountDownLatch(1);
            new AkHttpPost(new AkBaseRequestProperty(Api.TORCH_STRATEGY_CONFIG, "{}")).setOnRequestListener(new AkOnRequestListener() {
                @Override public void OnRequestListenerSuccess(AkHttpBase o, int c, byte[] data) { done.countDown(); }
                @Override public void OnRequestListenerRetry(AkHttpBase o, int retry, int all) { }
                @Override public void OnRequestListenerFailed(AkHttpBase o, int c) { code[0] = c; done.countDown(); }
                @Override public void OnRequestListenerException(AkHttpBase o, Throwable e, String error) { done.countDown(); }
            }).start();
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // The request ends through the failure callback with the 302 code, within the 10 s
            // latch wait.
            assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, code[0]);
        } finally {
            server.stop();
        }
    }
}
