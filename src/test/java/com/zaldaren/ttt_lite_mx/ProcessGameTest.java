/*
 * Unit tests for ProcessGame that build its board straight from a short text picture, then check
 * what winningPos reports and which square machineMove chooses. The game helper sizes the game
 * from the first row and fills getF() square by square, so each test starts from an exact position
 * without playing up to it. Results are read from the getters and from line_pos, which winningPos
 * leaves set for the run it found.
 */
package com.zaldaren.ttt_lite_mx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessGameTest {

    /** A game whose square board is given as rows of X, O and '.', each row ended by '/'. */
    static ProcessGame game(String board) {
        // The first '/' ends row 0, so its index is the board size: ".../..." gives 3.
        int size = board.indexOf('/');
        ProcessGame game = new ProcessGame(size);
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                // Each row takes size characters plus its '/', so row i starts at i * (size + 1);
                // for size 3, row 1 column 0 is character 4.
                char c = board.charAt(i * (size + 1) + j);
                // Any character other than X or O leaves the square at 0, the empty value.
                game.getF()[i][j] = c == 'X' ? game.getUser1Sq() : c == 'O' ? game.getUser2Sq() : 0;
            }
        }
        return game;
    }

    static void assertWin(String board, int i, int j, String line, int iUp, int jUp, int iDown, int jDown) {
        ProcessGame game = game(board);
        // The square's own mark is passed, so the run is judged for whoever holds it; line_pos and
        // the four temp ends are read only after this call sets them.
        assertEquals(game.getWinningMove(), game.winningPos(i, j, game.getF()[i][j]));
        assertEquals(line, game.line_pos);
        assertEquals(iUp, game.getTemp_i_up());
        assertEquals(jUp, game.getTemp_j_up());
        assertEquals(iDown, game.getTemp_i_down());
        assertEquals(jDown, game.getTemp_j_down());
    }

    @Test
    public void eachWinningDirectionNamesItsLineAndEnds() {
        // The expected ends run from one end of the run to the other: the row from column 0 to 2,
        // the column from row 0 to 2, the main diagonal from 0,0 to 2,2, and the anti-diagonal
        // from 2,0 up to 0,2.
        assertWin(".../XXX/O.O/", 1, 1, "hor", 1, 0, 1, 2);
        assertWin("..O/X.O/X.O/", 0, 2, "vert", 0, 2, 2, 2);
        assertWin("X.O/OX./..X/", 1, 1, "left_right", 0, 0, 2, 2);
        assertWin("X.O/XO./O../", 2, 0, "right_left", 2, 0, 0, 2);
    }

    @Test
    public void fullBoardWithoutARunIsATieAndAnOpenOneIsNot() {
        // Every square is filled and no line holds three of a kind, so winningPos must return the
        // tie value.
        ProcessGame full = game("XOX/XOO/OXX/");
        full.setFirstStepByUser(true);
        assertEquals(full.getTie(), full.winningPos(2, 2, full.getUser1Sq()));

        ProcessGame open = game("XO./.../.../");
        open.setFirstStepByUser(true);
        assertEquals(-1, open.winningPos(0, 1, open.getUser2Sq()));

        // On a 4x4 board only the empty anti-diagonal still has room for a run of four.
        ProcessGame antiDiagonal = game("XOX./OO.X/O.OX/.XXO/");
        antiDiagonal.setFirstStepByUser(true);
        assertEquals(-1, antiDiagonal.winningPos(3, 3, antiDiagonal.getUser2Sq()));
    }

    @Test
    public void machineWinsBeforeItBlocksAndBlocksWhenItCannotWin() {
        // O can finish row 1 at 1,2 while X threatens 2,1, so a choice of 1,2 shows a win is taken
        // before a block.
        ProcessGame win = game("X../OO./X.X/");
        win.machineMove(2, 2);
        assertEquals(1, win.getiMach());
        assertEquals(2, win.getjMach());

        // X holds 0,0 and 2,0 and O cannot finish any line, so the machine must fill 1,0 in column
        // 0.
        ProcessGame block = game("X../.O./X../");
        block.machineMove(2, 0);
        assertEquals(1, block.getiMach());
        assertEquals(0, block.getjMach());
    }

    @Test
    public void machineAnswersEveryMoveInARoundThatItOpened() {
        ProcessGame game = game(".../O../.../");
        game.setFirstStepByUser(true);
        int winPos = game.winningPos(1, 0, game.getUser2Sq());
        // Two user moves go along row 0; each is written, checked, answered by machineMove, and
        // the answer is written as O and checked, with setFirstStepByUser(true) repeated every
        // pass as before the first move.
        for (int j = 0; j < 2; j++) {
            game.getF()[0][j] = game.getUser1Sq();
            game.winningPos(0, j, game.getUser1Sq());
            game.machineMove(0, j);
            game.getF()[game.getiMach()][game.getjMach()] = game.getUser2Sq();
            winPos = game.winningPos(game.getiMach(), game.getjMach(), game.getUser2Sq());
            game.setFirstStepByUser(true);
        }
        // The machine's second answer lands on 1,2, and its winningPos reports a win.
        assertEquals(1, game.getiMach());
        assertEquals(2, game.getjMach());
        assertEquals(game.getWinningMove(), winPos);
    }
}
