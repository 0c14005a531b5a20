/*
 * Shows a word-search grid on a SurfaceView, lets the player trace lines across it by touch, and
 * runs a timer that drives game time, long-press hints and the end of word generation. On the
 * first draw, initSize either restores a Mapa from the JSON given to the constructor or calls
 * generaPartida, which places random dictionary words on a background thread and then fills the
 * remaining cells. Touches build a MapLine stored in mapa; each move snaps the line's end to the
 * nearest valid cell and checks the traced letters, and any new hit goes through addTrobada, which
 * reports to GameActivity. Drawing happens in refresh, which locks the holder's canvas and calls
 * onDraw; many paths only set needRefresh and leave the redraw to the next timer tick or touch
 * event.
 */
package com.garnofen.sopaletras;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cat.lib.math.RandomEx;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.StringUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.garnofen.sopaletras.classes.MapLine;
import com.garnofen.sopaletras.classes.Mapa;
import com.garnofen.sopaletras.classes.Paraula;
import com.garnofen.sopaletras.classes.Tema;
import com.garnofen.sopaletras.interfaces.GameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Timezable {

	/**
	 * Number of timer ticks the generator may run before onTimer sets complited, which stops the
	 * generation loop.
	 */
	public final int NUM_TIME_WORKING = 400;
	/**
	 * Number of timer ticks a finger must stay on its starting cell before the hint fires; onTimer
	 * counts this down.
	 */
	public final int DEFAULT_LONG_CLICK = 150;

    /**
     * Semi-transparent colours (alpha 0x88) for lines of words found by the player. drawGame picks
     * them by the word's position in trobades and wraps after the 21st entry.
     */
    public int[] COLORS = {
            Color.argb(0x88, 0xbf, 0x00, 0x00),    // Vermell
            Color.argb(0x88, 0xbf, 0x00, 0x88),    // Magenta
            Color.argb(0x88, 0xbf, 0x00, 0xbf),
            Color.argb(0x88, 0xbf, 0x88, 0x00),    // Taronja
            Color.argb(0x88, 0xbf, 0x88, 0x88),
            Color.argb(0x88, 0xbf, 0x88, 0xbf),
            Color.argb(0x88, 0xbf, 0xbf, 0x00),    // Groc
            Color.argb(0x88, 0x88, 0x00, 0xbf),
            Color.argb(0x88, 0x88, 0x88, 0x00),
            Color.argb(0x88, 0x88, 0x88, 0xbf),
            Color.argb(0x88, 0x88, 0xbf, 0x00),    // Verd
            Color.argb(0x88, 0x88, 0xbf, 0x88),
            Color.argb(0x88, 0x88, 0xbf, 0xbf),
            Color.argb(0x88, 0x00, 0x00, 0x88),
            Color.argb(0x88, 0x00, 0x00, 0xbf),
            Color.argb(0x88, 0x00, 0x88, 0x00),
            Color.argb(0x88, 0x00, 0x88, 0x88),
            Color.argb(0x88, 0x00, 0x88, 0xbf),
            Color.argb(0x88, 0x00, 0xbf, 0x00),      // Verd
            Color.argb(0x88, 0x00, 0xbf, 0x88),
            Color.argb(0x88, 0x00, 0xbf, 0xbf)       // Blau cel
    };

	private TimerEx timer = null;
	
	private SurfaceHolder holder;
	
	/**
	 * Found words, in the order they were found; words already found in a restored game come
	 * first. Each word's index here picks its line colour.
	 */
	private ArrayList<Paraula> trobades = null;
	
	private int screenWidth = -1;
	private int screenHeight = -1;
	/**
	 * Pixel size of one cell. Touch coordinates are divided by it to get cell indices, and all
	 * drawing is laid out with it.
	 */
	private int cellWidth = -1;
	private int cellHeight = -1;
	
	/**
	 * Set once initSize has loaded or started a map; until then onTouchEvent ignores input.
	 */
	private boolean canvasCreated = false;
	/**
	 * Ends the generator loop. The generator sets it itself, or onTimer sets it when
	 * complitedCounter runs out.
	 */
	private boolean complited = false;
	public boolean  needRefresh = false;
	
	
	/**
	 * Remaining ticks for the generator; it is only decremented while generatorStarted is true.
	 */
	public int complitedCounter = NUM_TIME_WORKING;
	public boolean generatorStarted = false;
	
	private Mapa mapa = null;

	/**
	 * Word target computed by generaPartida, at least 4. isValidRecord compares the generated
	 * total against it.
	 */
	private int numMinParaules = 0;
		
	
	// Moviment
	private Canvas canvas = null;
	
	/**
	 * Cell highlighted in debug mode; -1 means no cell.
	 */
	private int focusCellX = -1;
	private int focusCellY = -1;
	
	// Debug
	private boolean debugMode = false;
	
	/**
	 * Serialized saved game. Null, or JSON that fails to parse, leads to a newly generated game.
	 */
	private String partidaJson;
	
	/**
	 * Long-press state: the flag and countdown are armed on ACTION_DOWN, and longClickX/Y hold the
	 * cell whose letter becomes the hint.
	 */
	private boolean onLongClick = false;
	private int longClickCounter = 0;
	private int longClickX = 0;
	private int longClickY = 0;
	
	// Pistes
	private char pista = '\n';
	
	// Imatges de fons
	private Bitmap fonsBitmap = null;
	private Rect rectFonsBitmap = null;
	private Rect rectScreen = null;
	
	// Activitat principal
	private GameActivity activity = null;

    /**
     * Word list used in two ways: the generator picks entries from it after trimming and
     * upper-casing them, and comprobaDiccionari looks up traced strings in lower case with
     * contains, so a traced word matches only an entry stored in lower case.
     */
    private Vector diccionari = null;

	
	/**
	 * The activity is cast to Activity for the superclass, so it must be one. The background
	 * bitmap is decoded once here. The timer is created but not started; registering as holder
	 * callback ties start and stop to the surface lifecycle.
	 */
	public GameView (GameActivity activity, Vector diccionari, String partidaJson) {
		super((Activity) activity);

        this.activity = activity;
        this.diccionari = diccionari;

        this.partidaJson = partidaJson;

        trobades = new ArrayList<Paraula>();

		fonsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fons);
		rectFonsBitmap = new Rect(0,0,fonsBitmap.getWidth(),fonsBitmap.getHeight());

		timer = new TimerEx();
		
		getHolder().addCallback(this);
	}

	/**
	 * Each tick does three independent jobs: the long-press countdown, the game clock and the
	 * generator deadline. It then redraws only if one of them, or an earlier event, set
	 * needRefresh.
	 */
	@Override
	public void onTimer(TimerEx timer) {
		if(onLongClick && longClickCounter>0) {
			longClickCounter--;
			if(longClickCounter==0) {
				onLongClick = false;
				// When the hold completes, an available hint sets pista to the letter under the
				// finger and is charged to the activity; with no hints left, the activity shows
				// its hints page instead.
				if( activity.getAvailablePistes()>0 ) {
					pista = mapa.mapa[longClickX][longClickY];
					activity.onPistaUsed();
				} else {
					activity.showPistesPage();
				}
			}
		}

		// Timer de partida
		if (canvas!=null && !isGameOver() && mapa!=null) {
            // mapa.time counts ticks, and a redraw is requested only when it crosses a multiple of
            // 100. For example, 199 to 200 triggers one, but 200 to 201 does not. The clock runs
            // only after refresh has locked a canvas at least once, while a map exists and words
            // remain.
            int lastHundreds = mapa.time/100;
            mapa.time++;
            int currentHundreds = mapa.time/100;
			if(lastHundreds!=currentHundreds) needRefresh = true;
		}
		
		// Finalització del generador
		if(generatorStarted) {
			// The counter only runs while the generator thread is active, so it limits generation
			// time rather than game time.
			if(complitedCounter>0) complitedCounter--;
			else complited = true;
		}
		
		
		if (needRefresh)
			refresh();
	}
	
	/**
	 * Recomputes the cell size from the new view size, using the current map's column and row
	 * counts, then redraws.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		resize();
		refresh();
	}

	/**
	 * The timer starts ticking here. The first draw calls initSize, because screenWidth is still
	 * -1.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		start();
		refresh();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
	}
	
	/**
	 * The first call loads or generates the map through initSize, so every later use of mapa in
	 * drawing depends on this path running first.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas!=null) {
			if(screenWidth==-1) {
				initSize();
			}
			
			drawGame(canvas);
			
			this.needRefresh = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so multi-touch variants compare equal to the basic
		// action constants.
		int action = event.getAction()&MotionEvent.ACTION_MASK;
		
		// Touches are ignored until initSize has run and the grid is fully generated (preparat).
		if(canvasCreated && mapa.preparat) {
			// Integer division gives the cell index; for example, x = 250 with cellWidth = 60
			// gives column 4.
			int x = (int)(event.getX()/cellWidth);
			int y = (int)(event.getY()/cellHeight);
			
			// Moving to any other cell cancels a pending long press and hides the hint.
			if(onLongClick) {
				if(longClickX!=x) {
					onLongClick = false;
					pista = '\n';
				}
				if(longClickY!=y) {
					onLongClick = false;
					pista = '\n';
				}
			}
			
			// Click dins del mapa
			MapLine line = mapa.getLine();
			if (x>=0 && y>=0 && x<mapa.cols && y<mapa.lins){
				// A new line starts at the touched cell when the finger goes down, or when it moves
				// on after the previous line was cleared by a found word.
				if (action==MotionEvent.ACTION_DOWN || (line == null && action!=MotionEvent.ACTION_UP)) {
					// A single-cell line whose start and end are both the touched cell.
					line = new MapLine(x, y, x, y);
					mapa.setLine(line);
					needRefresh = true;
					
					// Comença el long touch
					onLongClick = true;
					longClickCounter = DEFAULT_LONG_CLICK;
					longClickX = x;
					longClickY = y;
				} else 
					if(action==MotionEvent.ACTION_MOVE) {
						// Remember the old end so a redraw is requested only if snapping moves it.
						int x2 = line.x2;
						int y2 = line.y2;
						
						calculaLinea(line,x,y);

						if(line.x2!=x2 || line.y2!=y2) {
							needRefresh = true;
						}
					}
					else
						if(action==MotionEvent.ACTION_UP) {
							// Lifting the finger drops the current line and the hint; found words
							// keep their own lines in trobades.
							mapa.setLine(null);
							needRefresh = true;
							
							pista = '\n';
							onLongClick = false;
						}
			}
			
		}

		if (needRefresh)
			refresh();

		return true;
	}
	
	/**
	 * Reads the letters under the line. If there are at least two and their lower-case form is in
	 * the dictionary, registers them in mapa as a new word with the original letters and the
	 * line's endpoints. Otherwise returns null.
	 */
	private Paraula comprobaDiccionari(MapLine line) {
		Paraula p = null;

		String s = mapa.getParaula(line);
		if(s.length()>1) {
			String paraula = s.toLowerCase();
			if(diccionari.contains(paraula)) {
                p = mapa.addParaula(s, line.x1, line.y1, line.x2, line.y2);
			}
		}
		
		return p;
	}
	
	/**
	 * Moves the line's end to the valid cell nearest the touched cell, by straight-line distance
	 * in cell units; ties go to the first cell scanned, column by column. For example, a touch at
	 * (5,3) with valid cells (4,3) and (6,6) gives distances 1 and about 3.16, so the end goes to
	 * (4,3). The line is then checked against placed words, a second mapa check and the
	 * dictionary, in that order.
	 */
	private void calculaLinea(MapLine line, int x2, int y2) {
		double dist = Double.MAX_VALUE;
		double dist2;
		int xx = -1;
		int yy = -1;

		// Cerca la cel·la vàlida més propera al punt tocat
		for (int x=0; x<mapa.cols; x++) {
			for (int y=0; y<mapa.lins; y++) {
				if(mapa.valids[x][y]) {
					dist2 = Math.sqrt((x2-x)*(x2-x) + (y2-y)*(y2-y));
					if(dist2<dist) {
						dist = dist2;
						xx = x;
						yy = y;

					}
				}
			}
		}
		
		Paraula paraula;
		// If no cell is valid, the end stays where it was.
		if(xx!=-1 && yy!=-1) {
			line.x2 = xx;
			line.y2 = yy;
		}

		// Comprobar paraula DESPRES
		paraula = mapa.comprobaParaula(line);

		if(paraula==null) {
			paraula = mapa.comprobaParaula2(line);
		}
		
		if(paraula==null) {
			paraula = comprobaDiccionari(line);
		}
		
		// Words already found are skipped, so tracing one again does not count it twice. Clearing
		// the line makes the next move start a new one.
		if(paraula!=null && !paraula.isTrobada()) {
			addTrobada(paraula,Paraula.TROBADA_PER_PLAYER);
			mapa.setLine(null);
		}
	}

    private int getPixels(int value) {
        return activity.getPixels(value);
    }

    /**
     * For example, a 720x1200 view with 12 columns and 20 rows gives 60x60 cells.
     */
    private void resize() {
		screenWidth  = getWidth();
		screenHeight = getHeight();
	
		cellWidth  = screenWidth/mapa.cols;
		cellHeight = screenHeight/mapa.lins;

		rectScreen = new Rect(0,0,screenWidth,screenHeight);
	}
	
	/**
	 * Any of the three Gson exceptions leaves mapa null, which falls through to generating a new
	 * game. Restored words already marked found are copied into trobades so their lines are
	 * redrawn. resize runs last, so the cell size matches whichever map is in use.
	 */
	private void initSize() {
		screenWidth  = getWidth();
		screenHeight = getHeight();
		
		if(partidaJson!=null) {
			try {
				mapa = activity.getJson().fromJson(partidaJson, Mapa.class);
			}
			catch (JsonSyntaxException e) {mapa = null;}
			catch (JsonIOException e) {mapa = null;}
			catch (IllegalArgumentException e) {mapa = null;}

			if(mapa!=null) {
				for(int i=0 ; i<mapa.paraules.length ; i++)
					if(mapa.paraules[i].isTrobada())
						trobades.add(mapa.paraules[i]);
			}
		}
		
		if(mapa==null) {
			generaPartida();
		} else {
			// For a generated game, the generator thread makes this call instead once the grid is
			// ready.
			activity.onPartidaIniciada();
		}

		resize();
		
		canvasCreated = true;
	}
	
	/**
	 * Difficulty 0 to 4 selects 6, 8, 10, 12 or 14 columns; any other value selects 16. Cells are
	 * square and sized from the screen width, and there are as many rows as fit the height. For
	 * example, a 720x1200 screen at difficulty 2 gets 10 columns of 72 px cells and 1200/72 = 16
	 * rows.
	 */
	public void generaPartida() {
		// Dificultat de la partida
        final int dificultat = activity.getDificultat();
        final int ajuda = activity.getAjuda();
        final Tema tema = activity.getTema();
        final int idioma = Mapa.getAlphabetIndex(activity.getIdioma());
        final String strTema = getResources().getString(tema.getTitleResource());

		int elements;
		if (dificultat == 0) elements = 6;
		else if (dificultat == 1) elements = 8;
		else if (dificultat == 2) elements = 10;
		else if (dificultat == 3) elements = 12;
		else if (dificultat == 4) elements = 14;
		else elements = 16;

		cellWidth  = screenWidth / elements;
		cellHeight = screenWidth / elements;

	    int cellsH = screenHeight / cellHeight;

        mapa = new Mapa(strTema, dificultat, ajuda, elements, cellsH);
		mapa.showAjuda = (ajuda==Tema.AJUDA_ACTIVADA);
		mapa.numParaules = 0;
	    mapa.clearMapa();

	    // El nombre de paraules depèn de la mida del mapa
	    final int numMaxParaules;
	    // One word per ten cells, at least 4. The 10x16 example gives 16. The generator loop below
	    // keeps running while the placed count is at most this value, unless complited stops it
	    // first.
	    this.numMinParaules = mapa.cols*mapa.lins/10;
	    if(this.numMinParaules<4) this.numMinParaules = 4;
	    numMaxParaules = this.numMinParaules;

		// Inicia el proc·s de generació d'una sopa de lletres
		new Thread(new Runnable() {
			// Runs off the UI thread. It shares mapa, complited and needRefresh with onTimer and
			// the touch handler without locking; only drawing is guarded, by the holder lock in
			// refresh.
			public void run() {
				boolean first = true;
				int index;
				String s;

				generatorStarted = true;
				
				// Keyed by dictionary index, so the same entry is never placed twice; the map's
				// size is the placed count.
				Map<Integer,Paraula> map = new HashMap<Integer, Paraula>();
				while(!complited && mapa.numParaules<=numMaxParaules) {
					index = RandomEx.random(diccionari.size());
					s = ((String) diccionari.get(index)).trim();
					s = StringUtils.toUpperCase(s);
					
					if(!map.containsKey(index) && StringUtils.isNotEmpty(s)) {
						// The flag is true until the first word is placed successfully. A null
						// result means the word did not fit, and another random entry is tried.
						Paraula paraula = mapa.colocaParaula(s,first);
						if(paraula!=null) {
							map.put(index, paraula);
							mapa.numParaules = map.size();
							first = false;
						}
					}
				}
				
				// Clearing generatorStarted stops onTimer from counting down complitedCounter.
				complited = true;
				generatorStarted = false;
				
				// Omple les cel·les buides del mapa
				mapa.totalParaules = mapa.numParaules;
				mapa.setParaules(map);
				// Fills empty cells from the alphabet for the chosen language, optionally with
				// digits, symbols or Roman numerals according to the theme.
				mapa.fillCelesBuides(idioma, activity.isTemaNumeros(), activity.isTemaSimbols(), activity.isTemaNombresRomans());
				
				// preparat is set only after filling, so touch handling and letter drawing never
				// see a half-built grid.
				mapa.preparat = true;
				needRefresh = true;

				activity.onPartidaIniciada();

				refresh();
			}}).start();

	}

	/**
	 * Draws from the centre of the start cell to the centre of the end cell, using the rectangles
	 * drawGame stores in mapa.rect. Those rectangles must therefore be recorded before this runs.
	 * The stroke is 70% of the cell width, with round caps.
	 */
	private void drawLine(Canvas canvas, MapLine line) {
		int cellWidth2 = (cellWidth/2);
		int cellHeight2 = (cellHeight/2);
		int strokeWidth = (int)(cellWidth*0.7);
		if(line!=null) {
			Path path = new Path();
			path.moveTo(mapa.rect[line.x1][line.y1].left + cellWidth2,
					mapa.rect[line.x1][line.y1].top + cellHeight2);

			path.lineTo(mapa.rect[line.x2][line.y2].left + cellWidth2,
					mapa.rect[line.x2][line.y2].top + cellHeight2);

			Paint p = new Paint();
			p.setColor(line.color);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setStrokeWidth(strokeWidth);
			canvas.drawPath(path, p);
		}
	}

	/**
	 * Drawing order matters, because later layers cover earlier ones: background, white cells
	 * (recording each rectangle), then either the found-word lines or the hint highlights, then
	 * the letters, the debug cell and, last, the line being traced.
	 */
	private void drawGame(Canvas canvas) {
		int textSize = (int)(cellWidth*0.6);

		canvas.drawColor(Color.parseColor("#9acebd"));
	
		Paint pLetra = new Paint();
		pLetra.setColor(Color.BLACK);
		pLetra.setTextSize(textSize);
		pLetra.setTextAlign(Paint.Align.CENTER);

		int x = 0;
		int y = 0;

		Paint pBack = new Paint();
		pBack.setColor(Color.WHITE);
		for(int c=0 ; c<mapa.cols ; c++) {
			y = 0;
			for(int l=0 ; l<mapa.lins ; l++) {
				Rect rect = new Rect(x+1,y+1,cellWidth+x-1,cellHeight+y-1);
				pBack.setColor(Color.WHITE);
				canvas.drawRect(rect, pBack);
				mapa.rect[c][l] = rect;
				
				y += cellHeight;
			}
			x += cellWidth;
		}
		
		// Draw paraules contenidores
		if(pista=='\n') { 
			// ci advances for every entry in trobades, so a word's colour depends on its position
			// in the list. Each colour is assigned once, when the word's line is first created,
			// and kept afterwards; words found by the AI get grey.
			int ci=0;
			for (int i = 0; i < trobades.size(); i++) {
				Paraula paraula = trobades.get(i);
				
				if(paraula!=null && paraula.isTrobada()) {
					if(paraula.line==null) {
						paraula.line = new MapLine(paraula.x1,paraula.y1,paraula.x2,paraula.y2);
						
						if(paraula.trobada==Paraula.TROBADA_PER_PLAYER) {
							// Color de la linea
							paraula.line.color = COLORS[ci];
						} else {
							if(paraula.trobada==Paraula.TROBADA_PER_IA) {
								paraula.line.color = Color.parseColor("#88bbbbbb");
							}
						}
						
					}
					
					drawLine(canvas,paraula.line);
				}
				
				ci++;
				if(ci>=COLORS.length) ci = 0;
			}
		} else { 
			// Marca les lletres de la pista
			for(int c=0 ; c<mapa.cols ; c++) {
				for(int l=0 ; l<mapa.lins ; l++) {
					// Every cell holding the same letter as the held cell is tinted red.
					if(mapa.preparat && pista==mapa.mapa[c][l]) {
						Rect rect = new Rect(c*cellWidth+1,l*cellHeight+1,(c+1)*cellWidth-1,(l+1)*cellHeight-1);
						pBack.setColor(Color.parseColor("#88bf0000"));
						canvas.drawRect(rect, pBack);
					}
				}
			}
		}

		x = 0;
		y = 0;		
		char l;
		for(int c=0 ; c<mapa.cols ; c++) {
			y = 0;
			for(int lin=0 ; lin<mapa.lins ; lin++) {
				
				if(mapa.preparat) {
					// Renderize les lletres
					l = mapa.mapa[c][lin];
					String letra = Character.toString(l);
					// The baseline is the cell bottom minus half the spare height. For example,
					// cellHeight 60 and textSize 36 put it 12 px above the bottom of the cell.
					canvas.drawText(letra, (cellWidth/2)+x, (y+cellHeight)-((cellHeight-textSize)/2),pLetra);
					if(StringUtils.isEmpty(letra))
						canvas.drawText("@", (cellWidth/2)+x, (y+cellHeight)-((cellHeight-textSize)/2), pLetra);
				}
				
				y += cellHeight;
			}
			x += cellWidth;
		}
		
		// Detect touch square
		if(debugMode && focusCellX>=0 && focusCellY>=0) {
			Rect rect = new Rect(focusCellX*cellWidth+1,focusCellY*cellHeight+1,(focusCellX+1)*cellWidth-1,(focusCellY+1)*cellHeight-1);
			pBack.setColor(Color.parseColor("#88bf0000"));
			canvas.drawRect(rect, pBack);
		}

		drawLine(canvas,mapa.getLine());
	}
	
	public int getTime() {
		return (mapa!=null)?mapa.time:0;
	}
	
	/**
	 * Also true when there is no map. numParaules is counted down by addTrobada, so reaching zero
	 * ends the game and stops the clock.
	 */
	public boolean isGameOver() {
		return (mapa==null || mapa.numParaules==0);
	}
	
	/**
	 * Requires a map; totalParaules is the number of words the generator placed.
	 */
	public boolean isValidRecord() {
		return (mapa.totalParaules>=numMinParaules);
	}
	
	public int getAjuda() {
		if(mapa!=null) return mapa.getAjuda();
		else return -1;
	}
	
	public int getDificultat() {
		if(mapa!=null) return mapa.getDificultat();
		else return -1;
	}
	
	public int getNumParaulesPendents() {
		if(mapa!=null) return mapa.numParaules;
		else return -1;
	}
	
	public Paraula[] getParaules() {
		if(mapa!=null) return mapa.paraules;
		else return new Paraula[0];
	}
	
	/**
	 * Two passes over the words: the first counts the unfound ones to size the array, the second
	 * copies them in order.
	 */
	public Paraula[] getParaulesPendents() {
		if(mapa!=null && mapa.paraules!=null) {
			int c = 0;
			for(int i=0 ; i<mapa.paraules.length ; i++)
				if(!mapa.paraules[i].isTrobada()) c++;
			
			Paraula[] paraules = new Paraula[c];
			c = 0;
			for(int i=0 ; i<mapa.paraules.length ; i++) {
				if(!mapa.paraules[i].isTrobada()) {
					paraules[c] = mapa.paraules[i];
					c++;
				}
			}
			
			return paraules;
		}
		else return new Paraula[0];
	}
	
	public Mapa getMapa() {
		return mapa;
	}
	
	// Modificadors
	
	public void setDebugMode(boolean debug) {
		this.debugMode = debug;
	}
	
	/**
	 * Marks the word with how it was found, appends it for drawing, decrements the remaining count
	 * and notifies the activity. When the count reaches zero, the activity is told the game is
	 * over.
	 */
	public void addTrobada(Paraula paraula, int state) {
		paraula.trobada = state;
		trobades.add(paraula);
		mapa.numParaules--;

		activity.onParaulaTrobada(paraula);
		
		// Quan s'acaba el joc avisa l'activitat
		if(mapa.numParaules==0) {
            activity.onGameOver();
		}
		
		needRefresh = true;
	}
	
	public void setFocusCell(int x,int y) {
		focusCellX = x;
		focusCellY = y;
		needRefresh = true;
	}
	
	/**
	 * Any serialization failure returns null instead of throwing.
	 */
	public String getJsonMapa() {
		String json;
		try {
			json = activity.getJson().toJson(mapa);
		} catch (Exception e) { json = null; }
		
		return json;
	}

	/**
	 * Called from the timer, from touch handling and from the generator thread. The holder lock
	 * keeps two draws from overlapping. The canvas is kept in a field that onTimer tests, and the
	 * finally block posts it even if drawing throws, so the surface is not left locked.
	 */
	public void refresh() {
		holder = getHolder();
		if (holder != null) {
			try {
				this.canvas = holder.lockCanvas();
				if (canvas != null) {
					synchronized (holder) {
						onDraw(canvas);
						needRefresh = false;
					}
				}
			}
			finally {
				if (canvas != null) {
					// Unlock the canvas and post the new frame
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}


    // we need methods to stop and start the timers (game loop)
    public void stop() {
        timer.stop();
    }

    /**
     * Registers this view to receive onTimer calls, with 10 passed as the timer interval.
     */
    public void start() {
        timer.start(this, 10);
    }
}
