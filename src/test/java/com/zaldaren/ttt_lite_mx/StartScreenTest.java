/*
 * Covers the start screen that the launcher opens, from its splash to the Next and Quit buttons.
 * Tests check the market links, the radio buttons' images and the values they put in Next's
 * extras. They also check that the sound choice is saved to shared preferences on pause and read
 * back on the next launch. The quit dialog is checked for blocking the other buttons until it is
 * answered.
 */
package com.zaldaren.ttt_lite_mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartScreenTest extends AppTest {

    @Test
    public void launchShowsSplashThenHidesIt() throws Exception {
        Activity start = launch();
        assertTrue(start instanceof StartScreen);
        View splash = start.findViewById(R.id.splash_screen);
        // The splash is visible at launch while the loading roll's animation runs.
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(start.findViewById(R.id.loading_roll).getAnimation().hasStarted());

        // waitFor polls up to 100 times, 50 ms apart, so the splash has about five seconds to go.
        waitFor(splash, View.GONE);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void marketLinksStartViewIntentAndIgnoreMissingMarket() {
        Activity start = launch();
        click(start, R.id.loadingLink);
        // The loading link and the quit dialog's link both start a VIEW intent for the market
        // search.
        assertMarketIntent(shadowOf(start).getNextStartedActivity());

        click(start, R.id.buttonQuit);
        click(start, R.id.buttonQuitLink);
        assertMarketIntent(shadowOf(start).getNextStartedActivity());
        // Following the link from the quit dialog hides it, leaving it INVISIBLE.
        assertEquals(View.INVISIBLE, visibility(start, R.id.dialogQuit));

        // With activity checking on, Robolectric makes the start fail when no activity resolves
        // the intent; the screen must then record no start and keep running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(start, R.id.loadingLink);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
    }

    private static void assertMarketIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:ZALDAREN", intent.getDataString());
    }

    @Test
    public void choicesSwapRadioImagesAndSetValues() {
        Activity start = launch();
        // Defaults are one player, the 3x3 level and sound on.
        assertEquals(R.drawable.radio_on, buttonImage(start, R.id.playersOne));
        assertEquals(R.drawable.radio_off, buttonImage(start, R.id.playersTwo));
        assertEquals(R.drawable.radio_on, buttonImage(start, R.id.level3x3));
        assertEquals(R.drawable.radio_on, buttonImage(start, R.id.soundOn));

        click(start, R.id.playersTwo);
        assertEquals(R.drawable.radio_off, buttonImage(start, R.id.playersOne));
        assertEquals(R.drawable.radio_on, buttonImage(start, R.id.playersTwo));
        // While sound is on, a choice plays the press sound.
        assertTrue(sounds().wasResourcePlayed(R.raw.press_on_updated));

        click(start, R.id.soundOff);
        assertEquals(R.drawable.radio_off, buttonImage(start, R.id.soundOn));
        assertEquals(R.drawable.radio_on, buttonImage(start, R.id.soundOff));
        // With sound now off, clearing the played list shows that the next choice plays nothing.
        sounds().clearPlayed();
        click(start, R.id.level3x3);
        assertFalse(sounds().wasResourcePlayed(R.raw.press_on_updated));

        click(start, R.id.buttonNext);
        Bundle extras = shadowOf(start).getNextStartedActivity().getExtras();
        // Next sends the chosen values: two players, level 3 and sound 0.
        assertEquals(2, extras.getInt(Settings.NUMBER_PLAYERS));
        assertEquals(3, extras.getInt(Settings.LEVEL));
        assertEquals(0, extras.getInt(Settings.SOUND));
    }

    @Test
    public void soundChoiceIsSavedOnPauseAndReadBackOnNextStart() {
        Activity start = launch();
        click(start, R.id.soundOff);
        controller.pause();
        // Pausing writes the sound choice to "TTTData"; reading it with a default of 1 shows that
        // a 0 was actually stored.
        assertEquals(0, start.getSharedPreferences("TTTData", Context.MODE_PRIVATE).getInt("sound", 1));

        Activity again = launch();
        // A new launch reads the saved choice and shows sound off as chosen.
        assertEquals(R.drawable.radio_on, buttonImage(again, R.id.soundOff));
        assertEquals(R.drawable.radio_off, buttonImage(again, R.id.soundOn));
    }

    @Test
    public void nextOpensNamesScreenWithSettingsAndFinishes() {
        Activity start = launch();
        click(start, R.id.buttonNext);
        // Next closes the start screen and opens the names screen with the defaults 1, 3 and 1.
        assertTrue(start.isFinishing());

        Intent names = shadowOf(start).getNextStartedActivity();
        assertEquals(ScreenPlayersName.class.getName(), names.getComponent().getClassName());
        Bundle extras = names.getExtras();
        assertEquals(1, extras.getInt(Settings.NUMBER_PLAYERS));
        assertEquals(3, extras.getInt(Settings.LEVEL));
        assertEquals(1, extras.getInt(Settings.SOUND));
    }

    @Test
    public void quitDialogDisablesButtonsUntilNoAndYesFinishes() {
        Activity start = launch();
        click(start, R.id.buttonQuit);
        assertEquals(View.VISIBLE, visibility(start, R.id.dialogQuit));
        // While the quit dialog shows, Next and Quit do not take clicks.
        assertFalse(start.findViewById(R.id.buttonNext).isClickable());
        assertFalse(start.findViewById(R.id.buttonQuit).isClickable());

        click(start, R.id.buttonQuitNo);
        assertEquals(View.INVISIBLE, visibility(start, R.id.dialogQuit));
        // No hides the dialog and lets both buttons take clicks again, while the screen keeps
        // running.
        assertTrue(start.findViewById(R.id.buttonNext).isClickable());
        assertTrue(start.findViewById(R.id.buttonQuit).isClickable());
        assertFalse(start.isFinishing());

        click(start, R.id.buttonQuit);
        click(start, R.id.buttonQuitYes);
        // Yes closes the start screen.
        assertTrue(start.isFinishing());
    }
}
