package com.garnofen.sopaletras.classes;

import cat.lib.utils.NumberToString;

import com.garnofen.sopaletras.R;
import com.garnofen.sopaletras.interfaces.ChallengeInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The app's fixed list of challenges. Each one's index is its position, and difficulty rises
 * along the list. Completion is kept as one S/N character per challenge.
 */
public class ChallengeList {
	public final static String INSTALL_PACKAGE = "com.example.crosswords";

	/**
	 * One row per challenge: theme, difficulty, help. Row 8 is the share challenge, which the
	 * adapter always shows, and the last row the install challenge.
	 */
	private final int[][] CHALLENGES = {
		{Tema.TEMA_ANIMALS, 0, 1}, {Tema.TEMA_FRUITES, 0, 1}, {Tema.TEMA_NOMS, 0, 1},
		{Tema.TEMA_PAISOS, 1, 1}, {Tema.TEMA_ESPORTS, 1, 1}, {Tema.TEMA_NUMEROS, 1, 1},
		{Tema.TEMA_PROFESSIONS, 1, 1}, {Tema.TEMA_MARQUES, 1, 1}, {Tema.REPTE_SHARE, 0, 0},
		{Tema.TEMA_COMIC, 2, 1}, {Tema.TEMA_ANIMALS, 2, 0}, {Tema.TEMA_GEOGRAFIA, 2, 1},
		{Tema.TEMA_ESPANYA, 2, 1}, {Tema.TEMA_SIMBOLS, 2, 1}, {Tema.TEMA_CIUTATS, 3, 1},
		{Tema.TEMA_PERSONATGES, 3, 1}, {Tema.TEMA_FRUITES, 3, 0}, {Tema.TEMA_ROMANS, 3, 1},
		{Tema.TEMA_EMPERADORS, 3, 1}, {Tema.TEMA_QUIMICA, 4, 1}, {Tema.TEMA_ASTRONOMIA, 4, 1},
		{Tema.TEMA_ANGLES, 4, 1}, {Tema.TEMA_MUSICA, 4, 1}, {Tema.TEMA_HOLLYWOOD, 4, 0},
		{Tema.TEMA_PAISOS, 5, 0}, {Tema.TEMA_NOMS, 5, 0}, {Tema.TEMA_NUMEROS, 5, 1},
		{Tema.REPTE_INSTALL, 0, 0}
	};

	private List<ChallengeInterface> challenges = null;

	public ChallengeList(TemesList temesList) {
		challenges = new ArrayList<ChallengeInterface>();
		for (int i=0; i<CHALLENGES.length; i++) {
			Tema tema = temesList.getTema(CHALLENGES[i][0]);
			String packageName = tema.isTemaInstall() ? INSTALL_PACKAGE : null;
			challenges.add(new Challenge(i, tema, CHALLENGES[i][1], CHALLENGES[i][2], packageName, R.string.challenge_install_app));
		}
	}

	public List<ChallengeInterface> getItems() {
		return challenges;
	}

	public Challenge getItem(int position) {
		return (Challenge)challenges.get(position);
	}

	public int getNumCompletades() {
		int num = 0;
		for (ChallengeInterface challenge : challenges)
			if (challenge.getCompletada()) num++;
		return num;
	}

	/**
	 * Completes the challenges of the theme not completed yet whose difficulty the game reached.
	 * A game played with help completes only the challenges that allow help.
	 */
	public List<Challenge> onGameOver(Tema tema, int dificultat, int ajuda) {
		return complete(c -> c.getTema().equals(tema) && dificultat>=c.getDificultat() && ajuda<=c.getAjuda());
	}

	public List<Challenge> onShare() {
		return complete(c -> c.getTema().isTemaShare());
	}

	public List<Challenge> onInstall(String packageName) {
		return complete(c -> c.getTema().isTemaInstall() && c.getPackageToInstall().equals(packageName));
	}

	/**
	 * Marks as completed, and returns, the challenges not completed yet that meet the rule.
	 */
	private List<Challenge> complete(Predicate<Challenge> rule) {
		List<Challenge> complited = new ArrayList<Challenge>();
		for (ChallengeInterface challenge : challenges) {
			if (!challenge.getCompletada() && rule.test((Challenge)challenge)) {
				challenge.setCompletada(true);
				complited.add((Challenge)challenge);
			}
		}
		return complited;
	}

	public String getComplitedAsString() {
		StringBuilder sb = new StringBuilder();
		for (ChallengeInterface challenge : challenges)
			sb.append(NumberToString.toStringSN(challenge.getCompletada()));
		return sb.toString();
	}

	/**
	 * A null or shorter string leaves the remaining challenges not completed.
	 */
	public void setComplitedFromString(String complited) {
		for (int i=0; i<challenges.size(); i++)
			challenges.get(i).setCompletada(complited!=null && i<complited.length() && complited.charAt(i)=='S');
	}
}
