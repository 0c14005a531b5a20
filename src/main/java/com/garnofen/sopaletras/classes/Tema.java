/*
 * Describes one theme: its position index, dictionary name, drawable, title and subtitle resource
 * ids and a type code. The type code alone decides the is* predicates, so exactly one of the six
 * holds for a type from 0 to 5 and none for any other value. Constants give help on/off codes,
 * difficulty codes 0 to 5, theme positions 0 to 22 matching TemesList, and the type codes.
 */
package com.garnofen.sopaletras.classes;

public class Tema {
	  /**
	   * AJUDA_DESACTIVADA (0) is the value for which ChallengesAdapter hides the help icon and
	   * IA_Player waits 50% longer.
	   */
	  public final static int AJUDA_ACTIVADA = 1;
	  public final static int AJUDA_DESACTIVADA = 0;
	  /**
	   * Six codes, 0 to 5, each indexing one of ChallengesAdapter's six difficulty icons;
	   * DIFICULTAT_EXTREM (5) shows icon_dificultat6.
	   */
	  public final static int DIFICULTAT_MOLT_FACIL = 0;
	  public final static int DIFICULTAT_FACIL = 1;
	  public final static int DIFICULTAT_NORMAL = 2;
	  public final static int DIFICULTAT_DIFICIL = 3;
	  public final static int DIFICULTAT_MOLT_DIFICIL = 4;
	  public final static int DIFICULTAT_EXTREM = 5;
	  
	  // Simple
   public final static int TEMA_ANIMALS = 0;
   /**
    * Theme codes are positions: TemesList gives each Tema its loop position as index, so
    * getTema(TEMA_FRUITES) returns the entry built from slot 6 of its rows.
    */
   public final static int TEMA_NOMS = 1;
   public final static int TEMA_ESPORTS = 2;
   public final static int TEMA_PROFESSIONS = 3;
   public final static int TEMA_MARQUES = 4;
   public final static int TEMA_COMIC = 5;
   public final static int TEMA_FRUITES = 6;
   public final static int TEMA_PAISOS = 7;
   public final static int TEMA_GEOGRAFIA = 8;  
   public final static int TEMA_ESPANYA = 9; 
   public final static int TEMA_CIUTATS = 10;  
   public final static int TEMA_PERSONATGES = 11;  
   
   // Difícil
   public final static int TEMA_EMPERADORS = 12;  
   public final static int TEMA_QUIMICA = 13;  
   public final static int TEMA_ASTRONOMIA = 14;  
   public final static int TEMA_ANGLES = 15;  
   public final static int TEMA_MUSICA = 16;  
   public final static int TEMA_HOLLYWOOD = 17; 
   
   // Especials
   public final static int TEMA_NUMEROS = 18;  
   public final static int TEMA_ROMANS = 19;  
   public final static int TEMA_SIMBOLS = 20;  
   
   // Temes compartits
   public final static int REPTE_SHARE = 21;
   
   // Temes instal.lats
   public final static int REPTE_INSTALL = 22;
   
// Tipus de temes	
	  public final static int TEMA_TYPE_WORDS = 0;  
	  /**
	   * TemesList writes TEMA_TYPE_WORDS as the literal 0, so changing that value desynchronizes
	   * its type row.
	   */
	  public final static int TEMA_TYPE_NUMBERS = 1;  
	  public final static int TEMA_TYPE_SYMBOLS = 2;
	  public final static int TEMA_TYPE_ROMANS = 3;  
	  /**
	   * Share and install are the two types isVisible hides and ChallengesAdapter draws without
	   * difficulty or help icons.
	   */
	  public final static int TEMA_TYPE_SHARE = 4;  
	  public final static int TEMA_TYPE_INSTALL = 5;  
	  
   /**
    * The only value equals compares; set in the constructor and without a setter.
    */
   private int index;
   private String nomDiccionari;
   private int drawableResource;
   private int titleResource;
   private int subtitleResource;
   private int type;
   
   public Tema(int index, String nomDiccionari, int drawableResource, int titleResource, int subtitleResource, int type) {
	  this.index = index;
	  this.nomDiccionari = nomDiccionari;
	  this.drawableResource = drawableResource;
	  this.titleResource = titleResource;
	  this.subtitleResource = subtitleResource;
	  this.type = type;
   }
   
   /**
    * Taking a Tema makes this an overload, not an override of Object.equals, so calls through an
    * Object reference, such as those collections make, still compare identity.
    */
   public boolean equals(Tema altreTema) {
	  boolean res = false;
	  if (altreTema!=null && altreTema.index==this.index)
		 res = true;
	  return res;
   }
   
   public int getIndex() {
	  return index;
   }
   public String getNomDiccionari() {
	  return nomDiccionari;
   }
   public int getDrawableResource() {
	  return drawableResource;
   }
   public int getTitleResource() {
	  return titleResource;
   }
   public int getSubtitleResource() {
	  return subtitleResource;
   }
   public int getType() {
	  return type;
   }
   public void setNomDiccionari(String nomDiccionari) {
	  this.nomDiccionari = nomDiccionari;
   }
   public void setDrawableResource(int drawableResource) {
	  this.drawableResource = drawableResource;
   }
   public void setTitleResource(int titleResource) {
	  this.titleResource = titleResource;
   }
   public void setSubtitleResource(int subtitleResource) {
	  this.subtitleResource = subtitleResource;
   }
   public void setType(int type) {
	  this.type = type;
   }
   public boolean isTemaParaules() {
	  return type==TEMA_TYPE_WORDS;
   }
   public boolean isTemaNumeros() {
	  return type==TEMA_TYPE_NUMBERS;
   }   
   public boolean isTemaSimbols() {
	  return type==TEMA_TYPE_SYMBOLS;
   }   
   public boolean isTemaNombresRomans() {
	  return type==TEMA_TYPE_ROMANS;
   }   
   public boolean isTemaShare() {
	  return type==Tema.TEMA_TYPE_SHARE;
   }
   public boolean isTemaInstall() {
	  return type==Tema.TEMA_TYPE_INSTALL;
   }
   /**
    * False for the share and install types, true for every other code.
    */
   public boolean isVisible() {
	  boolean visible = true;
	  if (type==Tema.TEMA_TYPE_SHARE ||
		   type==Tema.TEMA_TYPE_INSTALL) 
		 visible = false;
			  
	  return visible;
   }
}
