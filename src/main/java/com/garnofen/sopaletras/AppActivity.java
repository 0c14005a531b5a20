/*
 * Declares two callbacks: one that refreshes from a Bundle of data, and a no-argument notice that
 * the game has ended.
 */
package com.garnofen.sopaletras;

import android.os.Bundle;

public interface AppActivity {
	
	public abstract void refresh(Bundle data);
	public abstract void onGameEnd();
	
}
