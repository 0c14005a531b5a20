package com.garnofen.sopaletras.classes;

import android.graphics.Rect;

import cat.lib.math.RandomEx;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * Word-search board: cols x lins cells indexed [col][lin], the words hidden in it and the line
 * being dragged. Everything but that line is saved with the game.
 */
public class Mapa {
	// Empty cell, until fillCelesBuides
	private final static char BUIDA = ' ';
	// Random placements tried before colocaParaula gives up on a word
	private final static int MAX_INTENTS = 100;
	// The eight directions: E, W, S, N, SE, NW, SW, NE
	private final static int[] DX = { 1, -1, 0,  0, 1, -1,  1, -1 };
	private final static int[] DY = { 0,  0, 1, -1, 1, -1, -1,  1 };

	private final static String LLETRES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final static String[] IDIOMES = { "ca", "de", "en", "es", "fr", "it", "pt" };
	/**
	 * Rows 0..6 follow IDIOMES: the alphabet, its most common letters again to weight them, and
	 * the accented letters. Row 7 symbols, 8 digits and 9 roman numerals. initParaules builds
	 * words from the first ten characters of rows 7 and 8.
	 */
	public static char[][] ALFABETS = {
		(LLETRES + "AEEIOUSRNLT" + "ÀÈÉÍÏÒÓÚÜÇ").toCharArray(),
		(LLETRES + "EEINSRAT" + "ÄÖÜ").toCharArray(),
		(LLETRES + "EETAOINSRH").toCharArray(),
		(LLETRES + "EAOSRNIDLC" + "ÁÉÍÓÚÑÜ").toCharArray(),
		(LLETRES + "EEASITNRUL" + "ÀÂÇÉÈÊËÎÏÔÛÙ").toCharArray(),
		(LLETRES + "EAIONLRTSC" + "ÀÈÉÌÒÙ").toCharArray(),
		(LLETRES + "AEOSRIDMNT" + "ÁÂÃÀÇÉÊÍÓÔÕÚ").toCharArray(),
		"+-*/=<>#%&?!$".toCharArray(),
		"0123456789".toCharArray(),
		"IVXLCDM".toCharArray()
	};

	@Expose private String tema = null;
	@Expose private int dificultat = 0;
	@Expose private int ajuda = 0;
	@Expose public int cols = 0;
	@Expose public int lins = 0;
	@Expose public char[][] mapa = null;
	// Cells reachable in a straight line from the start of the line being dragged
	@Expose public boolean[][] valids = null;
	// Screen rectangle of each cell, rewritten by GameView on every draw
	@Expose public Rect[][] rect = null;
	@Expose public Paraula[] paraules = new Paraula[0];
	// While generating, the words placed. Afterwards, the words still to find.
	@Expose public int numParaules = 0;
	@Expose public int totalParaules = 0;
	@Expose public boolean showAjuda = false;
	@Expose public boolean preparat = false;
	@Expose public int time = 0;

	private MapLine line = null;

	// Per a Gson
	private Mapa() {
	}

	public Mapa(String tema, int dificultat, int ajuda, int cols, int lins) {
		this.tema = tema;
		this.dificultat = dificultat;
		this.ajuda = ajuda;
		this.cols = cols;
		this.lins = lins;
		this.mapa = new char[cols][lins];
		this.valids = new boolean[cols][lins];
		this.rect = new Rect[cols][lins];
		clearMapa();
	}

	/**
	 * Row of ALFABETS for a language code, ignoring case. Unknown or null gives English.
	 */
	public static int getAlphabetIndex(String idioma) {
		for (int i=0; i<IDIOMES.length; i++)
			if (IDIOMES[i].equalsIgnoreCase(idioma)) return i;
		return 2;
	}

	public int getDificultat() {
		return dificultat;
	}

	public int getAjuda() {
		return ajuda;
	}

	public void clearMapa() {
		for (int x=0; x<cols; x++)
			for (int y=0; y<lins; y++) {
				mapa[x][y] = BUIDA;
				valids[x][y] = false;
			}
	}

	/**
	 * Puts the word of s (the text before its first space) in a straight line at a random place.
	 * Each cell must be empty or hold that same letter, and at least one must be empty, so a word
	 * never lies exactly over another. When something is already placed, a fit that crosses
	 * another word is preferred, otherwise the first fit found is used. Returns null when no fit
	 * turns up in MAX_INTENTS tries.
	 */
	public Paraula colocaParaula(String s, boolean first) {
		Paraula paraula = new Paraula(s);
		String p = paraula.paraula;
		int len = (p==null) ? 0 : p.length();
		// Massa llarga per a qualsevol direcció
		if (len==0 || (len>cols && len>lins)) return null;

		int bx = -1, by = -1, bd = -1;
		for (int i=0; i<MAX_INTENTS; i++) {
			int d = RandomEx.random(DX.length);
			// Start cells that keep the whole word inside the grid
			int w = (DX[d]==0) ? cols : cols-len+1;
			int h = (DY[d]==0) ? lins : lins-len+1;
			if (w<=0 || h<=0) continue;
			int x = RandomEx.random(w) + ((DX[d]<0) ? len-1 : 0);
			int y = RandomEx.random(h) + ((DY[d]<0) ? len-1 : 0);

			int creus = encaixa(p, x, y, DX[d], DY[d]);
			if (creus<0) continue;
			if (bd==-1 || creus>0) {
				bx = x;
				by = y;
				bd = d;
			}
			// The first word has nothing to cross, so its first fit is taken
			if (first || creus>0) break;
		}
		if (bd==-1) return null;

		for (int k=0; k<len; k++)
			mapa[bx+DX[bd]*k][by+DY[bd]*k] = p.charAt(k);
		paraula.setPos(bx, by, bx+DX[bd]*(len-1), by+DY[bd]*(len-1));
		return paraula;
	}

	/**
	 * Cells p would share with words already placed from x,y in direction dx,dy, or -1 when a cell
	 * holds another letter or none is empty.
	 */
	private int encaixa(String p, int x, int y, int dx, int dy) {
		int creus = 0;
		for (int k=0; k<p.length(); k++) {
			char c = mapa[x+dx*k][y+dy*k];
			if (c!=BUIDA) {
				if (c!=p.charAt(k)) return -1;
				creus++;
			}
		}
		return (creus<p.length()) ? creus : -1;
	}

	public void setParaules(Map<Integer,Paraula> map) {
		paraules = map.values().toArray(new Paraula[0]);
	}

	/**
	 * Fills every empty cell with a random character of the theme's row (digits, symbols or roman
	 * numerals) or else of the language's row.
	 */
	public void fillCelesBuides(int alphabet, boolean numeros, boolean simbols, boolean romans) {
		int index = alphabet;
		if (numeros) index = 8;
		else if (simbols) index = 7;
		else if (romans) index = 9;
		char[] data = ALFABETS[index];

		for (int x=0; x<cols; x++)
			for (int y=0; y<lins; y++)
				if (mapa[x][y]==BUIDA) mapa[x][y] = data[RandomEx.random(data.length)];
	}

	public MapLine getLine() {
		return line;
	}

	/**
	 * Marks as valid the cells in the same row, column or diagonal as the line's first cell, that
	 * cell included. Null clears them all.
	 */
	public void setLine(MapLine line) {
		this.line = line;
		for (int x=0; x<cols; x++)
			for (int y=0; y<lins; y++)
				valids[x][y] = (line!=null) && (x==line.x1 || y==line.y1 ||
						Math.abs(x-line.x1)==Math.abs(y-line.y1));
	}

	/**
	 * Letters from the first to the last cell of the line. A line that is not straight gives "".
	 */
	public String getParaula(MapLine line) {
		int ax = Math.abs(line.x2-line.x1), ay = Math.abs(line.y2-line.y1);
		int dx = Integer.signum(line.x2-line.x1), dy = Integer.signum(line.y2-line.y1);
		StringBuilder sb = new StringBuilder();
		if (ax==0 || ay==0 || ax==ay)
			for (int k=0; k<=Math.max(ax, ay); k++)
				sb.append(mapa[line.x1+dx*k][line.y1+dy*k]);
		return sb.toString();
	}

	/**
	 * Word whose first and last cells are those of the line, found or not.
	 */
	public Paraula comprobaParaula(MapLine line) {
		for (Paraula p : paraules)
			if (p.x1==line.x1 && p.y1==line.y1 && p.x2==line.x2 && p.y2==line.y2) return p;
		return null;
	}

	/**
	 * Palindrome read from its other end: its first cell is the line's last and vice versa.
	 */
	public Paraula comprobaParaula2(MapLine line) {
		for (Paraula p : paraules)
			if (p.capicua && p.x1==line.x2 && p.y1==line.y2 && p.x2==line.x1 && p.y2==line.y1) return p;
		return null;
	}

	/**
	 * Appends a dictionary word found on the board that was not placed. It counts as one more
	 * word to find, and GameView then counts it found.
	 */
	public Paraula addParaula(String s, int x1, int y1, int x2, int y2) {
		Paraula p = new Paraula(s, null, x1, y1, x2, y2);
		Paraula[] noves = new Paraula[paraules.length+1];
		System.arraycopy(paraules, 0, noves, 0, paraules.length);
		noves[paraules.length] = p;
		paraules = noves;
		numParaules++;
		totalParaules++;
		return p;
	}
}
