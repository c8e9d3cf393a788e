/*
 * Runs the app once and, after each step, prints the shown texts and any showing alert dialog and
 * saves a PNG of the window. The steps are the first screen, then each id listed in tap. settle
 * runs the main looper against the wall clock, so replies from StandInServer are handled before
 * show reads the screen. The tutorial option writes the session before the activity is built.
 */
package com.velnebex.smartcashier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.SessionStore;

import com.velnebex.smartcashier.screen.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The start command (not part of the test suite: its name does not end in Test):
 *   mvn -B -q test -Dtest=StartApp
 * starts the stand-in server from stubs/, launches the app from its manifest under Robolectric,
 * prints the texts on screen (with their view ids) and writes the screen to target/screen.png.
 * Options:
 *   -Dtutorial=done            the first setup counts as done, with the PIN 123456 (start then opens the tabs)
 *   -Dtap=topStartButton,tabHistory
 *                              taps the views with these ids one after another, printing the
 *                              screen and writing target/screen-N.png after each tap
 *   -Dscreen.dir=DIR           where the PNGs go instead of target
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Read once when the class loads; a relative directory resolves against the working directory
     * of the run.
     */
    private static final String SCREEN_DIR = System.getProperty("screen.dir", "target");
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Before the application: its MujiApiClient reads the server's address when created.
        server = StandInServer.start();
        System.out.println("stand-in server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws IOException {
        // Written before buildActivity, so the first screen already sees the stored state.
        if ("done".equals(System.getProperty("tutorial"))) {
            // as the first setup leaves it: the tutorial done and a PIN (123456) as the identity check
            SessionStore session = SessionStore.Companion.obtain(RuntimeEnvironment.getApplication());
            session.setIsFinishedTutorial(true);
            session.setAuthMethod(com.velnebex.smartcashier.model.AuthMethod.PIN);
            session.setPin("123456");
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        show(activity, SCREEN_DIR + "/screen.png");

        String taps = System.getProperty("tap", "");
        int n = 0;
        // An empty property gives one blank name, which is skipped; names are trimmed, so spaces
        // after commas are allowed.
        for (String name : taps.split(",")) {
            if (name.isBlank()) continue;
            // getIdentifier returns 0 for an unknown name. Such names, like views not shown, are
            // reported and skipped rather than failing the run.
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null || !view.isShown()) {
                System.out.println("== no view \"" + name.trim() + "\" on screen");
                continue;
            }
            System.out.println("== tap " + name.trim());
            view.performClick();
            settle();
            // n counts only the taps done, so the taps a,missing,b write screen-1 and screen-2.
            show(activity, SCREEN_DIR + "/screen-" + (++n) + ".png");
        }
    }

    /** Runs the main looper for a while so that requests to the server can come back. */
    private static void settle() {
        // Three seconds of real time, idling every 50 ms, so replies arriving on other threads are
        // handled.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final clock step.
                return;
            }
        }
        // Then one second of looper clock for delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static void show(Activity activity, String png) throws IOException {
        // The decor view covers the whole window, so both the print and the image include
        // everything in it.
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen");
        printTexts(root, "  ");
        // Only the latest AlertDialog is printed, and only while it is showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }

        // createBitmap needs a positive width and height, so the window must have been laid out.
        // NATIVE graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(png);
        // The path always holds a slash, so getParentFile is not null; the directory is created
        // when missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written " + file.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /** The texts of the views that are shown, each with its view id. */
    private static void printTexts(View view, String indent) {
        // A hidden view hides its whole subtree, so the recursion stops there.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                // An id that is not in the resources makes getResourceEntryName throw, and the
                // text is then printed without an id.
                if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (android.content.res.Resources.NotFoundException generatedId) {
                // an id made at run time has no name
            }
            System.out.println(indent + id + ((TextView) view).getText() + (view.isSelected() ? "  [selected]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the output is a flat list in child order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
