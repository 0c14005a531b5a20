/*
 * Tests Mapa, the word-search board, on a grid indexed mapa[col][row] where ' ' marks an empty
 * cell. The areas covered are word placement, the cells a drag may reach from its first cell,
 * matching a dragged line to a word, adding a word during play, filling blanks from a character
 * row, and a Gson round trip of a saved board. The helpers turn a Paraula into its cells, read
 * those cells off the board and count the written cells, so each test checks the board against the
 * word list. placeAll is the shared setup: it places the fixed word list in order and keys each
 * placed word by its placement index.
 */
package com.garnofen.sopaletras.classes;

import android.graphics.Rect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class MapaTest {
    /**
     * With twenty-five words and twenty rounds there are at most 500 placements, and the first
     * test needs more than 200 of them to succeed.
     */
    private static final String[] WORDS = { "GAT", "GOS", "CAVALL", "ANNA", "OCA", "TIGRE", "LLEO", "ELEFANT", "ASE",
            "RATA", "SERP", "ANEC", "PORC", "VACA", "OVELLA", "CABRA", "GALL", "POLLASTRE", "LLOP", "GUINEU",
            "TORTUGA", "DOFI", "BALENA", "TAURO", "RINOCERONTES" };

    /** The cells of a word, first to last. */
    private static List<int[]> cells(Paraula p) {
        // Each step is -1, 0 or 1 per axis, so GAT from (2,3) to (2,5) gives dx 0 and dy 1, which
        // yields the cells (2,3), (2,4) and (2,5); the number of cells comes from the word's
        // length.
        int dx = Integer.signum(p.x2 - p.x1), dy = Integer.signum(p.y2 - p.y1);
        List<int[]> out = new ArrayList<>();
        for (int k = 0; k < p.paraula.length(); k++) out.add(new int[] { p.x1 + dx * k, p.y1 + dy * k });
        return out;
    }

    private static String read(Mapa m, Paraula p) {
        StringBuilder sb = new StringBuilder();
        for (int[] c : cells(p)) sb.append(m.mapa[c[0]][c[1]]);
        return sb.toString();
    }

    private static int filled(Mapa m) {
        int n = 0;
        for (char[] col : m.mapa) for (char c : col) if (c != ' ') n++;
        return n;
    }

    private static Map<Integer, Paraula> placeAll(Mapa m) {
        Map<Integer, Paraula> map = new LinkedHashMap<>();
        for (String w : WORDS) {
            int before = filled(m);
            // Only the first word actually placed gets true, because the map stays empty until
            // then; a word that does not fit returns null and is skipped.
            Paraula p = m.colocaParaula(w, map.isEmpty());
            if (p == null) continue;
            // Every placement must write at least one new letter, so no word may lie wholly over
            // letters already on the board.
            assertTrue(w + " fills an empty cell", filled(m) > before);
            // Keys run 0, 1, 2 and so on in placement order with no gaps, even when words are
            // skipped.
            map.put(map.size(), p);
        }
        return map;
    }

    @Test
    public void placedWordsLieOnStraightLinesInBoundsAndCrossOnlyOnEqualLetters() {
        int placed = 0, crossings = 0;
        for (int round = 0; round < 20; round++) {
            Mapa m = new Mapa("t", 0, 0, 10, 12);
            Map<Integer, Paraula> words = placeAll(m);
            // Thirteen letters exceed the 10 columns, the 12 rows and the 10-cell diagonal, so no
            // direction can hold the word.
            assertNull("longer than both sides", m.colocaParaula("ABCDEFGHIJKLM", false));
            int[][] uses = new int[10][12];
            for (Paraula p : words.values()) {
                int ax = Math.abs(p.x2 - p.x1), ay = Math.abs(p.y2 - p.y1);
                assertTrue(p.paraula + " straight", ax == 0 || ay == 0 || ax == ay);
                // GAT laid diagonally from (0,0) to (2,2) gives ax = ay = 2, so its length is 3.
                assertEquals(p.paraula.length(), Math.max(ax, ay) + 1);
                for (int[] c : cells(p)) {
                    assertTrue(p.paraula + " in bounds", c[0] >= 0 && c[0] < 10 && c[1] >= 0 && c[1] < 12);
                    uses[c[0]][c[1]]++;
                }
                assertEquals(p.paraula, read(m, p));
            }
            for (int x = 0; x < 10; x++)
                for (int y = 0; y < 12; y++) {
                    // The check works both ways: a cell is blank exactly when no word covers it,
                    // so placement writes nothing outside words and leaves no word cell blank.
                    assertEquals("only word cells written", uses[x][y] == 0, m.mapa[x][y] == ' ');
                    // A cell that two words cover is a crossing; since read matched every word,
                    // the crossing words must share that letter.
                    if (uses[x][y] > 1) crossings++;
                }
            placed += words.size();
        }
        assertTrue("placed " + placed, placed > 200);
        assertTrue("words cross", crossings > 0);
        // The only fit left lies exactly over the first word
        Mapa tiny = new Mapa("t", 0, 0, 3, 1);
        // The second call, passed false, finds no placement that writes a new cell, so it returns
        // null.
        assertNotNull(tiny.colocaParaula("GAT", true));
        assertNull(tiny.colocaParaula("GAT", false));
    }

    @Test
    public void setLineMarksTheLinesThroughItsFirstCellAndNullClears() {
        Mapa m = new Mapa("t", 0, 0, 10, 12);
        // Only the first cell, (3,4), decides which cells are marked; the end (3,9) plays no part
        // in the expected pattern.
        m.setLine(new MapLine(3, 4, 3, 9));
        // Expected true for column 3, row 4, and both diagonals where |x-3| equals |y-4|, such as
        // (5,6) and (1,6); the first cell itself is included.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 12; y++)
                assertEquals(x + "," + y, x == 3 || y == 4 || Math.abs(x - 3) == Math.abs(y - 4), m.valids[x][y]);
        m.setLine(null);
        assertNull(m.getLine());
        for (boolean[] col : m.valids) for (boolean v : col) assertFalse(v);
    }

    @Test
    public void comprobaParaulaFindsWordsFromTheirEndsAndPalindromesReversed() {
        Mapa m = new Mapa("t", 0, 0, 10, 12);
        Paraula anna = new Paraula("ANNA", null, 1, 1, 4, 1), gat = new Paraula("GAT", null, 2, 3, 2, 5);
        Map<Integer, Paraula> map = new LinkedHashMap<>();
        map.put(0, anna);
        map.put(1, gat);
        m.setParaules(map);
        // A line matches only when it runs from the word's stored first cell to its stored last
        // cell.
        assertSame(anna, m.comprobaParaula(new MapLine(1, 1, 4, 1)));
        assertSame(gat, m.comprobaParaula(new MapLine(2, 3, 2, 5)));
        // A line over part of a word, here two of GAT's three cells, matches nothing.
        assertNull(m.comprobaParaula(new MapLine(2, 3, 2, 4)));
        assertNull(m.comprobaParaula(new MapLine(2, 5, 2, 3)));
        // comprobaParaula2 finds ANNA along a line from its last cell to its first, while the
        // reversed GAT line still gives null.
        assertSame(anna, m.comprobaParaula2(new MapLine(4, 1, 1, 1)));
        assertNull(m.comprobaParaula2(new MapLine(2, 5, 2, 3)));
    }

    @Test
    public void addParaulaAddsAWordStillToFind() {
        Mapa m = new Mapa("t", 0, 0, 10, 12);
        Map<Integer, Paraula> map = placeAll(m);
        m.setParaules(map);
        m.numParaules = m.totalParaules = map.size();
        // Cloning copies only the array, so before holds the same Paraula objects, which the
        // assertSame checks below rely on.
        Paraula[] before = m.paraules.clone();
        before[0].trobada = Paraula.TROBADA_PER_PLAYER;
        // Marking one word found and lowering numParaules keeps the counter equal to the number of
        // words still pending before the add.
        m.numParaules--;
        Paraula added = m.addParaula("OCA", 9, 0, 9, 2);
        assertEquals(before.length + 1, m.paraules.length);
        // The new word is appended at the end, and every earlier word keeps its slot and its
        // object.
        for (int i = 0; i < before.length; i++) assertSame(before[i], m.paraules[i]);
        assertEquals("OCA", added.paraula);
        assertFalse(added.isTrobada());
        assertSame(added, m.comprobaParaula(new MapLine(9, 0, 9, 2)));
        int pending = 0;
        for (Paraula p : m.paraules) if (!p.isTrobada()) pending++;
        // After the add, numParaules still equals the number of words not yet found, so the add
        // raised it by one.
        assertEquals(pending, m.numParaules);
        assertEquals(m.paraules.length, m.totalParaules);
    }

    @Test
    public void fillCelesBuidesUsesTheThemesOrLanguagesRow() {
        int ca = Mapa.getAlphabetIndex("ca"), es = Mapa.getAlphabetIndex("es");
        // Each case gives the alphabet index, then the numbers, symbols and Roman flags, then the
        // only characters the board may hold; a set flag picks its own row instead of the
        // language's letters.
        Object[][] cases = { { es, false, false, false, new String(Mapa.ALFABETS[es]) },
                { ca, true, false, false, "0123456789" }, { ca, false, true, false, "+-*/=<>#%&?!$" },
                { ca, false, false, true, "IVXLCDM" } };
        for (Object[] c : cases) {
            Mapa m = new Mapa("t", 0, 0, 20, 20);
            Paraula p = m.colocaParaula("SOPA", true);
            m.fillCelesBuides((Integer) c[0], (Boolean) c[1], (Boolean) c[2], (Boolean) c[3]);
            assertEquals("SOPA", read(m, p));
            String row = (String) c[4];
            // Overwriting the word's cells with the row's first character leaves only fill
            // characters to check, since SOPA's letters need not belong to a digit or symbol row.
            for (int[] cell : cells(p)) m.mapa[cell[0]][cell[1]] = row.charAt(0);
            boolean beyondAZ = false;
            for (char[] col : m.mapa)
                for (char ch : col) {
                    // With the Spanish row, at least one filled cell must hold a character above
                    // 'Z'.
                    beyondAZ |= ch > 'Z';
                    assertTrue(row + " has " + ch, row.indexOf(ch) >= 0);
                }
            if (c == cases[0]) assertTrue("Spanish letters used", beyondAZ);
        }
    }

    private static String describe(Paraula[] words) {
        StringBuilder sb = new StringBuilder();
        for (Paraula p : words) {
            // Builds a text fingerprint of each word's text, coordinates, found state and any
            // found line with its colour, so two boards can be compared with one assertEquals.
            sb.append(p.paraula).append(' ').append(p.x1).append(p.y1).append(p.x2).append(p.y2).append(p.trobada);
            if (p.line != null) sb.append(" line ").append(p.line.x1).append(p.line.y1).append(p.line.x2).append(p.line.y2).append(' ').append(p.line.color);
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void savedBoardReadsBackPlayable() {
        // Only fields marked with Gson's @Expose annotation are written and read back.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("dd-MM-yyyy HH:mm:ss").create();
        Mapa m = new Mapa("tema_animals", 3, 1, 10, 12);
        Map<Integer, Paraula> map = placeAll(m);
        m.numParaules = m.totalParaules = map.size();
        m.setParaules(map);
        m.fillCelesBuides(Mapa.getAlphabetIndex("ca"), false, false, false);
        Paraula found = m.paraules[0];
        found.trobada = Paraula.TROBADA_PER_IA;
        found.line = new MapLine(found.x1, found.y1, found.x2, found.y2);
        found.line.color = 0xff00aa00;
        m.numParaules--;
        m.rect[0][0] = new Rect(1, 2, 3, 4);
        m.setLine(new MapLine(0, 0, 1, 1));

        Mapa back = gson.fromJson(gson.toJson(m), Mapa.class);
        assertEquals(3, back.getDificultat());
        assertEquals(1, back.getAjuda());
        assertArrayEquals(m.mapa, back.mapa);
        assertEquals(m.numParaules, back.numParaules);
        assertEquals(m.totalParaules, back.totalParaules);
        assertEquals(describe(m.paraules), describe(back.paraules));
        // After reading, the dragged line is null, and both valids and rect are 10 by 12 again,
        // sized from the board.
        assertNull("the dragged line is not saved", back.getLine());
        assertEquals(10, back.valids.length);
        assertEquals(12, back.valids[9].length);
        assertEquals(10, back.rect.length);
        assertEquals(12, back.rect[9].length);
        // A line at (9,11) marks column 9, which includes valids[9][0], and the diagonal through
        // (0,2), since |0-9| = |2-11| = 9; (0,0) shares no column, row or diagonal with it.
        back.setLine(new MapLine(9, 11, 9, 11));
        assertTrue(back.valids[9][0] && back.valids[0][2] && !back.valids[0][0]);
        back.rect[9][11] = new Rect(0, 0, 5, 5);
    }
}
