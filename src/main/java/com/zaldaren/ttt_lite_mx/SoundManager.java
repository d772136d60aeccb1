package com.zaldaren.ttt_lite_mx;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Process-wide singleton. initSounds must run before addSounds, playSound or playLoopedSound, or
 * their fields are still null.
 */
public final class SoundManager 
{
	
	//соответствующий каждому звуку числовой код
	public static final int TAPOK_CHAJKA=1, PRESS_ON=2, PRESS_OFF=3, X_UPDATE=4, O_UPDATE=5, APPLAUSE=6,FAILED=7,POLOSA=8,SMIV=9;
	
	//Чтобы использовать конструктор одиночки
    private static SoundManager _instance = null; 
   
    private Context mContext;
   
    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
              
    private HashMap<Integer, Integer> mSoundPoolMap;
	   
    //Конструктор одиночки
    public static synchronized SoundManager getInstance() {
    	// The synchronized method only guards creation. Initialisation is left to the caller.
    	if(_instance == null)
    		_instance = new SoundManager();
    	
    	return _instance;
    }
   
    private SoundManager() {}
   
    //метод инициализации
    public void initSounds(Context theContext) { 
    	mContext = theContext;
       // At most 4 sounds play at once. A further play request makes SoundPool stop another
       // stream. A pool from an earlier start screen is released first.
       if (mSoundPool != null) mSoundPool.release();
       mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
       mSoundPoolMap = new HashMap<Integer, Integer>();     
       mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
   
    //Добавить звуки
    public void addSounds() {
        //загружаем возвращаемый код звука
           mSoundPoolMap.put(TAPOK_CHAJKA, mSoundPool.load(mContext, 
                     R.raw.tapok_chaika_more_updated, 1));
           // Maps each constant to the sound id returned by load. Loading is asynchronous, so a
           // play right after this call may stay silent.
           mSoundPoolMap.put(PRESS_ON, mSoundPool.load(mContext, 
                     R.raw.press_on_updated, 1));
           mSoundPoolMap.put(PRESS_OFF, mSoundPool.load(mContext, 
                     R.raw.press_off_updated, 1));
           mSoundPoolMap.put(X_UPDATE, mSoundPool.load(mContext, 
                     R.raw.x_updated, 1));
           mSoundPoolMap.put(O_UPDATE, mSoundPool.load(mContext, 
                     R.raw.o_updated, 1));
           mSoundPoolMap.put(APPLAUSE, mSoundPool.load(mContext, 
                     R.raw.applause_updated, 1));
           mSoundPoolMap.put(FAILED, mSoundPool.load(mContext, 
                     R.raw.failed, 1));
           mSoundPoolMap.put(POLOSA, mSoundPool.load(mContext, 
                     R.raw.polosa, 1));
           mSoundPoolMap.put(SMIV, mSoundPool.load(mContext, 
                     R.raw.smiv_vodoi_updated2, 1));
    }
	   
    //получение списка звуков
    public HashMap<Integer, Integer> getmSoundPoolMap() {
		return mSoundPoolMap;
    }
	
    //установка нового списка звуков
    public void setmSoundPoolMap(HashMap<Integer, Integer> mSoundPoolMap) {
		// Replacing the map changes which sound ids both play methods look up.
		this.mSoundPoolMap = mSoundPoolMap;
	}

    //однократное воспроизведение, правый канал чуть тише левого
	public void playSound(int index) {
		// The right channel is the left channel times 0.99. For example, a ring volume of 5 of 7
		// gives left 0.71 and right 0.71 * 0.99.
		float rightChannelFactor = 0.99f;
		float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	    // index must be a constant loaded by addSounds. Otherwise get returns null and unboxing it
	    // throws.
	    mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume*rightChannelFactor, 1, 0, 1f);
	}
	 
	//воспроизведение с повтором
	public void playLoopedSound(int index) {
	    float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	    // A loop value of -1 repeats the sound until it is stopped. Both channels use the same
	    // volume.
	    mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	}
}
