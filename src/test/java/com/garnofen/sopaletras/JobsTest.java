/*
 * Drives the whole word-search app under Robolectric by tapping, typing and dragging on its views
 * through the Start helper, with one test for each task a player can do. A ConfigServer serves a
 * temporary directory for the whole class, and each test first rewrites the properties file in it
 * (banner=admob by default), so that settings file decides what the next launch reads. The helpers
 * build on Start: mainMenu accepts the policies, play picks a mode and presses play, find drags
 * from a word's first cell to its last, and nextIntent and drawable read what Robolectric's
 * shadows recorded. Tests assert on the page number, view texts, fields read by name through
 * Start.field, and the stored preferences.
 */
package com.garnofen.sopaletras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnofen.sopaletras.MyPubli.AppParams;
import com.garnofen.sopaletras.classes.ChallengeList;
import com.garnofen.sopaletras.classes.Mapa;
import com.garnofen.sopaletras.classes.Paraula;
import com.garnofen.sopaletras.stubs.ConfigServer;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garnofen.sopaletras.Start.activity;
import static com.garnofen.sopaletras.Start.field;
import static com.garnofen.sopaletras.Start.gameView;
import static com.garnofen.sopaletras.Start.page;
import static com.garnofen.sopaletras.Start.step;
import static com.garnofen.sopaletras.Start.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each of the app's jobs, driven through its views as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * Shared by every test in the class; it is started once in startServer and stopped in
     * stopServer.
     */
    private static ConfigServer server;
    /**
     * Directory the server serves; config rewrites the properties file inside it before each test.
     */
    private static File config;

    @BeforeClass
    public static void startServer() throws Exception {
        config=Files.createTempDirectory("config").toFile();
        server=Start.serve(config);
    }

    @AfterClass
    public static void stopServer(){
        Start.unserve(server);
    }

    @Before
    public void settings() throws Exception {
        // Every test begins with banner=admob, so a test that needs other settings calls config
        // again before it launches the app.
        config("banner=admob");
    }

    @After
    public void close(){
        // Closes only when the test launched something; clearing the field afterwards means a
        // later test that never launches skips the close.
        if (activity!=null) Start.close();
        activity=null;
    }

    private static void config(String... lines) throws Exception {
        // Overwrites the whole file with one argument per line; called with no arguments it leaves
        // the file empty, which the banner test uses to get the default banner.
        Files.write(new File(config,"com.garnofen.sopaletras.properties").toPath(),Arrays.asList(lines));
    }

    private static SharedPreferences prefs(){
        // Preferences file the app keeps its settings in, so tests can seed values such as
        // SETTING_PISTES before a launch and read SETTING_PARTIDA after one.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity",Context.MODE_PRIVATE);
    }

    /** The main menu after the first run's policies page. */
    private static void mainMenu() throws Exception {
        // A fresh run opens on the policies page, so the accept step is needed before the menu can
        // be reached.
        Start.launch();
        step("btnAcceptPolicies");
        assertEquals(MainActivity.PAGE_MAINMENU,page());
    }

    private static void play(String mode) throws Exception {
        // mode is the id of a main-menu button such as btnPlaySolitarie; the players page it opens
        // holds btnPlay.
        step(mode);
        step("btnPlay");
        assertEquals(MainActivity.PAGE_GAME,page());
    }

    private static String text(String id){
        // The id must name a TextView or a subclass, or the cast throws.
        return ((TextView)view(id)).getText().toString();
    }

    /** The view and every view inside it, in order. */
    private static List<View> views(View root,List<View> found){
        // Depth-first, each parent before its children and children in index order; the list
        // passed in is filled and returned.
        found.add(root);
        if (root instanceof ViewGroup)
            for (int i=0;i<((ViewGroup)root).getChildCount();i++)
                views(((ViewGroup)root).getChildAt(i),found);
        return found;
    }

    private static List<View> menu(String button) throws Exception {
        step(button);
        // Gathers the rows Start.rows finds inside the opened menu's surface into a new list.
        return Start.rows(view("menuSurface"),new ArrayList<>());
    }

    /** Opens a menu with its button and taps one of its rows, as the start's row step does. */
    private static void tapRow(String button,int index) throws Exception {
        step(button);
        // The step is named "row:" plus the index, the same form tests use for list and menu rows.
        step("row:"+index);
    }

    private static void find(Paraula paraula){
        // The 100 ms idle lets the game register the find before the test asserts on it.
        Start.drag(paraula.x1,paraula.y1,paraula.x2,paraula.y2);
        Start.idle(100);
    }

    private static void findAll(){
        // Drags only the pending words, so words the opponent or an earlier step already found are
        // skipped.
        for (Paraula paraula:gameView().getParaules())
            if (!paraula.isTrobada()) find(paraula);
    }

    private static Intent nextIntent(){
        // Robolectric removes the intent it returns from its queue, so two calls return two
        // successive starts and a call with nothing started returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int drawable(String id){
        // Gives the resource id the ImageView's drawable was loaded from, which lets tests compare
        // it with R.drawable values.
        return shadowOf(((ImageView)view(id)).getDrawable()).getCreatedFromResId();
    }

    //########################################################################
    //  jobs
    //########################################################################
    @Test
    public void startShowsPoliciesThenTheMainMenu() throws Exception {
        Start.launch();
        assertEquals(MainActivity.PAGE_POLICIES,page());
        step("btnAcceptPolicies");
        // Version text is built from the app name and version.
        assertEquals("Word Search v.1.0",text("tvVersion"));
        // A new player starts at level 0.
        assertEquals("0",text("tvPlayer1level"));
        assertNotNull(((ImageView)view("imPlaySolitarie")).getDrawable());
    }

    @Test
    public void policiesAcceptOnlyWithTheFirstBoxAndRemember() throws Exception {
        Start.launch();
        // The first box starts ticked, so one tap unticks it and disables the accept button, and a
        // second tap enables it again.
        step("cbPolicies1");
        assertFalse(view("btnAcceptPolicies").isEnabled());
        step("cbPolicies1");
        assertTrue(view("btnAcceptPolicies").isEnabled());
        step("btnReadPolicies");
        // The read button starts a view intent whose data is PRIVATE_POLICY_URL.
        assertEquals(activity.PRIVATE_POLICY_URL,nextIntent().getDataString());
        step("cbPolicies2");
        step("btnAcceptPolicies");
        Start.restart();
        // After the first accept the policies page comes back on restart with cbPolicies2
        // unticked; ticking it and accepting again makes the next restart open the main menu.
        assertEquals(MainActivity.PAGE_POLICIES,page());
        assertFalse(((android.widget.CheckBox)view("cbPolicies2")).isChecked());
        step("cbPolicies2");
        step("btnAcceptPolicies");
        Start.restart();
        assertEquals(MainActivity.PAGE_MAINMENU,page());
    }

    @Test
    public void soloGameFindsEveryWordAndCompletesAChallenge() throws Exception {
        mainMenu();
        step("btnPlaySolitarie");
        // A "text:" step types the value after "=" into the named field.
        step("text:editPlayer1=anna");
        step("btnPlay");
        Paraula[] paraules=gameView().getParaules();
        // A solo board holds at least 12 words.
        assertTrue(paraules.length>=12);
        assertTrue(text("tvParaules").contains(paraules[0].paraula));
        find(paraules[0]);
        assertTrue(paraules[0].isTrobada());
        // A found word leaves the pending list, which is joined with ", ".
        assertFalse(Arrays.asList(text("tvParaules").split(", ")).contains(paraules[0].paraula));
        // In the default audio mode a find plays score2.
        assertTrue(shadowOf((SoundPool)field(activity,"soundPool")).wasResourcePlayed(R.raw.score2));
        // Score reads as player one, " - ", player two, and a find scores the word's letter count:
        // a 5-letter word gives "5 - 0".
        assertEquals(paraules[0].paraula.length()+" - 0",text("tvScore"));
        // The game-over button stays hidden while words remain.
        assertEquals(View.GONE,view("btnGameOver").getVisibility());
        findAll();
        assertTrue(gameView().isGameOver());
        // Completing the board grants one hint; RulesTest shows the count going from 3 to 4.
        assertEquals(4,field(activity,"numPistes"));
        step("btnGameOver");
        assertEquals(MainActivity.PAGE_CHALLENGE_COMPLITED,page());
        // Completing the board also completes a challenge, which raises the level from 0 to 1.
        assertEquals("1",text("tvPlayerLevel"));
        step("btnAcceptar");
        assertEquals(MainActivity.PAGE_PLAYERS,page());
        // The name is stored upper-cased: "anna" comes back as "ANNA".
        assertEquals("ANNA",text("editPlayer1"));
    }

    @Test
    public void savedGameContinuesUntilASettingChanges() throws Exception {
        mainMenu();
        play("btnPlaySolitarie");
        Mapa before=gameView().getMapa();
        find(before.paraules[0]);
        // Back from a game in progress saves it in SETTING_PARTIDA and returns to the players
        // page.
        step("back");
        assertEquals(MainActivity.PAGE_PLAYERS,page());
        assertNotNull(prefs().getString(MainActivity.SETTING_PARTIDA,null));
        // With a saved game the play button reads players_continue and a new-game button is shown.
        assertEquals(activity.getString(R.string.players_continue),text("btnPlay"));
        assertTrue(view("btnNewGame").isShown());
        step("btnPlay");
        Mapa after=gameView().getMapa();
        // Resuming restores the same grid, the same word count and the words already found.
        assertTrue(Arrays.deepEquals(before.mapa,after.mapa));
        assertTrue(after.paraules[0].isTrobada());
        assertEquals(before.numParaules,after.numParaules);
        step("back");
        // Changing the difficulty drops the saved game, so play reads players_play again and the
        // new-game button is hidden.
        tapRow("btnDificultat",0);
        assertEquals(activity.getString(R.string.players_play),text("btnPlay"));
        assertFalse(view("btnNewGame").isShown());
    }

    @Test
    public void gameAgainstTheComputer() throws Exception {
        mainMenu();
        step("btnVsNet");
        // A player of level 70 meets an opponent of 70 to 79, who finds a word every few seconds.
        Start.setField(activity,"player1level",70);
        step("btnPlay");
        // The game page opens only once an opponent is found, so the test waits for it instead of
        // asserting at once.
        Start.waitFor("the opponent",20,()->page()==MainActivity.PAGE_GAME);
        Start.settle();
        String opponent=text("tvPlayer2name");
        assertTrue(opponent.length()>0);
        // The opponent's name must be a real name, not the players_net placeholder.
        assertNotEquals(activity.getString(R.string.players_net),opponent);
        assertTrue(Integer.parseInt(text("tvLevelPlayer2"))>=1);
        // Waits until the opponent has found a word, marked with TROBADA_PER_IA.
        Start.waitFor("a word found by the opponent",60,()->Arrays.stream(gameView().getParaules()).anyMatch(p->p.trobada==Paraula.TROBADA_PER_IA));
        Start.idle(50);
        // The player has scored nothing and the opponent has a positive score, such as "0 - 7";
        // the pattern rules out a leading zero.
        assertTrue(text("tvScore"),text("tvScore").matches("0 - [1-9][0-9]*"));
        findAll();
        step("btnGameOver");
        assertEquals(MainActivity.PAGE_CHALLENGE_COMPLITED,page());
        // Winning from level 70 gives 70 + 1 = 71.
        assertEquals("71",text("tvPlayerLevel"));
    }

    @Test
    public void hintsMarkALetterAndRunOut() throws Exception {
        // Seeds exactly one hint before launch.
        prefs().edit().putInt(MainActivity.SETTING_PISTES,1).commit();
        mainMenu();
        play("btnPlaySolitarie");
        Mapa mapa=gameView().getMapa();
        // A still finger held for 2000 ms reveals the letter under it as the hint and spends the
        // only hint, leaving 0.
        Start.touch(android.view.MotionEvent.ACTION_DOWN,0,0,0);
        Start.idle(2000);
        assertEquals(mapa.mapa[0][0],(char)field(gameView(),"pista"));
        assertEquals("0",text("tvNumPistes"));
        Start.touch(android.view.MotionEvent.ACTION_UP,0,0,0);
        // Holding again with no hints left opens the hints page with the pistes_info3 text.
        Start.hold(1,1);
        assertEquals(MainActivity.PAGE_PISTES,page());
        assertEquals(activity.getString(R.string.pistes_info3),text("tvPistesInfo"));
        step("btnContinuar");
        assertEquals(MainActivity.PAGE_GAME,page());
        // Tapping the hint counter also opens the hints page.
        step("imNumPistes");
        assertEquals(MainActivity.PAGE_PISTES,page());
    }

    @Test
    public void avatarsAboveTheLevelAreLocked() throws Exception {
        mainMenu();
        step("btnPlaySolitarie");
        step("imAvatar1");
        assertEquals(MainActivity.PAGE_AVATARS,page());
        // At level 0, 12 avatar views are drawn at half opacity to show they are locked.
        assertEquals(12,views(view("avatarsSurface"),new ArrayList<>()).stream().filter(v->v.getAlpha()==0.5f).count());
        // Tapping a locked avatar keeps the avatars page open.
        step("row:27");
        assertEquals(MainActivity.PAGE_AVATARS,page());
        // An unlocked avatar returns to the players page and is stored in player1abatar, which
        // ends as 5 for row 2.
        step("row:2");
        assertEquals(MainActivity.PAGE_PLAYERS,page());
        assertEquals(5,field(activity,"player1abatar"));
    }

    @Test
    public void difficultyAndHelpMenusShapeTheGame() throws Exception {
        mainMenu();
        step("btnPlaySolitarie");
        // Difficulty row 0 gives a board 6 columns wide.
        tapRow("btnDificultat",0);
        tapRow("btnAjuda",0);
        step("btnPlay");
        assertEquals(6,gameView().getMapa().cols);
        String message=text("tvParaules");
        // With help row 0 the message starts with the pending count and a space, then names the
        // theme in quotes.
        assertTrue(message,message.startsWith(gameView().getNumParaulesPendents()+" "));
        assertTrue(message,message.contains("\"Animals\""));
    }

    @Test
    public void themeAndLanguageMenusFollowTheDictionary() throws Exception {
        mainMenu();
        // The language menu has seven rows.
        assertEquals(7,menu("btnIdioma").size());
        // Row 1 switches the language to "de" and changes the language button's icon.
        step("row:1");
        assertEquals("de",activity.getIdioma());
        assertEquals(R.drawable.boto_idioma_de,drawable("btnIdioma"));
        step("btnPlaySolitarie");
        // German has animals, names, fruits, countries and the three generated themes.
        assertEquals(7,menu("btnTema").size());
        step("back");
        step("btnPlay");
        // Every word must appear in the German animal list stored under tema_animals_de; words are
        // compared lower-cased.
        List<String> words=Arrays.asList(((cat.lib.properties.PropertiesEx)field(activity,"diccionaris")).getProperty("tema_animals_de").split(","));
        for (Paraula p:gameView().getParaules())
            assertTrue(p.paraula,words.contains(p.paraula.toLowerCase()));
        // Every grid letter, fillers included, must come from Mapa.ALFABETS[1].
        for (char[] col:gameView().getMapa().mapa)
            for (char c:col)
                assertTrue(new String(Mapa.ALFABETS[1]).indexOf(c)>=0);
    }

    @Test
    public void audioMenuChoosesSoundVibrationOrSilence() throws Exception {
        mainMenu();
        // Audio row 1 selects vibration, which the button's icon shows.
        tapRow("btnAudio",1);
        assertEquals(R.drawable.boto_vibration,drawable("btnAudio"));
        play("btnPlaySolitarie");
        find(gameView().getParaules()[0]);
        Vibrator vibrator=(Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        // In this mode a find vibrates for 500 ms and plays no score sound.
        assertEquals(500,shadowOf(vibrator).getMilliseconds());
        assertFalse(shadowOf((SoundPool)field(activity,"soundPool")).wasResourcePlayed(R.raw.score2));
    }

    @Test
    public void generatedAndKeyedThemes() throws Exception {
        // Theme 19 is seeded before launch: its grid uses only the letters IVXLCDM and its word
        // list shows only digits, commas and spaces.
        prefs().edit().putInt(MainActivity.SETTING_TEMA,19).commit();
        mainMenu();
        play("btnPlaySolitarie");
        for (char[] col:gameView().getMapa().mapa)
            for (char c:col) assertTrue("IVXLCDM".indexOf(c)>=0);
        assertTrue(text("tvParaules"),text("tvParaules").matches("[0-9, ]+"));
        Start.close();
        // Seeded between close and launch so the new launch starts with theme 13, in which every
        // word carries a key and the list shows that key.
        prefs().edit().putInt(MainActivity.SETTING_TEMA,13).commit();
        Start.launch();
        play("btnPlaySolitarie");
        for (Paraula p:gameView().getParaules()) {
            assertTrue(p.hasKey());
            assertTrue(text("tvParaules").contains(p.key));
        }
    }

    @Test
    public void challengesListAndPlay() throws Exception {
        mainMenu();
        step("btnReptes");
        ListView list=(ListView)view("challengesListView");
        // The challenge list has 28 rows, and row 21 is shown at first.
        assertEquals(28,list.getAdapter().getCount());
        assertNotNull(list.getAdapter().getView(21,null,list).findViewById(R.id.tvChallengeTitle));
        // cbShowAll starts ticked, so this tap hides the challenges the language can't play.
        step("cbShowAll");
        // English has no words for kids: hidden unless all are shown; row 8 always shows.
        assertNull(list.getAdapter().getView(21,null,list).findViewById(R.id.tvChallengeTitle));
        assertNotNull(list.getAdapter().getView(8,null,list).findViewById(R.id.tvChallengeTitle));
        // Row 3 starts its challenge's game at once, with theme 7 on an 8-column board.
        step("row:3");
        assertEquals(MainActivity.PAGE_GAME,page());
        assertEquals(7,activity.getTema().getIndex());
        assertEquals(8,gameView().getMapa().cols);
    }

    @Test
    public void shareOpensAChooserAndCompletesTheShareChallenge() throws Exception {
        mainMenu();
        step("btnShare");
        // Share opens a chooser that wraps a send intent carrying the store link and the app name.
        Intent chooser=nextIntent();
        assertEquals(Intent.ACTION_CHOOSER,chooser.getAction());
        String shared=((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared,shared.contains(activity.GOOGLE_PLAY) && shared.contains("Word Search"));
        // The first share completes the share challenge straight away, raising the level to 1.
        assertEquals(MainActivity.PAGE_CHALLENGE_COMPLITED,page());
        assertEquals("1",text("tvPlayerLevel"));
        step("btnAcceptar");
        // The challenge is already done, so a second share leaves the main menu showing.
        step("btnShare");
        assertEquals(MainActivity.PAGE_MAINMENU,page());
    }

    @Test
    public void installChallengeOpensTheStoreThenLaunchesTheApp() throws Exception {
        mainMenu();
        step("btnReptes");
        // Row 27 is the install challenge; while the package is missing, tapping it opens that
        // package's store page.
        step("row:27");
        assertEquals("https://play.google.com/store/apps/details?id="+ChallengeList.INSTALL_PACKAGE,nextIntent().getDataString());
        // The "install:" step marks the package as installed.
        step("install:"+ChallengeList.INSTALL_PACKAGE);
        step("row:27");
        // Once installed, tapping the row launches that package and completes the challenge.
        assertEquals(ChallengeList.INSTALL_PACKAGE,nextIntent().getComponent().getPackageName());
        assertEquals(MainActivity.PAGE_CHALLENGE_COMPLITED,page());
        assertEquals("1",text("tvPlayerLevel"));
    }

    @Test
    public void otherAppsButtonOpensTheAppsPage() throws Exception {
        mainMenu();
        step("btnNotyx");
        Intent intent=nextIntent();
        assertEquals(Intent.ACTION_VIEW,intent.getAction());
        // The other-apps button opens NOTYX_APPS_URL in a view intent.
        assertEquals(activity.NOTYX_APPS_URL,intent.getDataString());
    }

    @Test
    public void debugModeShowsInfoAndThePageStack() throws Exception {
        mainMenu();
        // Ten taps on the version text don't unlock debug mode; the eleventh shows the info
        // button.
        for (int i=0;i<10;i++) step("tvVersion");
        assertFalse(view("btnInfo").isShown());
        step("tvVersion");
        assertTrue(view("btnInfo").isShown());
        step("btnInfo");
        // tvFifo shows the page stack, here "0 - [" followed by PAGE_INFO and "]".
        assertEquals("0 - ["+MainActivity.PAGE_INFO+"]",text("tvFifo"));
        String info=text("tvInfo");
        // The info text includes the parameters AppParams got from the config server.
        assertTrue(info,info.contains("server 1 = connected") && info.contains("status = ok"));
    }

    @Test
    public void configServerDecidesUpgradeNewPackageAndBanner() throws Exception {
        // A minVersion of 2, above the app's version code, opens the upgrade page, and its button
        // opens the store page.
        config("minVersion=2");
        Start.launch();
        assertEquals(MainActivity.PAGE_NEED_UPGRADE,page());
        step("btpNeedUgrade");
        assertEquals(activity.GOOGLE_PLAY,nextIntent().getDataString());
        Start.close();
        // newPackage opens the new-package page; its button opens that package's store page, and
        // back finishes the activity.
        config("newPackage=com.example.x");
        Start.launch();
        assertEquals(MainActivity.PAGE_NEW_PACKAGE,page());
        step("btnEnter");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.x",nextIntent().getDataString());
        step("back");
        assertTrue(activity.isFinishing());
        Start.close();
        // Policies are switched off so each of the following launches lands on the main menu.
        prefs().edit().putBoolean(MainActivity.SETTING_SHOW_POLICIES,false).commit();
        config("banner=none");
        Start.launch();
        // banner=none leaves the ad surface empty.
        assertEquals(0,((ViewGroup)view("publiSurface")).getChildCount());
        Start.close();
        // An empty file falls back to the admob banner; its AdView is added, but the load fails
        // under the tests, so AdmobBanner starts with FAILED.
        config();
        Start.launch();
        assertTrue(((ViewGroup)view("publiSurface")).getChildAt(0) instanceof AdView);
        AppParams appParams=(AppParams)field(activity,"appParams");
        assertTrue(appParams.getParam("AdmobBanner").startsWith("FAILED"));
    }

    @Test
    public void backFollowsThePageStack() throws Exception {
        Start.launch();
        // Back on the policies page keeps that page.
        step("back");
        assertEquals(MainActivity.PAGE_POLICIES,page());
        step("btnAcceptPolicies");
        step("btnVsNet");
        step("imAvatar1");
        step("back");
        assertEquals(MainActivity.PAGE_PLAYERS,page());
        // Back while an opponent is being sought keeps the players page, yet the game still opens
        // once one is found.
        step("btnPlay");
        step("back");
        assertEquals(MainActivity.PAGE_PLAYERS,page());
        Start.waitFor("the game",20,()->page()==MainActivity.PAGE_GAME);
        step("back");
        // Two backs from the game go through the players page to the main menu, and back there
        // finishes the activity.
        step("back");
        assertEquals(MainActivity.PAGE_MAINMENU,page());
        step("back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        mainMenu();
        // Language row 3 is Spanish ("es") and audio row 2 is stored as audioMode 2; the share and
        // accept that follow raise the level to 1.
        tapRow("btnIdioma",3);
        tapRow("btnAudio",2);
        step("btnShare");
        step("btnAcceptar");
        step("btnPlaySolitarie");
        tapRow("btnAjuda",0);
        step("text:editPlayer1=joan");
        step("btnPlay");
        find(gameView().getParaules()[0]);
        // Back saves the game in progress, so partida is read before the restart to compare it
        // after.
        step("back");
        String partida=(String)field(activity,"partida");
        Start.restart();
        assertEquals("es",activity.getIdioma());
        assertEquals(2,field(activity,"audioMode"));
        assertEquals(0,activity.getAjuda());
        assertEquals("JOAN",field(activity,"playername1"));
        assertEquals(partida,field(activity,"partida"));
        // With the policies already accepted, the restart opens the main menu with every setting
        // restored.
        assertEquals(MainActivity.PAGE_MAINMENU,page());
        assertEquals("1",text("tvPlayer1level"));
    }

    @Test
    public void smallScreensReturnTheirResults() throws Exception {
        Intent combo=new Intent(RuntimeEnvironment.getApplication(),ComboActivity.class)
                .putExtra("STRINGS",new String[]{"one",null,"three"}).putExtra("CAPTION","pick");
        ActivityController<ComboActivity> comboController=Robolectric.buildActivity(ComboActivity.class,combo).setup();
        List<View> rows=Start.rows(comboController.get().findViewById(R.id.comboSurface),new ArrayList<>());
        // Tapping the second row found ends the combo with result code 2; cancel ends it with -1.
        rows.get(1).performClick();
        assertEquals(2,shadowOf(comboController.get()).getResultCode());
        comboController=Robolectric.buildActivity(ComboActivity.class,combo).setup();
        comboController.get().findViewById(R.id.btnCancel).performClick();
        assertEquals(-1,shadowOf(comboController.get()).getResultCode());

        Intent score=new Intent(RuntimeEnvironment.getApplication(),GameScoreActivity.class)
                .putExtra("TIME",6543).putExtra("CODI","c1").putExtra("NAME","ann");
        Activity scoreActivity=Robolectric.buildActivity(GameScoreActivity.class,score).setup().get();
        // TIME is in hundredths of a second: 6543 is 65.43 s, shown as "1m 5s 43"".
        assertTrue(((TextView)scoreActivity.findViewById(R.id.timeText)).getText().toString().contains("1m 5s 43\""));
        scoreActivity.findViewById(R.id.btnAccept).performClick();
        // Accept returns code 1 with the same NAME, TIME and CODI extras.
        assertEquals(1,shadowOf(scoreActivity).getResultCode());
        Intent result=shadowOf(scoreActivity).getResultIntent();
        assertEquals("ann",result.getStringExtra("NAME"));
        assertEquals(6543,result.getIntExtra("TIME",0));
        assertEquals("c1",result.getStringExtra("CODI"));

        Activity vote=Robolectric.buildActivity(GooglePlayVoteActivity.class).setup().get();
        // The vote screen sets result 2 as soon as it is set up, and going to the store changes it
        // to 1 and starts a view intent.
        assertEquals(2,shadowOf(vote).getResultCode());
        vote.findViewById(R.id.btnGotoGoogle).performClick();
        assertEquals(1,shadowOf(vote).getResultCode());
        assertEquals(Intent.ACTION_VIEW,nextIntent().getAction());
    }
}
