/*
 * Mutable challenge record implementing ChallengeInterface: a theme, difficulty and help codes, a
 * zero-based list index and a completion flag. It also holds the package name and app name
 * resource that ChallengesAdapter reads for install-type themes.
 */
package com.garnofen.sopaletras.classes;

import com.garnofen.sopaletras.interfaces.ChallengeInterface;

public class Challenge implements ChallengeInterface {
   private Tema tema;
   private int ajuda;
   private int dificultat;
   /**
    * Not a constructor argument, so every new challenge begins incomplete until setCompletada is
    * called.
    */
   private boolean completada = false;
   private int index;
   private String packageToInstall;
   private int appResourceName;

   public Challenge(int index, Tema tema, int dificultat, int ajuda, String packageName, int appName) {
	  this.index = index;
	  this.tema = tema;
	  this.ajuda = ajuda;
	  this.dificultat = dificultat;
	  this.packageToInstall = packageName;
	  this.appResourceName = appName;
   }
   @Override
   public int getIndex() {
	  return index;
   }
   @Override
   public Tema getTema() {
	  return tema;
   }
   @Override
   public int getDificultat() {
	  return dificultat;
   }
   @Override
   public int getAjuda() {
	  return ajuda;
   }
   @Override
   public boolean getCompletada() {
	  return completada;
   }
   public String getPackageToInstall() {
	  return packageToInstall;
   }
   public int getAppResourceName() {
	  return appResourceName;
   }
   @Override
   public void setIndex(int index) {
	  this.index = index;
   }
   @Override
   public void setTema(Tema tema) {
	  this.tema = tema;
   }
   @Override
   public void setDificultat(int dificultat) {
	  this.dificultat = dificultat;
   }
   @Override
   public void setAjuda(int ajuda) {
	  this.ajuda = ajuda;
   }
   @Override
   public void setCompletada(boolean completada) {
	  this.completada = completada;
   }
   public void setPackageToInstall(String packageToInstall) {
	  this.packageToInstall = packageToInstall;
   }
   public void setAppResourceName(int appResourceName) {
	  this.appResourceName = appResourceName;
   }
}
