package com.callevex.video.pkd;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Loads org.apache.http.* from the test class path (httpclient 4.5.14 / httpcore 4.4.16)
 *  instead of the 15 legacy org.apache.http classes inside android-all. */
public class BundledHttpClientRunner extends RobolectricTestRunner {
    public BundledHttpClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // packagesToNotAcquire is not part of InstrumentationConfiguration.equals(), so without a
                // class entry this config would share the cached sandbox of plain RobolectricTestRunner tests
                .doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
                .build();
    }
}
