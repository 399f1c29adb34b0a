/*
 * Runs the example game end to end under Robolectric in a single test. Each player action on the
 * Activity is followed by step(). step() drains the main looper so the SDK's posted work finishes,
 * then prints the newest dialog and toast. The printed log, not any assertion, is the result.
 */
package com.fenterex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenterex.lib.app.LSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the example game under Robolectric, plays it through (start, login, role report, pay,
 * exit, the lifecycle) and prints what the SDK answered.
 * Run it with: mvn -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LSApplication.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class);
        // setup() takes the Activity through create, start and resume, so onCreate has already
        // called init by this point.
        ExampleGameActivity game = controller.setup().get();
        step("init");

        game.login();
        step("login");
        game.enterGame();
        step("reportData");
        game.buyGems();
        step("pay");
        // Drives every forwarding lifecycle method in the order a backgrounded and reopened app
        // would see them.
        controller.pause().stop().restart().start().resume();
        step("lifecycle");
        game.quit();
        step("exit");
        // The player confirms (the button's label is a hidden string, so it is pressed in code).
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step("exit confirmed");
        controller.pause().stop().destroy();
    }

    private static void step(String name) {
        // Without idling the looper, work that the SDK posted to the main thread would not have
        // run yet, and the dialog and toast checks would miss it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("after " + name + ": "
                + (dialog != null && dialog.isShowing() ? "the SDK shows " + dialog.getClass().getSimpleName() : "no SDK dialog")
                + (ShadowToast.getLatestToast() != null ? ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
    }
}
