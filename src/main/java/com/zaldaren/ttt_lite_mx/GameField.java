/*
 * Builds the board inside a LinearLayout. drawField sizes the field and cells from the screen size
 * for level 3 or 6, starts the field background animation, and adds one horizontal row per board
 * row, each holding CellGameField views that wrap an ImageView tagged by 1-based row and column.
 * createCellsArray later finds the cells by those tags and returns a level-by-level array with
 * 0-based positions.
 */
package com.zaldaren.ttt_lite_mx;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GameField {

	private Context context;
	private int level;
	private int cellNum1;
	private int cellNum2;
	private final String TAG = "TicTacToe - ScreenPlayField.java";

	public GameField(int level, Context context) {
		this.level = level;
		this.context = context;
	}

	public void drawField (LinearLayout playField, Activity activity){
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		int containerCellWidth = 0;
		int containerCellHeight = 0;
		int cellImageWidth = 0;
		int cellImageHeight = 0;

		Starter mStarter = new Starter();
				
		// Screen buckets: 320x480 passes both checks and gets a 218x219 field with 70x71
		// containers, 240x320 fails the inner check and gets 170x161, and a larger screen such as
		// 480x800 gets 329x330.
		if (level == 3) {
			// 3x3 level
			// set background...
			if ((screenWidth <= 320) && (screenHeight <= 480)) {
				if ((screenWidth > 240) && (screenHeight > 320)) {
					playField.setMinimumWidth(218);
					playField.setMinimumHeight(219);
				} else {
					playField.setMinimumWidth(170);
					playField.setMinimumHeight(161);
				}
			} else {
				playField.setMinimumWidth(329);
				playField.setMinimumHeight(330);
			}

			playField.setBackgroundResource(R.anim.field_fon3x3);
			AnimationDrawable fonAnim = (AnimationDrawable) playField.getBackground();
			mStarter.setFonAnim(fonAnim);
			playField.post(mStarter);
			
			// set cell image size
			if ((screenWidth <= 320) && (screenHeight <= 480)) {
				if ((screenWidth > 240) && (screenHeight > 320)) {
					containerCellWidth = 70;
					containerCellHeight = 71;
					cellImageWidth = 46;
					cellImageHeight = 51;
				} else {
					containerCellWidth = 57;
					containerCellHeight = 57;
					cellImageWidth = 34;
					cellImageHeight = 36;
				}
			} else {
				containerCellWidth = 105;
				containerCellHeight = 107;
				cellImageWidth = 84;
				cellImageHeight = 78;
			}

		} else {
			// For a level other than 3 or 6, every size stays 0 and no animation is posted, but
			// the loops below still build level by level cells.
			if (level == 6) {
				// 6x6 level
				// set minimum size and start the existing background animation
				if ((screenWidth <= 320) && (screenHeight <= 480)) {
					playField.setMinimumWidth(267);
					playField.setMinimumHeight(268);
				} else {
					playField.setMinimumWidth(400);
					playField.setMinimumHeight(402);
				}
 
				// Unlike the 3x3 branch, no background is set here, so playField must already have
				// an AnimationDrawable background or the cast fails.
				AnimationDrawable fonAnim = (AnimationDrawable) playField.getBackground();
				mStarter.setFonAnim(fonAnim);
				playField.post(mStarter);

				// set cell image size
				if ((screenWidth <= 320) && (screenHeight <= 480)) {
					containerCellWidth = 45;
					containerCellHeight = 45;
					cellImageWidth = 30;
					cellImageHeight = 33;
				} else {
					containerCellWidth = 66;
					containerCellHeight = 67;
					cellImageWidth = 39;
					cellImageHeight = 44;
				}
			}
		}

		// create cells
		for (int i = 1; i <= level; i++) { // rows
			LinearLayout rowGameField = new LinearLayout(context);
			rowGameField.setOrientation(LinearLayout.HORIZONTAL);
			rowGameField.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, containerCellHeight));

			for (int j = 1; j <= level; j ++) { // cells
				CellGameField cell = new CellGameField(context);
				cell.setLayoutParams(new ViewGroup.LayoutParams(
						containerCellWidth, ViewGroup.LayoutParams.FILL_PARENT));
				cell.setGravity(Gravity.CENTER);

				ImageView cellImage = new ImageView(context);
				cellImage.setLayoutParams(new ViewGroup.LayoutParams(
						cellImageWidth,
						cellImageHeight));

				cell.setImage(cellImage);
				cell.setRow(i);
				cell.setColumn(j);
				// The row and column are joined with no separator, so row 2, column 3 gives
				// "cell_23"; createCellsArray rebuilds the same string to find the cell.
				cell.setTag("cell_" + i + j);
				cell.addView(cellImage);
				rowGameField.addView(cell);
			}
			playField.addView(rowGameField);
		}
	}

	public void remove() {
		
		
	}
		
	/**
	 * drawField must already have run on this playField with the same level. Otherwise
	 * findViewWithTag returns null and setRow throws.
	 */
	public CellGameField[][] createCellsArray (LinearLayout playField) {

		// tempx and tempy count from 0 while i and j count from 1, so the cell tagged "cell_23"
		// goes to [1][2] and its row and column are overwritten with 1 and 2.
		CellGameField[][] cellsArrayLocal = new CellGameField[level][level];
		int tempx = 0;
		for (int i = 1; i <= level; i++){ // rows
			int tempy = 0;
				for (int j = 1; j <= level; j++) { // cells
				CellGameField cell = (CellGameField) playField.findViewWithTag("cell_" + i + j);
				cell.setRow(tempx);
				cell.setColumn(tempy);
				cellsArrayLocal [tempx][tempy] = cell;
				tempy++;					
				}
			tempx++;
		}
		return cellsArrayLocal;		
	}

	public void processGame(LinearLayout playFieldContainer) {
	}

}
