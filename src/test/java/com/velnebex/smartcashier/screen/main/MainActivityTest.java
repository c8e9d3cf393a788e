package com.velnebex.smartcashier.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.top.TopFragment;

import com.velnebex.mujipay.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import tab.TabFragment;

/**
 * Job 1: the app starts from its manifest, the start button gets an anonymous account and the
 * card-gateway key from the stand-in server, then opens the how-to-use guide (first run) or the
 * tab host (tutorial done). Errors show a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // Started before the application: MUJIPayApplication's MujiApiClient reads the server's address
    // when it is created. A test that stops the server starts it again at the same address.
    private static StandInServer server;
    private static int port;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        SessionStore.setInstance(null);
        server = StandInServer.start();
        port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // The store is a process-wide singleton: the next test's application makes its own.
        SessionStore.setInstance(null);
    }

    private static void stopTheServer() {
        server.stop();
    }

    private static void startTheServerAgain() {
        server = StandInServer.start(port);
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's RxJava work on Schedulers.io() finish and reach the main looper. */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private static Fragment inMain(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    private static View startButton(MainActivity activity) {
        return activity.findViewById(R.id.topStartButton);
    }

    private static boolean errorDialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static SessionStore session() {
        return SessionStore.Companion.obtain(RuntimeEnvironment.getApplication());
    }

    private void pressStart(MainActivity activity) {
        View button = startButton(activity);
        // Hidden on a rooted host: the test JVM must run with a PATH on which no "su" is found.
        assertEquals("start button shown", View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    private static boolean walkThroughShown(MainActivity activity) {
        Fragment shown = inMain(activity);
        return shown != null && !(shown instanceof TopFragment)
                && shown.getArguments() != null && shown.getArguments().getBoolean("isTutorial");
    }

    @Test
    public void firstRunStartMakesTheAccountAndOpensTheGuide() {
        MainActivity activity = launch();
        assertTrue(inMain(activity) instanceof TopFragment);

        pressStart(activity);
        waitFor("the how-to-use guide", () -> walkThroughShown(activity));

        assertFalse(session().getPayId().isEmpty());
        assertFalse(session().getVeritransApiKey().isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.tab));
    }

    @Test
    public void tutorialDoneStartShowsTheTabsAndTheySwitch() {
        // as the setup leaves it: a way to confirm the user, then the tutorial done
        session().setAuthMethod(com.velnebex.smartcashier.model.AuthMethod.PIN);
        session().setIsFinishedTutorial(true);
        MainActivity activity = launch();

        pressStart(activity);
        waitFor("the tab host", () ->
                activity.getSupportFragmentManager().findFragmentById(R.id.tab) instanceof TabFragment);
        idle();

        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TopFragment));
        assertFalse(session().getPayId().isEmpty());
        assertNotNull(activity.getPager());
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(activity.isTabSelected(0));

        activity.findViewById(R.id.tabHistory).performClick();
        idle();
        assertEquals(1, activity.getPager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.tabHistory).isSelected());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("f1"));

        activity.findViewById(R.id.tabAccount).performClick();
        idle();
        assertEquals(2, activity.getPager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.tabAccount).isSelected());
        assertFalse(activity.findViewById(R.id.tabHistory).isSelected());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("f2"));

        activity.findViewById(R.id.tabShopping).performClick();
        idle();
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(activity.hasAccess(0));
    }

    @Test
    public void failingTokenCallShowsTheErrorDialogAndStartTriesAgain() {
        MainActivity activity = launch();
        stopTheServer();

        pressStart(activity);
        waitFor("the error dialog", MainActivityTest::errorDialogShowing);
        assertTrue(inMain(activity) instanceof TopFragment);
        assertTrue(session().getPayId().isEmpty());

        // The token error is shown plainly: closing the dialog leaves the top screen to start again.
        startTheServerAgain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(errorDialogShowing());
        assertTrue(inMain(activity) instanceof TopFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pressStart(activity);
        waitFor("the how-to-use guide", () -> walkThroughShown(activity));
        assertFalse(session().getPayId().isEmpty());
    }

    @Test
    public void failingKeyCallShowsTheErrorDialogAndClosingItRetries() {
        // An account exists already (made through the app's own client), the gateway key not yet.
        MujiApiClient.Companion.getInstance().fetchAnonymousToken().blockingGet();
        assertFalse(session().getPayId().isEmpty());
        MainActivity activity = launch();
        stopTheServer();

        pressStart(activity);
        waitFor("the error dialog", MainActivityTest::errorDialogShowing);
        assertTrue(inMain(activity) instanceof TopFragment);

        // Closing the dialog fetches the key again, this time from a server that answers.
        startTheServerAgain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the how-to-use guide", () -> walkThroughShown(activity));
        assertFalse(session().getVeritransApiKey().isEmpty());
    }
}
