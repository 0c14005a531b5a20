/*
 * Builds a catalogue of 23 themes once per instance from the parallel NOM_DICCIONARI_TEMES and
 * TEMES_BUTTONS rows, then serves them by position. Slot i of every row becomes one Tema whose
 * index is i. That is why the TEMA_* codes in Tema can be passed straight to getTema.
 */
package com.garnofen.sopaletras.classes;

import com.garnofen.sopaletras.R;

import java.util.ArrayList;
import java.util.List;

public class TemesList {
	   /**
	    * Dictionary name per theme position; the last two entries are null because the share and
	    * install themes at positions 21 and 22 have no dictionary.
	    */
	   public final static String[] NOM_DICCIONARI_TEMES = {
		   "tema_animals", "tema_noms", "tema_esports", "tema_profesions", "tema_marques",
		   "tema_comic", "tema_fruites", "tema_paisos", "tema_geografia", "tema_ciutats_pais", "tema_ciutats_mon",
		   "tema_personatges", 
		   "tema_emperadors", "tema_quimica", "tema_astronomia", 
		   "tema_kids", "tema_musica", 
		   "tema_hollywood", 
		   "tema_numeros", "tema_roman", "tema_simbols", 
		   null, null
	   };
	      
	   /**
	    * Four parallel rows: drawables, titles, subtitles and type codes. All rows and
	    * NOM_DICCIONARI_TEMES must have the same length (23) and order. The type row writes words as
	    * the literal 0, which must equal TEMA_TYPE_WORDS.
	    */
	   private final int[][] TEMES_BUTTONS = {
		   // DRAWABLES
		         {R.drawable.tema_animals, R.drawable.tema_noms, R.drawable.tema_esports, R.drawable.tema_professions, R.drawable.tema_marques, 					// Part principal
		          R.drawable.tema_comic, R.drawable.tema_fruites, R.drawable.tema_paisos, R.drawable.tema_geografia, R.drawable.tema_espanya, R.drawable.tema_ciutats,
		          R.drawable.tema_personatjes,
		          R.drawable.tema_emperadors, R.drawable.tema_quimica, R.drawable.tema_astronomia, 											// Part específica
		          R.drawable.tema_angles, R.drawable.tema_musica,                                                                            						// Part europea
		          R.drawable.tema_hollywood,                                                                            									// Part americana
		          R.drawable.tema_numeros, R.drawable.tema_romans, R.drawable.tema_simbols,																	// Especials
		          R.drawable.tema_share,  																													// Temes compartits
		          R.drawable.tema_install																													// Temes instal.lats
		          },
		          
		    // TITOLS
		         {R.string.tema_animals, R.string.tema_noms, R.string.tema_esports, R.string.tema_professions, R.string.tema_marques,						// Part principal
		          R.string.tema_comic, R.string.tema_fruites, R.string.tema_paisos, R.string.tema_geografia, R.string.tema_espanya, R.string.tema_ciutats,
		          R.string.tema_personatjes, 
		          R.string.tema_emperadors, R.string.tema_quimica, R.string.tema_astronomia, 												// Part específica
		          R.string.tema_angles, R.string.tema_musica,                                                                				// Part europea
		          R.string.tema_hollywood,                                                                   								// Part americana
		          R.string.tema_numeros, R.string.tema_romans, R.string.tema_simbols,														// Especials
		          R.string.tema_share,																										// Temes compartits
		          R.string.tema_install																										// Temes instal.lats
		          },
		          
		    // SUBTITOLS
		         {R.string.tema_animals2, R.string.tema_noms2, R.string.tema_esports2, R.string.tema_professions2, R.string.tema_marques2,			// Part principal
		          R.string.tema_comic2, R.string.tema_fruites2, R.string.tema_paisos2, R.string.tema_geografia2, R.string.tema_espanya2,
		          R.string.tema_ciutats2, R.string.tema_personatjes2, 
		          R.string.tema_emperadors2, R.string.tema_quimica2, R.string.tema_astronomia2, 											// Part específica
		          R.string.tema_angles2, R.string.tema_musica2,                                                                				// Part europea
		          R.string.tema_hollywood2,                                                                   								// Part americana
		          R.string.tema_numeros2, R.string.tema_romans2, R.string.tema_simbols2,													// Especials
		          R.string.tema_share2,																										// Temes compartits
		          R.string.tema_install2																									// Temes instal.lats
		          },
		          
		   // TIPUS DE TEMA
		          {0, 0, 0, 0, 0,																											// Part principal
		           0, 0, 0, 0, 0,
		           0, 0,
		           0, 0, 0, 																												// Part específica
		           0, 0,
		           0,																														// Part americana
		           Tema.TEMA_TYPE_NUMBERS, Tema.TEMA_TYPE_ROMANS, Tema.TEMA_TYPE_SYMBOLS,													// Especials
		   		   Tema.TEMA_TYPE_SHARE,																								// Temes compartits
		   		   Tema.TEMA_TYPE_INSTALL																								// Temes instal.lats
		          }
	   };
	   
	   /**
	    * Filled only in the constructor, so its contents and size stay fixed for the life of the
	    * instance.
	    */
	   private List<Tema> temes = null;
	   
	   public TemesList() {
		  temes = new ArrayList<Tema>();
		  // The loop bound comes from the drawable row alone; a shorter title, subtitle, type or
		  // name row throws ArrayIndexOutOfBoundsException here.
		  for (int i=0; i<TEMES_BUTTONS[0].length; i++) {
			 // Row 3 supplies the type: 0 for positions 0 to 17, then numbers, romans and symbols
			 // at 18 to 20 in that order, share at 21 and install at 22; e.g. position 19 gets
			 // TEMA_TYPE_ROMANS (3).
			 temes.add(new Tema(i, NOM_DICCIONARI_TEMES[i], TEMES_BUTTONS[0][i], TEMES_BUTTONS[1][i], TEMES_BUTTONS[2][i], TEMES_BUTTONS[3][i]));
		  }
	   }
	   
	   /**
	    * index is a position from 0 to 22; anything outside that range throws
	    * IndexOutOfBoundsException from ArrayList.get.
	    */
	   public Tema getTema(int index) {
		  return temes.get(index);
	   }
	   
	   /**
	    * Returns 23 for the rows shown, one per slot of the drawable row.
	    */
	   public int size() {
		  return temes.size();
	   }
}
