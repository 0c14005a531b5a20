/*
 * Makes random upper-case names from syllables, each a consonant group followed by a vowel group.
 * The constructor fills a pool with 100 generated names and getRandomName returns a random pool
 * entry. Each later generate call also appends to that pool, so it grows with use and may hold
 * duplicates.
 */
package com.garnofen.sopaletras.classes;

import cat.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NameGenerator {
	/**
	 * Repeated entries weight the draw, e.g. "a" appears twice among 12 vowel groups, so it comes
	 * up one time in six.
	 */
	private final String[] VOCALS = new String[]	{ "a", "a", "ai", "ea", "ae", "e", "e", "ei", "i", "i", "o", "u" };
	private final String[] CONSONANTS = new String[] { "b", "b", "br", "bl", "c", "c", "cl", "cr", "d", "d", "dr",
																	   "f", "fr", "fl", "g", "gl", "gr", "h", "j", "k", "kr",
										      							   "l", "l", "ll", "m", "m", "m",
									                                       "n", "n", "nt", "p", "p", "pr", "pl", "q", "qu",
									                                       "r", "r", "rr",
									                                       "s", "s", "s", "st",
									                                       "t", "t", "tr",
									                                       "v", "w", "wh", "x", "z" };
	private final String[] NUMS =   							  { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	private List<String> list = null;
	private int START_WITH_VOCAL = 0;
	private int START_WITH_CONSONANT = 1;
	
	private Random random = null;

	public NameGenerator() {
		list = new ArrayList<String>(100);
		random = new Random();
		
		for (int i=0; i<100; i++)
			generate();
	}
	
	public String getRandomName() {
		int index = random.nextInt(list.size());
		return list.get(index);
	}
	
	public String generate() {
		StringBuffer sb = new StringBuffer();
		
		int syllables = 2+random.nextInt(2);
		// nextInt(4) is clamped to 1, so only 0 gives a leading vowel and one name in four starts
		// with a vowel.
		int start = random.nextInt(4);
		
		if (start>START_WITH_CONSONANT)
			start = START_WITH_CONSONANT;
		// Two or three syllables; e.g. vowel start "ai" then "br"+"a", "m"+"e", "t"+"o" gives
		// "aibrameto" before StringUtils.copy with 8 and upper-casing.
		for (int i=0; i<syllables; i++) {
			if (i==0 && start==START_WITH_VOCAL) {
				int index = random.nextInt(VOCALS.length);
				sb.append(VOCALS[index]);
			}
			int index = random.nextInt(CONSONANTS.length);
			sb.append(CONSONANTS[index]);
			index = random.nextInt(VOCALS.length);
			sb.append(VOCALS[index]);
		}
		
		String name = StringUtils.copy(sb.toString(), 8);
		name = StringUtils.toUpperCase(name);

		list.add(name);
		
		return name;
	}
}
