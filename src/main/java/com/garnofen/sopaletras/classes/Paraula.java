/*
 * A word to find in the grid: its text, an optional key, start and end cells, a palindrome flag, a
 * MapLine, and trobada recording NO_TROBADA or who found it. Every field carries Gson's @Expose
 * mark.
 */
package com.garnofen.sopaletras.classes;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

public class Paraula {
	public final static int NO_TROBADA = -1;
	public final static int TROBADA_PER_PLAYER = 0;
	public final static int TROBADA_PER_IA = 1;
	
	@Expose public String  paraula = null;
	@Expose public String  key = null;
	@Expose public int x1 = -1, y1 = -1, x2 = -1, y2 = -1;
	@Expose public boolean capicua = false;
	@Expose public int trobada = -1;
    @Expose public MapLine line = null;
		
	/**
	 * Field defaults give positions -1 and trobada -1, which equals NO_TROBADA.
	 */
	public Paraula() {
	}	

	public Paraula(String paraulaWithKey) {
		// Splits at the space StringUtils.charPos reports, e.g. "CASA home" gives paraula "CASA"
		// and key "home"; with no space the whole text is the word and key is null.
		int index = StringUtils.charPos(paraulaWithKey,  ' ');
		if (index!=-1) {
			this.paraula = StringUtils.copy(paraulaWithKey,  0, index);
			this.key = StringUtils.copy(paraulaWithKey,  index+1, -1);
		}
		else {
			this.paraula = paraulaWithKey;
			this.key = null;
		}
		this.trobada = NO_TROBADA;
		this.capicua = isCapicua(this.paraula);
	}
	public Paraula(String paraula, String key, int x1, int  y1, int x2, int y2) {
		this.paraula = paraula;
		this.key = key;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.trobada = NO_TROBADA;
		this.capicua = isCapicua(this.paraula);
	}
	
	public void setPos(int x1, int  y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
	
	public boolean isTrobada() {
		return this.trobada!=NO_TROBADA; 
	}
	public boolean hasKey() {
		return StringUtils.isNotEmpty(key);
	}
	/**
	 * Needs at least two characters, so null and one-letter words are not palindromes; "ANNA"
	 * compares A with A, then N with N, and returns true.
	 */
	private boolean isCapicua(String paraula) {
		boolean ret = false;
		if (paraula!=null && paraula.length()>1) {
			ret = true;
			int i = 0, j = paraula.length()-1; 
			while ((i<j) && ret && i<paraula.length() && j>=0) {
				if (paraula.charAt(i)!=paraula.charAt(j)) {
					ret = false;
				}
				i++;
				j--;
			}
		}
		return ret;
	}
}
