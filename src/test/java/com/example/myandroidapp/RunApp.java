/*
 * Runs the app end to end under Robolectric with native graphics. It starts the Backend, launches
 * MainActivity through a launcher intent, and follows each activity that starts another until one
 * starts none. If the run.login property holds user:password and that screen has a login button,
 * it fills in the form, clicks, waits for the next activity and follows on from it. It then lets
 * three seconds of wall time pass, prints the text of each visible TextView in the view tree, and
 * draws the decor view into a PNG under target.
 */
package com.example.myandroidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * The run command (README), not a test: starts the backend stand-in, launches the launcher
 * activity as Android does, follows the screens it opens, prints their texts and saves a
 * screenshot to target/screen.png. With -Drun.login=username:password it logs in on the login
 * screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Started before the first activity so its startup requests get answers.
        Backend.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(
                "com.example.myandroidapp", MainActivity.class.getName());
        Activity screen = follow(launch);
        // An empty default means the login step is skipped.
        String login = System.getProperty("run.login", "");
        if (!login.isEmpty() && screen.findViewById(R.id.login) != null) {
            ((EditText) screen.findViewById(R.id.username)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.password)).setText(login.split(":")[1]);
            screen.findViewById(R.id.login).performClick();
            // Copied to a final local because screen is reassigned below and the lambda needs an
            // effectively final capture.
            final Activity loginScreen = screen;
            Wait.until(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
            screen = follow(shadowOf(loginScreen).getNextStartedActivity());
        }
        // Lets the screen's requests and pictures arrive.
        long end = System.currentTimeMillis() + 3000;
        // The deadline is fixed before the lambda, so the condition turns true only once 3000 ms
        // have passed.
        Wait.until(() -> System.currentTimeMillis() > end);

        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }

    /**
     * Starts the activity of the intent, then each activity that it starts in turn.
     */
    private static Activity follow(Intent intent) throws Exception {
        // The intent is passed to the activity as well, so the extras set by the previous screen
        // arrive.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        Wait.until(() -> true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Recurses until an activity starts nothing, and returns that last screen.
        return next == null ? activity : follow(next);
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree, even if its
        // children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
