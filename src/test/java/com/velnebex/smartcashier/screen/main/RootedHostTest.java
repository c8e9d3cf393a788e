/*
 * Puts an executable su script at the front of the test JVM's PATH for a single test, launches
 * MainActivity, and checks that the start button is invisible and that clicking it anyway leaves
 * the top screen in R.id.main. The file is removed in @After once the driver has stopped.
 */
package com.velnebex.smartcashier.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import android.view.View;

import app.top.TopFragment;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.AppDriver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The root check stays in force: on a host where "su" is found, the top screen keeps its start
 * button hidden. A JVM's PATH cannot be changed from inside it, so the test JVM is started with
 * a PATH whose first entry is an empty directory named "rooted-bin" (see the surefire settings);
 * this test puts an executable "su" there for its own run only.
 */
@RunWith(RobolectricTestRunner.class)
public class RootedHostTest {
    private File su;
    private final AppDriver app = new AppDriver();

    @Before
    public void putSuOnThePath() throws IOException {
        String path = System.getenv("PATH");
        // Only the first PATH entry is used, split on ':'. A null PATH gives an empty name, so the
        // assumption below skips the test rather than failing it.
        File first = new File(path == null ? "" : path.split(":")[0]);
        assumeTrue("the test JVM's PATH must start with a rooted-bin directory", first.getName().equals("rooted-bin"));
        first.mkdirs();
        su = new File(first, "su");
        // The script is a two-line shell script that exits with status 0.
        Files.writeString(su.toPath(), "#!/bin/sh\nexit 0\n");
        assertTrue(su.setExecutable(true));
    }

    @After
    public void takeSuAway() {
        app.stop();
        // su is still null when the assumption skipped the test before it was set, and then
        // nothing is deleted.
        if (su != null) su.delete();
    }

    @Test
    public void theStartButtonStaysHidden() {
        MainActivity activity = app.launch();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof TopFragment);
        View start = activity.findViewById(R.id.topStartButton);
        assertEquals(View.INVISIBLE, start.getVisibility());
        start.performClick();
        AppDriver.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof TopFragment);
    }
}
