package com.ak.torch.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.GameApplication;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.threadpool.task.Task;
import com.qihoo360.ld.sdk.util.ProcessFileLock;
import com.qihoo360.ld.sdk.util.TransactionRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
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
    public void processLockWithoutLockFileThrowsIoError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the lock folder is worked out once per process; each test has its own files folder
        Field baseDir = ProcessFileLock.class.getDeclaredField("baseDir");
        baseDir.setAccessible(true);
        baseDir.set(null, "");
        assertTrue(new File(app.getFilesDir(), "plain").createNewFile());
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
        assertEquals(ExpressAdSize.AUTO_HEIGHT, new ExpressAdSize(300, 0).getHeightDp());
    }
}
