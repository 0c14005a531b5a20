/*
 * Tests ChallengeList on its own with a TemesList and no Android: which challenges onGameOver,
 * onShare and onInstall complete, and how the completion state is saved to and restored from a
 * string. The field initialisers give each test fresh lists, so completions never carry over from
 * one test to the next.
 */
package com.garnofen.sopaletras.classes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ChallengeListTest {
    private final TemesList temes = new TemesList();
    private final ChallengeList list = new ChallengeList(temes);

    private static List<Integer> indexes(List<Challenge> challenges) {
        // Turns challenges into their indexes so they can be compared with the lists built by of.
        List<Integer> out = new ArrayList<>();
        for (Challenge c : challenges) out.add(c.getIndex());
        return out;
    }

    private static List<Integer> of(Integer... values) {
        return java.util.Arrays.asList(values);
    }

    private List<Integer> completed() {
        List<Integer> out = new ArrayList<>();
        // Positions of every completed challenge, in list order.
        for (int i = 0; i < list.getItems().size(); i++) if (list.getItem(i).getCompletada()) out.add(i);
        return out;
    }

    @Test
    public void gameOverCompletesTheThemesChallengesTheGameReached() {
        // Another TemesList's theme: themes match by index, not by instance
        Tema animals = new TemesList().getTema(Tema.TEMA_ANIMALS), fruites = temes.getTema(Tema.TEMA_FRUITES);
        // Animals: #0 difficulty 0 with help, #10 difficulty 2 without help
        assertEquals(of(0), indexes(list.onGameOver(animals, 1, Tema.AJUDA_ACTIVADA)));
        assertEquals("help on never completes a help-off challenge", of(), indexes(list.onGameOver(animals, 5, Tema.AJUDA_ACTIVADA)));
        assertEquals("difficulty below the challenge's", of(), indexes(list.onGameOver(animals, 1, Tema.AJUDA_DESACTIVADA)));
        assertEquals(of(10), indexes(list.onGameOver(animals, 2, Tema.AJUDA_DESACTIVADA)));
        assertEquals("completed ones are not returned again", of(), indexes(list.onGameOver(animals, 5, Tema.AJUDA_DESACTIVADA)));
        // Fruites: #1 difficulty 0 with help, #16 difficulty 3 without; help off completes both
        assertEquals(of(1, 16), indexes(list.onGameOver(fruites, 3, Tema.AJUDA_DESACTIVADA)));
        // Collects the completions from every call above in order.
        assertEquals(of(0, 1, 10, 16), completed());
        assertEquals(4, list.getNumCompletades());
    }

    @Test
    public void completionStringRoundTripsAndShorterStringsLeaveTheRestOpen() {
        list.onGameOver(temes.getTema(Tema.TEMA_NOMS), 5, Tema.AJUDA_DESACTIVADA);
        list.onShare();
        String saved = list.getComplitedAsString();
        // One character per challenge.
        assertEquals(list.getItems().size(), saved.length());
        // S marks the positions completed: 2 and 25 by the names game at difficulty 5 with help
        // off, and 8 by the share.
        assertEquals("NNSNNNNNSNNNNNNNNNNNNNNNNSNN", saved);

        ChallengeList restored = new ChallengeList(new TemesList());
        restored.setComplitedFromString(saved);
        assertEquals(saved, restored.getComplitedAsString());

        // A shorter string sets only the positions it covers and leaves the rest not completed, so
        // "NNS" leaves only 2; null clears every completion.
        list.setComplitedFromString("NNS");
        assertEquals(of(2), completed());
        list.setComplitedFromString(null);
        assertEquals(of(), completed());
    }

    @Test
    public void shareAndInstallCompleteOnlyTheirOwnChallengeOnce() {
        // The install challenge is the last in the list.
        int install = list.getItems().size() - 1;
        assertEquals(of(8), indexes(list.onShare()));
        assertEquals(of(), indexes(list.onShare()));
        // Installing any other package completes nothing.
        assertEquals(of(), indexes(list.onInstall("com.example.other")));
        assertEquals(of(install), indexes(list.onInstall(ChallengeList.INSTALL_PACKAGE)));
        assertEquals(of(), indexes(list.onInstall(ChallengeList.INSTALL_PACKAGE)));
        assertEquals(of(8, install), completed());
    }
}
