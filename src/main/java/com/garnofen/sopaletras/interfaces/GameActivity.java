/*
 * Declares what a game screen offers its collaborators: event callbacks for game start, game over,
 * IA actions, found words and used pistes, plus queries for settings such as Tema, language,
 * difficulty and available pistes.
 */
package com.garnofen.sopaletras.interfaces;

import com.google.gson.Gson;
import com.garnofen.sopaletras.classes.Paraula;
import com.garnofen.sopaletras.classes.Tema;

public interface GameActivity {
    public void onIA(String iAction);
    public void onPartidaIniciada();
    public void onGameOver();
    public boolean isVsNET();
    public int getTipusGame();
    public Gson getJson();
    public int getAjuda();
    public int getDificultat();
    public Tema getTema();
    public boolean isTemaNumeros();
    public boolean isTemaNombresRomans();
    public boolean isTemaSimbols();
    public String getIdioma();
    public int getAvailablePistes();
    public void onPistaUsed();
    public int getPixels(int dps);
    public void onParaulaTrobada(Paraula p);
    /**
     * No modifier is written, but interface methods are implicitly public, like the rest.
     */
    boolean appInstalled(String packageName);
    public void showPistesPage();
}
