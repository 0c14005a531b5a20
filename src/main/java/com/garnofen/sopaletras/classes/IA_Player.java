/*
 * Computer opponent driven by a TimerEx started with 10: a countdown decides when it acts, and
 * each action either picks a random pending word from GameView or moves a scanning cursor one cell
 * across the grid. When the cursor reaches the chosen word's start cell (x1,y1) holding its first
 * letter, the word is marked found by the AI. col, lin and the cached Mapa persist between words,
 * so each new scan resumes where the last one stopped.
 */
package com.garnofen.sopaletras.classes;

import cat.lib.math.RandomEx;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;

import com.garnofen.sopaletras.GameView;
import com.garnofen.sopaletras.interfaces.GameActivity;

public class IA_Player implements Timezable {
	private TimerEx timer = null;
	private GameActivity activity = null;
	private GameView gameView = null;
	private Paraula paraula = null;
	private Mapa mapa = null;
	private char caract;
	private int col = 0;
	private int lin = 0;
	private int MAX_TIMER_COUNTER = 150;
	private int timeCounter;
	private int defaultTimerCount;
	private int minTimerCount;
	
	public IA_Player(GameActivity activity, GameView gameView, int level) {
		this.activity = activity;
		this.gameView = gameView;
		
		int ajuda = activity.getAjuda();
		// Delay shrinks by 16 per full ten levels, e.g. level 25 gives 150-(2*16)=118; with help
		// disabled it becomes 177, and minTimerCount is 177/4=44.
		this.defaultTimerCount =  MAX_TIMER_COUNTER - ((level/10)*16);
		if (ajuda==Tema.AJUDA_DESACTIVADA)
			defaultTimerCount =  (int)(this.defaultTimerCount * 1.5); // 50% més
		this.minTimerCount = defaultTimerCount / 4;
		this.timeCounter = minTimerCount +  RandomEx.random(defaultTimerCount);
		timer = new TimerEx();
	}
	
	@Override
	public void onTimer(TimerEx timer) {
		this.timeCounter--;
		// While the countdown has not expired the else branch decrements again, so it falls by two
		// per tick.
		if (this.timeCounter<0) {
			this.timeCounter = minTimerCount + RandomEx.random(this.defaultTimerCount);
			if (paraula!=null) {
				// A target that has already been found is dropped, and the paraula==null branch
				// below picks a new one on the same expiry.
				if (paraula.trobada!=Paraula.NO_TROBADA)
					paraula = null;
			}
			if (paraula==null) {
				Paraula[] aParaules = gameView.getParaulesPendents();
				if (aParaules.length>0) {
					int index = RandomEx.random(aParaules.length);
					paraula = aParaules[index];
					caract = paraula.paraula.charAt(0);
					activity.onIA("Paraula: " + paraula.paraula);
				}
			}
			else {
				boolean trobada = false;
				// The first expiry with a target only fetches the map; scanning starts on the next
				// expiry.
				if (mapa==null) {
					mapa = gameView.getMapa();
				}
				else {
					// mapa is indexed [col][lin]; the cell is checked before the cursor moves, and
					// on a match the cursor stays put.
					if (mapa.mapa[col][lin]==caract &&
							paraula.x1==col &&
							paraula.y1==lin) {
						gameView.addTrobada(paraula, Paraula.TROBADA_PER_IA);
						trobada = true;
					}
					if (!trobada) {
						col++;
						if (col>=mapa.cols) {
							col = 0;
							lin++;
							if (lin>=mapa.lins)
								lin = 0;
						}
						gameView.setFocusCell(col, lin);
					}
				}
			}
		}
		else
			this.timeCounter--;
	}
	
	public void stop() {
		timer.stop();
	}
	public void start() {
		timer.start(this, 10);
	}
}
