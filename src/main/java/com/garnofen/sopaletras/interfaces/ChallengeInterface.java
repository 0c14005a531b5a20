/*
 * Declares paired getters and setters for a challenge's index, difficulty, Tema, completion flag
 * and ajuda value, so implementations hold all this state themselves.
 */
package com.garnofen.sopaletras.interfaces;

import com.garnofen.sopaletras.classes.Tema;

public interface ChallengeInterface {
    public int getIndex();
    public int getDificultat();
    public Tema getTema();
    public boolean getCompletada();
    public void setIndex(int index);
    public void setDificultat(int dificultat);
    public void setTema(Tema tema);
    public void setCompletada(boolean completada);
    public int getAjuda();
    public void setAjuda(int ajuda);
}
