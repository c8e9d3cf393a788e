/*
 * Launches MainActivity and follows its start button. On first run it leads to the how-to-use
 * guide, after the tutorial to the tab host, and with the server stopped to an error dialog after
 * which start can succeed. The SessionStore is reset once per class in @BeforeClass, not before
 * each test. The helpers tell the top screen from the guide by looking at the fragment in
 * R.id.main and its isTutorial argument.
 */
package com.velnebex.smartcashier.screen.main;

import static com.velnebex.smartcashier.AppDriver.button;
import static com.velnebex.smartcashier.AppDriver.idle;
import static com.velnebex.smartcashier.AppDriver.pause;
import static com.velnebex.smartcashier.AppDriver.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.api.MujiApiClient;
import app.auth.SessionStore;
import app.top.TopFragment;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;
import com.velnebex.smartcashier.AppTestBase;
import com.velnebex.smartcashier.model.AuthMethod;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tab.TabFragment;

/**
 * Job 1: the app starts from its manifest, the start button gets an anonymous account and the
 * card-gateway key from the stand-in server, then opens the how-to-use guide (first run) or the
 * tab host (tutorial done). Errors show a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
    @BeforeClass
    public static void freshStore() {
        // This runs once for the whole class. A test that needs particular session values sets
        // them itself before launching.
        SessionStore.setInstance(null);
    }

    private Fragment inMain() {
        // Returns the fragment currently in R.id.main, or null if there is none.
        return app.activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    private void pressStart() {
        View button = app.activity.findViewById(R.id.topStartButton);
        // Hidden on a rooted host: the test JVM must run with a PATH on which no "su" is found.
        assertEquals("start button shown", View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    private boolean walkThroughShown() {
        // The guide is recognised by its isTutorial argument. A fragment in R.id.main that has no
        // arguments, or has the flag false, does not count, and neither does the top screen.
        Fragment shown = inMain();
        return shown != null && !(shown instanceof TopFragment)
                && shown.getArguments() != null && shown.getArguments().getBoolean("isTutorial");
    }

    @Test
    public void firstRunStartMakesTheAccountAndOpensTheGuide() {
        app.launch();
        assertTrue(inMain() instanceof TopFragment);

        pressStart();
        app.waitFor("the how-to-use guide", this::walkThroughShown);

        assertFalse(session().getPayId().isEmpty());
        assertFalse(session().getVeritransApiKey().isEmpty());
        // On a first run the guide comes first, so no tab host exists yet.
        assertNull(app.activity.getSupportFragmentManager().findFragmentById(R.id.tab));
    }

    @Test
    public void tutorialDoneStartShowsTheTabsAndTheySwitch() {
        // as the setup leaves it: a way to confirm the user, then the tutorial done
        session().setAuthMethod(AuthMethod.PIN);
        session().setIsFinishedTutorial(true);
        MainActivity activity = app.launch();

        pressStart();
        app.waitFor("the tab host", () ->
                activity.getSupportFragmentManager().findFragmentById(R.id.tab) instanceof TabFragment);
        idle();

        // After start, no TopFragment is left anywhere in the fragment manager, not just in
        // R.id.main.
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TopFragment));
        assertFalse(session().getPayId().isEmpty());
        assertNotNull(activity.getPager());
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(activity.isTabSelected(0));

        // Each tab view is tied to a pager page: history 1, account 2, shopping 0. Pages f1 and f2
        // must be findable once their tab has been shown.
        activity.findViewById(R.id.tabHistory).performClick();
        idle();
        assertEquals(1, activity.getPager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.tabHistory).isSelected());
        assertNotNull(app.page("f1"));

        activity.findViewById(R.id.tabAccount).performClick();
        idle();
        assertEquals(2, activity.getPager().getCurrentItem());
        assertTrue(activity.findViewById(R.id.tabAccount).isSelected());
        // Selecting the account tab must also clear the history tab's selected state, so only one
        // tab is marked at a time.
        assertFalse(activity.findViewById(R.id.tabHistory).isSelected());
        assertNotNull(app.page("f2"));

        activity.findViewById(R.id.tabShopping).performClick();
        idle();
        assertEquals(0, activity.getPager().getCurrentItem());
        assertTrue(activity.hasAccess(0));
    }

    @Test
    public void failingTokenCallShowsTheErrorDialogAndStartTriesAgain() {
        app.launch();
        // The server is stopped after launch, so the first network call that start makes fails.
        AppDriver.stopServer();

        pressStart();
        Dialog error = app.waitForDialog();
        assertTrue(inMain() instanceof TopFragment);
        // The failure stores no pay ID.
        assertTrue(session().getPayId().isEmpty());

        // The token error is shown plainly: closing the dialog leaves the top screen to start again.
        AppDriver.restartServer();
        // The server is back before the dialog is closed. Closing this dialog only dismisses it
        // and leaves the top screen, so a second press of start is needed.
        button(error, Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());
        assertTrue(inMain() instanceof TopFragment);

        pause(1000);
        pressStart();
        app.waitFor("the how-to-use guide", this::walkThroughShown);
        assertFalse(session().getPayId().isEmpty());
    }

    @Test
    public void failingKeyCallShowsTheErrorDialogAndClosingItRetries() {
        // An account exists already (made through the app's own client), the gateway key not yet.
        MujiApiClient.Companion.getInstance().fetchAnonymousToken().blockingGet();
        // The account is created through the client beforehand, so start only needs the gateway
        // key, and that is the call the stopped server fails.
        assertFalse(session().getPayId().isEmpty());
        app.launch();
        AppDriver.stopServer();

        pressStart();
        Dialog error = app.waitForDialog();
        assertTrue(inMain() instanceof TopFragment);

        // Closing the dialog fetches the key again, this time from a server that answers.
        AppDriver.restartServer();
        // Unlike the token error, closing this dialog makes the app ask for the key again without
        // another press of start.
        button(error, Dialog.BUTTON_POSITIVE).performClick();
        app.waitFor("the how-to-use guide", this::walkThroughShown);
        assertFalse(session().getVeritransApiKey().isEmpty());
    }
}
