package com.garnofen.sopaletras.classes;

import com.google.gson.annotations.Expose;

/**
 * Straight line between two cells of the grid, from x1,y1 to x2,y2. Found words keep theirs, so it
 * is saved with the game.
 */
public class MapLine {
	@Expose public int x1 = -1, y1 = -1, x2 = -1, y2 = -1;
	// Semi-transparent blue, the colour of the line being dragged. GameView recolours found words.
	@Expose public int color = 0x880000bf;

	// Per a Gson
	public MapLine() {
	}

	public MapLine(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
