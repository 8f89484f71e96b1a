/*
 * Checks that initializing the ad SDK with a permission service that overrides nothing still lets
 * the device utilities obtain an OAID from the host's OAID service, which StatsTestBase binds. The
 * test waits for the OAID, checks that it is a 36-character hex-and-hyphen string, and compares it
 * with the copy held by ConfCache.
 */
package com.ak.torch.specialfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ak.torch.base.config.ConfCache;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.shell.AbstractTorchPermissionService;
import com.ak.torch.shell.TorchAd;
import com.qihoo.report.StatsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SpecialFunAdapterTest extends StatsTestBase {

    @Test
    public void permissionServiceLetsTheSdkReadTheOaidFromTheHost() throws Exception {
        // AdServerStandIn runs only for this test and is stopped in the finally block, even when
        // an assertion fails.
        AdServerStandIn ads = AdServerStandIn.start();
        try {
            TorchAd.initSdk(new TorchAd.Builder(app, "KEY")
                    .registerTorchPermissionService(new AbstractTorchPermissionService() {
                    }).build());
            // The OAID arrives asynchronously, so the test polls through await, which also idles
            // the main looper.
            await(() -> AkDeviceUtils.getOAID().length() > 0);
            assertTrue(AkDeviceUtils.getOAID().matches("[0-9a-f-]{36}"));
            assertEquals(AkDeviceUtils.getOAID(), ConfCache.getOAID());
        } finally {
            ads.stop();
        }
    }
}
