/*
 * Starts a frame animation when run and, if a Handler has been set, sends that Handler an empty
 * message once the sum of all frame durations has passed. setFonAnim must be called before run.
 */
package com.zaldaren.ttt_lite_mx;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class Starter implements Runnable {

    private AnimationDrawable mAnimation;
    private Handler mAnimationEndHandler;

    public void setFonAnim(AnimationDrawable fonAnim) {
        mAnimation = fonAnim;
    }

    public void run() {
      mAnimation.start();
     

        if (mAnimationEndHandler != null) {
            // The end message is posted after the summed frame time; for example, three frames of
            // 100 ms give 300 ms.
            mAnimationEndHandler.postDelayed(new Runnable(){
                public void run() {
                    
                    mAnimationEndHandler.sendEmptyMessage(0);
                }
            }, getTotalAnimationDuration());
        }
    }

  
    public boolean setHandler(Handler h) {
        // A null handler is refused and the previous one is kept.
        if (h == null) {
            return false;
        }
        mAnimationEndHandler = h;
        return true;
    }

    private int getTotalAnimationDuration() {
        int totalDuration = 0;


        int totalFrames = mAnimation.getNumberOfFrames();
        for (int i = 0; i < totalFrames; i++) {
            totalDuration += mAnimation.getDuration(i);
        }

        return totalDuration;
    }
}
