package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import adserver.AdServerStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start command (README): the host's part. Starts the app in Robolectric (the manifest's Application, then its
 * launcher activity) with the ad server stand-in running (offering the platforms -Dads.platforms lists), and plays the
 * game script's calls to com.DSH, read one a line from the file -Dcalls names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AdServerStandIn adServer = AdServerStandIn.start();
        for (String plId : System.getProperty("ads.platforms", "6,13").split(",")) {
            if (!plId.trim().isEmpty()) {
                // a number as the platform's space id: Kuaishou's are numbers
                adServer.offer(Integer.parseInt(plId.trim()), "app" + plId.trim(), "700" + plId.trim());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: " + app.getClass().getName() + ", " + launch.getComponent().getClassName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] call = line.trim().split("\\s+");
            if (call[0].isEmpty() || call[0].startsWith("#")) {
                continue;
            }
            System.out.println("script calls: DSH." + line.trim());
            Cocos2dxJavascriptJavaBridge.callStaticMethod("com/DSH", call[0], Arrays.copyOfRange(call, 1, call.length));
            settle();
        }
        adServer.stop();
    }

    // lets the main looper run until it has had nothing to do for a while (background work posts back to it)
    private static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long quiet = start;
        while (System.currentTimeMillis() - quiet < 1500 && System.currentTimeMillis() - start < 20000) {
            if (!looper.isIdle()) {
                looper.idle();
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }
}
