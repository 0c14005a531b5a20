/*
 * Runs the whole word-search app from a single activity. Each page layout is inflated into one
 * surface, and a stack of page numbers drives the back key. onCreate reads saved settings, sets
 * the language and starts a periodic timer. It also loads the word dictionary on a background
 * thread. The logo page's animation then calls initPublicitat, which picks the first real page.
 * The current theme, difficulty, help mode, audio mode, hint count, player level and saved game
 * JSON are held in fields and written back by saveConfig and saveGame. Game and opponent callbacks
 * do their view work through runOnUiThread.
 */
package com.garnofen.sopaletras;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import cat.lib.errors.ErrorEx;
import cat.lib.math.Roman;
import cat.lib.properties.PropertiesEx;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garnofen.sopaletras.MyPubli.AppParams;
import com.garnofen.sopaletras.MyPubli.PubliInterface;
import com.garnofen.sopaletras.adapters.ChallengesAdapter;
import com.garnofen.sopaletras.classes.Challenge;
import com.garnofen.sopaletras.classes.ChallengeList;
import com.garnofen.sopaletras.classes.IA_Player;
import com.garnofen.sopaletras.classes.IntegerLifo;
import com.garnofen.sopaletras.classes.Mapa;
import com.garnofen.sopaletras.classes.NameGenerator;
import com.garnofen.sopaletras.classes.Paraula;
import com.garnofen.sopaletras.classes.Tema;
import com.garnofen.sopaletras.classes.TemesList;
import com.garnofen.sopaletras.interfaces.AppActivity;
import com.garnofen.sopaletras.interfaces.GameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

/**
 * Takes four roles. PubliInterface's onHandle forwards advertising events into the message
 * handler. AppActivity and GameActivity supply the callbacks and getters the game view and
 * opponent use. Timezable's onTimer receives the ticks of the TimerEx started in onCreate.
 */
public class MainActivity extends AppCompatActivity implements PubliInterface, AppActivity, GameActivity, Timezable {


    /**
     * Values of tipusGame. Solitaire games are saved to preferences and can be continued. VS games
     * get an IA_Player opponent and a simulated opponent search on the players page first.
     */
    public final int GAME_SOLITARI=0;
    public final int GAME_VS_NET=1;

    /**
     * Each value is also a column index into AUDIO_BUTTONS. refreshAudio stores the clicked row
     * index directly as audioMode, so the order here must match that table's columns.
     */
    public final int AUDIO_MODE_ON=0;
    public final int AUDIO_MODE_VIBRATION=1;
    public final int AUDIO_MODE_OFF=2;


    /**
     * Counted in onTimer calls, not milliseconds. The search page shuffles the opponent for 50
     * ticks and waits 5 more before starting the game. The score overlay stays enlarged for 30
     * ticks.
     */
    public final int LOOKING_FOR_TIMER_DELAY=50;
    public final int START_GAME_TIMER_DELAY=5;
    public final int SHOWING_SCORE_DELAY=30;

    public static final String APP_PACKAGE="com.garnofen.sopaletras";

    /**
     * Keys into this activity's private preferences. They are read in onCreate and written by
     * saveConfig and saveGame; renaming a key makes the stored value unreachable, so it falls back
     * to its default.
     */
    public static final String SETTING_AJUDA="com.garnofen.sopaletras.ajuda";
    public static final String SETTING_AUDIO_MODE="com.garnofen.sopaletras.audio_mode";
    public static final String SETTING_CHALLENGES="com.garnofen.sopaletras.challenges";
    public static final String SETTING_DIFICULTAT="com.garnofen.sopaletras.dificultat";
    public static final String SETTING_IDIOMA="com.garnofen.sopaletras.idioma";
    public static final String SETTING_PARTIDA="com.garnofen.sopaletras.partida";
    public static final String SETTING_PISTES="com.garnofen.sopaletras.pistes";
    public static final String SETTING_PLAYER1_ABATAR="com.garnofen.sopaletras.player1abatar";
    public static final String SETTING_PLAYERNAME1="com.garnofen.sopaletras.playername1";
    public static final String SETTING_SHOW_ALL_CHALLENGES="com.garnofen.sopaletras.showAllChallenges";
    public static final String SETTING_SHOW_NO_ADVERTISING="com.garnofen.sopaletras.showNoAdvertising";
    public static final String SETTING_SHOW_POLICIES="com.garnofen.sopaletras.showPolicies";
    public static final String SETTING_SHOW_POLICIES_AGAIN="com.garnofen.sopaletras.showPoliciesAgain";
    public static final String SETTING_TEMA="com.garnofen.sopaletras.tema";


    /**
     * Ad unit passed by loadAdvertising() to the banner AdView it creates.
     */
    public String ADMOB_BANNER_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String GOOGLE_PLAY_ID_DEVELOPER="YOUR_DEVELOPER_ID";

    /**
     * GOOGLE_PLAY is put into the share text and opened by the upgrade page. GOOGLE_PLAY2 has
     * #PACKAGE# replaced by installApp and refreshNewPackage to build a store page for another
     * package.
     */
    public String GOOGLE_PLAY="https://play.google.com/store/apps/details?id=com.garnofen.sopaletras";
    public String GOOGLE_PLAY2="https://play.google.com/store/apps/details?id=#PACKAGE#";

    public String NOTYX_URL="https://studio.example/publicitat2";
    /**
     * NOTYX_APPS_URL is opened by the bottom bar's btnNotyx button, and PRIVATE_POLICY_URL by the
     * read link on the policies page.
     */
    public String NOTYX_APPS_URL="https://studio.example/apps/moreApps.xml";
    public String GOOGLE_PLAY_DEVELOPER="https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID&gl=ES";
    public String PRIVATE_POLICY_URL="https://studio.example/apps/privatePolicy.xml";


    /**
     * Row 0 holds flag images and row 1 language names. Column i matches IDIOMES_LOCALE[i];
     * refreshIdioma walks both with the same index, so the two arrays must keep the same length
     * and order.
     */
    public final int[][] IDIOMES={
            {R.drawable.idioma_ca,R.drawable.idioma_de,R.drawable.idioma_en,R.drawable.idioma_es,R.drawable.idioma_fr,R.drawable.idioma_it,R.drawable.idioma_pt},
            {R.string.idioma_catala,R.string.idioma_alemany,R.string.idioma_english,R.string.idioma_espanyol,R.string.idioma_frances,R.string.idioma_italia,R.string.idioma_portugues}
    };


    public final String IDIOMES_LOCALE[]={"ca","de","en","es","fr","it","pt"};
    //-----------------------------------------------------------------
    //  FULL PAĢINES
    //-----------------------------------------------------------------
    public static final int PAGE_MAINMENU=0;
    /**
     * Page ids are pushed on pageList and compared in refresh, changePage and refreshBottom. No
     * page may use -1, because backPage reads -1 from the stack as empty.
     */
    public static final int PAGE_GAME=1;
    public static final int PAGE_LOGO=2;
    public static final int PAGE_PLAYERS=4;
    public static final int PAGE_AVATARS=5;
    public static final int PAGE_IDIOMA = 6;
    public static final int PAGE_TEMA=7;
    public static final int PAGE_DIFICULTAT=8;
    public static final int PAGE_AJUDA=9;
    public static final int PAGE_NEED_UPGRADE=11;
    public static final int PAGE_NEW_PACKAGE=12;
    public static final int PAGE_RULES=13;
    public static final int PAGE_INFO=14;
    public static final int PAGE_CHALLENGES=15;
    public static final int PAGE_CHALLENGE_COMPLITED=16;
    public static final int PAGE_POLICIES=17;
    public static final int PAGE_AUDIO=19;
    public static final int PAGE_PISTES=20;




    /**
     * Avatars 0 to 2 are never offered in the picker, which starts at index 3. Index 2 is the
     * opponent placeholder on the players page, and the simulated opponent draws from 3 upward.
     */
    public final int[] ABATARS={R.drawable.abatar00,R.drawable.abatar01,R.drawable.abatar02,R.drawable.abatar03,R.drawable.abatar04,
            R.drawable.abatar05,R.drawable.abatar06,R.drawable.abatar07,R.drawable.abatar08,R.drawable.abatar09,
            R.drawable.abatar10,R.drawable.abatar11,R.drawable.abatar12,R.drawable.abatar13,R.drawable.abatar14,
            R.drawable.abatar15,R.drawable.abatar16,R.drawable.abatar17,R.drawable.abatar18,R.drawable.abatar19,
            R.drawable.abatar20,R.drawable.abatar21,R.drawable.abatar22,R.drawable.abatar23,R.drawable.abatar24,
            R.drawable.abatar25,R.drawable.abatar26,R.drawable.abatar27,R.drawable.abatar28,R.drawable.abatar29,
            R.drawable.abatar30};

    /**
     * Player level needed to pick the avatar at the same index in ABATARS; both arrays hold 31
     * entries. For example, abatar19 needs level 15 and abatar30 needs level 70.
     */
    public final int[] MIN_LEVEL_ABATARS={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
            15,15,15,20,30,30,30,35,40,50,60,70
            };

    /**
     * Column i is difficulty i, with images in row 0 and names in row 1. onCreate clamps
     * dificultat to 0..5, so it always indexes one of these six columns.
     */
    public final int[][] DIFICULTAT_BUTTONS={
            {R.drawable.btn_dificultat_easy,R.drawable.btn_dificultat_normal, R.drawable.btn_dificultat_advanced,
             R.drawable.btn_dificultat_hard,R.drawable.btn_dificultat_pro,     R.drawable.btn_dificultat_extrem,
            },
            {R.string.dificultat_1,R.string.dificultat_2,R.string.dificultat_3,R.string.dificultat_4,R.string.dificultat_5,R.string.dificultat_6}
    };

    /**
     * Column index is the ajuda value: column 0 is the help-off entry and column 1 the help-on
     * entry.
     */
    public final int[][] AJUDA_BUTTONS={
            {R.drawable.check1,R.drawable.check2},
            {R.string.ajuda_desactivada,R.string.ajuda_activada}
    };

    /**
     * Columns follow AUDIO_MODE_ON, AUDIO_MODE_VIBRATION and AUDIO_MODE_OFF in order.
     */
    public final int[][] AUDIO_BUTTONS={
            {R.drawable.audio_on,R.drawable.vibration_on,R.drawable.audio_off},
            {R.string.audio_on,R.string.audio_vibration,R.string.audio_silence}
    };

    /**
     * playSound takes a position in this array. Position 1 is played when a word is found and
     * position 2 at game over.
     */
    private final int SOUNDS[]={R.raw.boto,R.raw.score2, R.raw.gameover};


    /**
     * surface holds the current page layout and is emptied by changePage. publiSurface holds the
     * banner. setLocale looks both up again, because its setContentView replaces them.
     */
    private LinearLayout            surface=null;
    private LinearLayout            publiSurface=null;
    private AdView                  adView=null;
    private MainActivity            activity=null;
    /**
     * gameView is rebuilt on every refreshGame. ia is created only for VS games but is not cleared
     * afterwards, so its users also check tipusGame or null.
     */
    private GameView                gameView=null;
    private IA_Player               ia=null;

    private TemesList               temesList=null;
    private ChallengeList           challengeList=null;

    private SharedPreferences       settings=null;
    private AppParams               appParams=null;
    private AppHandler              handler=null;
    private TimerEx                 timer=null;
    private Gson                    json=null;
    private Random                  random=null;
    private PropertiesEx            diccionaris=null;
    private NameGenerator           names=null;

    private SoundPool               soundPool=null;

    /**
     * Challenges completed by the last game, share or install. refreshChallengeComplited iterates
     * this list directly, so the completed page must only be shown after one of those paths has
     * set it.
     */
    private List<Challenge>         complitedChallenges=null;


    /**
     * JSON of a game map from gameView.getJsonMapa. null means the next game starts fresh. partida
     * is the solitaire game, stored under SETTING_PARTIDA; partidaNET lives only in memory and is
     * cleared when a new opponent search starts.
     */
    private String                  partida=null;
    private String                  partidaNET=null;



    public int                      screenWidth=0;
    public int                      screenHeight=0;
    /**
     * Lookup table from dp to pixels for 0 to MAX_SIZES-1, filled once by initSizes and read by
     * getPixels.
     */
    public int[]                    sizeInPx=null;
    private float                   SCALE=0;
    private int                     MAX_SIZES=200;


    /**
     * Current page id. onCreate sets it to the main menu before showing the logo, so the first
     * refresh sees a change of page.
     */
    private int                     page=-1;
    /**
     * Back stack of page ids, pushed by newPage and popped by backPage.
     */
    private IntegerLifo             pageList=null;

    private int                     dificultat=0;
    private Tema                    tema=null;
    private int                     ajuda=0;
    private int                     tipusGame=0;

    /**
     * showPolicies decides whether initPublicitat shows the policies page at start.
     * showPoliciesAgain mirrors the second checkbox on that page.
     */
    private boolean                 showPolicies=true;
    private boolean                 showPoliciesAgain=true;
    private boolean                 showNoAdvertising=true;
    private boolean                 showAllChallenges=false;

    private String                  idioma=null;

    private int                     audioMode=0;

    private int[]                   sounds=null;

    /**
     * initPublicitat does nothing until the logo animation sets logoComplited.
     */
    private boolean                 logoComplited=false;
    private boolean                 advertisingLoaded=false;



    private String                  playername1=null;
    private String                  playername2=null;

    /**
     * Scores add the length of each found word. refreshPlayers resets them only when entering a VS
     * game.
     */
    private int                     player1score=0;
    private int                     player2score=0;

    private int                     player1abatar=0;
    private int                     player2abatar=0;


    /**
     * Starts as the number of completed challenges and grows by each later batch of completed
     * challenges. It sets which avatars unlock and the simulated opponent's level.
     */
    private int                     player1level=0;
    private int                     player2level=0;

    /**
     * 0 means the avatar page sets player 1's avatar; any other value sets player 2's.
     */
    private int                     edittingAvatar=0;
    /**
     * lookingForPlayers is true during the simulated opponent search. lookingForCount counts its
     * shuffle ticks down, and startGameCount then counts down to the start of the game.
     */
    private boolean                 lookingForPlayers=false;
    private int                     lookingForCount=0;
    private int                     startGameCount=0;
    /**
     * Set by the dictionary loader thread. temaAvailable returns false until then, and setLocale
     * keeps the theme unchecked.
     */
    private boolean                 diccionariLoaded=false;

    private boolean                 winner=false;

    /**
     * showingScore is set while the score overlay is enlarged after a found word. onTimer counts
     * showingScoreTimer down and restores the overlay at zero.
     */
    private boolean                 showingScore=false;
    private int                     showingScoreTimer=0;


    /**
     * Taps on the version label; more than 10 turn on onDebug until the activity is created again.
     */
    private int                     debugCounter=0;
    private boolean                 onDebug=false;


    /**
     * Hints left. The count drops when a hint is used and rises with rewards or completed
     * challenges; saveConfig persists it.
     */
    private int                     numPistes=3;



    //#########################################################################
    //  INIT
    //#########################################################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();


        setContentView(R.layout.activity_main);

        // initSizes must run before any getPixels call, which the page refresh methods use.
        DisplayMetrics metrics=getResources().getDisplayMetrics();
        float density  = metrics.density;

        initSizes(density);
        initScreenSize();

        activity=this;
        // The handler must exist before initDiccionari's thread and onHandle post messages to it.
        handler=new AppHandler(this);

        // Only fields marked @Expose are serialized, with dates in day-month-year form. getJson
        // hands this instance to other classes.
        json = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("dd-MM-yyyy HH:mm:ss")
                .create();

        names=new NameGenerator();


        // A pool of at most 10 streams. load returns a sample id for each raw resource, kept in
        // sounds at the same index as SOUNDS so playSound can look it up.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        sounds=new int[SOUNDS.length];
        for (int i=0;i<sounds.length;i++){
            sounds[i]=soundPool.load(this, SOUNDS[i], 1);
        }



        surface = (LinearLayout)findViewById(R.id.surface);
        publiSurface    = (LinearLayout)findViewById(R.id.publiSurface);



        // setSurface is set here and again by setLocale, because that method replaces the layout
        // holding publiSurface.
        appParams=new AppParams(this,getPackageName());
        appParams.setDefaultBannerNetwork(AppParams.BANNER_ADMOB_NETWORK);
        appParams.setDeveloper("Example Studio");

        appParams.setSurface(publiSurface);
        appParams.setShowPolicies(1);
        appParams.init();




        temesList=new TemesList();
        challengeList=new ChallengeList(temesList);



        // Preferences private to this activity, read here and written by saveConfig and saveGame.
        settings=getPreferences(Context.MODE_PRIVATE);

        idioma=settings.getString(SETTING_IDIOMA,null);
        // The theme is stored by its index in temesList. If the stored index gives no theme, theme
        // 0 is used.
        int idTema=settings.getInt(SETTING_TEMA,0);
        tema=temesList.getTema(idTema);
        // Defaults on a first run are difficulty 2, help 1 and 3 hints.
        dificultat=settings.getInt(SETTING_DIFICULTAT,2);
        ajuda=settings.getInt(SETTING_AJUDA,1);
        partida=settings.getString(SETTING_PARTIDA, null);
        audioMode=settings.getInt(SETTING_AUDIO_MODE,AUDIO_MODE_ON);
        numPistes=settings.getInt(SETTING_PISTES,3);

        if (tema==null)
            tema=temesList.getTema(0);
        // Out-of-range stored values fall back to 0, not to the first-run defaults. A stored
        // difficulty of 7 becomes 0.
        if ((dificultat<0) || (dificultat>5))
            dificultat=0;
        if ((ajuda<0) || (ajuda>1))
            ajuda=0;

        playername1=settings.getString(SETTING_PLAYERNAME1,getResources().getString(R.string.game_player1));
        player1abatar=settings.getInt(SETTING_PLAYER1_ABATAR,0);

        showNoAdvertising=settings.getBoolean(SETTING_SHOW_NO_ADVERTISING,true);
        showPolicies=settings.getBoolean(SETTING_SHOW_POLICIES,true);
        showPoliciesAgain=settings.getBoolean(SETTING_SHOW_POLICIES_AGAIN,true);
        showAllChallenges=settings.getBoolean(SETTING_SHOW_ALL_CHALLENGES,true);

        // setComplitedFromString restores the completion state saved by saveConfig. The player's
        // level starts as the number of completed challenges.
        String complited=settings.getString(SETTING_CHALLENGES, null);
        challengeList.setComplitedFromString(complited);
        player1level=challengeList.getNumCompletades();

        debugCounter=0;
        onDebug=false;



        // On a first run the device language is kept only if it is ca, es or en; any other, such
        // as fr, becomes en. The language page still offers all seven.
        if (idioma==null){
            idioma=getResources().getConfiguration().locale.getLanguage();
            if ((!idioma.equalsIgnoreCase("ca")) && (!idioma.equalsIgnoreCase("es"))  && (!idioma.equalsIgnoreCase("en")))
                idioma="en";
        }
        // setLocale calls setContentView again, so surface and publiSurface found above are
        // replaced. diccionariLoaded is still false here, so the theme is not checked against the
        // language.
        setLocale(idioma);


        timer=new TimerEx();
        // Drives onTimer for the opponent search and the score overlay countdown.
        timer.start(this,100);


        pageList=new IntegerLifo();
        // Because page is the main menu when newPage runs, the main menu is pushed beneath the
        // logo, and the logo itself is never stacked.
        page=PAGE_MAINMENU;
        newPage(PAGE_LOGO);
        diccionariLoaded=false;
        // Loads in the background; when done, a REFRESH message redraws the current page with the
        // words available.
        initDiccionari();

    }








    /**
     * Initializes the Google Mobile Ads SDK.
     */
    public void initAdvertising() {
        // Completion is ignored, so loadAdvertising called right after does not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });
    }


    /**
     * Returns an adaptive banner size for the strip's width in dp. If publiSurface has not been
     * laid out yet, the full screen width is used. For example, 1080 px at density 2.75 gives 392
     * dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = publiSurface.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Adds a fixed-size BANNER AdView for AD_ID to the given surface and starts loading it.
     * Returns unless the banner network is AdMob and a surface is given. Every call adds another
     * AdView.
     */
    public void loadAdvertising(LinearLayout surfacePubli,final String AD_ID) {
        if (appParams.getBannerNetwork()!=AppParams.BANNER_ADMOB_NETWORK)
            return;
        if (surfacePubli == null)
            return;

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_ID);
        surfacePubli.addView(adView);
        // The listener is attached after loadAd is called. Its load and failure callbacks store
        // the outcome under the AdmobBanner param, which the debug info page lists.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                appParams.setParam("AdmobBanner","Loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("Ads",adError.toString());
                appParams.setParam("AdmobBanner","FAILED ("+adError.getCode()+")");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }




    public void loadAdvertising(){
        // Makes the ad strip visible and lets it wrap its content before the banner is added, so
        // the strip takes the banner's height.
        publiSurface.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params=publiSurface.getLayoutParams();
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        publiSurface.setLayoutParams(params);


        loadAdvertising(publiSurface,ADMOB_BANNER_ID);

        advertisingLoaded=true;


    }




    //########################################################################
    //  onHandle
    //########################################################################
    public void onHandle(AppParams appParams,String action,String value){
        // Callback from AppParams; it drops the AppParams argument and queues the event like any
        // other.
        onHandle(action,value);
    }




    /**
     * Packs the event into a Bundle under "action" and "value", the keys refresh(Bundle) reads. An
     * empty value is left out, so it reads back as null. The event is queued on AppHandler rather
     * than handled here, so the caller returns at once.
     */
    public void onHandle(String action,String value){
        Message msg=handler.obtainMessage();
        Bundle bundle=new Bundle();
        bundle.putString("action",action);
        if (StringUtils.isNotEmpty(value))
            bundle.putString("value", value);

        msg.setData(bundle);
        handler.sendMessage(msg);

    }



    //########################################################################
    //  initDiccionari
    //########################################################################
    private void  initDiccionari(){
        // Runs off the main thread because parsing the properties file may be slow. If the asset
        // can't be opened, the stream stays null and is still handed to PropertiesEx, and
        // diccionariLoaded is set true in both cases.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager termsManager = activity.getAssets();
                InputStream fileDiccionari = null;
                try {
                    fileDiccionari=termsManager.open("diccionari.properties");
                } catch (IOException e) {
                }
                diccionaris = new PropertiesEx(fileDiccionari, false, new ErrorEx());
                diccionariLoaded=true;
                Message msg=handler.obtainMessage();
                Bundle bundle=new Bundle();
                // REFRESH makes refresh(Bundle) redraw the current page, so theme lists and the
                // game see the loaded words.
                bundle.putString("action","REFRESH");
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();

    }

    //########################################################################
    //  vibrate
    //########################################################################
    private void vibrate(){
        Vibrator vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        // One 500 ms pulse at the device's default strength, used for found words in vibration
        // mode.
        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    //########################################################################
    //  playSound
    //########################################################################
    public void  playSound(int index){
        // Plays the loaded sample at full left and right volume, priority 1, without looping and
        // at normal rate.
        soundPool.play(sounds[index], 1, 1, 1, 0, 1f);
    }




    //################################################################################
    //  ESDEVENIMENTS
    //################################################################################
    public void onPistaUsed(){
        // The count is not limited at zero here. The new value reaches preferences only on the
        // next saveConfig, and the label is updated only while the game page is showing.
        numPistes--;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (page==PAGE_GAME){
                    TextView tvNumPistes=(TextView)findViewById(R.id.tvNumPistes);
                    tvNumPistes.setText(NumberToString.toString(numPistes));
                }
            }
        });
    }

    //################################################################################
    //  onRewarded
    //################################################################################
    public void onRewarded(int monto, String tipo){
        // Hints are the only reward: a rewarded ad adds monto of them.
        numPistes=numPistes+monto;
    }

    //################################################################################
    //  showPistesPage
    //################################################################################
    public void showPistesPage(){
        // Stops the game and opponent, then stores the map as JSON so that refreshGame can rebuild
        // the same game after returning from the hints page.
        if (gameView!=null)
            gameView.stop();
        if (ia!=null)
            ia.stop();

        if (tipusGame==GAME_SOLITARI)
            partida=gameView.getJsonMapa();
        else
            partidaNET=gameView.getJsonMapa();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newPage(PAGE_PISTES);
            }
        });
    }



    //################################################################################
    //  onGameOver
    //################################################################################
    public void onGameOver(){
        // challengeList.onGameOver returns the challenges this game completed. Completing any
        // grants one hint.
        complitedChallenges=challengeList.onGameOver(tema,dificultat,ajuda);
        // This check follows the existing comment: only a non-empty list grants the hint.
        if (complitedChallenges.size()>0)
            numPistes++;
        // Only the sound mode gives feedback at game over; vibration mode stays silent here.
        if (audioMode==AUDIO_MODE_ON)
            playSound(2);
        // Both saved games are cleared. saveGame then stores null for a solitaire game, because
        // the game view reports its game as over.
        partida=null;
        partidaNET=null;
        saveGame();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A solitaire game always counts as won. A VS game is won only with strictly more
                // points, so a 12 to 12 tie counts as lost.
                winner=true;
                if (tipusGame==GAME_VS_NET){
                    if (player1score<=player2score)
                        winner=false;
                }


                Button btnGameOver=(Button)findViewById(R.id.btnGameOver);
                btnGameOver.setVisibility(View.VISIBLE);
                btnGameOver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The completed page is shown only for a won game that completed
                        // challenges. The level grows by their count when the button is pressed.
                        // backPage(int) replaces the game page without touching the stack, so
                        // accepting that page pops back to the players page.
                        if ((complitedChallenges!=null) && (complitedChallenges.size()!=0) && (winner)){
                            player1level=player1level+complitedChallenges.size();
                            backPage(PAGE_CHALLENGE_COMPLITED);
                        }
                        else
                            backPage();
                    }
                });
                // The word list is hidden once the game ends, leaving room for the game-over
                // button.
                TextView tvParaules=(TextView)findViewById(R.id.tvParaules);
                tvParaules.setVisibility(View.GONE);

            }
        });
    }

    //################################################################################
    //  onParaulaTrobada
    //################################################################################
    public void onParaulaTrobada(Paraula paraula){
        if (audioMode==AUDIO_MODE_ON){
            playSound(1);
        }
        else if (audioMode==AUDIO_MODE_VIBRATION){
            vibrate();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Points go to whoever found the word: trobada 0 is player 1 and 1 is player 2. A
                // word's value is its length, so GATO adds 4; any other trobada value adds
                // nothing.
                if (paraula.trobada==0){
                    player1score=player1score+paraula.paraula.length();
                }
                else if (paraula.trobada==1){
                    player2score=player2score+paraula.paraula.length();
                }
                TextView tvPlayer1name=(TextView)findViewById(R.id.tvPlayer1name);
                TextView tvPlayer2name=(TextView)findViewById(R.id.tvPlayer2name);
                TextView tvScore=(TextView)findViewById(R.id.tvScore);

                // Starts the score overlay: names shrink from 30 to 15 and the score grows from 1
                // to 50 over 500 ms. After SHOWING_SCORE_DELAY ticks, onTimer calls refreshScore
                // to reverse this.
                showingScore=true;
                showingScoreTimer=SHOWING_SCORE_DELAY;
                textSizeAnimation(tvPlayer1name,30,15,500);
                textSizeAnimation(tvPlayer2name,30,15,500);
                textSizeAnimation(tvScore,1,50,500);
                refreshParaules();

            }
        });
    }
    //################################################################################
    //  onPartidaIniciada
    //################################################################################
    public void onPartidaIniciada(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the word list once the game view reports that its game has started.
                refreshParaules();
            }
        });
    }

    //################################################################################
    //  onIA
    //################################################################################
    public void onIA(String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opponent messages are shown as toasts only in debug mode.
                if (onDebug) {
                    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });
    }


    //################################################################################
    //  onTimer
    //################################################################################
    public void onTimer(TimerEx timer){
        // Counts the score overlay down once per tick. Only the tick that reaches zero posts
        // refreshScore, so the overlay is restored exactly once.
        if (showingScore){
            if (showingScoreTimer>0){
                showingScoreTimer--;
                if (showingScoreTimer==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshScore();
                        }
                    });

                }
            }
        }


        // Each tick during the search posts one step to the UI thread. The first 50 steps show a
        // random opponent; after that, START_GAME_TIMER_DELAY more steps pass before the game
        // starts.
        if (lookingForPlayers){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lookingForCount>0){
                        lookingForCount--;
                        random=new Random();
                        // nextInt(ABATARS.length-3) gives 0 to 27, so the opponent avatar is 3 to
                        // 30, skipping the reserved first three.
                        player2abatar=3+random.nextInt(ABATARS.length-3);
                        ImageView imAvatar2=(ImageView)findViewById(R.id.imAvatar2);
                        imAvatar2.setImageResource(ABATARS[player2abatar]);
                        playername2=names.getRandomName();
                        EditText editPlayer2=(EditText)findViewById(R.id.editPlayer2);
                        editPlayer2.setText(playername2);
                        // Keeps the opponent in the player's band of ten levels: level 23 gives 20
                        // to 29. For levels 0 to 9 a result of 0 is raised to 1.
                        player2level=(player1level/10)*10+random.nextInt(10);
                        if (player2level<1)
                            player2level=1;
                        TextView tvLevelPlayer2=(TextView)findViewById(R.id.tvLevelPlayer2);
                        tvLevelPlayer2.setText(NumberToString.toNumber(player2level));
                        ImageView level2circle=(ImageView)findViewById(R.id.level2circle);
                        level2circle.setVisibility(View.VISIBLE);
                        tvLevelPlayer2.setVisibility(View.VISIBLE);

                        // When the last shuffle step runs, the start countdown begins, so the
                        // opponent shown last is the one played.
                        if (lookingForCount==0)
                            startGameCount=START_GAME_TIMER_DELAY;
                    }
                    if (startGameCount>0) {
                        startGameCount--;
                        if (startGameCount==0){
                            lookingForPlayers=false;
                            // newPage pushes the players page, so leaving the game returns to it.
                            newPage(PAGE_GAME);
                        }
                    }
                }
            });

        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }



    //########################################################################
    //  onKeyDown
    //########################################################################
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result=false;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            result=true;
            // Back does nothing while the opponent search is counting, its final countdown
            // included, nor on the policies page, where accepting is the only way on.
            if ((page==PAGE_PLAYERS) && ((lookingForCount>0) || (startGameCount>0))) {
                return result;
            }
            else if (page==PAGE_POLICIES) {
                return result;
            }
            else if (page==PAGE_NEW_PACKAGE){
                // On the new-package page back exits, which saves the settings first.
                exit();
            }
            else if (page==PAGE_GAME){
                // The game and opponent are stopped and a solitaire game is saved before going
                // back, so it can be continued from the players page.
                if (gameView!=null)
                    gameView.stop();
                if (ia!=null)
                    ia.stop();

                if (tipusGame==GAME_SOLITARI)
                    saveGame();
                backPage();
            }
            else{
                backPage();
            }
        }
        else{
            // Keys other than back keep their default handling.
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //########################################################################
    //  finish
    //########################################################################
    @Override
    public void finish(){
        super.finish();
    }


    //########################################################################
    //  onResume
    //########################################################################
    @Override
    public void onResume(){
        super.onResume();
        // The game view is redrawn on return in case its drawing was lost while the activity was
        // in the background.
        if (page==PAGE_GAME){
            if (gameView!=null)
                gameView.refresh();
        }
    }


    //########################################################################
    //  onDestroy
    //########################################################################
    @Override
    public void onDestroy(){
        // The timer and the sounds started in onCreate end with the activity.
        timer.stop();
        soundPool.release();
        super.onDestroy();
    }



    //########################################################################
    //  initPublicitat
    //########################################################################
    private void initPublicitat(){
        if (logoComplited) {
            // Runs each time the action arrives once the logo is done; the checks below read what
            // AppParams reports.
            appParams.initPublicitat();
            // Checked in this order: forced upgrade, new package, policies, then the main menu.
            // The main menu is shown with refresh rather than newPage, so the logo is not stacked.
            // Only that last path loads a banner, and only for the AdMob banner network.
            if (appParams.getNeedUpgrade()) {
                refresh(PAGE_NEED_UPGRADE);
            } else if (appParams.getNeedNewPackage()) {
                refresh(PAGE_NEW_PACKAGE);
            } else if (showPolicies && appParams.getShowPolicies()) {
                refresh(PAGE_POLICIES);
                // The accept button on that page later sets this from the second checkbox and
                // saves it.
                showPolicies=false; //not again
            } else {
                refresh(PAGE_MAINMENU);
                if (appParams.getBannerNetwork() == AppParams.BANNER_ADMOB_NETWORK) {
                    initAdvertising();
                    loadAdvertising();
                }
            }
        }
    }



    //################################################################################
    //  SCREEN
    //################################################################################
    private void initSizes(Float density){
        // Each entry is dp times density rounded to the nearest pixel, so 70 dp at density 2.75
        // gives (int)(192.5+0.5) = 193. The null check keeps the table from being rebuilt.
        SCALE=density;
        if (sizeInPx == null) {
            sizeInPx = new int[MAX_SIZES];
            for (int i = 0; i < MAX_SIZES; i++) {
                sizeInPx[i] = (int) ((i * density) + 0.5f);
            }
        }
    }
    /**
     * Stores the display size in pixels in the public fields screenWidth and screenHeight, read
     * elsewhere.
     */
    private void initScreenSize(){
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }
    /**
     * Values outside the table use the same formula directly. For -4 dp at density 2,
     * (int)(-8+0.5) truncates to -7.
     */
    public int getPixels(int dp){
        if ((dp<0) || (dp>=MAX_SIZES))
            return (int)((dp * SCALE) + 0.5f);
        else
            return sizeInPx[dp];
    }





    //########################################################################
    //  LOCALE
    //########################################################################
    public void setLocale(String locale){
        // Sets the JVM default locale and updates the base context's resources, so strings loaded
        // later come in the chosen language.
        Locale myLocale = new Locale(locale);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        this.createConfigurationContext(config);
        this.getBaseContext().getResources().updateConfiguration(config,this.getBaseContext().getResources().getDisplayMetrics());
        // The main layout is inflated again so its strings reload. This empties the current page,
        // so callers follow with a page change that inflates the next page into the new surface.
        setContentView(R.layout.activity_main);
        surface=(LinearLayout)findViewById(R.id.surface);
        publiSurface=(LinearLayout)findViewById(R.id.publiSurface);
        // AppParams must get the new ad strip, because the old one left the window with the old
        // layout.
        appParams.setSurface(publiSurface);
        // Once the dictionary is loaded, the theme is kept only if it has words in the new
        // language; otherwise theme 0 is used.
        if ((diccionariLoaded) && (!temaAvailable(tema,locale)))
            tema=temesList.getTema(0);


    }

    //########################################################################
    //  getDificultat
    //########################################################################
    public int getDificultat(){
        return dificultat;
    }

    //########################################################################
    //  getAjuda
    //########################################################################
    public int getAjuda(){
        return ajuda;
    }
    //########################################################################
    //  getTema
    //########################################################################
    public Tema getTema(){
        return tema;
    }
    //########################################################################
    //  getIdioma
    //########################################################################
    public String getIdioma(){
        return idioma;
    }
    //########################################################################
    //  getTipusGame
    //########################################################################
    public int getTipusGame(){
        return tipusGame;
    }

    //########################################################################
    //  getJson
    //########################################################################
    public Gson getJson(){
        return json;
    }
    //########################################################################
    //  isTemaNumeros
    //########################################################################
    public boolean isTemaNumeros(){
        // The three isTema checks return false when no theme is set.
        if (tema!=null)
            return tema.isTemaNumeros();
        else
            return false;
    }
    //########################################################################
    //  isTemaSimbols
    //########################################################################
    public boolean isTemaSimbols(){
        if (tema!=null)
            return tema.isTemaSimbols();
        else
            return false;
    }
    //########################################################################
    //  isTemaNombresRomans
    //########################################################################
    public boolean isTemaNombresRomans(){
        if (tema!=null)
            return tema.isTemaNombresRomans();
        else
            return false;
    }
    //########################################################################
    //  isVsNET
    //########################################################################
    public boolean isVsNET(){
        return (tipusGame==GAME_VS_NET);
    }
    //########################################################################
    //  getAvailablePistes
    //########################################################################
    public int getAvailablePistes(){
        return numPistes;
    }


    //########################################################################
    //  temaAvailable
    //########################################################################
    public boolean temaAvailable(Tema tema){
        // Checks the theme against the current language.
        return temaAvailable(tema,idioma);
    }
    public boolean temaAvailable(Tema tema,String idioma){
        // A theme is available when the loaded dictionary has a word list under the key that
        // refreshGame reads.
        if (!diccionariLoaded)
            return false;
        // The key is the theme's dictionary name, an underscore and the lower-cased language. Name
        // D with language ES gives D_es, and any non-empty value counts as available.
        return StringUtils.isNotEmpty(diccionaris.getProperty(tema.getNomDiccionari()+"_"+StringUtils.toLowerCase(idioma)));
    }


    //########################################################################
    //  textSizeAnimation
    //########################################################################
    private void textSizeAnimation(TextView text,int ini,int end,int duration){
        // Animates setTextSize, which reads the value as scaled pixels, from ini to end over
        // duration milliseconds.
        ValueAnimator animator = ValueAnimator.ofFloat(ini, end);
        animator.setDuration(duration);
        final TextView view=text;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                view.setTextSize(animatedValue);
            }
            public void onAnimationEnd(Animation animation){
            }
        });

        animator.start();


    }


    //########################################################################
    //  exit
    //########################################################################
    private void exit(){
        // Settings are saved before the activity finishes, so a choice made in this session
        // survives the exit.
        saveConfig();
        this.finish();
    }


    //########################################################################
    //  saveGame
    //########################################################################
    private void saveGame(){
        // Only solitaire games are stored. A running game's map is saved; a finished or missing
        // game stores null, so the players page offers a fresh start.
        if (tipusGame==GAME_SOLITARI) {
            if ((gameView!=null) && (!gameView.isGameOver()))
                partida=gameView.getJsonMapa();
            else
                partida=null;
            // commit writes synchronously, so the saved game is on disk before any page change
            // that follows.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(SETTING_PARTIDA, partida);
            editor.commit();
            saveConfig();
        }
    }

    //########################################################################
    //  saveConfig
    //########################################################################
    private void saveConfig(){
        // Writes every persisted setting in one commit. The theme is stored by index to match
        // temesList.getTema in onCreate, and the challenge string round-trips through
        // setComplitedFromString.
        SharedPreferences.Editor editor=settings.edit();
        editor.putBoolean(SETTING_SHOW_POLICIES,showPolicies);
        editor.putBoolean(SETTING_SHOW_POLICIES_AGAIN,showPoliciesAgain);
        editor.putBoolean(SETTING_SHOW_NO_ADVERTISING,showNoAdvertising);
        editor.putBoolean(SETTING_SHOW_ALL_CHALLENGES,showAllChallenges);
        editor.putInt(SETTING_AUDIO_MODE,audioMode);
        editor.putInt(SETTING_PISTES,numPistes);
        editor.putString(SETTING_IDIOMA,idioma);
        if (tema!=null)
            editor.putInt(SETTING_TEMA,tema.getIndex());
        else
            editor.putInt(SETTING_TEMA,0);

        editor.putInt(SETTING_DIFICULTAT,dificultat);
        editor.putInt(SETTING_AJUDA,ajuda);

        editor.putString(SETTING_PLAYERNAME1,playername1);
        editor.putInt(SETTING_PLAYER1_ABATAR,player1abatar);

        editor.putString(SETTING_CHALLENGES,challengeList.getComplitedAsString());

        editor.commit();
    }

    //########################################################################
    //  Share
    //########################################################################
    private void shareToSocialApps() {
        String txt=getResources().getString(R.string.share);
        // Fills the #LINK# and #APP_NAME# placeholders of the share string.
        txt= StringUtils.substString(txt,"#LINK#",GOOGLE_PLAY,(byte)1,0,true);
        txt= StringUtils.substString(txt,"#APP_NAME#",getResources().getString(R.string.app_name),(byte)1,0,true);


        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, txt);
        startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.share_head)));
        // onShare is credited as soon as the chooser is launched, whether or not anything is
        // shared. The list is always stored, even when empty, and the completed page is shown only
        // when it holds challenges.
        List<Challenge> challenges=challengeList.onShare();
        complitedChallenges=challenges;
        if ((challenges!=null) && (challenges.size()>0)){
            player1level=player1level+challenges.size();
            newPage(PAGE_CHALLENGE_COMPLITED);
        }
    }

    //########################################################################
    //  appInstalled
    //########################################################################
    public boolean appInstalled(String packagename) {
        // Walks the installed applications until the package name matches exactly. Since Android
        // 11 this list holds only packages visible to this app.
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        Iterator<ApplicationInfo> iterator=packages.iterator();
        boolean installed=false;
        while ( (!installed) && (iterator.hasNext())) {
            ApplicationInfo info = iterator.next();
            if (info.packageName.equals(packagename))
                installed=true;
        }
        return installed;
    }

    //########################################################################
    //  executeApp
    //########################################################################
    private void executeApp(String packagename){
        // Starts the package's launcher activity.
        Intent i;
        PackageManager manager = getPackageManager();
        i = manager.getLaunchIntentForPackage(packagename);
        startActivity(i);

    }

    //########################################################################
    //  appInstalled2
    //########################################################################
    private boolean appInstalled2(String packagename){
        // Checks by asking for the package directly; NameNotFoundException means it is not
        // installed.
        PackageManager pManager = getPackageManager();
        try {
            pManager.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }


    //########################################################################
    //  installApp
    //########################################################################
    private void installApp(Challenge challenge){
        // If the package is missing, its store page opens. If it is present, it is launched and
        // the install challenge is credited, so the credit comes on the first tap after
        // installing.
        String packageInstall=challenge.getPackageToInstall();

        if (!appInstalled(packageInstall)) {
            String txt=StringUtils.substString(GOOGLE_PLAY2,"#PACKAGE#",packageInstall);
            openUrl(txt);
        }
        else{
            executeApp(packageInstall);
            if (appInstalled(packageInstall)) {
                List<Challenge> challenges = challengeList.onInstall(packageInstall);
                complitedChallenges=challenges;
                if ((challenges!=null) && (challenges.size()>0)){
                    player1level=player1level+challenges.size();
                    newPage(PAGE_CHALLENGE_COMPLITED);
                }
            }
        }
    }


    //########################################################################
    //  openUrl
    //########################################################################
    private void openUrl(String url){
        if (url==null)
            return;

        if (!StringUtils.copy(url,4).equalsIgnoreCase("http"))
            url="https://"+url;

        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }



    //########################################################################
    //  getLetterSpacing
    //########################################################################
    private int getLetterSpacing(int resourceID,int maxlen){
        // Spaces to insert between letters so the text spans maxlen characters, by integer
        // division. A 5-letter text with maxlen 13 gives (13-5)/(5-1) = 2.
        String text=getResources().getString(resourceID);
        int nSpace=0;
        if (text!=null)
            nSpace=(maxlen-text.length())/(text.length()-1);
        return nSpace;
    }
    //########################################################################
    //  setLetterSpacing
    //########################################################################
    private void setLetterSpacing(int viewID,int resourceID,int nSpace){
        // Puts nSpace non-breaking spaces between letters and none after the last, so ABC with 2
        // becomes A, two spaces, B, two spaces, C. An empty string hides the view.
        TextView textView=(TextView)findViewById(viewID);
        if (textView==null) return;
        StringBuilder  sbSpaces=new StringBuilder("");
        for (int i=0;i<nSpace;i++){
            sbSpaces.append((char)0x00A0);
        }
        String text=getResources().getString(resourceID);
        StringBuilder out=new StringBuilder("");
        for (int i=0;i<text.length();i++){
            out.append(text.charAt(i));
            if ((i+1)!=text.length())
                out.append(sbSpaces);
        }
        if (out.length()>0) {
            textView.setText(out.toString());
            textView.setVisibility(View.VISIBLE);
        }
        else textView.setVisibility(View.GONE);

    }



    //########################################################################
    //  initParaules
    //########################################################################
    private Vector initParaules(Tema tema, String txt){
        // themes 13 and 15 (the latter only in some languages) allow one space per word
        int maxSpaces=0;
        if (tema.getIndex()==Tema.TEMA_QUIMICA) maxSpaces=1;
        else if ((tema.getIndex()==Tema.TEMA_ANGLES) && (SetUtils.stringIn(idioma,false,"es","ca","pt","fr","it"))) maxSpaces=1;

        // With no word list the result is null, and refreshGame then builds no new game view.
        if ((txt==null) || (txt.length()==0)) return null;
        Vector paraules=null;
        // An asterisk asks for generated words instead of a list from the dictionary.
        if (txt.equals("*")){
            paraules=new Vector();
            // alphabet index: 7 symbols, 8 default, 9 roman numerals
            int index=8;
            if (isTemaSimbols()) index=7;
            else if (isTemaNombresRomans()) index=9;

            Random random=new Random();
            // Makes 200 attempts. Each picks a band of 1-49, 1-99, 1-499 or 1-3999, then a number
            // in it, and keeps numerals longer than two characters. So 3 gives III and is kept,
            // while 2 gives II and is dropped. Duplicates are possible.
            if (index==9){
                for (int i=0;i<200;i++){
                    int num=random.nextInt(4);
                    int max=49;
                    if (num==1) max=99;
                    else if (num==2) max=499;
                    else if (num==3) max=3999;
                    num=1+random.nextInt(max);
                    String roman = Roman.parseRoman(num);
                    if (roman.length()>2)
                        paraules.add(roman);
                }
                return paraules;
            }


            // Makes 200 random words of 5 to 11 characters, since 5+nextInt(7) is 5 to 11. Letters
            // come from the first ten characters of the chosen alphabet, so it needs at least ten.
            char[] data=Mapa.ALFABETS[index];
            for (int i=0;i<200;i++){
                int len=5+random.nextInt(7);
                StringBuilder out=new StringBuilder();
                for (int k=0;k<len;k++){
                    out.append(data[random.nextInt(10)]);
                }
                paraules.add(out.toString());
            }
            return paraules;
        }

        if (StringUtils.isNotEmpty(txt)) {
            paraules=new Vector();

            // Splits the list on commas and trims each word. Blanks are skipped. Repeats and words
            // with more spaces than maxSpaces are left out and counted, so "sol, luna ,sol" gives
            // [sol, luna] with one error.
            String aPara[] = txt.split(",");
            int errors=0;
            for (int i = 0; i < aPara.length; i++) {
                aPara[i] = aPara[i].trim();
                if (StringUtils.isNotEmpty(aPara[i])) {
                    if (SetUtils.stringInVector(aPara[i],paraules,false)==true) {
                        errors++;
                        Log.e("SOPA", "DUPLICATED_WORD_ERROR: "+aPara[i]);
                    }
                    else {
                        int nSpace = StringUtils.countChar(aPara[i], ' ');
                        if (nSpace > maxSpaces) {
                            errors++;
                            Log.e("SOPA", "SPACE_WORD_ERROR: "+aPara[i]+"/");
                        } else{
                            paraules.add(aPara[i]);
                        }
                    }
                }
            }
            // The count is only logged; words that failed the checks are already left out.
            if (errors==0)
                Log.e("SOPA", "DICCIONARI OK");
            else
                Log.e("SOPA", "ERRORS: "+errors+" FOUNDED");
        }

        return paraules;
    }




















    //################################################################################
    //  LIFO
    //################################################################################
    public void newPage(int newPage){
        // The current page is pushed unless it is the logo, so back never returns to the logo.
        if (page!=PAGE_LOGO)
            pageList.push(page);
        refresh(newPage);
    }
    //################################################################################
    //  BackPage
    //################################################################################
    public void backPage(){
        // An empty stack reads as -1 and exits, saving the settings; otherwise the previous page
        // is shown.
        int newPage=pageList.pop();
        if (newPage==-1)
            exit();
        else
            refresh(newPage);
    }
    //################################################################################
    //  BackPage(int paginaDesti)
    //################################################################################
    public void backPage(int paginaDesti){
        // Goes to the page without pushing or popping. The current page is replaced, and the next
        // back returns to what is on top of the stack.
        refresh(paginaDesti);
    }



    //###########################################################################
    //  refresh
    //###########################################################################
    public void refresh(int newPage){
        // The layout is inflated only when the page changes. Refreshing the same page rebinds the
        // views it already has.
        boolean pageChanged=page!=newPage;
        if (pageChanged){
            changePage(newPage);
        }
        if (page==PAGE_MAINMENU) refreshMainMenu();
        else if (page==PAGE_PLAYERS) refreshPlayers();
        else if (page==PAGE_GAME) refreshGame();
        else if (page==PAGE_AVATARS) refreshAvatars();
        else if (page==PAGE_LOGO) refreshLogo();
        else if (page==PAGE_TEMA) refreshTema();
        else if (page==PAGE_AJUDA) refreshAjuda();
        else if (page==PAGE_DIFICULTAT) refreshDificultat();
        else if (page==PAGE_IDIOMA) refreshIdioma();
        else if (page==PAGE_NEED_UPGRADE) refreshNeedUpGrade();
        else if (page==PAGE_NEW_PACKAGE) refreshNewPackage();
        else if (page==PAGE_POLICIES) refreshPolicies();
        else if (page==PAGE_INFO) refreshInfo();
        else if (page==PAGE_CHALLENGES) refreshChallenges();
        else if (page==PAGE_CHALLENGE_COMPLITED) refreshChallengeComplited();
        else if (page==PAGE_AUDIO) refreshAudio();
        else if (page==PAGE_PISTES) refreshPistes();
        // Drawn after every refresh so the debug stack line matches the page shown.
        refreshFifo();
    }

    //###########################################################################
    //  only last refresh
    //###########################################################################
    public void refresh(){
        // Redraws the current page without changing the stack.
        this.refresh(page);
    }



    //###########################################################################
    //  refresh
    //###########################################################################
    public void refresh(Bundle extras){
        // Handles messages queued by onHandle and by the dictionary loader. Unknown or missing
        // actions do nothing.
        String action=null;
        String value=null;

        if (extras!=null){
            action=extras.getString("action");
            value=extras.getString("value");
        }

        if (action!=null){
            if (action.equals("REFRESH")){
                refresh();
            }
            else if (action.equals("INIT_PUBLICITAT")) {
                initPublicitat();
            }
            else if (action.equals("FINISH")){
                finish();
            }
        }
    }














    //################################################################################
    //  changePage
    //################################################################################
    public void changePage(int newPage){
        // page is set before inflating, so the refresh that follows and refreshBottom read the new
        // id. The settings menus all share page_menu and fill it in their own refresh.
        this.page=newPage;
        int layoutPage=-1;
        if (page==PAGE_MAINMENU) layoutPage=R.layout.page_mainmenu;
        else if (page==PAGE_PLAYERS) layoutPage=R.layout.page_players;
        else if (page==PAGE_GAME) layoutPage=R.layout.page_game;
        else if (page==PAGE_AVATARS) layoutPage=R.layout.page_avatars;
        else if (page==PAGE_LOGO) layoutPage=R.layout.page_logo;
        else if (page==PAGE_DIFICULTAT) layoutPage=R.layout.page_menu;
        else if (page==PAGE_AJUDA) layoutPage=R.layout.page_menu;
        else if (page==PAGE_TEMA) layoutPage=R.layout.page_menu;
        else if (page==PAGE_IDIOMA) layoutPage=R.layout.page_menu;
        else if (page==PAGE_NEED_UPGRADE) layoutPage=R.layout.page_need_upgrade;
        else if (page==PAGE_NEW_PACKAGE) layoutPage=R.layout.page_new_package;
        else if (page==PAGE_INFO) layoutPage=R.layout.page_info;
        else if (page==PAGE_CHALLENGES) layoutPage=R.layout.page_challenges;
        else if (page==PAGE_CHALLENGE_COMPLITED) layoutPage=R.layout.page_challenge_complited;
        else if (page==PAGE_POLICIES) layoutPage=R.layout.page_policies;
        else if (page==PAGE_AUDIO) layoutPage=R.layout.page_menu;
        else if (page==PAGE_PISTES) layoutPage=R.layout.page_pistes;


        // The old page's views are removed before the new layout is attached, so findViewById only
        // finds views of the new page.
        surface.removeAllViews();
        if (layoutPage!=-1)
            getLayoutInflater().inflate(layoutPage,surface, true);

    }



    //###########################################################################
    //  refreshMainMenu
    //###########################################################################
    public void refreshMainMenu(){
        refreshBottom();
        ((ImageView)findViewById(R.id.imPlaySolitarie)).setImageResource(ABATARS[player1abatar]);


        //PLAY SOLITARI
        ImageButton btnPlaySolitarie=(ImageButton)findViewById(R.id.btnPlaySolitarie);
        // Both play buttons open the players page and differ only in the game type they set.
        btnPlaySolitarie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipusGame=GAME_SOLITARI;
                newPage(PAGE_PLAYERS);

            }
        });

        //VS NET
        ImageButton btnVsNetPlay=(ImageButton)findViewById(R.id.btnVsNet);
        btnVsNetPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipusGame=GAME_VS_NET;
                newPage(PAGE_PLAYERS);

            }
        });

        //PLAY REPTES
        ImageButton btnReptes=(ImageButton)findViewById(R.id.btnReptes);
        btnReptes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Challenge games are played as solitaire, so the type is set before the list
                // opens.
                tipusGame=GAME_SOLITARI;
                newPage(PAGE_CHALLENGES);
            }
        });

        ImageButton btnPistes=(ImageButton)findViewById(R.id.btnPistes);
        btnPistes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPage(PAGE_PISTES);
            }
        });



        TextView tvPlayer1level=(TextView)findViewById(R.id.tvPlayer1level);
        tvPlayer1level.setText(NumberToString.toString(player1level));


        TextView tvVersion=(TextView)findViewById(R.id.tvVersion);
        String version=appParams.getAppVersionName();
        String app_name=getResources().getString(R.string.app_name);

        tvVersion.setText(app_name+" v."+version);

        // The eleventh tap turns on debug mode. It shows the info button, the stack line and
        // opponent toasts, lists unavailable themes, and sets the game view's debug mode. It is
        // not saved, because onCreate resets it.
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugCounter++;
                if (debugCounter>10){
                    onDebug=true;
                    ImageView btnInfo=(ImageView)findViewById(R.id.btnInfo);
                    btnInfo.setVisibility(View.VISIBLE);
                }
            }
        });




    }


    //###########################################################################
    //  refreshGame
    //###########################################################################
    private void refreshGame(){
        refreshBottom();

        Button btnGameOver=(Button)findViewById(R.id.btnGameOver);
        btnGameOver.setVisibility(View.GONE);

        ScrollView infoSurface=(ScrollView)findViewById(R.id.infoSurface);
        ViewGroup.LayoutParams params=infoSurface.getLayoutParams();
        // The word list area is 100 dp high with help on and 70 dp with help off.
        if (ajuda==Tema.AJUDA_ACTIVADA){
            params.height=getPixels(100);
        }
        else
            params.height=getPixels(70);

        TextView tvNumPistes=(TextView)findViewById(R.id.tvNumPistes);
        tvNumPistes.setText(NumberToString.toString(numPistes));
        ImageView imNumPistes=(ImageView)findViewById(R.id.imNumPistes);
        // The hint icon takes the same snapshot as showPistesPage, so the game resumes from it
        // after the hints page.
        imNumPistes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameView.stop();
                if (ia!=null)
                    ia.stop();

                if (tipusGame==GAME_SOLITARI)
                    partida=gameView.getJsonMapa();
                else
                    partidaNET=gameView.getJsonMapa();

                newPage(PAGE_PISTES);

            }
        });


        ConstraintLayout playersInfoSurface=(ConstraintLayout)findViewById(R.id.playersInfoSurface);

        //#SOLITARI-----------------------
        if (tipusGame!=GAME_SOLITARI) {
            ImageView imPlayername1 = (ImageView) findViewById(R.id.imPlayername1);
            ImageView imPlayername2 = (ImageView) findViewById(R.id.imPlayername2);
            TextView tvLevelPlayer1 = (TextView) findViewById(R.id.tvLevelPlayer1);
            TextView tvLevelPlayer2 = (TextView) findViewById(R.id.tvLevelPlayer2);
            TextView tvPlayer1name=(TextView)findViewById(R.id.tvPlayer1name);
            TextView tvPlayer2name=(TextView)findViewById(R.id.tvPlayer2name);

            imPlayername1.setImageResource(ABATARS[player1abatar]);
            imPlayername2.setImageResource(ABATARS[player2abatar]);

            tvLevelPlayer1.setText(NumberToString.toString(player1level));
            tvLevelPlayer2.setText(NumberToString.toString(player2level));

            tvPlayer1name.setText(playername1);
            tvPlayer2name.setText(playername2);

            refreshScore();
        }
        else{
            playersInfoSurface.setVisibility(View.GONE);
        }
        Vector paraules=null;
        // Reads the theme's word list for the current language, using the same key temaAvailable
        // checks.
        String aParaules=diccionaris.getProperty(tema.getNomDiccionari()+"_"+StringUtils.toLowerCase(idioma));

        paraules=initParaules(tema,aParaules);
        // A saved JSON map restores the game in progress, and null starts a new one. VS games also
        // get an opponent at the simulated opponent's level.
        if (paraules!=null){
            if (tipusGame==GAME_VS_NET) {
                gameView = new GameView(this, paraules, partidaNET);
                ia=new IA_Player(this,gameView,player2level);
            }
            else
                gameView = new GameView(this, paraules, partida);
        }

        LinearLayout gameSurface=(LinearLayout)findViewById(R.id.gameSurface);
        gameSurface.removeAllViews();
        // The view is attached before it starts; the opponent starts only in VS games, because ia
        // may remain from an earlier one.
        gameSurface.addView(gameView);
        gameView.start();
        if ((ia!=null) && (tipusGame==GAME_VS_NET))
            ia.start();

        gameView.setDebugMode(onDebug);
        gameView.refresh();
        refreshParaules();


    }


    //###########################################################################
    //  refreshPlayers
    //###########################################################################
    private void refreshPlayers(){
        refreshBottom();

        ConstraintLayout player2surface=(ConstraintLayout)findViewById(R.id.player2surface);
        LinearLayout    configSurface=(LinearLayout)findViewById(R.id.configSurface);
        LinearLayout    layoutSepara=(LinearLayout)findViewById(R.id.layoutSepara);
        ConstraintLayout lookingForSurface=(ConstraintLayout)findViewById(R.id.lookingForSurface);
        lookingForSurface.setVisibility(View.GONE);



        // Solitaire hides the opponent. VS games reset the scores and set player2level to -1,
        // which hides the opponent level until the search picks one.
        if (tipusGame==GAME_SOLITARI) {
            player2surface.setVisibility(View.GONE);
            layoutSepara.setVisibility(View.GONE);
        }
        else{
            player2level=-1;
            player1score=0;
            player2score=0;
        }

        TextView tvLevelPlayer1=(TextView)findViewById(R.id.tvLevelPlayer1);
        TextView tvLevelPlayer2=(TextView)findViewById(R.id.tvLevelPlayer2);
        EditText editPlayer1=(EditText)findViewById(R.id.editPlayer1);
        EditText editPlayer2=(EditText)findViewById(R.id.editPlayer2);
        editPlayer1.setText(playername1);
        // The opponent name is a fixed placeholder and can't be edited; the search fills in a
        // random name.
        editPlayer2.setText(getResources().getString(R.string.players_net));
        editPlayer2.setEnabled(false);
        tvLevelPlayer1.setText(NumberToString.toString(player1level));
        ImageView imAvatar1=(ImageView)findViewById(R.id.imAvatar1);
        final ImageView imAvatar2=(ImageView)findViewById(R.id.imAvatar2);
        imAvatar1.setImageResource(ABATARS[player1abatar]);
        // The typed name is saved in upper case before leaving, because the page is inflated again
        // on return and would lose it. Taps are ignored during a search.
        imAvatar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookingForPlayers)
                    return;
                playername1=StringUtils.toUpperCase(editPlayer1.getText().toString());
                edittingAvatar=0;
                newPage(PAGE_AVATARS);
            }
        });


        imAvatar2.setImageResource(ABATARS[2]);

        ImageView level2circle=(ImageView)findViewById(R.id.level2circle);
        if (player2level==-1) {
            level2circle.setVisibility(View.GONE);
            tvLevelPlayer2.setVisibility(View.GONE);
        }

        LinearLayout btnDificultat=(LinearLayout)findViewById(R.id.btnDificultat);
        ImageView imDificultat=(ImageView)findViewById(R.id.imDificultat);
        TextView tvDificultat=(TextView)findViewById(R.id.tvDificultat);
        imDificultat.setImageResource(DIFICULTAT_BUTTONS[0][dificultat]);
        tvDificultat.setText(getResources().getString(DIFICULTAT_BUTTONS[1][dificultat]));
        btnDificultat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookingForPlayers)
                    return;
                newPage(PAGE_DIFICULTAT);
            }
        });

        final LinearLayout btnTema=(LinearLayout)findViewById(R.id.btnTema);
        ImageView imTema=(ImageView)findViewById(R.id.imTema);
        TextView tvTema=(TextView)findViewById(R.id.tvTema);
        imTema.setImageResource(tema.getDrawableResource());
        tvTema.setText(getResources().getString(tema.getTitleResource()));
        btnTema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookingForPlayers)
                    return;
                newPage(PAGE_TEMA);
            }
        });
        final LinearLayout btnAjuda=(LinearLayout)findViewById(R.id.btnAjuda);
        ImageView imAjuda=(ImageView)findViewById(R.id.imAjuda);
        TextView tvAjuda=(TextView)findViewById(R.id.tvAjuda);
        imAjuda.setImageResource(AJUDA_BUTTONS[0][ajuda]);
        tvAjuda.setText(getResources().getString(AJUDA_BUTTONS[1][ajuda]));
        // Only word themes let the player change help; for other themes the button is disabled,
        // and refreshTema turns help on when one is chosen.
        if (tema.isTemaParaules())
            btnAjuda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lookingForPlayers)
                        return;
                    newPage(PAGE_AJUDA);
                }
            });
        else
            btnAjuda.setEnabled(false);

        final Button btnPlay=(Button)findViewById(R.id.btnPlay);
        final ImageView btnNewGame=(ImageView)findViewById(R.id.btnNewGame);
        if (tipusGame==GAME_VS_NET)
            btnNewGame.setVisibility(View.GONE);
        // Continue appears only for a saved solitaire game; VS games always start new.
        if ((partida!=null) && (tipusGame!=GAME_VS_NET)) {
            btnPlay.setText(getResources().getString(R.string.players_continue));
        }
        else{
            btnPlay.setText(getResources().getString(R.string.players_play));
        }

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playername1=StringUtils.toUpperCase(editPlayer1.getText().toString());
                // Solitaire goes straight to the game and continues any saved one. VS starts the
                // simulated search: controls are locked, the play button is hidden, and onTimer
                // counts down the ticks before the game opens.
                if (tipusGame==GAME_SOLITARI)
                    newPage(PAGE_GAME);
                else{
                    partidaNET=null;
                    lookingForCount=LOOKING_FOR_TIMER_DELAY;
                    lookingForPlayers=true;
                    lookingForSurface.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                    editPlayer1.setEnabled(false);
                    editPlayer2.setEnabled(false);
                    btnTema.setEnabled(false);
                    btnDificultat.setEnabled(false);
                    btnAjuda.setEnabled(false);
                }
            }
        });


        // New game is shown only when there is a saved solitaire game to discard.
        if ((partida==null) || (tipusGame==GAME_VS_NET))
            btnNewGame.setVisibility(View.GONE);

        btnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the saved game, so refreshGame builds a new one.
                partida=null;
                newPage(PAGE_GAME);
            }
        });


    }



    //###########################################################################
    //  refreshAvatars
    //###########################################################################
    public void refreshAvatars(){
        refreshBottom();


        LinearLayout avatarsSurface=(LinearLayout)findViewById(R.id.avatarsSurface);
        avatarsSurface.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        final LinearLayout[]  avatars=new LinearLayout[4];
        LinearLayout[] blocks=new LinearLayout[4];
        TextView[] levels=new TextView[4];
        int pos=0;
        // Lays the avatars from index 3 onward in rows of four. A new line_avatar row is inflated
        // whenever pos returns to 0, and its four slots start hidden so a partial last row shows
        // only what it holds; 28 avatars fill 7 rows.
        for (int i=3;i<ABATARS.length;i++){
            final int index=i;
            if (pos==0){
                inflater.inflate(R.layout.line_avatar, avatarsSurface, true);
                for (int k=0;k<4;k++){
                    if (k==0){
                        avatars[k] = (LinearLayout) findViewById(R.id.row_avatar0);
                        blocks[k] = (LinearLayout) findViewById(R.id.row_block0);
                        levels[k] = (TextView) findViewById(R.id.row_level0);
                    }
                    else if (k==1){
                        avatars[k] = (LinearLayout) findViewById(R.id.row_avatar1);
                        blocks[k] = (LinearLayout) findViewById(R.id.row_block1);
                        levels[k] = (TextView) findViewById(R.id.row_level1);
                    }
                    else if (k==2){
                        avatars[k] = (LinearLayout) findViewById(R.id.row_avatar2);
                        blocks[k] = (LinearLayout) findViewById(R.id.row_block2);
                        levels[k] = (TextView) findViewById(R.id.row_level2);
                    }
                    else if (k==3){
                        avatars[k] = (LinearLayout) findViewById(R.id.row_avatar3);
                        blocks[k] = (LinearLayout) findViewById(R.id.row_block3);
                        levels[k] = (TextView) findViewById(R.id.row_level3);
                    }
                    avatars[k].setVisibility(View.GONE);
                    blocks[k].setVisibility(View.GONE);
                }
            }
            avatars[pos].setBackgroundResource(ABATARS[i]);
            avatars[pos].setVisibility(View.VISIBLE);
            // Unlocked avatars set the chosen player's avatar and go back. Locked ones are faded
            // and show the level needed; a player at level 12 sees abatar19, which needs 15,
            // locked.
            if (player1level>=MIN_LEVEL_ABATARS[i]){
                avatars[pos].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edittingAvatar==0)
                            player1abatar=index;
                        else
                            player2abatar=index;
                        backPage();
                    }
                });

            }
            else{
                avatars[pos].setAlpha(0.5f);
                blocks[pos].setVisibility(View.VISIBLE);
                levels[pos].setText(NumberToString.toString(MIN_LEVEL_ABATARS[i]));
            }

            avatars[pos].setId(0); //clear the id so the next inflated row can be found
            blocks[pos].setId(0);
            levels[pos].setId(0);



            pos++;
            if (pos>3) pos=0;

        }

    }
    //###########################################################################
    //  refreshLogo
    //###########################################################################
    private void refreshLogo(){

        refreshBottom();
        ImageView imLogoNotyx=(ImageView)findViewById(R.id.imLogoNotyx);
        // Grows the logo from nothing to 80 percent around its centre over 1.5 s.
        Animation anim = new ScaleAnimation(
                0f, 0.8f, // Start and end values for the X axis scaling
                0f, 0.8f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setDuration(1500);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation){

                try {
                    // Waits 800 ms after the animation, then marks the logo done and lets
                    // initPublicitat choose the first page.
                    Thread.sleep(800);
                } catch (InterruptedException e){
                }
                logoComplited=true;
                initPublicitat();
            }
            @Override
            public void onAnimationRepeat(Animation animation){
            }
            @Override
            public void onAnimationStart(Animation animation){
            }
        });

        AnimationSet as = new AnimationSet(true);
        // Fill is enabled so the logo keeps its final scale after the animation ends.
        as.setFillEnabled(true);
        as.addAnimation(anim);
        imLogoNotyx.startAnimation(as);

    }

    //###########################################################################
    //  refreshIdioma
    //###########################################################################
    public void refreshIdioma(){
        refreshBottom();
        TextView menuHead=(TextView)findViewById(R.id.menuHead);
        menuHead.setText(getResources().getString(R.string.idioma_head));

        LinearLayout menuSurface=(LinearLayout)findViewById(R.id.menuSurface);
        menuSurface.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // Each row is inflated with the same ids, so every id is cleared after binding and the
        // next findViewById finds the new row. The other menu pages use the same pattern.
        for (int i=0;i<IDIOMES[0].length;i++){
            final int index=i;
            if (i>0)
                inflater.inflate(R.layout.line_menu_separa, menuSurface, true);
            inflater.inflate(R.layout.line_menu_item, menuSurface, true);
            LinearLayout btnMenuItem=(LinearLayout)findViewById(R.id.btnMenuItem);
            ImageView imMenuItem=(ImageView)findViewById(R.id.imMenuItem);
            TextView tvMenuItem=(TextView)findViewById(R.id.tvMenuItem);
            // The current language gets the selected background.
            if (IDIOMES_LOCALE[i].equalsIgnoreCase(idioma))
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector2);
            else
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector);
            imMenuItem.setImageResource(IDIOMES[0][i]);
            tvMenuItem.setText(IDIOMES[1][i]);
            btnMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partida=null; //need to restart current game
                    idioma=IDIOMES_LOCALE[index];
                    setLocale(idioma);
                    backPage();
                }
            });

            btnMenuItem.setId(0);
            imMenuItem.setId(0);
            tvMenuItem.setId(0);

        }


    }

    //###########################################################################
    //  refreshDificultat
    //###########################################################################
    public void refreshDificultat(){
        refreshBottom();
        TextView menuHead=(TextView)findViewById(R.id.menuHead);
        menuHead.setText(getResources().getString(R.string.dificultat_head));


        LinearLayout menuSurface=(LinearLayout)findViewById(R.id.menuSurface);
        menuSurface.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (int i=0;i<DIFICULTAT_BUTTONS[0].length;i++){
            final int index=i;
            if (i>0)
                inflater.inflate(R.layout.line_menu_separa, menuSurface, true);
            inflater.inflate(R.layout.line_menu_item,menuSurface,true);
            LinearLayout btnMenuItem=(LinearLayout)findViewById(R.id.btnMenuItem);
            ImageView imMenuItem=(ImageView)findViewById(R.id.imMenuItem);
            TextView tvMenuItem=(TextView)findViewById(R.id.tvMenuItem);
            if (i==dificultat)
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector2);
            else
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector);
            imMenuItem.setImageResource(DIFICULTAT_BUTTONS[0][i]);
            tvMenuItem.setText(DIFICULTAT_BUTTONS[1][i]);
            btnMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved game is dropped only when the difficulty actually changes.
                    if (dificultat!=index)
                        partida=null; //need to restart current game
                    dificultat=index;
                    backPage();
                }
            });

            btnMenuItem.setId(0);
            imMenuItem.setId(0);
            tvMenuItem.setId(0);

        }
    }


    //###########################################################################
    //  refreshAjuda
    //###########################################################################
    public void refreshAjuda(){
        refreshBottom();
        TextView menuHead=(TextView)findViewById(R.id.menuHead);
        menuHead.setText(getResources().getString(R.string.ajuda_head));


        LinearLayout menuSurface=(LinearLayout)findViewById(R.id.menuSurface);
        menuSurface.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (int i=0;i<AJUDA_BUTTONS[0].length;i++){
            final int index=i;
            if (i>0)
                inflater.inflate(R.layout.line_menu_separa, menuSurface, true);
            inflater.inflate(R.layout.line_menu_item,menuSurface,true);
            LinearLayout btnMenuItem=(LinearLayout)findViewById(R.id.btnMenuItem);
            ImageView imMenuItem=(ImageView)findViewById(R.id.imMenuItem);
            TextView tvMenuItem=(TextView)findViewById(R.id.tvMenuItem);
            if (i==ajuda)
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector2);
            else
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector);
            imMenuItem.setImageResource(AJUDA_BUTTONS[0][i]);
            tvMenuItem.setText(AJUDA_BUTTONS[1][i]);
            btnMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved game is dropped only when the help mode actually changes.
                    if (ajuda!=index)
                        partida=null; //need to restart current game
                    ajuda=index;
                    backPage();
                }
            });

            btnMenuItem.setId(0);
            imMenuItem.setId(0);
            tvMenuItem.setId(0);
        }
    }


    //###########################################################################
    //  refreshTema
    //###########################################################################
    public void refreshTema(){
        refreshBottom();
        TextView menuHead=(TextView)findViewById(R.id.menuHead);
        menuHead.setText(getResources().getString(R.string.tema_head));


        LinearLayout menuSurface=(LinearLayout)findViewById(R.id.menuSurface);
        menuSurface.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (int i=0;i<temesList.size();i++){
            final Tema temaRow=temesList.getTema(i);
            boolean temaOk=temaAvailable(temaRow,idioma);
            // Hidden themes are skipped. Themes without words in the current language are also
            // skipped, except in debug mode, where they are shown greyed and cannot be clicked.
            if ((!temaRow.isVisible()) || ((!temaOk) && (!onDebug)))
                continue;

            if (i>0)
                inflater.inflate(R.layout.line_menu_separa, menuSurface, true);
            inflater.inflate(R.layout.line_menu_item2,menuSurface,true);
            LinearLayout btnMenuItem=(LinearLayout)findViewById(R.id.btnMenuItem);
            ImageView imMenuItem=(ImageView)findViewById(R.id.imMenuItem);
            TextView tvMenuItem=(TextView)findViewById(R.id.tvMenuItem);
            TextView tvMenuSubitem=(TextView)findViewById(R.id.tvMenuSubitem);
            if (temaOk) {
                if (temaRow.getIndex() == tema.getIndex())
                    btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector2);
                else
                    btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector);
            }
            else
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_disabled);
            imMenuItem.setImageResource(temaRow.getDrawableResource());
            tvMenuItem.setText(temaRow.getTitleResource());
            tvMenuSubitem.setText(temaRow.getSubtitleResource());
            if (!temaOk) {
                tvMenuItem.setTextColor(Color.parseColor("#888888"));
                tvMenuSubitem.setTextColor(Color.parseColor("#888888"));
            }
            if (temaOk) {
                btnMenuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Availability is checked again at click time; an unavailable theme falls
                        // back to theme 0. Choosing a different theme drops the saved game.
                        Tema newTema = temaRow;
                        if (!temaAvailable(newTema, idioma))
                            newTema = temesList.getTema(0);
                        if (tema != newTema)
                            partida = null; //need to restart current game
                        tema = newTema;
                        // Themes that aren't word themes always show their items, so help is
                        // forced on.
                        if (!tema.isTemaParaules())
                            ajuda = Tema.AJUDA_ACTIVADA;
                        backPage();
                    }
                });
            }

            btnMenuItem.setId(0);
            imMenuItem.setId(0);
            tvMenuItem.setId(0);
            tvMenuSubitem.setId(0);

        }
    }


    //###########################################################################
    //  refreshPistes
    //###########################################################################
    public void refreshPistes(){
        refreshBottom();

        TextView tvNumPistes=(TextView)findViewById(R.id.tvNumPistes);
        tvNumPistes.setText(NumberToString.toString(numPistes));

        TextView tvPistesInfo=(TextView)findViewById(R.id.tvPistesInfo);
        // Above one hint the #NUM# template is used, exactly one uses the singular text, and zero
        // or fewer use the third message.
        if (numPistes>1)
            tvPistesInfo.setText(StringUtils.substString(getResources().getString(R.string.pistes_info1),"#NUM#",NumberToString.toString(numPistes)));
        else if (numPistes==1)
            tvPistesInfo.setText(getResources().getString(R.string.pistes_info2));
        else
            tvPistesInfo.setText(getResources().getString(R.string.pistes_info3));

        AppCompatButton btnContinuar=(AppCompatButton) findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the game, which refreshGame rebuilds from the snapshot taken before
                // leaving.
                backPage();
            }
        });

    }


    //###########################################################################
    //  refreshAudio
    //###########################################################################
    public void refreshAudio(){
        refreshBottom();
        TextView menuHead=(TextView)findViewById(R.id.menuHead);
        menuHead.setText(getResources().getString(R.string.audio_head));


        LinearLayout menuSurface=(LinearLayout)findViewById(R.id.menuSurface);
        menuSurface.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (int i=0;i<AUDIO_BUTTONS[0].length;i++){
            final int index=i;
            if (i>0)
                inflater.inflate(R.layout.line_menu_separa, menuSurface, true);
            inflater.inflate(R.layout.line_menu_item,menuSurface,true);
            LinearLayout btnMenuItem=(LinearLayout)findViewById(R.id.btnMenuItem);
            ImageView imMenuItem=(ImageView)findViewById(R.id.imMenuItem);
            TextView tvMenuItem=(TextView)findViewById(R.id.tvMenuItem);
            if (i==audioMode)
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector2);
            else
                btnMenuItem.setBackgroundResource(R.drawable.btn_menu_selector);
            imMenuItem.setImageResource(AUDIO_BUTTONS[0][i]);
            tvMenuItem.setText(AUDIO_BUTTONS[1][i]);
            btnMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row index is the audio mode itself, so rows must follow the mode
                    // constants.
                    audioMode=index;
                    backPage();
                }
            });

            btnMenuItem.setId(0);
            imMenuItem.setId(0);
            tvMenuItem.setId(0);
        }
    }


    //###########################################################################
    //  refreshPolicies
    //###########################################################################
    public void refreshPolicies(){
        refreshBottom();

        final TextView btnReadPolicies=(TextView)findViewById(R.id.btnReadPolicies);
        final Button btnAcceptPolicies=(Button)findViewById(R.id.btnAcceptPolicies);
        final CheckBox cbPolicies1=(CheckBox)findViewById(R.id.cbPolicies1);
        final CheckBox cbPolicies2=(CheckBox)findViewById(R.id.cbPolicies2);

        // Accept starts enabled because the first checkbox starts ticked; unticking it disables
        // the button.
        btnAcceptPolicies.setEnabled(true);

        cbPolicies1.setChecked(true);
        cbPolicies2.setChecked(showPoliciesAgain);

        cbPolicies1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnAcceptPolicies.setEnabled(isChecked);
            }
        });
        cbPolicies2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPoliciesAgain=isChecked;
            }
        });

        btnReadPolicies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(PRIVATE_POLICY_URL);
            }
        });

        btnAcceptPolicies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second box ticked means the page is not shown again; unticked, it comes back
                // on the next start.
                showPolicies=!cbPolicies2.isChecked();
                // The choice is saved immediately so it holds after a restart.
                saveConfig();
                backPage();
            }
        });

    }


    //###########################################################################
    //  refreshInfo
    //###########################################################################
    public void refreshInfo(){
        refreshBottom();

        // Shows AppParams' params as HTML, including the banner load status stored by
        // loadAdvertising.
        String params=appParams.getParamsAsHtml();
        TextView tvInfo=(TextView)findViewById(R.id.tvInfo);
        tvInfo.setText(Html.fromHtml(params));
        Button btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });

    }

    //###########################################################################
    //  refreshChallengeComplited
    //###########################################################################
    public void refreshChallengeComplited(){
        refreshBottom();

        LinearLayout challengeSurface=(LinearLayout)findViewById(R.id.challengeSurface);
        challengeSurface.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // Adds one row per completed challenge. Install and share challenges show no difficulty
        // icon and no help icon, and the index is shown from 1. The message uses the #NUM#
        // template when more than one challenge was completed.
        for (int i=0;i<complitedChallenges.size();i++){
            Challenge challenge=complitedChallenges.get(i);


            inflater.inflate(R.layout.line_challenge, challengeSurface, true);
            ImageView imChallengeTema=(ImageView)findViewById(R.id.imChallengeTema);
            ImageView imChallengeAjuda=(ImageView)findViewById(R.id.imChallengeAjuda);
            ImageView imChallengeDificultat=(ImageView)findViewById(R.id.imChallengeDificultat);

            TextView tvChallengeTitle=(TextView)findViewById(R.id.tvChallengeTitle);
            TextView tvChallengeSubtitle=(TextView)findViewById(R.id.tvChallengeSubtitle);
            TextView tvIndex=(TextView)findViewById(R.id.tvIndex);

            TextView tvComplitedMsg=(TextView)findViewById(R.id.tvComplitedMsg);
            TextView tvPlayerLevel=(TextView)findViewById(R.id.tvPlayerLevel);


            ImageView imComplited=(ImageView)findViewById(R.id.imComplited);

            Tema    challengeTema=challenge.getTema();
            int     challengeDificultat=challenge.getDificultat();
            int     challengeAjuda=challenge.getAjuda();
            int     drawableResource=challengeTema.getDrawableResource();
            int     titleResource=challengeTema.getTitleResource();
            int     subTitleResource=challengeTema.getSubtitleResource();
            if (challengeTema.isTemaInstall()) {
                subTitleResource = challenge.getAppResourceName();
            }

            tvIndex.setText(NumberToString.toString(challenge.getIndex()+1));
            if ((challengeTema.isTemaInstall() || (challengeTema.isTemaShare())))
                challengeDificultat=-1;
            if ((challengeTema.isTemaInstall() || (challengeTema.isTemaShare())))
                challengeAjuda=Tema.AJUDA_DESACTIVADA;

            tvChallengeTitle.setText(getResources().getString(titleResource));
            tvChallengeSubtitle.setText(getResources().getString(subTitleResource));
            imChallengeTema.setImageResource(drawableResource);
            if (challengeAjuda==Tema.AJUDA_DESACTIVADA){
                imChallengeAjuda.setVisibility(View.GONE);
            }
            if (challengeDificultat>=0){
                // Icon for each difficulty 0 to 5, matching the range onCreate enforces.
                int[] iconsDificultat={R.drawable.icon_dificultat1,R.drawable.icon_dificultat2,R.drawable.icon_dificultat3,R.drawable.icon_dificultat4,R.drawable.icon_dificultat5,R.drawable.icon_dificultat6};
                imChallengeDificultat.setImageResource(iconsDificultat[challengeDificultat]);
            }
            else{
                imChallengeDificultat.setVisibility(View.GONE);
            }

            String msg=getResources().getString(R.string.complited_message1);
            if (complitedChallenges.size()>1)
                msg=StringUtils.substString(getResources().getString(R.string.complited_message2),"#NUM#",NumberToString.toString(complitedChallenges.size()));
            tvComplitedMsg.setText(msg);
            tvPlayerLevel.setText(NumberToString.toString(player1level));
            imComplited.setVisibility(View.GONE);

            imChallengeTema.setId(0);
            imChallengeAjuda.setId(0);
            imChallengeDificultat.setId(0);
            tvChallengeTitle.setId(0);
            tvChallengeSubtitle.setId(0);
            tvIndex.setId(0);
            imComplited.setId(0);

        }

        Button btnAcceptar=(Button)findViewById(R.id.btnAcceptar);
        btnAcceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });



    }

    //###########################################################################
    //  refreshChallenges
    //###########################################################################
    public void refreshChallenges(){
        refreshBottom();


        ListView listViewChallenges = (ListView)findViewById(R.id.challengesListView);
        ChallengesAdapter adapter = (ChallengesAdapter)listViewChallenges.getAdapter();
        // The adapter is reused only when this page is refreshed in place; changePage inflates a
        // new ListView that has none.
        if (adapter==null){
            adapter=new ChallengesAdapter(this,challengeList);
            listViewChallenges.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();

        listViewChallenges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Share and install challenges run their action. A playable theme adopts the
                // challenge's theme, difficulty and help, dropping the saved game if any of these
                // differ. A theme without words in the current language is ignored.
                final Challenge challenge=challengeList.getItem(position);
                if (challenge.getTema().isTemaShare())
                    shareToSocialApps();
                else if (challenge.getTema().isTemaInstall()) {
                    installApp(challenge);
                }
                else if (temaAvailable(challenge.getTema())) {
                    if ((tema!=challenge.getTema()) || (dificultat!=challenge.getDificultat()) || (ajuda!=challenge.getAjuda())) {
                        tema=challenge.getTema();
                        dificultat=challenge.getDificultat();
                        ajuda=challenge.getAjuda();
                        partida=null;
                    }
                    newPage(PAGE_GAME);
                }

            }
        });


        final Switch cbShowAll=(Switch)findViewById(R.id.cbShowAll);
        cbShowAll.setChecked(showAllChallenges);
        final ChallengesAdapter challengesAdapter=adapter;
        cbShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes here; the adapter is told to redraw with it.
                showAllChallenges=isChecked;
                challengesAdapter.notifyDataSetChanged();
            }
        });



    }

    //###########################################################################
    //  refreshNeedUpGrade
    //###########################################################################
    public void refreshNeedUpGrade(){
        refreshBottom();

        // Opens this app's store page; the page offers no other way forward.
        Button btpNeedUgrade=(Button)findViewById(R.id.btpNeedUgrade);
        btpNeedUgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(GOOGLE_PLAY);
            }
        });
    }

    //###########################################################################
    //  refreshNewPackage
    //###########################################################################
    public void refreshNewPackage(){
        refreshBottom();

        Button btnEnter=(Button)findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store link for the package AppParams reports.
                String newPackage=appParams.getNewPackage();
                String googlePlay=StringUtils.substString(GOOGLE_PLAY2,"#PACKAGE#",newPackage);
                openUrl(googlePlay);
            }
        });
    }


    //###########################################################################
    //  refreshFifo
    //###########################################################################
    public void refreshFifo(){
        // In debug mode, lists the stack in the order asArray returns it, then the current page in
        // brackets. Main menu, players then game shows 0 - 4 - [1].
        TextView tvFifo=(TextView)findViewById(R.id.tvFifo);
        if (onDebug){
            tvFifo.setVisibility(View.VISIBLE);
            int fifo[]=pageList.asArray();
            String txt="";
            for (int i=0;i<fifo.length;i++){
                if (i>0) txt+=" - ";
                txt+=fifo[i];
            }
            txt+=" - ["+page+"]";
            tvFifo.setText(txt);
        }
        else{
            tvFifo.setVisibility(View.GONE);
        }

    }



    //###########################################################################
    //  refreshBottom
    //###########################################################################
    public void refreshBottom(){
        LinearLayout bottomLayout=(LinearLayout)findViewById(R.id.bottomLayout);
        // The bar is hidden on the logo, game and players pages.
        if ((page==PAGE_LOGO) || (page==PAGE_GAME) || (page==PAGE_PLAYERS)) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        ImageView btnShare=(ImageView)findViewById(R.id.btnShare);
        ImageView btnInfo=(ImageView)findViewById(R.id.btnInfo);
        ImageView btnNotyx=(ImageView)findViewById(R.id.btnNotyx);
        ImageView btnIdioma=(ImageView)findViewById(R.id.btnIdioma);
        ImageView btnAudio=(ImageView)findViewById(R.id.btnAudio);

        // All buttons are enabled first, then the page decides which to disable, and each image is
        // picked from the resulting state.
        btnShare.setEnabled(true);
        btnInfo.setEnabled(true);
        btnNotyx.setEnabled(true);
        btnIdioma.setEnabled(true);
        btnAudio.setEnabled(true);

        // The info button is shown only in debug mode.
        if (onDebug)
            btnInfo.setVisibility(View.VISIBLE);
        else
            btnInfo.setVisibility(View.GONE);

        if (page==PAGE_RULES) {
            btnShare.setEnabled(false);
            btnInfo.setEnabled(false);
            btnNotyx.setEnabled(false);
            btnAudio.setEnabled(false);
        }
        else if (page==PAGE_IDIOMA) {
            btnShare.setEnabled(false);
            btnInfo.setEnabled(false);
            btnNotyx.setEnabled(false);
            btnIdioma.setEnabled(false);
            btnAudio.setEnabled(false);
        }
        else if ((page==PAGE_NEW_PACKAGE) || (page==PAGE_NEED_UPGRADE)) {
            btnShare.setEnabled(false);
            btnInfo.setEnabled(false);
            btnNotyx.setEnabled(false);
            btnAudio.setEnabled(false);
        }
        else if (page==PAGE_POLICIES) {
            btnShare.setEnabled(false);
            btnInfo.setEnabled(false);
            btnNotyx.setEnabled(false);
            btnAudio.setEnabled(false);
        }

        if (btnShare.isEnabled())
            btnShare.setImageResource(R.drawable.boto_compartir);
        else
            btnShare.setImageResource(R.drawable.boto_compartir_disabled);
        if (btnInfo.isEnabled())
            btnInfo.setImageResource(R.drawable.boto_info);
        else
            btnInfo.setImageResource(R.drawable.boto_info_disabled);
        if (btnNotyx.isEnabled())
            btnNotyx.setImageResource(R.drawable.boto_notyx);
        else
            btnNotyx.setImageResource(R.drawable.boto_notyx_disabled);


        if (btnAudio.isEnabled()) {
            if (audioMode==AUDIO_MODE_ON)
                btnAudio.setImageResource(R.drawable.boto_audio_on);
            else if (audioMode==AUDIO_MODE_VIBRATION)
                btnAudio.setImageResource(R.drawable.boto_vibration);
            else if (audioMode==AUDIO_MODE_OFF)
                btnAudio.setImageResource(R.drawable.boto_audio_off);
        }
        else {
            if (audioMode==AUDIO_MODE_ON)
                btnAudio.setImageResource(R.drawable.boto_audio_on_disabled);
            else if (audioMode==AUDIO_MODE_VIBRATION)
                btnAudio.setImageResource(R.drawable.boto_vibration_disabled);
            else if (audioMode==AUDIO_MODE_OFF)
                btnAudio.setImageResource(R.drawable.boto_audio_off_disabled);
        }

        if (btnIdioma.isEnabled()) {
            // Only the seven known codes have an image; any other value keeps the previous image.
            if (idioma.equalsIgnoreCase("ca"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_ca);
            else if (idioma.equalsIgnoreCase("en"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_en);
            else if (idioma.equalsIgnoreCase("es"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_es);
            else if (idioma.equalsIgnoreCase("de"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_de);
            else if (idioma.equalsIgnoreCase("it"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_it);
            else if (idioma.equalsIgnoreCase("fr"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_fr);
            else if (idioma.equalsIgnoreCase("pt"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_pt);
        }
        else {
            if (idioma.equalsIgnoreCase("ca"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_ca_disabled);
            else if (idioma.equalsIgnoreCase("en"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_en_disabled);
            else if (idioma.equalsIgnoreCase("es"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_es_disabled);
            else if (idioma.equalsIgnoreCase("de"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_de_disabled);
            else if (idioma.equalsIgnoreCase("it"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_it_disabled);
            else if (idioma.equalsIgnoreCase("fr"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_fr_disabled);
            else if (idioma.equalsIgnoreCase("pt"))
                btnIdioma.setImageResource(R.drawable.boto_idioma_pt_disabled);
        }

        // Listeners are attached even to disabled buttons, which do not deliver clicks while
        // disabled.
        if (btnShare!=null) {
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToSocialApps();
                }
            });

        }
        if (btnInfo!=null){
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPage(PAGE_INFO);
                }
            });
        }
        if (btnNotyx!=null){
            btnNotyx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(NOTYX_APPS_URL);
                }
            });
        }
        if (btnIdioma!=null){
            btnIdioma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPage(PAGE_IDIOMA);
                }
            });
        }
        if (btnAudio!=null){
            btnAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPage(PAGE_AUDIO);
                }
            });
        }

    }

    //###########################################################################
    //  refreshParaules
    //###########################################################################
    private void refreshParaules(){
        TextView tvParaules=(TextView)findViewById(R.id.tvParaules);
        // Returns off the game page or before a game view exists, after looking up the list view.
        if ((page!=PAGE_GAME) || (gameView==null)) return;

        StringBuilder sbParaules=new StringBuilder();
        Paraula[] paraules=gameView.getParaules();
        if (paraules.length>0){
            // With help on, unfound words are listed with commas. The Roman numeral theme shows
            // the number, so XIV is shown as 14, and words with a key show the key instead of the
            // word.
            if (ajuda==Tema.AJUDA_ACTIVADA){
                for (int i=0;i<paraules.length;i++){
                    Paraula paraula=paraules[i];
                    if (!paraula.isTrobada()){
                        if (sbParaules.length()>0)
                            sbParaules.append(", ");
                        if (isTemaNombresRomans()){
                            sbParaules.append(NumberToString.toString(Roman.parseInt(paraula.paraula)));
                        }
                        else {
                            if (paraula.hasKey())
                                sbParaules.append(paraula.key);
                            else
                                sbParaules.append(paraula.paraula);
                        }

                    }
                }
            }
            else {
                // With help off, #NUM# gets the count of words left and #TEMA# gets the theme
                // title in quotes, in lower case with the first letter raised, so WORD LIST
                // becomes "Word list".
                String msg=getResources().getString(R.string.game_message);
                msg=StringUtils.substString(msg,"#NUM#",NumberToString.toString(gameView.getNumParaulesPendents()));
                msg=StringUtils.substString(msg,"#TEMA#","\""+StringUtils.firstCharToUpperCase(StringUtils.toLowerCase(getResources().getString(tema.getTitleResource())))+"\"");
                sbParaules.append(msg);
            }
        }
        tvParaules.setText(sbParaules);
        TextView tvScore=(TextView)findViewById(R.id.tvScore);
        // The score is written here too, so the overlay is current even before refreshScore runs.
        tvScore.setText(player1score+" - "+player2score);

    }


    //###########################################################################
    //  refreshScore
    //###########################################################################
    private void refreshScore(){
        // Reverses the overlay animation only on a running game page: names grow back to 30 and
        // the score shrinks to 1. Then showingScore is cleared so onTimer stops counting.
        if (page==PAGE_GAME){
            if ((gameView==null) || (gameView.isGameOver()))
                return;
            TextView tvPlayer1name=(TextView)findViewById(R.id.tvPlayer1name);
            TextView tvPlayer2name=(TextView)findViewById(R.id.tvPlayer2name);
            TextView tvScore=(TextView)findViewById(R.id.tvScore);
            textSizeAnimation(tvPlayer1name,15,30,500);
            textSizeAnimation(tvPlayer2name,15,30,500);
            textSizeAnimation(tvScore,50,1,500);
            tvScore.setText(player1score+" - "+player2score);
            showingScore=false;
        }
    }



}
