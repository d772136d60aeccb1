/*
 * Shows a winning line: init stores the line view, its container and its animation, and run posts
 * a new Starter for that animation on the line view, then makes the line and its container
 * visible.
 */
package com.zaldaren.ttt_lite_mx;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DrawWinDialog implements Runnable{	
	private LinearLayout fieldWinLine;
	private ImageView line;
	private AnimationDrawable fonAnim;
	private Boolean isRunning;
	private LinearLayout dialog;
	private int sound;
	private int indexSound;
	
		
	/**
	 * This must be called before run, or line and fieldWinLine are null and drawLine throws.
	 */
	public void init(LinearLayout fieldWinLine, ImageView win_line_1, AnimationDrawable fonAnim, LinearLayout winDialog, int sound, int index) {
		this.fieldWinLine = fieldWinLine;
		this.line = win_line_1;
		this.fonAnim = fonAnim;
		isRunning = false;
		dialog = winDialog;
		this.sound = sound;
		indexSound = index;
	}

	public Boolean getIsRunning() {
		return isRunning;
	}
	
	public void setIsRunning (Boolean value){
		isRunning=value;
	}

	@Override
	public void run() {
		drawLine();
	}
	
	private void drawLine (){
			Starter mStarter = new Starter();		
			mStarter.setFonAnim(fonAnim);
			line.post(mStarter);
			line.setVisibility(View.VISIBLE);
			fieldWinLine.setVisibility(View.VISIBLE);
	}

}
