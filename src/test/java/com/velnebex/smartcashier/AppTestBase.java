/*
 * Each test instance gets its own AppDriver in app, while the static class hooks start the server
 * once before the class and stop it after. The @After hook ends each test's app.
 */
package com.velnebex.smartcashier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The job tests' common frame: the stand-in server runs for the whole class (started before any
 * test's application, whose MujiApiClient reads its address), and each test's app ends after it.
 */
public abstract class AppTestBase {
    protected final AppDriver app;

    protected AppTestBase() {
        this(0);
    }

    /** See AppDriver(long): how far each turn of waitFor moves the main looper's clock on. */
    protected AppTestBase(long clockStepMillis) {
        app = new AppDriver(clockStepMillis);
    }

    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    @After
    public void stopApp() {
        app.stop();
    }
}
