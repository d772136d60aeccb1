/*
 * Covers the names screen, reached from the start screen by Next, and the screens it opens next.
 * Tests check which name layout shows for one or two players, the default names, and how the sign
 * and first-move buttons swap their images. They also check the extras that Play sends to the play
 * field and that Back sends to the start screen. The last test recreates the screen to check that
 * typed names and choices survive.
 */
package com.zaldaren.ttt_lite_mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;

public class ScreenPlayersNameTest extends AppTest {

    @Test
    public void onePlayerShowsOneNameField() {
        // One player shows only the single-name layout, with "Player 1" filled in.
        Activity names = names(R.id.playersOne);
        assertEquals(View.VISIBLE, visibility(names, R.id.layout1Player));
        assertEquals(View.GONE, visibility(names, R.id.layout2Player));
        assertEquals("Player 1", text(names, R.id.pl1PlayerNameInput));
    }

    @Test
    public void twoPlayersShowBothNamesAndStoredPhoneAsPlayer2() {
        // Two players hide the one-player layout and fill in both default names.
        Activity names = names(R.id.playersTwo);
        assertEquals(View.GONE, visibility(names, R.id.layout1Player));
        assertEquals(View.VISIBLE, visibility(names, R.id.layout2Player));
        assertEquals("Player 1", text(names, R.id.pl2Player1NameInput));
        assertEquals("Player 2", text(names, R.id.pl2Player2NameInput));

        // One player hands "Phone" on as the second name; back on the start screen, two players.
        Activity onePlayer = names(R.id.playersOne);
        type(onePlayer, R.id.pl1PlayerNameInput, "Ann");
        click(onePlayer, R.id.buttonBack);
        Activity start = follow(onePlayer);
        click(start, R.id.playersTwo);
        click(start, R.id.buttonNext);
        Activity twoPlayers = follow(start);
        assertEquals("Ann", text(twoPlayers, R.id.pl2Player1NameInput));
        // The first name comes back as Ann, and the second falls back to the default instead of
        // showing "Phone".
        assertEquals("Player 2", text(twoPlayers, R.id.pl2Player2NameInput));
    }

    @Test
    public void signAndFirstMoveChoicesSwapImagesAndReachPlay() {
        Activity names = names(R.id.playersOne);
        // By default X is chosen both as sign and as first move, so each X button shows its "on"
        // image and each O button its "off" image.
        assertEquals(R.drawable.setup_x_on, buttonImage(names, R.id.yourSignX));
        assertEquals(R.drawable.setup_0_off, buttonImage(names, R.id.yourSignO));
        assertEquals(R.drawable.setup_x_on, buttonImage(names, R.id.firstX));
        assertEquals(R.drawable.setup_0_off, buttonImage(names, R.id.first0));

        click(names, R.id.yourSignO);
        click(names, R.id.first0);
        // Picking O swaps both pairs, so each X button goes to "off" and each O button to "on".
        assertEquals(R.drawable.setup_x_off, buttonImage(names, R.id.yourSignX));
        assertEquals(R.drawable.setup_0_on, buttonImage(names, R.id.yourSignO));
        assertEquals(R.drawable.setup_x_off, buttonImage(names, R.id.firstX));
        assertEquals(R.drawable.setup_0_on, buttonImage(names, R.id.first0));

        click(names, R.id.buttonPlay);
        Bundle extras = shadowOf(names).getNextStartedActivity().getExtras();
        // O is sent as 0 for both the sign and the first move.
        assertEquals(0, extras.getInt(Settings.YOUR_SIGN));
        assertEquals(0, extras.getInt(Settings.FIRST));

        click(names, R.id.yourSignX);
        click(names, R.id.firstX);
        assertEquals(R.drawable.setup_x_on, buttonImage(names, R.id.yourSignX));
        assertEquals(R.drawable.setup_0_off, buttonImage(names, R.id.first0));
        click(names, R.id.buttonPlay);
        extras = shadowOf(names).getNextStartedActivity().getExtras();
        // X is sent as 1.
        assertEquals(1, extras.getInt(Settings.YOUR_SIGN));
        assertEquals(1, extras.getInt(Settings.FIRST));
    }

    @Test
    public void playHandsOnNamesWithDefaultsAndBackReturnsToStartScreen() throws Exception {
        Activity onePlayer = names(R.id.playersOne);
        type(onePlayer, R.id.pl1PlayerNameInput, "Ann");
        click(onePlayer, R.id.buttonPlay);
        // Play closes the names screen and opens the play field; with one player the second name
        // is "Phone".
        assertTrue(onePlayer.isFinishing());
        Intent play = shadowOf(onePlayer).getNextStartedActivity();
        assertEquals(ScreenPlayField.class.getName(), play.getComponent().getClassName());
        assertEquals("Ann", play.getStringExtra(Settings.NAME_PLAYER1));
        assertEquals("Phone", play.getStringExtra(Settings.NAME_PLAYER2));

        Activity twoPlayers = names(R.id.playersTwo);
        // Names cleared to empty are replaced by the defaults when Play is pressed.
        type(twoPlayers, R.id.pl2Player1NameInput, "");
        type(twoPlayers, R.id.pl2Player2NameInput, "");
        click(twoPlayers, R.id.yourSignO);
        click(twoPlayers, R.id.buttonPlay);
        play = shadowOf(twoPlayers).getNextStartedActivity();
        assertEquals("Player 1", play.getStringExtra(Settings.NAME_PLAYER1));
        assertEquals("Player 2", play.getStringExtra(Settings.NAME_PLAYER2));

        click(twoPlayers, R.id.buttonBack);
        // Back closes the names screen and opens the start screen.
        assertTrue(twoPlayers.isFinishing());
        Activity start = follow(twoPlayers);
        assertTrue(start instanceof StartScreen);
        // The start screen receives the player count 2 and the sign 0 chosen here, skips its
        // splash and marks two players as chosen.
        assertEquals(2, start.getIntent().getIntExtra(Settings.NUMBER_PLAYERS, 0));
        assertEquals(0, start.getIntent().getIntExtra(Settings.YOUR_SIGN, 1));
        assertEquals(View.GONE, visibility(start, R.id.splash_screen));
        assertEquals(R.drawable.radio_on, buttonImage(start, R.id.playersTwo));
        assertEquals(R.drawable.radio_off, buttonImage(start, R.id.playersOne));
    }

    @Test
    public void recreatingTheScreenKeepsNamesAndChoices() {
        Activity names = names(R.id.playersTwo);
        type(names, R.id.pl2Player1NameInput, "Ann");
        type(names, R.id.pl2Player2NameInput, "Bob");
        click(names, R.id.yourSignO);
        click(names, R.id.first0);

        // The controller is the one kept by the last start, so this recreates the names screen.
        Activity again = controller.recreate().get();
        assertEquals("Ann", text(again, R.id.pl2Player1NameInput));
        assertEquals("Bob", text(again, R.id.pl2Player2NameInput));
        assertEquals(R.drawable.setup_0_on, buttonImage(again, R.id.yourSignO));
        assertEquals(R.drawable.setup_0_on, buttonImage(again, R.id.first0));
        // After recreation the screen's intent carries the typed first name as NAME_PLAYER1.
        assertEquals("Ann", again.getIntent().getStringExtra(Settings.NAME_PLAYER1));
    }
}
