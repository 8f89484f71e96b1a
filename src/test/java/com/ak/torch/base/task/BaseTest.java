package com.ak.torch.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.GameApplication;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.Api;
import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.io.CommFileCache;
import com.ak.torch.base.net.AkBaseRequestProperty;
import com.ak.torch.base.net.AkHttpBase;
import com.ak.torch.base.net.AkHttpPost;
import com.ak.torch.base.net.AkOnRequestListener;
import com.ak.torch.base.threadpool.task.Task;
import com.qihoo360.ld.sdk.util.TransactionRunner;

import adserver.AdServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    @Test
    public void appRunsItsOwnManifestAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        assertEquals("jlzz", app.getString(com.supergame.jlzz.qihoo.R.string.app_name));
    }

    @Test
    public void uiTaskRunsOnMainThreadAndContinuesThereAfterAnError() {
        final List<String> seen = new ArrayList<>();
        Task.callonUIThread(() -> {
            seen.add("call:" + (Looper.myLooper() == Looper.getMainLooper()));
            throw new IllegalStateException("boom");
        }).continueWith(task -> {
            seen.add("then:" + (Looper.myLooper() == Looper.getMainLooper()));
            return null;
        });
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
        assertSame(threads[0], threads[1]);
    }

    @Test
    public void md5OfKnownValueAndNull() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AkMD5Utils.getStringMD5("abc"));
        assertEquals("", AkMD5Utils.getStringMD5(null));
    }

    @Test
    public void processLockerIsExclusive() throws Exception {
        File file = File.createTempFile("torch", "_locker");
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
        TransactionRunner.runTransaction(RuntimeEnvironment.getApplication(), true, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void expressAdSizeKeepsAFixedHeight() {
        ExpressAdSize size = new ExpressAdSize(300, 200);
        assertEquals(200, size.getHeightDp());
        assertEquals(ExpressAdSize.AUTO_HEIGHT, new ExpressAdSize(300, 0).getHeightDp());
    }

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
        keyCache(shared, CommFileCache.MODEL_SHARE_FILE).add("a");
        assertNull(keyCache(shared, CommFileCache.MODEL_SHARE_FILE).get("b"));
        CommFileCache<String> keys = keyCache(Files.createTempDirectory("keys").toFile(), CommFileCache.MODEL_DIFF_NO_DATA);
        assertNull(keys.get("b"));
        assertFalse(keys.contains("b"));
    }

    @Test
    public void fileCacheLoadSkipsABadFile() throws Exception {
        File dir = Files.createTempDirectory("diff").toFile();
        assertTrue(new File(dir, "a").createNewFile() && new File(dir, "b").createNewFile());
        File[] files = dir.listFiles(); // the bad file is the one listed first
        Files.write(files[0].toPath(), "{bad".getBytes(StandardCharsets.UTF_8));
        Files.write(files[1].toPath(), "{\"id\":\"good\"}".getBytes(StandardCharsets.UTF_8));
        assertTrue(keyCache(dir, CommFileCache.MODEL_DIFF_FILE).contains("good"));
    }

    @Test
    public void redirectLoopEndsAsAFailure() throws Exception {
        AdServerStandIn server = AdServerStandIn.start();
        try {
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
            assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, code[0]);
        } finally {
            server.stop();
        }
    }
}
