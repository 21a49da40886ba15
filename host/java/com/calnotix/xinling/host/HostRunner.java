package com.calnotix.xinling.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Host part: Robolectric is this app's Android host here. Before the app is created it starts
 * the loopback stand-ins of stubs/ and points the app's address settings at them.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandIns.startAll();
    }

    @Override
    protected Class<? extends org.robolectric.TestLifecycle> getTestLifecycleClass() {
        return HostMedia.class;
    }
}
