/*
 * Shows the game's setup screen, where the player picks the number of players, the board level and
 * sound, then hands those choices to the names screen. onCreate reads the stored sound preference,
 * takes any values passed in extras through Settings, paints the custom radio images and wires
 * every listener. On a launch without extras it also shows a splash overlay, which a background
 * thread dismisses through the Handler after two seconds. The click listeners update the
 * numberPlayers, level and sound fields, Next packs them into Settings, and onPause writes sound
 * back to preferences.
 */
package com.zaldaren.ttt_lite_mx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

public class StartScreen extends Activity {
	private final String TAG = "TicTacToe - StartScreen.java";
	
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPreferenceEditor;
	public static final String NUMBER_PLAYERS = "numberPlayers";
	public static final String LEVEL = "level";
	public static final String SOUND = "sound";
	
	private RelativeLayout dialogQuit;
	private View mSplashScreen;
	private Button buttonSplashScreen;
	private static final int SPLASH_SCREEN_DELAY = 2000;
    private boolean mTaskComplete = false;
    
	private RadioButton playersOne,playersTwo,level3x3,soundOff,soundOn;
	/**
	 * numberPlayers, level and sound hold the current choices and default to one player, level 3
	 * and sound on; SharedSound is the value read from or written to preferences.
	 */
	private int numberPlayers=1,level=3,sound=1,SharedSound;
	private ImageButton buttonNext,buttonQuit;
	
	Settings settings;
	   
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.screen_main);
		
		// The editor is kept for the activity's whole life so that mSavePrefs can commit through
		// it on every pause.
		mPreferences = getSharedPreferences("TTTData",MODE_PRIVATE);
		mPreferenceEditor = mPreferences.edit();		
		mLoadPrefs();
		
		settings = new Settings();
		settings.init();
		
		// Extras are present when another screen comes back here with its Settings bundle; a fresh
		// launch has none.
		if(getIntent().getExtras()!=null){
			settings.setSettings(getIntent().getExtras());
			numberPlayers = settings.getNumberPlayers();
			level = settings.getLevel();
			sound = settings.getSound();
		}
		
		// The stored preference overrides any sound value from the extras, so sound is always 0 or
		// 1 after this; for example, a stored 0 with extras carrying 1 gives 0.
		if(SharedSound==1){
			sound=1;
		}
		else{
			sound=0;
		}
		
		playersOne = (RadioButton)findViewById(R.id.playersOne);
		playersTwo = (RadioButton)findViewById(R.id.playersTwo);
		level3x3 = (RadioButton)findViewById(R.id.level3x3);
		soundOff = (RadioButton)findViewById(R.id.soundOff);
		soundOn = (RadioButton)findViewById(R.id.soundOn);
		
		// The radio buttons are painted with custom drawables instead of relying on their checked
		// state, so each branch sets both the on image and the off image.
		if(numberPlayers==1){
			playersOne.setButtonDrawable(R.drawable.radio_on);
			playersTwo.setButtonDrawable(R.drawable.radio_off);
		}
		else{
			playersTwo.setButtonDrawable(R.drawable.radio_on);
			playersOne.setButtonDrawable(R.drawable.radio_off);
		}
		
		if(level==3){
			level3x3.setButtonDrawable(R.drawable.radio_on);
		}
		else{
			level3x3.setButtonDrawable(R.drawable.radio_off);
		}

		if(sound==1){
			soundOn.setButtonDrawable(R.drawable.radio_on);
			soundOff.setButtonDrawable(R.drawable.radio_off);
		}
		else{
			soundOff.setButtonDrawable(R.drawable.radio_on);
			soundOn.setButtonDrawable(R.drawable.radio_off);
		}
		
		buttonNext = (ImageButton)findViewById(R.id.buttonNext);
		buttonNext.setOnClickListener(button_listener_next);
		buttonQuit = (ImageButton)findViewById(R.id.buttonQuit);
		buttonQuit.setOnClickListener(button_listener_quit);
		buttonSplashScreen = (Button)findViewById(R.id.loadingLink);
		buttonSplashScreen.setOnClickListener(button_listener_splash_screen);
		
		playersOne.setOnClickListener(radio_listener_player_one);
		playersTwo.setOnClickListener(radio_listener_player_two);
		level3x3.setOnClickListener(radio_listener_level_3x3);
		soundOff.setOnClickListener(radio_listener_sound_off);
		soundOn.setOnClickListener(radio_listener_sound_on);
		
		// Sounds are loaded before any listener can fire, since every click handler may call
		// playSound.
		SoundManager.getInstance().initSounds(getBaseContext());
		SoundManager.getInstance().addSounds();
		
		mSplashScreen = findViewById(R.id.splash_screen);
		
		// The splash only appears when no extras arrived, so coming back from a later screen skips
		// it.
		if (!mTaskComplete && getIntent().getExtras()==null){
			mSplashScreen.setVisibility(View.VISIBLE);
			mSplashScreen.bringToFront();
			animateLoadingRoll();
			// The wait runs off the main thread, and mTask reports back through handler so that
			// the view changes happen on the UI thread.
			Thread thread = new Thread(null, mTask);
			thread.start();
		}
	}
    
    private void animateLoadingRoll(){
    	ImageView loadingRoll = (ImageView)findViewById(R.id.loading_roll);
    	
    	// Spins the image around its centre (0.5 of its width and height) once every 500 ms,
    	// without end and at constant speed, until handleMessage clears it.
    	Animation an = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	an.setDuration(500);
    	an.setRepeatCount(RotateAnimation.INFINITE);
    	an.setInterpolator(new LinearInterpolator());
    	
    	loadingRoll.startAnimation(an);
    }
    
    //Splash Screen Buttons Link
    View.OnClickListener button_listener_splash_screen = 
			new View.OnClickListener() {
				public void onClick(View v) {
					// Opens a store search; if no app can handle the URI, the exception is
					// swallowed and nothing happens.
					Uri marketUri = Uri.parse("market://search?q=pub:ZALDAREN");
        			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
        			try {
        			    startActivity(marketIntent);
        			} catch (ActivityNotFoundException ex) {
        			}
				}
    };
    
	//Radio Buttons "Players"
	View.OnClickListener radio_listener_player_one = 
		new View.OnClickListener() {
			public void onClick(View v) {
				// The click sound plays only while sound is 1, so after sound is switched off
				// every later selection is silent.
				if(sound==1){
					SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
				}
				playersTwo.setButtonDrawable(R.drawable.radio_off);
				playersOne.setButtonDrawable(R.drawable.radio_on);
				playersOne.setChecked(true);
				numberPlayers = 1;
			}
		};
	
	View.OnClickListener radio_listener_player_two = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
					}
					playersOne.setButtonDrawable(R.drawable.radio_off);
					playersTwo.setButtonDrawable(R.drawable.radio_on);
					playersTwo.setChecked(true);
					numberPlayers = 2;
				}
			};
	
	//Radio Buttons "Level"
	View.OnClickListener radio_listener_level_3x3 = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
					}
					level3x3.setButtonDrawable(R.drawable.radio_on);
					level3x3.setChecked(true);
					level = 3;
				}
			};
			
	View.OnClickListener radio_listener_level_6x6 = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
					}
					level3x3.setButtonDrawable(R.drawable.radio_off);
					level = 6;
				}
			};	
		
	//Radio Buttons "Sound"
	View.OnClickListener radio_listener_sound_off = 
			new View.OnClickListener() {
				// The sound toggles play no click sound, whatever the previous setting was.
				public void onClick(View v) {
					soundOn.setButtonDrawable(R.drawable.radio_off);
					soundOff.setButtonDrawable(R.drawable.radio_on);
					sound = 0;
				}
			};
			
	View.OnClickListener radio_listener_sound_on = 
			new View.OnClickListener() {
				public void onClick(View v) {
					soundOff.setButtonDrawable(R.drawable.radio_off);
					soundOn.setButtonDrawable(R.drawable.radio_on);
					sound = 1;
				}
			};	

	//"Next" Button 
	View.OnClickListener button_listener_next = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.TAPOK_CHAJKA);
					}
					// The chosen values reach settings only at this point, so earlier clicks
					// change nothing outside this activity until Next is pressed.
					Intent intent = new Intent();
					intent.setClass(StartScreen.this,ScreenPlayersName.class);
					settings.setNumberPlayers(numberPlayers);
					settings.setLevel(level);
					settings.setSound(sound);
					intent.putExtras(settings.getSettings());
					startActivity(intent);
					// finish removes this screen from the back stack, so pressing back on the next
					// screen does not return here.
					finish();
				}
			};
			
	//"Quit" Button + Dialog Quit Listeners
	View.OnClickListener button_listener_quit = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.TAPOK_CHAJKA);
					}
					
					// Next and Quit are disabled while the quit overlay is showing so they can't
					// be pressed through it; No and the link button enable them again.
					buttonQuit.setClickable(false);
					buttonNext.setClickable(false);
					
					dialogQuit = (RelativeLayout)findViewById(R.id.dialogQuit);
					dialogQuit.setVisibility(View.VISIBLE);
					
					// The dialog buttons get their listeners each time the overlay opens,
					// replacing any set earlier.
					ImageButton buttonYes = (ImageButton)findViewById(R.id.buttonQuitYes);
					buttonYes.setOnClickListener(button_listener_quit_yes);
					ImageButton buttonNo = (ImageButton)findViewById(R.id.buttonQuitNo);
					buttonNo.setOnClickListener(button_listener_quit_no);
					ImageButton buttonLink = (ImageButton)findViewById(R.id.buttonQuitLink);
					buttonLink.setOnClickListener(button_listener_quit_link);
				}
	};
	
	//Quit Dialog Yes/No/Link Buttons
	View.OnClickListener button_listener_quit_yes = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
					}
					dialogQuit.setVisibility(View.INVISIBLE);
					finish();
				}
	};
	
	View.OnClickListener button_listener_quit_no = 
			new View.OnClickListener() {
				public void onClick(View v) {
					if(sound==1){
						SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
					}
					dialogQuit.setVisibility(View.INVISIBLE);
					buttonQuit.setClickable(true);
					buttonNext.setClickable(true);
				}
	};
	
	View.OnClickListener button_listener_quit_link = 
			new View.OnClickListener() {
				public void onClick(View v) {
					// Closes the overlay and restores both buttons before leaving for the store,
					// so the screen works again on return.
					dialogQuit.setVisibility(View.INVISIBLE);
					buttonQuit.setClickable(true);
					buttonNext.setClickable(true);
					
					Uri marketUri = Uri.parse("market://search?q=pub:ZALDAREN");
        			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
        			try {
        			    startActivity(marketIntent);
        			} catch (ActivityNotFoundException ex) {
        			}
				}
	};
	
	//	Splash Screen Time Manager
	Runnable mTask = new Runnable(){
		public void run() {
			try {
				// An interruption only ends the wait early; the message is still sent.
				Thread.sleep(SPLASH_SCREEN_DELAY);
			} catch (InterruptedException e) {
			}
			handler.sendEmptyMessage(0);
		}
	};

    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
    		// Marks the splash as done, stops the spinning roll and removes the overlay from the
    		// layout.
    		mTaskComplete = true;
			findViewById(R.id.loading_roll).clearAnimation();
    		mSplashScreen.setVisibility(View.GONE);
    	}
    };
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Saving on every pause keeps the stored sound choice matched to the last toggle, which
    	// the next onCreate reads back.
    	mSavePrefs();
    }
    
    public void mLoadPrefs(){
		// Reads the same "TTTData" file as mPreferences; a missing key gives 1, so sound defaults
		// to on.
		SharedSound = getSharedPreferences("TTTData", MODE_PRIVATE).getInt(SOUND, 1);
    }
    
    public void mSavePrefs(){
    	// Stores only 0 or 1, whatever value sound holds.
    	if(sound==1){
    		SharedSound=1;
		}
		else{
			SharedSound=0;
		}
    	mPreferenceEditor.putInt(SOUND, SharedSound);
		mPreferenceEditor.commit();
    }
}
