/*
 * Checks the rules the jobs rely on: IntegerLifo, which the activity uses as its page stack, and
 * when hints are spent and when they are granted. A ConfigServer over an empty temporary directory
 * runs for the whole class, so each launched app has a server to read its settings from, and the
 * activity is closed after each test.
 */
package com.garnofen.sopaletras;

import android.view.MotionEvent;

import com.garnofen.sopaletras.classes.IntegerLifo;
import com.garnofen.sopaletras.classes.Paraula;
import com.garnofen.sopaletras.stubs.ConfigServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static com.garnofen.sopaletras.Start.activity;
import static com.garnofen.sopaletras.Start.field;
import static com.garnofen.sopaletras.Start.gameView;
import static com.garnofen.sopaletras.Start.page;
import static com.garnofen.sopaletras.Start.step;
import static org.junit.Assert.*;

/**
 * The page stack and the hint rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server=Start.serve(Files.createTempDirectory("config").toFile());
    }

    @AfterClass
    public static void stopServer(){
        Start.unserve(server);
    }

    @After
    public void close(){
        Start.close();
    }

    private static int pistes(){
        // numPistes is read by name and unboxed to an int.
        return (int)field(activity,"numPistes");
    }

    @Test
    public void pageStackGrowsAndNeverHoldsTheLogo() throws Exception {
        IntegerLifo lifo=new IntegerLifo();
        for (int i=0;i<25;i++) lifo.push(i);
        assertEquals(25,lifo.asArray().length);
        // Values pop in reverse order of pushing, and an empty stack pops -1.
        for (int i=24;i>=0;i--) assertEquals(i,lifo.pop());
        assertEquals(-1,lifo.pop());

        Start.launch();
        step("btnAcceptPolicies");
        // Reaching the main menu leaves the stack empty, so the pages before it are not kept.
        assertEquals(0,((IntegerLifo)field(activity,"pageList")).size());
        step("btnPlaySolitarie");
        step("imAvatar1");
        // Each forward step pushes the page being left: the main menu, then the players page.
        assertArrayEquals(new int[]{MainActivity.PAGE_MAINMENU,MainActivity.PAGE_PLAYERS},((IntegerLifo)field(activity,"pageList")).asArray());
    }

    @Test
    public void hintsAreUsedOnlyByAStillFingerAndGrantedByNewCompletions() throws Exception {
        Start.launch();
        step("btnAcceptPolicies");
        step("btnPlaySolitarie");
        step("btnPlay");
        Start.touch(MotionEvent.ACTION_DOWN,0,0,0);
        Start.idle(500);
        // The finger moves from column 0 to column 1 after 500 ms, so the 2000 ms touch is not a
        // still hold and spends no hint.
        Start.touch(MotionEvent.ACTION_MOVE,1,0,0);
        Start.idle(1500);
        Start.touch(MotionEvent.ACTION_UP,1,0,0);
        Paraula paraula=gameView().getParaules()[0];
        Start.drag(paraula.x1,paraula.y1,paraula.x2,paraula.y2);
        Start.idle(2000);
        assertEquals(3,pistes());
        for (Paraula p:gameView().getParaules())
            if (!p.isTrobada()) Start.drag(p.x1,p.y1,p.x2,p.y2);
        // Completing the board grants one hint: 3 becomes 4.
        assertEquals(4,pistes());
        step("btnGameOver");
        step("btnAcceptar");
        step("btnPlay");
        for (Paraula p:gameView().getParaules())
            Start.drag(p.x1,p.y1,p.x2,p.y2);
        assertTrue(gameView().isGameOver());
        // The same settings complete nothing new a second time, so no hint is granted.
        assertEquals(4,pistes());
        activity.onRewarded(2,"pistes");
        // A "pistes" reward adds its amount: 4 + 2 = 6.
        assertEquals(6,pistes());
    }
}
