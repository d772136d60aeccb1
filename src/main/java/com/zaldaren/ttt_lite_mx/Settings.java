/*
 * Keeps the game options in one Bundle under the key constants, so the whole set can travel as
 * Intent extras. Each getter or setter reads or writes one key of that Bundle. getSettings and
 * setSettings hand over or replace the Bundle object itself, so values written after setSettings
 * go into the caller's Bundle.
 */
package com.zaldaren.ttt_lite_mx;

import android.os.Bundle;

public class Settings {
	
	public static final String NUMBER_PLAYERS = "number_players";
	public static final String NAME_PLAYER1 = "namePlayer1";
	public static final String NAME_PLAYER2 = "namePlayer2";
	public static final String LEVEL = "level";
	public static final String SOUND = "sound";
	public static final String YOUR_SIGN = "yourSign";
	public static final String FIRST = "first";
	
	private Bundle settings = new Bundle();
	
	/**
	 * Sets a default for every key except SOUND, which stays absent and so reads as 0, meaning
	 * sound is off.
	 */
	public void init(){
		settings.putInt(NUMBER_PLAYERS, 1);
		settings.putInt(LEVEL, 3);
		settings.putString(NAME_PLAYER1, "Player 1");
		settings.putString(NAME_PLAYER2, "Player 2");
		settings.putInt(YOUR_SIGN, 1);
		settings.putInt(FIRST, 1);
	}
	
	public Bundle getSettings() {
		return settings;
	}
	public void setSettings(Bundle settings) {
		// Only the reference is stored, so later setters change the Bundle that was passed in.
		this.settings = settings;
	}
	public int getNumberPlayers() {
		// A missing key gives 0 from Bundle.getInt, and a missing name gives null from getString.
		return settings.getInt(NUMBER_PLAYERS);
	}
	public void setNumberPlayers(int numberPlayers) {
		this.settings.putInt(NUMBER_PLAYERS, numberPlayers);
	}
	public int getLevel() {
		return settings.getInt(LEVEL);
	}
	public void setLevel(int level) {
		this.settings.putInt(LEVEL, level);
	}
	public int getSound() {
		return this.settings.getInt(SOUND);
	}
	public void setSound(int sound) {
		this.settings.putInt(SOUND, sound);
	}
	public int getYourSign() {
		return this.settings.getInt(YOUR_SIGN);
	}
	public void setYourSign(int yourSign) {
		this.settings.putInt(YOUR_SIGN, yourSign);
	}
	public int getFirst() {
		return settings.getInt(FIRST);
	}
	public void setFirst(int first) {
		this.settings.putInt(FIRST, first);
	}
	public String getNamePlayer1() {
		return settings.getString(NAME_PLAYER1);
	}
	public void setNamePlayer1(String namePlayer1) {
		this.settings.putString(NAME_PLAYER1, namePlayer1);
	}
	public String getNamePlayer2() {
		return settings.getString(NAME_PLAYER2);
	}
	public void setNamePlayer2(String namePlayer2) {
		this.settings.putString(NAME_PLAYER2, namePlayer2);
	}
}
