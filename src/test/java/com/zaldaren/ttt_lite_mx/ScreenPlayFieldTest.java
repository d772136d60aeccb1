/*
 * Plays whole games on the 3x3 play field under Robolectric by tapping cells and advancing the
 * main looper's clock, so marks, the phone's answers, win lines and the end dialog all get time to
 * appear. The field helper reaches the field through the start and names screens, and the board
 * helper turns each cell's drawable back into the X, O and '.' picture that ProcessGameTest also
 * uses. Each tap is followed by a fixed pause, so a test only inspects the board once everything
 * started by that tap has run.
 */
package com.zaldaren.ttt_lite_mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

public class ScreenPlayFieldTest extends AppTest {

    /** The play field, reached from the launcher through Next and Play with these choices. */
    Activity field(int players, int sign, int first) {
        // Only the name fields of the chosen player count are filled in, so one player types a
        // single name and two players type Ann and Bob.
        Activity names = names(players);
        if (players == R.id.playersOne) {
            type(names, R.id.pl1PlayerNameInput, "Ann");
        } else {
            type(names, R.id.pl2Player1NameInput, "Ann");
            type(names, R.id.pl2Player2NameInput, "Bob");
        }
        click(names, sign);
        click(names, first);
        click(names, R.id.buttonPlay);
        Activity field = follow(names);
        // Two seconds of looper time let the field's start-up, including a phone opening move,
        // finish before the test reads the board.
        run(2000);
        return field;
    }

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static CellGameField cell(Activity field, int i, int j) {
        // Tags count from 1, so cell(0, 2) finds the view tagged "cell_13".
        return field.findViewById(R.id.playField).findViewWithTag("cell_" + (i + 1) + (j + 1));
    }

    /** Taps a cell, then lets its mark, the phone's answer, a win line and the dialog run. */
    static void move(Activity field, int... cells) {
        // The arguments come in row-column pairs, so an odd count is not supported; each tap is
        // followed by three seconds of looper time.
        for (int k = 0; k < cells.length; k += 2) {
            cell(field, cells[k], cells[k + 1]).performClick();
            run(3000);
        }
    }

    /** The board as rows of X, O and '.', each row ended by '/'. */
    static String board(Activity field) {
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Drawable mark = cell(field, i, j).getImage().getDrawable();
                // A cell with no drawable, or one not made from a resource, counts as empty.
                int id = mark == null ? 0 : drawableId(mark);
                // Any of the three X animations reads as X; every other resource reads as O.
                board.append(id == 0 ? '.' : id == R.anim.game3x3_x_1 || id == R.anim.game3x3_x_2
                        || id == R.anim.game3x3_x_3 ? 'X' : 'O');
            }
            board.append('/');
        }
        return board.toString();
    }

    static String shown(Activity field, int id) {
        return ((TextView) field.findViewById(id)).getText().toString();
    }

    static int marks(Activity field, char mark) {
        // Every character other than the mark is removed, the '/' separators included, so
        // "X../.O./.../" holds one 'O'.
        return board(field).replaceAll("[^" + mark + "]", "").length();
    }

    static void assertScores(Activity field, String player1, String player2) {
        assertEquals(player1, shown(field, R.id.valuePlayer1));
        assertEquals(player2, shown(field, R.id.valuePlayer2));
    }

    static void assertDialog(Activity field, int image, String text) {
        assertEquals(View.VISIBLE, visibility(field, R.id.finalDialog));
        assertEquals(image, drawableId(((ImageView) field.findViewById(R.id.dialogImage)).getDrawable()));
        assertEquals(text, shown(field, R.id.dialogText));
    }

    /** The win line shows the animation and covers the centre of each cell of the run. */
    static void assertLine(Activity field, int line, int anim, int... cells) {
        ImageView view = field.findViewById(line);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(anim, drawableId(view.getDrawable()));
        // Window coordinates are used for the line and for each cell, so both are measured in the
        // same frame whatever their parents are.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int k = 0; k < cells.length; k += 2) {
            View cell = cell(field, cells[k], cells[k + 1]);
            int[] c = new int[2];
            cell.getLocationInWindow(c);
            int x = c[0] + cell.getWidth() / 2;
            int y = c[1] + cell.getHeight() / 2;
            // The line passes when each cell's centre falls inside its box; a line that stops
            // short of the third cell fails here.
            assertTrue("line misses cell " + cells[k] + cells[k + 1],
                    x >= at[0] && x <= at[0] + view.getWidth() && y >= at[1] && y <= at[1] + view.getHeight());
        }
    }

    static void assertUnlocked(Activity field, boolean unlocked) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Each row takes four characters of the board string, three cells and a '/', so
                // cell i, j sits at i * 4 + j; only empty cells are checked, since marked ones may
                // keep or drop their listener.
                if (board(field).charAt(i * 4 + j) == '.') {
                    assertEquals(unlocked, cell(field, i, j).hasOnClickListeners());
                }
            }
        }
    }

    @Test
    public void boardHasThreeByThreeCellsAndShowsNamesAndScores() {
        Activity field = field(R.id.playersTwo, R.id.yourSignX, R.id.firstX);
        ViewGroup playField = field.findViewById(R.id.playField);
        // The play field's children are its rows, and each row must hold three cells.
        assertEquals(3, playField.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(3, ((ViewGroup) playField.getChildAt(i)).getChildCount());
        }
        assertEquals(R.anim.field_fon3x3, drawableId(playField.getBackground()));
        // Names are shown with a " : " ending, while the scores start at zero.
        assertEquals("Ann : ", shown(field, R.id.namePlayer1));
        assertEquals("Bob : ", shown(field, R.id.namePlayer2));
        assertScores(field, "0", "0");
        assertEquals(".../.../.../", board(field));
    }

    @Test
    public void twoPlayersAlternateAndWinsAndTiesEndInTheDialog() {
        Activity field = field(R.id.playersTwo, R.id.yourSignX, R.id.firstX);
        // X takes 0,0, 0,1 and 0,2 while O answers on row 1, so the third X completes the top row.
        move(field, 0, 0, 1, 0, 0, 1, 1, 1, 0, 2);
        assertEquals("XXX/OO./.../", board(field));
        assertLine(field, R.id.line3x3HorAnim, R.anim.win_line3x3_hor, 0, 0, 0, 1, 0, 2);
        assertDialog(field, R.drawable.sun_win, "Ann won!");
        assertScores(field, "1", "0");

        // The opener alternates: O opens the next round and takes the anti-diagonal.
        click(field, R.id.buttonNewWin);
        run(3500);
        // O opens at 0,2, then takes the centre and 2,0, completing the anti-diagonal, which uses
        // the win_line3x3_diag animation.
        move(field, 0, 2, 0, 0, 1, 1, 0, 1, 2, 0);
        assertEquals("XXO/.O./O../", board(field));
        assertLine(field, R.id.line3x3DiagAnim, R.anim.win_line3x3_diag, 0, 2, 1, 1, 2, 0);
        assertDialog(field, R.drawable.sun_win, "Bob won!");
        assertScores(field, "1", "1");

        click(field, R.id.buttonNewWin);
        run(3500);
        // X opens this round and nine taps fill the board as O X O, X X O, X O X with no run, so
        // neither score moves.
        move(field, 1, 1, 0, 0, 2, 2, 0, 2, 0, 1, 2, 1, 1, 0, 1, 2, 2, 0);
        assertDialog(field, R.drawable.sun_win, "Tie!");
        assertScores(field, "1", "1");
    }

    @Test
    public void phoneAnswersBlocksAndWinsBeforeBlocking() {
        Activity field = field(R.id.playersOne, R.id.yourSignX, R.id.firstX);
        // Against the phone the user taps only their own squares; the phone's answer, here the
        // centre, is placed during the pause after the tap.
        move(field, 0, 0);
        assertEquals("X../.O./.../", board(field));
        // The empty cells take taps again once the phone has answered.
        assertUnlocked(field, true);
        // X at 0,0 and 2,0 threatens column 0, and the phone blocks at 1,0.
        move(field, 2, 0);
        assertEquals("X../OO./X../", board(field));
        // X threatens 2,1; the phone takes its own row instead.
        move(field, 2, 2);
        assertEquals("X../OOO/X.X/", board(field));
        assertLine(field, R.id.line3x3HorAnim, R.anim.win_line3x3_hor, 1, 0, 1, 1, 1, 2);
        // A phone win shows the sad image and "Too bad!" and scores for player 2.
        assertDialog(field, R.drawable.sun_too_bad, "Too bad!");
        assertScores(field, "0", "1");
        // After the round ends the empty cells no longer react to taps.
        assertUnlocked(field, false);
    }

    @Test
    public void userWinsAsXAndAsOScoreForPlayerOne() {
        Activity asX = field(R.id.playersOne, R.id.yourSignX, R.id.firstX);
        // Four user taps go to 1,1, 0,0, 1,0 and 2,0; with the phone's answers in between, column
        // 0 is all X.
        move(asX, 1, 1, 0, 0, 1, 0, 2, 0);
        assertEquals("XO./XXO/X.O/", board(asX));
        assertLine(asX, R.id.line3x3VertAnim, R.anim.win_line3x3_vert, 0, 0, 1, 0, 2, 0);
        assertDialog(asX, R.drawable.sun_win, "You won!");
        assertScores(asX, "1", "0");

        // The user plays O and opens, so the user still taps first.
        Activity asO = field(R.id.playersOne, R.id.yourSignO, R.id.first0);
        move(asO, 1, 1, 1, 0, 0, 0, 2, 2);
        assertEquals("OX./OOX/X.O/", board(asO));
        // The main diagonal uses the same line view as the anti-diagonal, but with the
        // win_line3x3_diag_left animation.
        assertLine(asO, R.id.line3x3DiagAnim, R.anim.win_line3x3_diag_left, 0, 0, 1, 1, 2, 2);
        assertDialog(asO, R.drawable.sun_win, "You won!");
        assertScores(asO, "1", "0");
    }

    @Test
    public void phoneOpensWhenTheFirstMoveIsItsSign() {
        Activity userX = field(R.id.playersOne, R.id.yourSignX, R.id.first0);
        // The first move is the phone's sign, so after start-up the board holds exactly one phone
        // mark and no user mark.
        assertEquals(1, marks(userX, 'O'));
        assertEquals(0, marks(userX, 'X'));
        assertUnlocked(userX, true);

        Activity userO = field(R.id.playersOne, R.id.yourSignO, R.id.firstX);
        assertEquals(1, marks(userO, 'X'));
        assertEquals(0, marks(userO, 'O'));
        assertUnlocked(userO, true);
    }

    @Test
    public void newGameClearsTheBoardAndThePhoneOpensEveryOtherRound() {
        Activity field = field(R.id.playersOne, R.id.yourSignX, R.id.firstX);
        move(field, 0, 0);
        View wave = field.findViewById(R.id.layoutWaveDown);
        click(field, R.id.buttonNew);
        // New starts the wave animation at once; five seconds later it is cleared and the board is
        // reset.
        assertTrue(wave.getAnimation() != null);
        run(5000);
        assertNull(wave.getAnimation());
        // Apart from a possible O, the board must be empty, and exactly one O shows that the phone
        // opened this round.
        assertEquals(".../.../.../", board(field).replace('O', '.'));
        assertEquals(1, marks(field, 'O'));
        assertUnlocked(field, true);

        click(field, R.id.buttonNew);
        run(3500);
        // On the second New the user opens again, so the board stays empty after the pause.
        assertEquals(".../.../.../", board(field));
        assertUnlocked(field, true);
    }

    @Test
    public void menuYesGoesToNamesNoClosesAndDialogMenuGoesToNames() {
        Activity field = field(R.id.playersTwo, R.id.yourSignO, R.id.first0);
        click(field, R.id.buttonBackGame);
        assertEquals(View.VISIBLE, visibility(field, R.id.dialogBack));
        // No only hides the back dialog, leaving it INVISIBLE.
        click(field, R.id.buttonBackNo);
        assertEquals(View.INVISIBLE, visibility(field, R.id.dialogBack));

        click(field, R.id.buttonBackGame);
        // The dialog's link starts the market view and removes the dialog, leaving it GONE.
        click(field, R.id.buttonBackLink);
        assertEquals(View.GONE, visibility(field, R.id.dialogBack));
        Intent market = shadowOf(field).getNextStartedActivity();
        assertEquals("market://search?q=pub:ZALDAREN", market.getDataString());

        click(field, R.id.buttonBackGame);
        // Yes closes the field and opens the names screen with the names and the O sign still
        // chosen.
        click(field, R.id.buttonBackYes);
        assertTrue(field.isFinishing());
        Activity names = follow(field);
        assertTrue(names instanceof ScreenPlayersName);
        assertEquals("Ann", text(names, R.id.pl2Player1NameInput));
        assertEquals("Bob", text(names, R.id.pl2Player2NameInput));
        assertEquals(R.drawable.setup_0_on, buttonImage(names, R.id.yourSignO));

        Activity again = field(R.id.playersOne, R.id.yourSignX, R.id.firstX);
        // The end dialog's menu button also closes the field and reopens the names screen with the
        // one-player name.
        click(again, R.id.buttonBackWinDialog);
        assertTrue(again.isFinishing());
        Activity back = follow(again);
        assertTrue(back instanceof ScreenPlayersName);
        assertEquals("Ann", text(back, R.id.pl1PlayerNameInput));
    }

    @Test
    public void soundsPlayWhileSoundIsOn() {
        Activity field = field(R.id.playersOne, R.id.yourSignX, R.id.firstX);
        // Played sounds are cleared after start-up, so the loop below only counts sounds caused by
        // this game and the buttons after it.
        sounds().clearPlayed();
        // These are the same three taps as the phone-win game, so the round ends in a loss.
        move(field, 0, 0, 2, 0, 2, 2);
        click(field, R.id.buttonNewWin);
        click(field, R.id.buttonBackGame);
        click(field, R.id.buttonBackNo);
        for (int sound : new int[] {R.raw.x_updated, R.raw.o_updated, R.raw.polosa, R.raw.failed,
                R.raw.smiv_vodoi_updated2, R.raw.tapok_chaika_more_updated, R.raw.press_on_updated}) {
            assertTrue(sounds().wasResourcePlayed(sound));
        }

        Activity won = field(R.id.playersOne, R.id.yourSignX, R.id.firstX);
        move(won, 1, 1, 0, 0, 1, 0, 2, 0);
        // A user win plays the applause sound.
        assertTrue(sounds().wasResourcePlayed(R.raw.applause_updated));

        Activity start = launch();
        // Sound is switched off on a fresh start screen; the next screens keep their defaults, one
        // player and X first.
        click(start, R.id.soundOff);
        click(start, R.id.buttonNext);
        Activity names = follow(start);
        click(names, R.id.buttonPlay);
        Activity quiet = follow(names);
        sounds().clearPlayed();
        move(quiet, 0, 0);
        click(quiet, R.id.buttonNew);
        // With sound off, neither the marks nor New play their sounds.
        assertFalse(sounds().wasResourcePlayed(R.raw.x_updated));
        assertFalse(sounds().wasResourcePlayed(R.raw.o_updated));
        assertFalse(sounds().wasResourcePlayed(R.raw.smiv_vodoi_updated2));
    }
}
