package com.zaldaren.ttt_lite_mx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the launcher does and follows each screen to the one it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<? extends Activity> controller;

    /** The manifest's launcher activity, started from its launcher intent. */
    Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(screen, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The names screen, reached by Next on a freshly launched start screen. */
    Activity names(int playersChoice) {
        Activity start = launch();
        click(start, playersChoice);
        click(start, R.id.buttonNext);
        return follow(start);
    }

    /** Opens the screen that the given one started last. */
    Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen was started");
        }
        return start(next);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static int drawableId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int buttonImage(Activity screen, int id) {
        return drawableId(((CompoundButton) screen.findViewById(id)).getButtonDrawable());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the view has the visibility, in real time for the app's own threads. */
    static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static ShadowSoundPool sounds() {
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "mSoundPool");
        return shadowOf(pool);
    }
}
