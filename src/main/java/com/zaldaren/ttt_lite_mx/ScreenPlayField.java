/*
 * Runs one game board screen: it reads the game configuration from the launching intent's extras,
 * builds a level-by-level grid of CellGameField views and sends every cell tap through
 * cell_listener. That listener draws the mark, writes it into ProcessGame's matrix F and asks
 * winningPos whether the move wins, ties or neither. In one-player mode the machine answers
 * through setFigureByMach, and mAnimationEndHandler unlocks the board when the machine's cell
 * sends it a message. A win hands drawWinLine to the cell's handler and then, through a posted
 * Starter, reaches showFinalDialog; a tie reaches showFinalDialog directly or through a handler. A
 * new-game tap plays a two-phase slide whose listeners reset the board and, on the machine's turn,
 * make its opening move, with first, firstMove, AnimIsMove and DialogIsOpened shared across all
 * these listeners.
 */
package com.zaldaren.ttt_lite_mx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;

/**
 * The activity keeps both the view references and the round state, so every listener below reads
 * and writes these fields directly on the UI thread.
 */
public class ScreenPlayField extends Activity {
	/**
	 * Passed as the timer argument of drawX/draw0 for machine marks, while marks placed by a user
	 * tap pass 0.
	 */
	private static final int COMPUTER_ANIMATION_DELAY = 1000;
	private static final int BANNER_CHANGE_DELAY = 30000; // 30 sec

    private ImageButton buttonBack;
    private ImageButton buttonNew, buttonNewWinDialog, buttonximad;
    private LinearLayout dialog;
    private RelativeLayout dialogBack;
    private Timer mBannerTimer;
    private TextView player1ScoreView, player2ScoreView;
    private LinearLayout playField, mLayoutWaveDown;
    private ImageView mWinLineImage;
    private Settings settings;
    /**
     * level is the board side: every loop runs 0..level-1, and drawWinLine uses the 3x3 line views
     * when level is 3 and the 6x6 ones otherwise; playersNum selects the one-player (1) or
     * two-player (2) branch of cell_listener.
     */
    private int level, playersNum;  // game configuration
    /**
     * first tracks whose turn or opening is next (in two-player mode 1 means X moves); firstMove
     * is who opened the current round and is flipped after each finished round; onePlayerVal 1
     * means the user plays X and 0 means the user plays 0; sound 1 turns sounds on.
     */
    private int first, firstMove , onePlayerVal , sound;
    /**
     * AnimIsMove is true from a new-game tap until phase 2 of the slide ends and blocks further
     * new-game taps; DialogIsOpened is true while the menu overlay is shown and blocks both new
     * game and reopening the overlay.
     */
    private boolean AnimIsMove, DialogIsOpened;
    private ProcessGame processGame;
    /**
     * Seeded with the current time and used only to pick the machine's random opening cell.
     */
    private Random mRandom = new Random(System.currentTimeMillis());
    String player1Name, player2Name;
    /**
     * player1Score counts the user's wins in one-player mode whatever sign the user plays;
     * player2Score counts the second player's wins in two-player mode and the machine's wins,
     * which setFigureByMach adds.
     */
    int player1Score, player2Score;

    // array of cells
    CellGameField cellArray[][];

    // Initialize game field
    GameField gameField;

    /** Handles animation ending (computer move) */
    private Handler mAnimationEndHandler = new Handler() {
        // Any message unlocks the board, and arraySetClickable then rebinds listeners only to
        // empty cells; setFigureByMach installs this handler on the machine's cell, and a win or
        // tie replaces it, so after a final move the board stays locked.
        @Override
        public void handleMessage(Message msg) {
            // re-enable the board
            arraySetClickable(true);
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise the framework
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.screen_play_field);

        // These defaults hold only until the settings are read below, which overwrite level,
        // playersNum, firstMove, onePlayerVal and sound; first is set from firstMove after the
        // board exists.
        playersNum = 1;
        level = 3;
        first = 1;
        firstMove = 1;
        onePlayerVal = 1;
        sound = 1;
        AnimIsMove = false;
        DialogIsOpened = false;
        player1Score = 0;
        player2Score = 0;

        // get users settings
        settings = new Settings();
        // The same Settings object is passed back through getSettings() when the menu buttons
        // return to ScreenPlayersName, so the configuration carries over unchanged.
        settings.setSettings(getIntent().getExtras());

        // get users' names
        player1Name = settings.getNamePlayer1();
        player2Name = settings.getNamePlayer2();

        // set user name
        TextView namePlayer1 = (TextView) findViewById(R.id.namePlayer1);
        namePlayer1.setText(player1Name + " : ");
        // set user name
        TextView namePlayer2 = (TextView) findViewById(R.id.namePlayer2);
        namePlayer2.setText(player2Name + " : ");

        // get level (size) of the game board
        level = settings.getLevel();
        // get amount of game's players
        playersNum = settings.getNumberPlayers();
        // get first turn
        firstMove = settings.getFirst();
        // get the user's seat
        onePlayerVal = settings.getYourSign();
        // Sound On/Off
        sound = settings.getSound();

        // Score views are rewritten with the two counters at the end of every cell tap.
        player1ScoreView = (TextView) findViewById(R.id.valuePlayer1);
        player2ScoreView = (TextView) findViewById(R.id.valuePlayer2);

        // in game button
        buttonBack = (ImageButton) findViewById(R.id.buttonBackGame);
        buttonBack.setOnClickListener(button_listener_back_game);

        // on win / too bad dialog "menu" button
        ImageButton buttonBackWinDialog = (ImageButton) findViewById(R.id.buttonBackWinDialog);
        // Menu button inside the final win, tie or too-bad dialog.
        buttonBackWinDialog.setOnClickListener(button_listener_back_win_dialog);

        buttonNew = (ImageButton) findViewById(R.id.buttonNew);
        buttonNew.setOnClickListener(button_listener_new);

        // on win / too bad dialog "new game" button
        buttonNewWinDialog = (ImageButton) findViewById(R.id.buttonNewWin);
        // The in-game button and the dialog's new-game button share one listener, so both run the
        // same reset animation.
        buttonNewWinDialog.setOnClickListener(button_listener_new);

        // play field initialisation:
        playField = (LinearLayout) findViewById(R.id.playField);

        // logic initialisation
        processGame = new ProcessGame(level);

        // final dialogs initialisation
        dialog = (LinearLayout) findViewById(R.id.finalDialog);

        // draw the game board
        gameField = new GameField(level, this);
        // drawField must fill playField before createCellsArray reads the cells back out of it;
        // the cell array and the ProcessGame matrix both use level as their size.
        gameField.drawField(playField, this);

        // create cells array
        cellArray = gameField.createCellsArray(playField);

        // click listeners to cells
        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                // Every cell starts with cell_listener; arraySetClickable later removes it from
                // occupied cells and rebinds it only to empty ones.
                cellArray[i][j].setOnClickListener(cell_listener);
            }
        }

        // first starts equal to firstMove and from then on is advanced by cell_listener in
        // two-player mode or by Anim2Listener in one-player mode.
        first = firstMove;

        // computer plays for machine 1st move
        if (firstMove == 0 && onePlayerVal == 1 && playersNum == 1) {
            // The machine opens when 0 moves first and the user plays X, so it draws 0 (last
            // argument 0); nextInt(level) gives 0..level-1 on each axis, e.g. 0..2 on a 3x3 board,
            // and any cell works because the board is empty.
            int firstI = mRandom.nextInt(level); // random number from 0 to (level-1)
            int firstJ = mRandom.nextInt(level); // random number from 0 to (level-1)

            // The board stays locked until the machine's cell messages mAnimationEndHandler.
            arraySetClickable(false);

            cellArray[firstI][firstJ].setHandler(mAnimationEndHandler);
            setFigureByMach(cellArray[firstI][firstJ] , firstI, firstJ, 0);
        }
        // computer plays for machine 1st move
        if (firstMove == 1 && onePlayerVal == 0 && playersNum == 1) {
        	// The mirror case: X moves first and the user plays 0, so the machine draws X (last
        	// argument 1).
        	int firstI = mRandom.nextInt(level); // random number from 0 to (level-1)
        	int firstJ = mRandom.nextInt(level); // random number from 0 to (level-1)

            arraySetClickable(false);

            cellArray[firstI][firstJ].setHandler(mAnimationEndHandler);
            setFigureByMach(cellArray[firstI][firstJ] , firstI, firstJ , 1);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * OnPause
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * OnDestroy
     */
    @Override
    public void onDestroy() {
        // Drops the drawables held by the win line, the slide layout and the board background,
        // then clears every cell.
        super.onDestroy();

        // mWinLineImage and mLayoutWaveDown are assigned only after a win line or a new-game tap,
        // so either can still be null here.
        if (mWinLineImage != null) {
            mWinLineImage.setImageDrawable(null);
        }

        if (mLayoutWaveDown != null) {
            mLayoutWaveDown.setBackgroundDrawable(null);
        }

        if (playField != null) {
            playField.setBackgroundDrawable(null);
        }

        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                cellArray[i][j].clear();
            }
        }
    }

    /**
     * Sets the status of cells in the gamefield
     *
     * @param clickable
     *            boolean value to be set
     */
    private void arraySetClickable(Boolean clickable) {
        // Locking sets every cell unclickable and drops every listener; unlocking uses F, where 0
        // marks an empty square, to give cell_listener back only to empty cells, e.g. after an X
        // at (1,1) that cell stays without a listener while the other eight get it back.
        int F[][] = processGame.getF();

        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
            	cellArray[i][j].setClickable(clickable);
                if (clickable == false) {
                	cellArray[i][j].setOnClickListener(null);
                } else if (F[i][j] == 0) {
                	cellArray[i][j].setOnClickListener(cell_listener);
                } else {
                	cellArray[i][j].setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Game cell click listener
     */
    View.OnClickListener cell_listener = new View.OnClickListener() {
        // One tap on a free cell plays one move: in two-player mode it draws the current player's
        // mark and passes the turn, in one-player mode it draws the user's mark and, unless the
        // game ended, lets the machine reply.
        public void onClick(View v) {
            CellGameField contentImageView = (CellGameField) v;

            // Cells locked by arraySetClickable or by a previous move fall through to the score
            // refresh only.
            if (contentImageView.isClickable()) {

                int winPos;
                int i = contentImageView.getRow();
                int j = contentImageView.getColumn();

                if (playersNum == 2) {
                	// Two-player marks appear with no delay.
                	int timer = 0;

                    // first player draws X
                    if (first == 1) {
                        contentImageView.drawX(level, timer, sound);
                        // The mark is written into F before winningPos so that the check sees the
                        // new move.
                        processGame.getF()[i][j] = processGame.getUser1Sq();
                        winPos = processGame.winningPos(i, j, processGame.getUser1Sq());
                        // winningPos returns a code that is compared against ProcessGame's
                        // winning-move and tie values; any other value means play continues.
                        if (winPos == processGame.getWinningMove()){

                            // win
                            arraySetClickable(false);
                            player1Score++;

                            // The cell later delivers a message to this handler, which draws the
                            // win line from the direction and end cells that winningPos left in
                            // processGame.
                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    drawWinLine(processGame.line_pos, processGame.getTemp_i_up(), processGame.getTemp_j_up(), processGame.getTemp_i_down(), processGame.getTemp_j_down(), player1Name);
                                }
                            });

                            // After a finished round the opener swaps and first follows it, e.g.
                            // firstMove 1 becomes 0, so the player with 0 opens the next round.
                            if (firstMove == 0) {
                                firstMove = 1;
                                first = firstMove;
                            } else {
                                firstMove = 0;
                                first = firstMove;
                            }

                        } else if (winPos == processGame.getTie()) {
                            // tie
                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    showFinalDialog("Tie!");
                                }
                            });

                            if (firstMove == 0) {
                                firstMove = 1;
                                first = firstMove;
                            } else {
                                firstMove = 0;
                                first = firstMove;
                            }

                        } else {
                            // No result yet, so the turn passes to the player with 0.
                            first = 0;
                        }
                        processGame.setFirstStepByUser(true);

                        // second player draws 0
                    } else {
                        // The second player's move mirrors the X branch with the 0 sign and
                        // player2Score.
                        contentImageView.draw0(level, timer, sound);
                        processGame.getF()[i][j] = processGame.getUser2Sq();

                        winPos = processGame.winningPos(i, j, processGame.getUser2Sq());

                        if (winPos == processGame.getWinningMove()) {
                            // win
                            arraySetClickable(false);
                            player2Score++;

                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    drawWinLine(processGame.line_pos, processGame.getTemp_i_up(), processGame.getTemp_j_up(), processGame.getTemp_i_down(), processGame.getTemp_j_down(), player2Name);
                                }
                            });

                            if (firstMove == 0) {
                                firstMove = 1;
                                first = firstMove;
                            } else {
                                firstMove = 0;
                                first = firstMove;
                            }

                        } else if (winPos == processGame.getTie()) {
                            // The tie path flips the opener the same way as a win, but leaves the
                            // board unlocked until showFinalDialog runs.
                            if (firstMove == 0) {
                                firstMove = 1;
                                first = firstMove;
                            } else {
                                firstMove = 0;
                                first = firstMove;
                            }
                            // tie
                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    showFinalDialog("Tie!");
                                }
                            });

                        } else {
                            // No result yet, so the turn returns to X.
                            first = 1;
                        }

                        processGame.setFirstStepByUser(true);
                    }

                } else if (playersNum == 1) {
                    // The board is locked at once so the user cannot tap again before the machine
                    // answers.
                    arraySetClickable(false);

                    // user's move
                    if (onePlayerVal == 1) {
                        // The user plays X, so the machine replies with 0 (last argument 0 below).
                        contentImageView.drawX(level, 0, sound);
                        processGame.getF()[i][j] = processGame.getUser1Sq();
                        winPos = processGame.winningPos(i, j, processGame.getUser1Sq());
                        if (winPos == processGame.getWinningMove()) {

                            // win
                            player1Score++;
                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    drawWinLine(processGame.line_pos, processGame.getTemp_i_up(), processGame.getTemp_j_up(), processGame.getTemp_i_down(), processGame.getTemp_j_down(), player1Name);
                                }
                            });

                        } else if (winPos == processGame.getTie()) {
                            // tie
                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    showFinalDialog("Tie!");
                                }
                            });
                        } else {
                            // machineMove picks the reply from the user's last cell, and
                            // getiMach/getjMach read the chosen coordinates back.
                            processGame.machineMove(i, j);

                            // The user's cell is passed only to be made unclickable; the machine
                            // draws on cellArray at the chosen coordinates.
                            setFigureByMach(contentImageView, processGame.getiMach(), processGame.getjMach(), 0);
                        }
                        processGame.setFirstStepByUser(true);

                    } else {
                        // user has 0's
                        contentImageView.draw0(level, 0, sound);
                        processGame.getF()[i][j] = processGame.getUser2Sq();
                        winPos = processGame.winningPos(i, j, processGame.getUser2Sq());
                        // A user playing 0 is still player 1, so the win counts for player1Score;
                        // unlike the other branches, a tie here calls showFinalDialog at once
                        // instead of through the cell's handler.
                        if (winPos == processGame.getWinningMove()) {
                        	player1Score++;

                            contentImageView.setHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                drawWinLine(processGame.line_pos, processGame.getTemp_i_up(), processGame.getTemp_j_up(), processGame.getTemp_i_down(), processGame.getTemp_j_down(), player1Name);
                                }
                            });

                        } else if (winPos == processGame.getTie()) {
                        	 // tie
                            showFinalDialog("Tie!");
                        } else {
                            processGame.machineMove(i, j);
                            setFigureByMach(contentImageView, processGame.getiMach(), processGame.getjMach(), 1); // 1 - set X
                        }
                        processGame.setFirstStepByUser(true);
                    }
                }
            // The tapped cell is locked whatever the result, so it can never be played twice.
            contentImageView.setClickable(false); // set current cell to unclickable in any case
            }

            //update scores
            player1ScoreView.setText(String.valueOf(player1Score));
            // Both score views are rewritten after every tap, including taps on locked cells.
            player2ScoreView.setText(String.valueOf(player2Score));
        }
    };

    // ==============================================================================
    // ==============================================================================
    // ==============================================================================
    /**
     * Draws X/0 by machine
     * @param contentImageView
     * @param i_mach
     * @param j_mach
     */
    private void setFigureByMach(CellGameField contentImageView , int i_mach , int j_mach, int MyFirst) {
    	// The scan ends with cellArray[i_mach][j_mach], so both indices must lie within
    	// 0..level-1.
    	CellGameField contentImageMach = null;
        // Locks the cell handed in, which is the user's last cell or the machine's own opening
        // cell.
        contentImageView.setClickable(false);

        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                if (i == i_mach && j == j_mach) {
                    contentImageMach = cellArray[i][j];
                }
            }
        }

        int F[][] = processGame.getF();

        int winPos;
        // MyFirst 1 makes the machine draw X with the first user's sign, any other value makes it
        // draw 0 with the second user's sign; either way F is updated before winningPos.
        if (MyFirst == 1) {
            contentImageMach.setHandler(mAnimationEndHandler); // Must set handler to fire computer move event
            contentImageMach.drawX(level, COMPUTER_ANIMATION_DELAY, sound);
            F[i_mach][j_mach] = processGame.getUser1Sq();
            winPos = processGame.winningPos(i_mach, j_mach, processGame.getUser1Sq());
        } else {
            contentImageMach.setHandler(mAnimationEndHandler); // Must set handler to fire computer move event
            contentImageMach.draw0(level, COMPUTER_ANIMATION_DELAY, sound);
            F[i_mach][j_mach] = processGame.getUser2Sq();
            winPos = processGame.winningPos(i_mach, j_mach, processGame.getUser2Sq());
        }

        // On a machine win the end handler is replaced, so the board is never unlocked; the win
        // line is labelled with the literal "Phone", which showFinalDialog checks to show the
        // too-bad screen.
        if (winPos == processGame.getWinningMove()){

            player2Score++;
            contentImageMach.setClickable(false);

            contentImageMach.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    drawWinLine(processGame.line_pos, processGame.getTemp_i_up(), processGame.getTemp_j_up(), processGame.getTemp_i_down(), processGame.getTemp_j_down(), "Phone");
                }

            });
        }

        // A tie also replaces the end handler; when neither case matches, mAnimationEndHandler
        // stays in place and unlocks the board after the machine's mark.
        if (winPos == processGame.getTie()){
        	contentImageMach.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                showFinalDialog("Tie!");
                }
            });

        }
        contentImageMach.setClickable(false);

    }

    // =========================================================================
    // =========================================================================
    // =========================================================================

    /**
     * OnClickListener new game in game
     */
    View.OnClickListener button_listener_new = new View.OnClickListener() {
        public void onClick(View v) {
            // Ignored while the slide is running or the menu overlay is open.
            if (AnimIsMove == false && DialogIsOpened == false) {

                if (sound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.SMIV);
                }

                // Hides the final dialog left by the previous round.
                dialog.setVisibility(View.INVISIBLE);

                // Looked up here, so onDestroy finds it non-null only after at least one new game.
                mLayoutWaveDown = (LinearLayout) findViewById(R.id.layoutWaveDown);

                // New game button anim
                AnimationSet s = new AnimationSet(true);

                // a1 moves the layout vertically from -0.5 to +0.5 of its own height and a2 moves
                // it back; with 1500 ms each and a2 offset by 1500 ms, the whole slide lasts 3000
                // ms.
                Animation a1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                Animation a2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.5f);

                LinearInterpolator interpolator = new LinearInterpolator();

                a1.setInterpolator(interpolator);
                a2.setInterpolator(interpolator);
                a1.setDuration(1500);
                a2.setDuration(1500);
                a2.setStartOffset(1500);

                s.addAnimation(a1);
                s.addAnimation(a2);

                mLayoutWaveDown.setAnimation(s);
                mLayoutWaveDown.startAnimation(s);

                // Phase 1 ends at 1500 ms and resets the board while it is covered; phase 2 ends
                // at 3000 ms and unlocks it.
                a1.setAnimationListener(new Anim1Listener(1));
                a2.setAnimationListener(new Anim2Listener(1));

                // Cleared only by Anim2Listener.onAnimationEnd.
                AnimIsMove = true;
            }
        }
    };

    View.OnClickListener empty_cell_listener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    /**
     * Draw line form X to X+1 O to O+1
     *
     * @param lineDirection
     * @param i_up
     * @param j_up
     * @param i_down
     * @param j_down
     * @param text
     */
    private void drawWinLine(String lineDirection, int i_up, int j_up, int i_down,
            int j_down, String text) {
        // Places an animated line image over the winning cells, plays the line sound, then hands a
        // Starter to the image's queue to open the final dialog.
        playField.setClickable(false);

        // The anchor cell supplies the width and height used for all offsets below.
        CellGameField cell = cellArray[i_up][j_up];
        RelativeLayout mPlayFieldContainer = (RelativeLayout) findViewById(R.id.playFieldContainer);

        int top, left;

        // Directions are compared with ==, which matches when line_pos holds these same string
        // literals; only level 3 uses the 3x3 views, any other level uses the 6x6 ones, with the
        // same animation resource in both.
        if (lineDirection == "vert") {
            if (level == 3) {
                mWinLineImage = (ImageView) findViewById(R.id.line3x3VertAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_vert);
            } else {
                mWinLineImage = (ImageView) findViewById(R.id.line6x6VertAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_vert);
            }

            // Moves the anchor to the end nearer the top-left, e.g. ends (2,1) and (0,1) give
            // anchor (0,1).
            if (i_up > i_down || j_up > j_down) {
                i_up = i_down;
                j_up = j_down;
            }

        } else if (lineDirection == "hor") {
            if (level == 3) {
                mWinLineImage = (ImageView) findViewById(R.id.line3x3HorAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_hor);
            } else {
                mWinLineImage = (ImageView) findViewById(R.id.line6x6HorAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_hor);
            }

            if (i_up > i_down || j_up > j_down) {
                i_up = i_down;
                j_up = j_down;
            }

        } else if (lineDirection == "left_right") {
            if (level == 3) {
                mWinLineImage = (ImageView) findViewById(R.id.line3x3DiagAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_diag_left);
            } else {
                mWinLineImage = (ImageView) findViewById(R.id.line6x6DiagAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_diag_left);
            }

            if (i_up > i_down || j_up > j_down) {
                i_up = i_down;
                j_up = j_down;
            }

        } else if (lineDirection == "right_left") {
            if (level == 3) {
                mWinLineImage = (ImageView) findViewById(R.id.line3x3DiagAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_diag);
            } else {
                mWinLineImage = (ImageView) findViewById(R.id.line6x6DiagAnim);
                mWinLineImage.setImageResource(R.anim.win_line3x3_diag);
            }

            // For this diagonal the anchor takes the column from the down end when up is
            // above-left of or equal to it, otherwise the row, e.g. up (0,0) and down (2,2) give
            // (0,2).
            if (i_up <= i_down && j_up <= j_down) {
                j_up = j_down;
            } else {
                i_up = i_down;
            }
        }

        // Offsets come from the anchor's row and column, e.g. container top 50, field top 20, cell
        // height 100 and row 1 give top 170; left adds only the field's left edge, not the
        // container's.
        top = mPlayFieldContainer.getTop() + playField.getTop() + (cell.getHeight()
        * i_up);
        left = playField.getLeft() + (cell.getWidth() * j_up);

        if (lineDirection == "vert") {
            // Centres the image in the column, e.g. cell width 100, image width 20 and left 0 give
            // left 40.
            left = (cell.getWidth() / 2) + left - (mWinLineImage.getWidth() / 2);

        } else if (lineDirection == "hor") {
            top = (cell.getHeight() / 2) + top - (mWinLineImage.getHeight() / 2);

        } else if (lineDirection == "left_right") {
            // The diagonals shift by fixed pixel amounts from the cell centre instead of using the
            // image size.
            left = (cell.getWidth() / 2) + left - 11;
            top += (cell.getHeight() / 2 - 9);

        } else if (lineDirection == "right_left") {
            left = (cell.getWidth() / 2) + left - 15;
            top += (cell.getHeight() / 2 - 9);
        }

        // The image keeps its current size and is positioned by its top and left margins.
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout
        .LayoutParams(mWinLineImage.getWidth(),
        mWinLineImage.getHeight());
        layoutParams.setMargins(left, top, 0, 0);
        mWinLineImage.setLayoutParams(layoutParams);

        mWinLineImage.setVisibility(View.VISIBLE);

        // Start animation
        AnimationDrawable fonAnim = (AnimationDrawable) mWinLineImage
        .getDrawable(); // Get AnimationDrawable field from layout
        // The cast holds because the image was just given one of the frame-animation resources
        // above.
        fonAnim.start();

        // Win sound
        if (sound == 1) {
            SoundManager.getInstance().playSound(SoundManager.POLOSA);
        }

        // Dialog
        Starter starter = new Starter();
        // The dialog handler receives the text passed in, a player name or "Phone".
        starter.setFonAnim(fonAnim);
        starter.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showFinalDialog(text);
            }
        });
        mWinLineImage.post(starter); // Event to fire at the END of the animation

    }

    private void showFinalDialog(String text) {
        playField.setClickable(false);
        // Pauses the calling thread for one second before the dialog is filled in.
        try {
            // TODO SUSPEND Thread
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dialog sound: APPLAUSE for a win or tie screen, FAILED for the machine-win screen.
        int dialogSound = SoundManager.APPLAUSE;

        // The sound starts as APPLAUSE and becomes FAILED only on the too-bad screen.
        ImageView image = (ImageView) dialog.findViewById(R.id.dialogImage);
        TextView pole = (TextView) dialog.findViewById(R.id.dialogText);

        // Two-player mode shows "Tie!" for any text containing it and "<name> won!" otherwise,
        // e.g. a text of Anna shows "Anna won!".
        if (playersNum == 2) {
            dialogSound = SoundManager.APPLAUSE;

            image.setImageResource(R.drawable.sun_win);
            if(text.indexOf("Tie!") != -1) {
                pole.setText("Tie!");
            }
            else {
                pole.setText(text + " won!");
            }
        } else if (text == "Phone" || text == "Tie!") {
            if (text == "Tie!") {
                dialogSound = SoundManager.APPLAUSE;

                image.setImageResource(R.drawable.sun_win);
                pole.setText(R.string.tie);

            } else {
                dialogSound = SoundManager.FAILED;
                image.setImageResource(R.drawable.sun_too_bad);

                pole.setText(R.string.too_bad);
            }
        } else {
            dialogSound = SoundManager.APPLAUSE;

            image.setImageResource(R.drawable.sun_win);

            pole.setText(R.string.you_won);
        }

        // set dialog visible
        dialog.setVisibility(View.VISIBLE);
        // The board stays locked while the dialog shows; only the new-game reset unlocks it.
        dialog.setClickable(false);
        arraySetClickable(false);

        if (sound == 1) {
            SoundManager.getInstance().playSound(dialogSound);
        }

    }

    /**
     * OnClickListener game menu button
     */
    View.OnClickListener button_listener_back_game = new View.OnClickListener() {
        public void onClick(View v) {
            // Shows the menu overlay and binds its yes, no and link buttons each time it opens;
            // DialogIsOpened then blocks reopening and new-game taps.
            if(DialogIsOpened == false) {

                if(sound == 1) {
                    SoundManager.getInstance().playSound(SoundManager.TAPOK_CHAJKA);
                }

                dialogBack = (RelativeLayout) findViewById(R.id.dialogBack);
                dialogBack.bringToFront();
                dialogBack.setVisibility(View.VISIBLE);

                ImageButton buttonYes = (ImageButton) findViewById(R.id.buttonBackYes);
                buttonYes.setOnClickListener(button_listener_back_yes);

                ImageButton buttonNo = (ImageButton) findViewById(R.id.buttonBackNo);
                buttonNo.setOnClickListener(button_listener_back_no);

                buttonximad = (ImageButton) findViewById(R.id.buttonBackLink);
                buttonximad.setOnClickListener(button_listener_zaldaren);

                DialogIsOpened = true;
            }
        }
    };

    /**
     * OnClickListener Yes in game menu dialog
     */
    View.OnClickListener button_listener_back_yes = new View.OnClickListener() {
        public void onClick(View v) {
            // Returns to ScreenPlayersName with the current settings and finishes this screen,
            // dropping the round and scores.
            DialogIsOpened = false;

            if(sound == 1) {
                SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
            }

            dialogBack.setVisibility(View.INVISIBLE);

            Intent intent = new Intent();
            intent.setClass(ScreenPlayField.this, ScreenPlayersName.class);
            intent.putExtras(settings.getSettings());
            startActivity(intent);
            finish();

        }
    };

    /**
     * OnClickListener No in game menu dialog
     */
    View.OnClickListener button_listener_back_no = new View.OnClickListener() {
        public void onClick(View v) {
            // Only hides the overlay and clears the flag, so the round goes on untouched.
            DialogIsOpened = false;

            if(sound == 1) {
                SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
            }

            dialogBack.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * OnClickListener game menu button on win or too bad dialog
     */
    View.OnClickListener button_listener_back_win_dialog = new View.OnClickListener() {
        public void onClick(View v) {

            // Unlike the in-game menu this button checks no flag; the pressed background is set
            // and restored around startActivity, which returns at once, before finish.
            if(sound == 1) {
                SoundManager.getInstance().playSound(SoundManager.TAPOK_CHAJKA);
            }

                v.setBackgroundResource(R.drawable.sc3_back_on);


                Intent intent = new Intent();
                intent.setClass(ScreenPlayField.this, ScreenPlayersName.class);
                intent.putExtras(settings.getSettings());
                startActivity(intent);

                v.setBackgroundResource(R.drawable.fon_button);

                finish();
        }
    };

    /**
     * OnClickListener View More in game menu dialog
     */
    View.OnClickListener button_listener_zaldaren = new View.OnClickListener() {
        public void onClick(View v) {

            // Hides the overlay and clears the flag before leaving, so the screen is usable again
            // on return.
            dialogBack.setVisibility(View.GONE);
            DialogIsOpened = false;
            
            Uri marketUri = Uri.parse("market://search?q=pub:ZALDAREN");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);

            try {
                // If no installed app handles the URI, the exception is caught and nothing
                // happens.
                startActivity(marketIntent);
            } catch (ActivityNotFoundException a) {
            }
        }
    };

    // =========================================================================
    // =========================================================================
    // =========================================================================
    /**
     * Animation listeners (WaveDown)
     *
     * phase 1 and 2
     */
    private final class Anim1Listener implements
            android.view.animation.Animation.AnimationListener {
        private Anim1Listener(int position) {
        }

        /**
         * The new-game button stays disabled for the whole slide, until phase 2 ends.
         */
        public void onAnimationStart(Animation animation) {
            buttonNew.setEnabled(false);
        }

        /**
         * Runs while the slide covers the board: hides the win line, resets the game logic, then
         * clears every cell.
         */
        public void onAnimationEnd(Animation animation) {
            if (mWinLineImage != null) {
                mWinLineImage.setVisibility(View.GONE);
            }

            // init runs before the cell loop so that arraySetClickable below reads a reset F.
            processGame.init();

            for (int i = 0; i < level; i++) {
                for (int j = 0; j < level; j++) {
                	cellArray[i][j].setClickable(true);
                	cellArray[i][j].clear();
                	cellArray[i][j].setOnClickListener(cell_listener);
                	// A plain Handler replaces any win, tie or end handler left from the last
                	// round, so they cannot fire on the new board.
                	cellArray[i][j].setHandler(new Handler());

                }
            }

            // Locks the new board until phase 2 ends.
            arraySetClickable(false);

        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class Anim2Listener implements
            android.view.animation.Animation.AnimationListener {
        private Anim2Listener(int position) {
        }

        public void onAnimationStart(Animation animation) {
            // Locks the board again for the second half of the slide.
            arraySetClickable(false);

        }

        public void onAnimationEnd(Animation animation) {
            buttonNew.setEnabled(true);
            // Unlocking first lets the user tap when it is the user's turn; if the machine opens,
            // the board is locked again below.
            arraySetClickable(true);

            // machine begins --> it selects randomly
            if (playersNum == 1 && onePlayerVal == 1) {

                // machine's first
                if (first == 1) {
                	// With the user on X, first 1 means the machine opens with 0 and first flips
                	// to 0; the next round then hits the else and flips back, so the opener
                	// alternates, e.g. machine, user, machine.
                	int firstI = mRandom.nextInt(level); // random number from 0 to (level-1)
                	int firstJ = mRandom.nextInt(level); // random number from 0 to (level-1)

                    arraySetClickable(false);

                    cellArray[firstI][firstJ].setHandler(mAnimationEndHandler);

                    setFigureByMach(cellArray[firstI][firstJ], firstI, firstJ, 0);

                    first = 0;

                } else {
                    first = 1;
                }
            }

            // With the user on 0 the rule is mirrored: first 0 means the machine opens with X and
            // first becomes 1.
            if (playersNum == 1 && onePlayerVal == 0) {
                if (first == 0) {
                    // machine begins --> it selects randomly
                	int firstI = mRandom.nextInt(level); // random number from 0 to (level-1)
                	int firstJ = mRandom.nextInt(level); // random number from 0 to (level-1)

                    arraySetClickable(false);
                    cellArray[firstI][firstJ].setHandler(mAnimationEndHandler);
                    setFigureByMach(cellArray[firstI][firstJ], firstI, firstJ, 1);
                    first = 1;
                } else {
                    first = 0;
                }
            }

            // Re-enables the new-game button's listener only after the machine has made any
            // opening move.
            AnimIsMove = false;

        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
}
