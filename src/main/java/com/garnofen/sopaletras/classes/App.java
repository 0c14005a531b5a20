/*
 * Plain record for an app entry: image resource, title resource, family code, rating, download
 * count and package name, all public and mutable.
 */
package com.garnofen.sopaletras.classes;

public class App {
   /**
    * Codes for familia; the constructor stores familia as given, without checking it against these
    * values.
    */
   public static final int FAMILY_PARAULES               = 0;
   public static final int FAMILY_PUZZLES                = 1;
   public static final int FAMILY_TRIVIAL                = 2;
   public static final int FAMILY_CASUAL                 = 3;
   public static final int FAMILY_EDUCATIVA              = 4;
   public static final int FAMILY_UTIL                   = 5;
   
   public int resourceId;
   public int titol;
   public int familia;
   public float valoracio;
   public int descarges;
   public String packageName;
   
   public App(int resourceId, int titol, int familia, float valoracio, int descarges, String packageName) {
	  this.resourceId = resourceId;
	  this.titol = titol;
	  this.familia = familia;
	  this.valoracio = valoracio;
	  this.descarges = descarges;
	  this.packageName = packageName;
   }
}
