/*
 * Holds the board of a line game and chooses the machine's reply: three in a row wins on a 3
 * board, four on any other size. winningPos classifies the lines through a stone at (i,j) as a
 * win, an open run one short, a double threat, a tie or nothing, and on a win it records the run's
 * ends and direction in fields. evaluatePos scores each empty cell next to a stone for one side,
 * using winningPosForEval and then distance-weighted sums per direction, and tracks whether that
 * side still has room for a line. machineMove runs it for both sides into s and q, then picks a
 * cell from the two boards. L, m, test3 and the temp_* fields are shared, so each call overwrites
 * the values left by the one before.
 */
package com.zaldaren.ttt_lite_mx;

import android.util.Log;

public class ProcessGame {
    /**
     * Allocates f, s and q as field-by-field arrays, so field must be positive, and every later
     * loop assumes fieldSize matches their size. For field 5, countStr is 4, so a win needs four
     * stones in a line.
     */
    @SuppressWarnings("WeakerAccess")
    public ProcessGame(int field) {
        iMachGlob = 0;
        jMachGlob = 0;
        drawPos1 = false;
        drawPos2 = false;

        nPos = new int[5];
        dirA = new int[5];

        test3 = 0;
        L = 1;
        m = 1;

        fieldSize = field;

        f = new int[field][field];
        s = new int[field][field];
        q = new int[field][field];

        // Cells hold +1, -1 or 0, and evaluatePos adds weight times cell value, so user2's sums
        // come out negative; only their squares are used.
        user1Sq = 1;
        user2Sq = -1;

        // The constants are ordered winningMove > openFour > twoThrees > tie. Plain heuristic
        // scores stay far below them, at most about 2 × 104² = 21632, so any classified cell
        // outranks an unclassified one.
        winningMove = 9999999;
        openFour = 8888888;
        twoThrees = 7777777;
        tie = 5555555;

        if (field == 3) {
            countStr = 3;
        } else {
            countStr = 4;
        }

        globalTimer = 0;

        TimerMachine = 30;

        TimerWin = 2000;
    }

    /**
     * Clears the three boards and the run counters for a new game of the same size. drawPos1,
     * drawPos2, iMach, jMach, FirstStepByUser and globalTimer keep their values.
     */
    public void init() {
        L = 1;
        m = 1;

        for (int ii = 0; ii < fieldSize; ii++) {
            for (int jj = 0; jj < fieldSize; jj++) {
                f[ii][jj] = 0;
                q[ii][jj] = 0;
                s[ii][jj] = 0;
            }
        }

        test3 = 0;
    }

    /**
     * The winning run length. The checks use L > countStr - 1 for a win, L == countStr - 1 for a
     * run one short and L == countStr - 2 for a run two short.
     */
    int countStr;
    /**
     * L is the run length, counting the tested cell itself, and m is the step away from it. After
     * a call, both hold whatever the last direction checked left in them.
     */
    int L;
    int m;
    /**
     * After a win these hold the two end cells of the run; line_pos tells which direction joins
     * them.
     */
    int temp_i_up;
    int temp_j_up;
    int temp_i_down;
    int temp_j_down;

    /**
     * When true, winningPos recomputes both score boards before its tie test. When false, the test
     * uses the draw flags left by the last evaluatePos call, for example from machineMove.
     */
    boolean FirstStepByUser;

    private int user1Sq;
    private int user2Sq;

    private int winningMove;
    private int tie;
    int openFour;
    int twoThrees;

    /**
     * s and q hold the per-cell scores that evaluatePos writes for user1Sq and user2Sq. A cell
     * gets -1 when it is taken or has no stone among its eight neighbours.
     */
    private int[][] f;
    private int[][] s;
    private int[][] q;

    /**
     * Counts threats around one cell across directions: a run one short with an empty end, or a
     * run two short with both ends empty. Each direction adds at most 1, because a run one short
     * that is open at both ends returns openFour first, so the count reaches 2 exactly and is
     * caught there.
     */
    int test3;
    /**
     * Direction of the last win: "hor", "vert", "left_right" for the down-right diagonal, or
     * "right_left" for the down-left one.
     */
    String line_pos;
    private int fieldSize;
    private int globalTimer;
    private int TimerMachine;
    private int TimerWin;
    private int iMach;
    private int jMach;
    int iMachGlob;
    int jMachGlob;

    /**
     * Tell whether the cell just past each end of a run is on the board and empty.
     * winningPosForEval writes these fields, while winningPos uses locals of the same names.
     */
    boolean side1;
    boolean side2;

    /**
     * Per side, true while evaluatePos has found no cell where that side could still fit a line.
     * winningPos reports tie only when both are true.
     */
    boolean drawPos1;
    boolean drawPos2;

    /* Returns whether the user makes the first step */
    public boolean isFirstStepByUser() {
        return FirstStepByUser;
    }

    /* Sets whether the user makes the first step */
    public void setFirstStepByUser(boolean FirstStepByUser) {
        this.FirstStepByUser = FirstStepByUser;
    }

    /* Returns i-coordinate (row in TTT sense) of machine's step */
    public int getiMach() {
        return iMach;
    }

    /* Set i-coordinate (row in TTT sense) of machine's step */
    public void setiMach(int iMach) {
        this.iMach = iMach;
    }

    /* Returns j-coordinate (column in TTT sense) of machine's step */
    public int getjMach() {
        return jMach;
    }

    /* Set j-coordinate (column in TTT sense) of machine's step */
    public void setjMach(int jMach) {
        this.jMach = jMach;
    }

    /* Returns the field matrix (user1Sq, user2Sq or 0 for an empty cell) */
    public int[][] getF() {
        // Returns the array itself, so writes by the caller change the board that the evaluation
        // reads.
        return f;
    }

    /* Set the field matrix (user1Sq, user2Sq or 0 for an empty cell) */
    public void setF(int[][] f) {
        // The new array must be at least fieldSize in each dimension, because every loop is
        // bounded by fieldSize rather than by the array's length.
        this.f = f;
    }

    /* Returns scores matrix according to user1 */
    public int[][] getS() {
        // This is the array evaluatePos fills for user1Sq, so its contents reflect the last
        // evaluation.
        return s;
    }

    /* Set scores matrix according to user1 */
    public void setS(int[][] s) {
        this.s = s;
    }

    /* Returns scores matrix according to user2 */
    public int[][] getQ() {
        // This is the array evaluatePos fills for user2Sq, so its contents reflect the last
        // evaluation.
        return q;
    }

    /* Set scores matrix according to user2 */
    public void setQ(int[][] q) {
        this.q = q;
    }

    /* Returns global timer value of the whole game */
    public int getGlobalTimer() {
        return globalTimer;
    }

    /* Set global timer value of the whole game */
    public void setGlobalTimer(int globalTimer) {
        this.globalTimer = globalTimer;
    }

    /* Get user1Sq (constant, represents user 1 step in the game) */
    public int getUser1Sq() {
        return user1Sq;
    }

    /* Set user1Sq (constant, represents user 1 step in the game) */
    public void setUser1Sq(int user1Sq) {
        // evaluatePos uses -mySq as the opponent's mark and the cell value as the sign of each
        // weight, so the two marks are expected to stay +1 and -1.
        this.user1Sq = user1Sq;
    }

    /* Get user2Sq (constant, represents user 2 in the game) */
    public int getUser2Sq() {
        return user2Sq;
    }

    /* Set user2Sq (constant, represents user 2 in the game) */
    public void setUser2Sq(int user2Sq) {
        this.user2Sq = user2Sq;
    }

    /* Get winning move (constant, value is used as score) */
    public int getWinningMove() {
        return winningMove;
    }

    /* Set winning move (constant, value is used as score) */
    public void setWinningMove(int winningMove) {
        this.winningMove = winningMove;
    }

    /* Get Tie (constant, value is used as score) */
    public int getTie() {
        return tie;
    }

    /* Set Tie (constant, value is used as score) */
    public void setTie(int tie) {
        this.tie = tie;
    }

    /* Get timer interval for the machine move */
    public int getTimerMachine() {
        return TimerMachine;
    }

    /* Set timer interval for the machine move */
    public void setTimerMachine(int timerMachine) {
        TimerMachine = timerMachine;
    }

    /* Get timer interval for win or lose move */
    public int getTimerWin() {
        return TimerWin;
    }

    /* Set timer interval for win or lose move */
    public void setTimerWin(int timerWin) {
        TimerWin = timerWin;
    }

    /* Get temporary coordinate */
    public int getTemp_i_up() {
        return temp_i_up;
    }

    /* Set temporary coordinate */
    public void setTemp_i_up(int temp_i_up) {
        this.temp_i_up = temp_i_up;
    }

    /* Get temporary coordinate */
    public int getTemp_j_up() {
        return temp_j_up;
    }

    /* Set temporary coordinate */
    public void setTemp_j_up(int temp_j_up) {
        this.temp_j_up = temp_j_up;
    }

    /* Get temporary coordinate */
    public int getTemp_i_down() {
        return temp_i_down;
    }

    /* Set temporary coordinate */
    public void setTemp_i_down(int temp_i_down) {
        this.temp_i_down = temp_i_down;
    }

    /* Get temporary coordinate */
    public int getTemp_j_down() {
        return temp_j_down;
    }

    /* Set temporary coordinate */
    public void setTemp_j_down(int temp_j_down) {
        this.temp_j_down = temp_j_down;
    }

    /* Checks what is the winning position */
    public int winningPos(int i, int j, int userSquare) {
        // Treats (i,j) as a userSquare stone whatever f holds there, since L starts at 1. For each
        // direction it walks outward both ways over userSquare stones. Checks run horizontal,
        // vertical, down-right, then down-left, and the first of winningMove, openFour or
        // twoThrees to apply is returned; otherwise the result is tie or -1.
        int m1, m2;
        Log.v(TAG, "countStr = " + countStr);

        test3 = 0;
        L = 1;
        m = 1;

        temp_i_up = i;
        temp_j_up = j;

        temp_i_down = i;
        temp_j_down = j;
//checking horizontal
        while (j + m < fieldSize && f[i][j + m] == userSquare) {
            temp_i_down = i;
            temp_j_down = j + m;
            L++;
            m++;
        }
        // m1 is the first step past the run on this side. With stones at j+1 and j+2 but not at
        // j+3, m stops at 3, so side1 tests f[i][j+3].
        m1 = m;
        m = 1;

        while (0 <= j - m && f[i][j - m] == userSquare) {
            temp_i_up = i;
            temp_j_up = j - m;
            L++;
            m++;
        }
        m2 = m;

        // A win needs L >= countStr. On a 5 board, (i,j) plus three matching neighbours in the row
        // gives L = 4 and returns here, with temp_* holding the run's ends.
        if (L > countStr - 1) {
            line_pos = "hor";
            return winningMove;
        } else {
            temp_i_up = i;
            temp_j_up = j;

            temp_i_down = i;
            temp_j_down = j;

            // These locals hide the side1 and side2 fields, so winningPos leaves those fields
            // unchanged. Each one is true when the run can grow at that end.
            boolean side1 = ((j + m1 < fieldSize && f[i][j + m1] == 0));
            boolean side2 = (0 <= j - m2 && f[i][j - m2] == 0);

            // With countStr 4, a run of three with at least one empty end counts as one threat.
            if (L == countStr - 1 && (side1 || side2)) {
                test3++;
            }

            // With both ends empty, a run one short cannot be blocked in one move, so openFour
            // returns at once. An open run two short counts as one more threat.
            if (side1 && side2) {
                if (L == countStr - 1) {
                    return openFour;
                } else if (L == countStr - 2) {
                    test3++;
                }
            }

            // Only L and m are reset here; test3 carries over, so threats found in different
            // directions add up.
            L = 1;
            m = 1;
//check vertical
            while (m + i < fieldSize && f[m + i][j] == userSquare) {
                temp_i_down = m + i;
                temp_j_down = j;
                L++;
                m++;
            }
            m1 = m;
            m = 1;

            while (0 <= i - m && f[i - m][j] == userSquare) {
                temp_i_up = i - m;
                temp_j_up = j;
                L++;
                m++;
            }
            m2 = m;

            if (L > countStr - 1) {
                line_pos = "vert";
                return winningMove;
            } else {
                temp_i_up = i;
                temp_j_up = j;

                temp_i_down = i;
                temp_j_down = j;

                side1 = (i + m1 < fieldSize && f[i + m1][j] == 0);
                side2 = (0 <= i - m2 && f[i - m2][j] == 0);

                if (L == countStr - 1 && (side1 || side2)) {
                    test3++;
                }

                if (side1 && side2) {
                    if (L == countStr - 1) {
                        return openFour;
                    } else if (L == countStr - 2) {
                        test3++;
                    }
                }

                // Two threats from different directions make a double threat. On a 5 board, an
                // open two across plus an open two down through (i,j) gives test3 = 2.
                if (test3 == 2) {
                    return twoThrees;
                }
                L = 1;
                m = 1;
//check diagonal
                while (m + i < fieldSize && m + j < fieldSize && f[m + i][m + j] == userSquare) {
                    temp_i_down = m + i;
                    temp_j_down = m + j;
                    L++;
                    m++;
                }
                m1 = m;
                m = 1;

                while (0 <= i - m && 0 <= j - m && f[i - m][j - m] == userSquare) {
                    temp_i_up = i - m;
                    temp_j_up = j - m;
                    L++;
                    m++;
                }
                m2 = m;

                if (L > countStr - 1) {
                    Log.v(TAG, "!!!!i = " + i + ", j = " + j);
                    Log.v(TAG, "!!!!i = " + temp_i_up + ", j = " + temp_j_up);
                    line_pos = "left_right";
                    return winningMove;
                } else {
                    temp_i_up = i;
                    temp_j_up = j;

                    temp_i_down = i;
                    temp_j_down = j;

                    side1 = ((i + m1 < fieldSize && j + m1 < fieldSize) && f[i + m1][j + m1] == 0);
                    side2 = ((i - m2 >= 0 && j - m2 >= 0) && f[i - m2][j - m2] == 0);

                    if (L == countStr - 1 && (side1 || side2)) {
                        test3++;
                    }

                    if (side1 && side2) {
                        if (L == countStr - 1) {
                            return openFour;
                        } else if (L == countStr - 2) {
                            test3++;
                        }
                    }

                    if (test3 == 2) {
                        return twoThrees;
                    }

                    L = 1;
                    m = 1;
//checking another diagonal
                    while (m + i < fieldSize && 0 <= j - m && f[m + i][j - m] == userSquare) {
                        // On this diagonal, temp_*_up takes the lower-left end and temp_*_down the
                        // upper-right end, which reverses the row order used in the other
                        // directions.
                        temp_i_up = m + i;
                        temp_j_up = j - m;
                        L++;
                        m++;
                    }
                    m1 = m;
                    m = 1;

                    while (0 <= i - m && m + j < fieldSize && f[i - m][m + j] == userSquare) {
                        temp_i_down = i - m;
                        temp_j_down = m + j;
                        L++;
                        m++;
                    }
                    m2 = m;

                    if (L > countStr - 1) {
                        line_pos = "right_left";
                        return winningMove;
                    } else {
                        side1 = ((i + m1 < fieldSize && j - m1 >= 0) && f[i + m1][j - m1] == 0);
                        side2 = ((i - m2 >= 0 && m2 + j < fieldSize) && f[i - m2][j + m2] == 0);

                        if (L == countStr - 1 && (side1 || side2)) {
                            test3++;
                        }

                        if (side1 && side2) {
                            if (L == countStr - 1) {
                                return openFour;
                            } else if (L == countStr - 2) {
                                test3++;
                            }
                        }

                        if (test3 == 2) {
                            return twoThrees;
                        }

                        boolean tieGot = true;
                        for (int si = 0; si < fieldSize; si++) {
                            for (int sj = 0; sj < fieldSize; sj++) {
                                if (f[si][sj] == 0) {
                                    tieGot = false;
                                    si = fieldSize;
                                    break;
                                }
                            }
                        }

                        // Recomputing both boards here refreshes drawPos1 and drawPos2, and as a
                        // side effect it overwrites s and q.
                        if (FirstStepByUser) {
                            evaluatePos(s, user1Sq);
                            evaluatePos(q, user2Sq);
                        }

                        // tie means that neither side has any cell left with room for a line. The
                        // flags were cleared if the last evaluation found a winning cell.
                        return ((drawPos1 && drawPos2) ? tie : -1);
                    }
                }
            }
        }
    }

    /**
     * Per-direction scratch for evaluatePos, indexed 1 to 4: horizontal, vertical, down-right,
     * down-left.
     */
    int[] nPos = new int[5];
    int[] dirA = new int[5];

    /**
     * Writes a score into a for every cell, as if mySq moved there, and returns the highest score.
     * Cells classified by winningPosForEval get that constant; other scored cells get the sum of
     * the two largest squared direction sums. The side's draw flag starts true and is cleared at
     * any cell that has room for a line.
     */
    public int evaluatePos(int a[][], int mySq) {
        // Weights by distance from the cell: 20 for a neighbour, down to 15.4 at three cells away.
        // Index 5 holds the penalty for a run whose far end is blocked.
        double degFactor[] = {0, 20, 17, 15.4, 14, 10};

        int minM;
        int minN;
        int maxM;
        int maxN;
        int m;

        int A1, A2, A3, A4;
        int thisA;
        // maxA stays -1 when no cell qualifies, as on an empty board, where no cell has a
        // neighbour.
        int maxA = -1;

        if (mySq == user1Sq) {
            drawPos1 = true;
        } else {
            drawPos2 = true;
        }
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                if (f[i][j] != 0) {
                    a[i][j] = -1;
                    continue;
                }

                // Only cells touching a stone in any of the eight directions are scored.
                if (!hasNeighbors(i, j)) {
                    a[i][j] = -1;
                    continue;
                }

                // winningPosForEval counts (i,j) as a mySq stone without writing to f, so the
                // result describes a move there.
                int wp = winningPosForEval(i, j, mySq);
                // A winning cell makes winningMove the best score and clears both draw flags; the
                // scan goes on, so every cell gets a score from this board.
                if (wp == winningMove) {
                    a[i][j] = winningMove;
                    maxA = winningMove;
                    drawPos1 = false;
                    drawPos2 = false;
                } else if (wp < twoThrees) {

                    // The scan window reaches countStr - 1 cells each way and is cut at the board
                    // edges; maxM and maxN are exclusive. For countStr 4 with i = 1 on a 6 board,
                    // rows 0 through 4 are in range.
                    minM = (i - (countStr - 1) >= 0) ? i - (countStr - 1) : 0;
                    minN = (j - (countStr - 1) >= 0) ? j - (countStr - 1) : 0;
                    maxM = (i + (countStr) <= fieldSize) ? i + (countStr) : fieldSize;
                    maxN = (j + (countStr) <= fieldSize) ? j + (countStr) : fieldSize;

                    //horizontal: 0,Y
                    m = 1;
                    A1 = 0;
                    nPos[1] = 1;
                    // A scan walks over empty and own cells and stops at an opponent stone. Using
                    // -mySq as the opponent relies on the two marks being +1 and -1.
                    while (j + m < maxN && f[i][j + m] != -mySq) {
                        ++nPos[1];
                        // Compound assignment truncates the double result to int. For mySq 1 with
                        // own stones at steps 1 and 3, A1 goes 0, 20, 20, 35.
                        A1 += degFactor[m] * f[i][j + m];
                        ++m;
                    }

                    // The penalty applies when the scan stopped at the board edge or at an
                    // opponent stone and the last cell scanned is the side's own stone; it reduces
                    // the sum's size by 10. When m is 1, that last cell is the empty (i,j), so
                    // nothing is subtracted.
                    if (j + m >= fieldSize || f[i][j + m] == -mySq) {
                        A1 -= (f[i][j + m - 1] == mySq ? degFactor[5] * mySq : 0);
                    }

                    m = 1;
                    while (j - m >= minN && f[i][j - m] != -mySq) {
                        ++nPos[1];
                        A1 += degFactor[m] * f[i][j - m];
                        ++m;
                    }

                    if (j - m < 0 || f[i][j - m] == -mySq) {
                        A1 -= (f[i][j - m + 1] == mySq ? degFactor[5] * mySq : 0);
                    }

                    // nPos counts (i,j) plus every cell reached both ways. More than countStr - 1
                    // means a line can still fit here, so this side is not drawn.
                    if (nPos[1] > countStr - 1) {
                        if (mySq == user1Sq) {
                            drawPos1 = false;
                        } else {
                            drawPos2 = false;
                        }
                    }

                    m = 1;
                    A2 = 0;
                    nPos[2] = 1;
                    while (i + m < maxM && f[i + m][j] != -mySq) {
                        ++nPos[2];
                        A2 += degFactor[m] * f[i + m][j];
                        ++m;
                    }

                    if (i + m >= fieldSize || f[i + m][j] == -mySq) {
                        A2 -= (f[i + m - 1][j] == mySq ? degFactor[5] * mySq : 0);
                    }

                    m = 1;
                    while (i - m >= minM && f[i - m][j] != -mySq) {
                        ++nPos[2];
                        A2 += degFactor[m] * f[i - m][j];
                        ++m;
                    }

                    if (i - m < 0 || f[i - m][j] == -mySq) {
                        A2 -= (f[i - m + 1][j] == mySq ? degFactor[5] * mySq : 0);
                    }

                    if (nPos[2] > countStr - 1) {
                        if (mySq == user1Sq) {
                            drawPos1 = false;
                        } else {
                            drawPos2 = false;
                        }
                    }

                    m = 1;
                    // Diagonals are weighted only when countStr is above 3. On the 3 board, A3 and
                    // A4 are 0, and dirA[3] and dirA[4] are never assigned, so they stay 0.
                    if (countStr > 3) {
                        A3 = 0;
                        nPos[3] = 1;
                        while (i + m < maxM && j + m < maxN && f[i + m][j + m] != -mySq) {
                            ++nPos[3];
                            A3 += degFactor[m] * f[i + m][j + m];
                            ++m;
                        }

                        if (i + m >= fieldSize || j + m >= fieldSize || f[i + m][j + m] == -mySq) {
                            A3 -= (f[i + m - 1][j + m - 1] == mySq ? degFactor[5] * mySq : 0);
                        }

                        m = 1;
                        while (i - m >= minM && j - m >= minN && f[i - m][j - m] != -mySq) {
                            ++nPos[3];
                            A3 += degFactor[m] * f[i - m][j - m];
                            ++m;
                        }

                        if (i - m < 0 || j - m < 0 || f[i - m][j - m] == -mySq) {
                            A3 -= (f[i - m + 1][j - m + 1] == mySq ? degFactor[5] * mySq : 0);
                        }

                        if (nPos[3] > countStr - 1) {
                            if (mySq == user1Sq) {
                                drawPos1 = false;
                            } else {
                                drawPos2 = false;
                            }
                        }
                    } else {
                        A3 = 0;
                    }
                    m = 1;
                    if (countStr > 3) {
                        A4 = 0;
                        nPos[4] = 1;
                        while (i + m < maxM && j - m >= minN && f[i + m][j - m] != -mySq) {
                            ++nPos[4];
                            A4 += degFactor[m] * f[i + m][j - m];
                            ++m;
                        }

                        if (i + m >= fieldSize || j - m < 0 || f[i + m][j - m] == -mySq) {
                            A4 -= (f[i + m - 1][j - m + 1] == mySq ? degFactor[5] * mySq : 0);
                        }

                        m = 1;
                        while (i - m >= minM && j + m < maxN && f[i - m][j + m] != -mySq) {
                            ++nPos[4];
                            A4 += degFactor[m] * f[i - m][j + m];
                            ++m;
                        }

                        if (i - m < 0 || j + m >= fieldSize || f[i - m][j + m] == -mySq) {
                            A4 -= (f[i - m + 1][j + m - 1] == mySq ? degFactor[5] * mySq : 0);
                        }

                        if (nPos[4] > countStr - 1) {
                            if (mySq == user1Sq) {
                                drawPos1 = false;
                            } else {
                                drawPos2 = false;
                            }
                        }
                    } else {
                        A4 = 0;
                    }
                    // A direction counts only when more than 4 cells are reachable. Squaring drops
                    // the sign that user2Sq gives the sum. On a 3 board a line spans at most 3
                    // cells, so every direction and every weighted score there is 0.
                    dirA[1] = (nPos[1] > 4) ? A1 * A1 : 0;
                    dirA[2] = (nPos[2] > 4) ? A2 * A2 : 0;
                    if (countStr > 3) {
                        dirA[3] = (nPos[3] > 4) ? A3 * A3 : 0;
                    }
                    if (countStr > 3) {
                        dirA[4] = (nPos[4] > 4) ? A4 * A4 : 0;
                    }

                    A1 = 0;
                    A2 = 0;

                    // A1 and A2 take the two best directions. For example, dirA 100, 400, 225
                    // gives A1 = 400 and A2 = 225, so thisA = 625.
                    for (int iSt = 1; iSt <= countStr; iSt++) {
                        // Because the test is >=, an equal value pushes the previous best into A2,
                        // so two directions of 400 give 800.
                        if (dirA[iSt] >= A1) {
                            A2 = A1;
                            A1 = dirA[iSt];
                        } else if (dirA[iSt] > A2) {
                            A2 = dirA[iSt];
                        }
                    }

                    thisA = A1 + A2;
                    a[i][j] = thisA;

                    if (maxA < thisA) {
                        maxA = thisA;
                    }
                } else {
                    // openFour or twoThrees is stored unchanged, far above any weighted sum.
                    a[i][j] = wp;
                    if (maxA < wp) {
                        maxA = wp;
                    }
                }
            }
        }

        return maxA;
    }

    /**
     * True when any of the eight cells around (i,j) holds a stone. Each index is bounds-checked
     * before use, so edge and corner cells test only the neighbours that exist.
     */
    private boolean hasNeighbors(int i, int j) {

        if ((0 < j && f[i][j - 1] != 0) || (j + 1 < fieldSize && f[i][j + 1] != 0))
            return true;

        if (0 < i) {
            if ((f[i - 1][j] != 0) || (0 < j && f[i - 1][j - 1] != 0) || (j + 1 < fieldSize && f[i - 1][j + 1] != 0))
                return true;
        }

        if (i + 1 < fieldSize) {
            if ((f[i + 1][j] != 0) || (0 < j && f[i + 1][j - 1] != 0) || (j + 1 < fieldSize && f[i + 1][j + 1] != 0))
                return true;
        }

        return false;
    }

    /**
     * Tag for the verbose log lines written by winningPos.
     */
    private final String TAG = "TicTacToe - ScreenPlayField.java";

    /**
     * Same run classification as winningPos for a hypothetical mySq stone at (i,j). It
     * differs in never reporting a tie and never calling evaluatePos. It overwrites the shared
     * side1, side2, L, m, test3 and temp_* fields.
     */
    private int winningPosForEval(int i, int j, int mySq) {
        int m1, m2;

        test3 = 0;
        L = 1;
        m = 1;

        temp_i_up = i;
        temp_j_up = j;

        temp_i_down = i;
        temp_j_down = j;
//checking horizontal
        while (m + j < fieldSize && f[i][m + j] == mySq) {
            temp_i_down = i;
            temp_j_down = m + j;
            L++;
            m++;
        }
        m1 = m;
        m = 1;

        while (j - m >= 0 && f[i][j - m] == mySq) {
            temp_i_up = i;
            temp_j_up = j - m;
            L++;
            m++;
        }
        m2 = m;

        if (L > countStr - 1) {
            line_pos = "hor";
            return winningMove;
        } else {
            temp_i_up = i;
            temp_j_up = j;

            temp_i_down = i;
            temp_j_down = j;

            side1 = (j + m1 < fieldSize && f[i][j + m1] == 0);
            side2 = (0 <= j - m2 && f[i][j - m2] == 0);

            if (L == countStr - 1 && (side1 || side2)) {
                test3++;
            }

            if (side1 && side2) {
                if (L == countStr - 1) {
                    return openFour;
                } else if (L == countStr - 2) {
                    test3++;
                }
            }

            L = 1;
            m = 1;
//check vertical
            while (m + i < fieldSize && f[m + i][j] == mySq) {
                temp_i_down = m + i;
                temp_j_down = j;
                L++;
                m++;
            }
            m1 = m;
            m = 1;

            while (0 <= i - m && f[i - m][j] == mySq) {
                temp_i_up = i - m;
                temp_j_up = j;
                L++;
                m++;
            }
            m2 = m;

            if (L > countStr - 1) {
                line_pos = "vert";
                return winningMove;
            } else {
                temp_i_up = i;
                temp_j_up = j;

                temp_i_down = i;
                temp_j_down = j;

                side1 = ((i + m1 < fieldSize) && (f[i + m1][j] == 0));
                side2 = ((0 <= i - m2) && (f[i - m2][j] == 0));

                if (L == countStr - 1 && (side1 || side2)) {
                    test3++;
                }

                if (side1 && side2) {
                    if (L == countStr - 1) {
                        return openFour;
                    } else if (L == countStr - 2) {
                        test3++;
                    }
                }

                if (test3 == 2) {
                    return twoThrees;
                }

                L = 1;
                m = 1;
//check diagonal
                while (m + i < fieldSize && m + j < fieldSize && f[m + i][m + j] == mySq) {
                    temp_i_down = m + i;
                    temp_j_down = m + j;
                    L++;
                    m++;
                }
                m1 = m;
                m = 1;

                while (0 <= i - m && 0 <= j - m && f[i - m][j - m] == mySq) {
                    temp_i_up = i - m;
                    temp_j_up = j - m;
                    L++;
                    m++;
                }
                m2 = m;

                if (L > countStr - 1) {
                    line_pos = "left_right";
                    return winningMove;
                } else {

                    temp_i_up = i;
                    temp_j_up = j;

                    temp_i_down = i;
                    temp_j_down = j;

                    side1 = ((i + m1 < fieldSize) && (j + m1 < fieldSize) && f[i + m1][j + m1] == 0);
                    side2 = ((0 <= i - m2) && (0 <= j - m2) && f[i - m2][j - m2] == 0);

                    if (L == countStr - 1 && (side1 || side2)) {
                        test3++;
                    }

                    if (side1 && side2) {
                        if (L == countStr - 1) {
                            return openFour;
                        } else if (L == countStr - 2) {
                            test3++;
                        }
                    }

                    if (test3 == 2) {
                        return twoThrees;
                    }

                    L = 1;
                    m = 1;
//checking another diagonal
                    while (m + i < fieldSize && 0 <= j - m && f[m + i][j - m] == mySq) {
                        temp_i_up = m + i;
                        temp_j_up = j - m;
                        L++;
                        m++;
                    }
                    m1 = m;
                    m = 1;

                    while (0 <= i - m && m + j < fieldSize && f[i - m][j + m] == mySq) {
                        temp_i_down = i - m;
                        temp_j_down = j + m;
                        L++;
                        m++;
                    }
                    m2 = m;

                    if (L > countStr - 1) {
                        line_pos = "right_left";
                        return winningMove;
                    } else {
                        side1 = ((i + m1 < fieldSize) && (j - m1 >= 0) && f[i + m1][j - m1] == 0);

                        side2 = ((i - m2 >= 0) && (j + m2 < fieldSize) && f[i - m2][j + m2] == 0);

                        if (L == countStr - 1 && (side1 || side2)) {
                            test3++;
                        }

                        if (side1 && side2) {
                            if (L == countStr - 1) {
                                return openFour;
                            } else if (L == countStr - 2) {
                                test3++;
                            }
                        }

                        if (test3 == 2) {
                            return twoThrees;
                        }

                        // -1 means no win, open run or double threat, which sends evaluatePos on
                        // to its weighted scoring.
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * Fills s and q afresh, then picks a cell by the higher side's best score, breaking ties with
     * the other side's score. Cells are scanned row by row and only a strictly higher tiebreak
     * replaces the pick, so the first such cell is kept.
     */
    public void machineMove(int i, int j) {
        int max_s, max_q;
        max_s = evaluatePos(s, user1Sq);
        max_q = evaluatePos(q, user2Sq);

        // When the bests are equal, q's best decides. For example, with max_s 400 and max_q 625
        // only cells where q is 625 qualify; if two of them have s of 100 and 225, the second is
        // chosen.
        if (max_q >= max_s) {
            // With the tiebreak best at -1, a candidate with s of 0 can be chosen. On an empty
            // board both maxima are -1 and every s is -1, so iMach and jMach keep their previous
            // values.
            max_s = -1;
            for (int ii = 0; ii < fieldSize; ii++) {
                for (int jj = 0; jj < fieldSize; jj++) {
                    if (q[ii][jj] == max_q) {
                        if (s[ii][jj] > max_s) {
                            max_s = s[ii][jj];
                            iMach = ii;
                            jMach = jj;
                        }
                    }
                }
            }
        } else {
            max_q = -1;
            for (int ii = 0; ii < fieldSize; ii++) {
                for (int jj = 0; jj < fieldSize; jj++) {
                    if (s[ii][jj] == max_s) {
                        if (q[ii][jj] > max_q) {
                            max_q = q[ii][jj];
                            iMach = ii;
                            jMach = jj;
                        }
                    }
                }
            }
        }
    }
}
