/*
 * Lets the players type their names and choose which sign moves first and which sign the single
 * player uses, then passes all options to the next screen. onCreate fills a Settings object from
 * the incoming Intent extras. It then shows either the one-player or the two-player name layout
 * and copies the sign choices into the yourSign and first fields. The radio listeners change only
 * those fields and their drawables. The back and play handlers write names and choices into
 * settings, start StartScreen or ScreenPlayField with its Bundle as extras, and finish this
 * screen.
 */
package com.zaldaren.ttt_lite_mx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class ScreenPlayersName extends Activity {
	private final String TAG = "TicTacToe - ScreenPlayersName.java";
	/**
	 * Both fields hold 1 for X and 0 for O, matching the drawables. They reach settings only
	 * through onPause and the two button handlers.
	 */
	private Integer yourSign = 1, first = 1;
	private EditText player1NameInput;
	private EditText player2NameInput;
	private EditText playerNameInput;
	
	private RadioButton yourSignX, yourSign0, firstX, first0;
	
	Context context;
	Settings settings;
	
	/**
	 * These defaults are overwritten in onCreate from settings. A click plays a sound only when
	 * sound equals 1.
	 */
	int numberPlayers=1, level=3, sound=0;
	
	
	@Override
    public void onPause() {
		super.onPause();
		settings.setFirst(first);
		settings.setYourSign(yourSign);
		// Only the two-player fields are copied here, so in one-player mode the text of the single
		// name field is not written on pause.
		settings.setNamePlayer1(player1NameInput.getText().toString());
		settings.setNamePlayer2(player2NameInput.getText().toString());
		// Puts the updated Bundle on this activity's own Intent, so a later getIntent() call sees
		// the current choices.
		getIntent().putExtras(settings.getSettings());
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("main", "CREATE");
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentView(R.layout.screen_players_name);
		player1NameInput = (EditText)findViewById(R.id.pl2Player1NameInput);
		player2NameInput = (EditText)findViewById(R.id.pl2Player2NameInput);
		playerNameInput = (EditText)findViewById(R.id.pl1PlayerNameInput);
		
		yourSignX = (RadioButton)findViewById(R.id.yourSignX);
		yourSign0 = (RadioButton)findViewById(R.id.yourSignO);
		
		firstX = (RadioButton)findViewById(R.id.firstX);
		first0 = (RadioButton)findViewById(R.id.first0);
		
		settings = new Settings();
		
		// Without extras, settings keeps an empty Bundle whose getInt returns 0 for every key.
		// numberPlayers is then 0, neither layout branch below runs, and first and yourSign both
		// fall to 0 (O).
		if(getIntent().getExtras()!=null) {
			settings.setSettings(getIntent().getExtras());
		}
		
		numberPlayers = settings.getNumberPlayers();
		level = settings.getLevel();
		sound = settings.getSound();
		
		LinearLayout layout2pl = (LinearLayout)findViewById(R.id.layout2Player);
		LinearLayout layout1pl = (LinearLayout)findViewById(R.id.layout1Player);
		
		
		if(numberPlayers==1) { //1 player
			playerNameInput.setText(settings.getNamePlayer1());//принимаем имя первого игрока в поле
		
			layout2pl.setVisibility(View.GONE);
			layout1pl.setVisibility(View.VISIBLE);

		} else if(numberPlayers==2){ //2 players
			player1NameInput.setText(settings.getNamePlayer1()); //пишем в поле имя первого игрока
			
			// In one-player mode the handlers store "Phone" as the second name, which is replaced
			// here by the default. For example, a stored "Phone" shows "Player 2", while a stored
			// "Red" is kept as it is.
			if(settings.getNamePlayer2().indexOf("Phone")==-1) //если имя второго не содержит Phone
				player2NameInput.setText(settings.getNamePlayer2()); //пишем в поле имя второго игрока
			else
				player2NameInput.setText("Player 2"); //иначе пишем значение по умолчанию во втором поле
			layout1pl.setVisibility(View.GONE);
			layout2pl.setVisibility(View.VISIBLE);
			
		}
		
		// Any value other than 1 counts as O and is reset to 0, so after these two blocks first
		// and yourSign each hold only 0 or 1.
		if(settings.getFirst()==1){
			firstX.setButtonDrawable(R.drawable.setup_x_on);
			first0.setButtonDrawable(R.drawable.setup_0_off);
			first = 1;
		} else {
			first0.setButtonDrawable(R.drawable.setup_0_on);
			firstX.setButtonDrawable(R.drawable.setup_x_off);
			first = 0;
		}
		
		if(settings.getYourSign()==1) {
			yourSignX.setButtonDrawable(R.drawable.setup_x_on);
			yourSign0.setButtonDrawable(R.drawable.setup_0_off);
			yourSign = 1;
		} else {
			yourSign0.setButtonDrawable(R.drawable.setup_0_on);
			yourSignX.setButtonDrawable(R.drawable.setup_x_off);
			yourSign = 0;
		}
		
		// This runs after the names from the Intent are set, so names saved before the activity
		// was recreated replace them.
		if (savedInstanceState != null) {
			player1NameInput.setText(savedInstanceState.getString("namePlayer1"));
			player2NameInput.setText(savedInstanceState.getString("namePlayer2"));
		}
		
		yourSignX.setOnClickListener(radio_listener_yoursignX);
		yourSign0.setOnClickListener(radio_listener_yoursign0);
		firstX.setOnClickListener(radio_listener_firstX);
		first0.setOnClickListener(radio_listener_first0);
		
		ImageButton buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(button_listener_back);
		
		ImageButton buttonPlay = (ImageButton) findViewById(R.id.buttonPlay);
		buttonPlay.setOnClickListener(button_listener_play);
		
		context = this;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the names held in settings, that is, the ones last written by onPause or a button
	    // handler, not the live field text.
	    outState.putString("namePlayer1", settings.getNamePlayer1());
	    outState.putString("namePlayer2", settings.getNamePlayer2());
	}
	
	/**
	 * Each radio listener swaps the on and off drawables of its pair by hand, because the
	 * drawables are set directly, and then records the choice in its field.
	 */
	OnClickListener radio_listener_yoursignX = new OnClickListener() {
		public void onClick(View v) {
				if(sound==1) {
					SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
				}
				yourSign0.setButtonDrawable(R.drawable.setup_0_off);
				yourSignX.setButtonDrawable(R.drawable.setup_x_on);
				yourSignX.setChecked(true);
				yourSign = 1;
		}
	};
	
	OnClickListener radio_listener_yoursign0 = new OnClickListener() {
		public void onClick(View v) {
				if(sound==1) {
					SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
				}
				yourSignX.setButtonDrawable(R.drawable.setup_x_off);
				yourSign0.setButtonDrawable(R.drawable.setup_0_on);
				yourSign0.setChecked(true);
				yourSign = 0;
		}
	};
	
	OnClickListener radio_listener_firstX = new OnClickListener() {
		public void onClick(View v) {
				if(sound==1) {
					SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
				}
				first0.setButtonDrawable(R.drawable.setup_0_off);
				firstX.setButtonDrawable(R.drawable.setup_x_on);
				firstX.setChecked(true);
				first = 1;
		}
	};
	
	OnClickListener radio_listener_first0 = new OnClickListener() {
		public void onClick(View v) {
				if(sound==1) {
					SoundManager.getInstance().playSound(SoundManager.PRESS_ON);
				}
				firstX.setButtonDrawable(R.drawable.setup_x_off);
				first0.setButtonDrawable(R.drawable.setup_0_on);
				first0.setChecked(true);
				first = 0;
		}
	};
	
	
	OnClickListener button_listener_back = new OnClickListener() {
		public void onClick(View v) {
			if(sound==1) {
				SoundManager.getInstance().playSound(SoundManager.TAPOK_CHAJKA);
			}
			Intent intent = new Intent();
			intent.setClass(ScreenPlayersName.this, StartScreen.class);
			
			String player1Name = player1NameInput.getText().toString();
			String player2Name = player2NameInput.getText().toString();
			
			// In one-player mode the single name field supplies player 1, and player 2 is fixed as
			// "Phone", which onCreate later recognises.
			if(numberPlayers==1) {
				player1Name = playerNameInput.getText().toString();
				player2Name = "Phone";
			}
			
			// Empty names fall back to defaults, so a blank first field becomes "Player 1" and a
			// blank second field becomes "Player 2".
			if(player1Name.length()==0)
				player1Name = "Player 1";
			
			if(player2Name.length()==0)
				player2Name = "Player 2";
			
			settings.setFirst(first);
			settings.setYourSign(yourSign);
			settings.setNamePlayer1(player1Name);
			settings.setNamePlayer2(player2Name);
		
			
			// The whole settings Bundle goes along, including numberPlayers, level and sound as
			// they came in with the extras.
			intent.putExtras(settings.getSettings());
			
			startActivity(intent);
			// finish() removes this screen, so pressing Back on the next screen does not return
			// here.
			finish();
		}
	};
	
	OnClickListener button_listener_play = new OnClickListener() {
		public void onClick(View v) {
			if(sound==1) {
				SoundManager.getInstance().playSound(SoundManager.TAPOK_CHAJKA);
			}
			
			Intent intent = new Intent();
			intent.setClass(ScreenPlayersName.this, ScreenPlayField.class);
			
			// Uses the same name rules as the back handler; only the target activity differs.
			String player1Name = player1NameInput.getText().toString();
			String player2Name = player2NameInput.getText().toString();
			
			if(numberPlayers==1) {
				player1Name = playerNameInput.getText().toString();
				player2Name = "Phone";
			}
			
			if(player1Name.length()==0)
				player1Name = "Player 1";
			
			if(player2Name.length()==0)
				player2Name = "Player 2";
			
			settings.setFirst(first);
			settings.setYourSign(yourSign);
			settings.setNamePlayer1(player1Name);
			settings.setNamePlayer2(player2Name);
		
			intent.putExtras(settings.getSettings());
			startActivity(intent);
			finish();
			
			
		}
	};

}
