/*
 * Draws one board cell's mark. drawX or draw0 picks one of three animations at random, loads it
 * into the cell image and posts the shared Starter with that drawable after the given delay. When
 * sound is 1, the matching SoundManager effect is posted with the same delay.
 */
package com.zaldaren.ttt_lite_mx;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Random;

public class CellGameField extends LinearLayout{
	/**
	 * nextInt(3) yields 0 to 2, so drawX reads only these three entries.
	 */
	private int[] arrayRandX3x3;
	private int[] arrayRand03x3;
	private int row;
	private int column;
	/**
	 * This starts as a placeholder that is not attached to this layout. GameField swaps in its own
	 * ImageView through setImage and adds that one as a child.
	 */
	private ImageView image;
	/**
	 * One Starter is reused for every draw, and each draw swaps in the new drawable before posting
	 * it again.
	 */
	private Starter mStarter = new Starter();
	AnimationDrawable fonAnim;

	public CellGameField(Context context){
		super(context);
		image = new ImageView(context);
		
		arrayRandX3x3 = new int[3];
		arrayRandX3x3[0]=R.anim.game3x3_x_1;
		arrayRandX3x3[1]=R.anim.game3x3_x_2;
		arrayRandX3x3[2]=R.anim.game3x3_x_3;
		arrayRand03x3 = new int[3];
		arrayRand03x3[0]=R.anim.game3x3_0_1;
		arrayRand03x3[1]=R.anim.game3x3_0_2;
		arrayRand03x3[2]=R.anim.game3x3_0_3;
	}
	
	public int getRow(){
		return row;
	}
	
	public void setRow(int row){
		this.row = row;
	}
	
	public int getColumn(){
		return column;
	}
	
	public void setColumn(int column){
		this.column = column;
	}
	
	public ImageView getImage(){
		return image;
	}
	
	public void setImage(ImageView image){
		this.image = image;
	}
	
	public void drawX(int level, int delay, final int sound){		
		Random rand = new Random();
		
		int index = rand.nextInt(3);
		image.setImageResource(arrayRandX3x3[index]);
		// The cast requires the resource to inflate as an AnimationDrawable; any other drawable
		// throws ClassCastException.
		fonAnim = (AnimationDrawable) image.getDrawable();			
		mStarter.setFonAnim(fonAnim);
		postDelayed(mStarter, delay);
		if (sound == 1){
			Runnable runnable = new Runnable() {
				public void run() {
					SoundManager.getInstance().playSound(SoundManager.X_UPDATE);
				}
			};
			postDelayed(runnable, delay);
		}
	}	

	public void draw0(int level, int delay, final int sound){		
		Random rand = new Random();
		
		int index = rand.nextInt(3);
		image.setImageResource(arrayRand03x3[index]);
		fonAnim = (AnimationDrawable) image.getDrawable();
		mStarter.setFonAnim(fonAnim);
		postDelayed(mStarter, delay);
		if (sound == 1){		
			Runnable runnable = new Runnable() {
					    public void run() {
					    	SoundManager.getInstance().playSound(SoundManager.O_UPDATE);
					    }
			};
			postDelayed(runnable, delay);
		}
	}	
	
	public void clear(){
		image.setImageDrawable(null);
	}
	
	public boolean setHandler(Handler h){
		return mStarter.setHandler(h);
	}
	
}
