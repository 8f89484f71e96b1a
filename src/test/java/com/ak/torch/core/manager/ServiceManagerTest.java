package com.ak.torch.core.manager;

import static org.junit.Assert.assertSame;

import com.ak.torch.core.base.BaseService;

import org.junit.Test;

import java.util.Collections;

/** A plain JVM test: its ServiceManager is not the one the Robolectric tests have initialised. */
public class ServiceManagerTest {

    @Test
    public void servicesRegisteredBeforeAnEmptyInitAreServed() {
        BaseService early = () -> "early";
        AkSystem.registerServices(Collections.singletonList(early));
        AkSystem.init(0);
        assertSame(early, AkSystem.getService("early"));
    }
}
