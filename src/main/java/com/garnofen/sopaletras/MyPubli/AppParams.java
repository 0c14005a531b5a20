/*
 * Holds the app's advertising and remote-configuration state. A background call in init posts a
 * getApp request to the first reachable server in URLS. It parses the JSON reply into a
 * PubliTransport, merges its key=value lines into params, picks the banner network and reports
 * "INIT_PUBLICITAT" through PubliInterface.onHandle. The caller then drives AdMob banners through
 * initPublicitat or loadAdvertising, and rewarded ads through loadRewardedAd, readyToRewarded and
 * showRewarded, with progress tracked in statusRewarded. Status entries are written into params
 * next to server values, so getParamsAsHtml, getParamsAsString and showVariables can display both.
 */
package com.garnofen.sopaletras.MyPubli;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewGroup;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppParams {
  /**
   * Servers tried in this order by init, with one attempt per entry, so the array length caps the
   * attempts.
   */
  static final String [] URLS = new String [] {"https://ads-primary.example/publicitat2",
                                               "https://ads-backup.example/publicitat2"
                                              };
 
  public static final int NO_BANNER         = 0;
  public static final int BANNER_ADMOB_NETWORK        = 1;
 
  
  /**
   * Suffix of the preference key: the flag lives at packageName + ".firstTime" in the preferences
   * file named packageName.
   */
  private final String CONFIG_FIRST_TIME = ".firstTime";
   
  private PubliInterface activity     = null;
  private SharedPreferences settings  = null;
  private Gson json                   = null;
  /**
   * Untyped map of string keys to string values, filled by the setters, by init and by ad
   * callbacks. It mixes server variables with status entries such as "status", "server 1" and
   * "admobBanner".
   */
  private Map params                  = null;
  private ViewGroup publiSurface      = null;
  private AdView adView               = null;
  
  private String packageName          = null;
  /**
   * Session id sent with each request and replaced whenever a response carries a non-empty one.
   */
  private String sessionId            = null;
  /**
   * True until a server reply parses; while true, it adds firstTime=T to the request, and it is
   * persisted as false afterwards.
   */
  private boolean firstTime           = true;
  
  private String serverUrl            = null;
  /**
   * Stays -1 when the package info can't be read, so getNeedUpgrade then compares minVersion
   * against -1.
   */
  private int appVersionCode          = -1;
  private String appVersionName       = null;
  
  private int showPolicies            = 0;               // 1: la pàgina de polítiques s'ha de mostrar
  private int defaultBannerNetwork    = NO_BANNER;       // Valor per defecte per les xarxes publicitàries NO_BANNER / ADMOB / ..... 
  private int bannerNetwork           = NO_BANNER;       // xarxa publicitària que s'ha d'utilitzar: admob,....
   
  
  private String admobBannerId        = null;  
  private String admobRewardedId      = null;
  private RewardedAd rewardedAd;
  /**
   * Holds one of the REWARDED_ constants: loadRewardedAd moves it to LOADING, its callback to
   * LOADED or FAILED, and showRewarded back to OFF.
   */
  private int statusRewarded          = 0;
  
  private final int REWARDED_OFF      = 0;
  private final int REWARDED_LOADING  = 1;
  private final int REWARDED_FAILED   = 2;
  private final int REWARDED_LOADED   = 3;  
  
  /**
   * Settings are read before the version, and both need activity to be a Context (it is also cast
   * to Activity elsewhere); the caller then runs init to fetch the remote values.
   */
  public AppParams( final PubliInterface activity,
                    final String packageName 
                   )
  {
    this.packageName = packageName;
    this.activity = activity;
    statusRewarded = REWARDED_OFF;    
   
    // Only fields marked @Expose are read from JSON, which in PubliTransport is every field.
    json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    params = new HashMap();
    
    loadConfig();
    initVersion();    
  }
  
  private void initVersion(){
    try {
      if (activity != null){
        // A missing package leaves the version fields at -1 and null, because
        // NameNotFoundException is swallowed.
        String pkg = ((Activity) activity).getPackageName();
        PackageInfo pgInfo = ((Activity) activity).getPackageManager().getPackageInfo (pkg, 0);
        if (pgInfo != null){
          appVersionCode = pgInfo.versionCode;
          appVersionName = pgInfo.versionName;
        }
      }    
    }catch (PackageManager.NameNotFoundException exp){}
  }
  
  
  
  private void loadConfig(){
    // Defaults to true, so a fresh install reports its first run to the server.
    firstTime = ((Context) activity).getSharedPreferences (packageName, Context.MODE_PRIVATE)
                  .getBoolean (packageName + CONFIG_FIRST_TIME, true);
  }
  
  
  private void saveConfig(){
    SharedPreferences.Editor editor = ((Context) activity).getSharedPreferences (packageName, Context.MODE_PRIVATE).edit();
    editor.putBoolean (packageName + CONFIG_FIRST_TIME, firstTime);
    // commit writes synchronously; this runs on the init background thread.
    editor.commit();
  }
  
  
  /**
   * Posts the encoded parameters to url and returns the body as UTF-8 text, or null when the
   * connection or read fails, with the cause left in error. The connection is disconnected in
   * either case.
   */
  private String getHttpService(String url, Map parameters, ErrorEx error){
    String salida = null;
    
    String content =  HttpUtils.encodeParams (parameters);
    HttpURLConnection conn = HttpUtils.requestUrlConnection (url, HttpUtils.METHOD_POST, content, null, sessionId, HttpUtils.DEFAULT_TIME_OUT, error);

    String sid = HttpUtils.getSessionId (conn);
    // Only a non-empty id replaces the stored one, so a response without a session keeps the
    // previous id for later calls.
    if (!StringUtils.isEmpty(sid)) sessionId = sid;
    
    InputStream is = HttpUtils.getInputStream (conn, url, error);
    // Reading is skipped once the connection step has set an error, leaving salida null.
    if (is != null && error.getError() == null) salida = StreamUtils.inputStreamToString (is, "utf-8", error);
        
    HttpUtils.disconnect(conn, error);
    return salida;    
  }  
    
  
  /**
   * Merges newline-separated key=value lines into params. Each side is trimmed, lines with an
   * empty key are dropped, and a repeated key keeps its last value. For "banner = admob" followed
   * by "minVersion=12", the map gains banner→admob and minVersion→12.
   */
  private void addVariables(String vars){
    if (StringUtils.isNotEmpty(vars)){
      String [] lineas = vars.split(System.getProperty("line.separator"));
      if (lineas != null && lineas.length > 0){
        for (int i = 0; i < lineas.length; i++){
          String key =  StringUtils.getParam(lineas[i], '=', 0).trim();
          String val =  StringUtils.getParam(lineas[i], '=', 1).trim();
          if (StringUtils.isNotEmpty(key)) {
            params.put(key, val);
          }
        }        
      }
    }
  }

  
  public Map getParams(){
    return params;
  }
  
  /**
   * Returns "" rather than null for a missing key, and uses toString for non-string values.
   */
  public String getParam(String nomparam){
    Object valor = null;
    if (params != null) valor = params.get(nomparam);
    if (valor == null) return "";
    if (valor instanceof String) return (String) valor;
    return valor.toString();
  }
  
   
  public String getAppVersionName(){
    return appVersionName;
  }
  
  public int getAppVersion(){
    return appVersionCode;
  }
  
  
  /**
   * True when the server's minVersion is above the installed versionCode: minVersion "12" against
   * code 10 gives true.
   */
  public boolean getNeedUpgrade(){
    if (params != null){
      int minVersio = StringToNumber.intValue((String) params.get("minVersion"));
      if (minVersio > getAppVersion()) return true;
    }
    return false;
  }

  /**
   * Depends on the server sending a newPackage variable; any non-empty value counts.
   */
  public boolean getNeedNewPackage(){
    return (StringUtils.isNotEmpty(getNewPackage()));
  }
  
  
  public boolean showAdmobBanner(){
    return (bannerNetwork == BANNER_ADMOB_NETWORK);
  }
  
  public int getBannerNetwork(){
    return bannerNetwork;
  }
  
  
  public String getNewPackage(){
    if (params == null) return null;
    return (String) params.get("newPackage");
  } 
  
  
  String getSessionId(){
    return sessionId;
  }
  
  void setSessionId(String value){
    sessionId = value;
  }
  
  
  PubliInterface getActivity(){
    return activity;
  }  
  
  
  public String getServerUrl(){
    return serverUrl;
  }
  
  
  /**
   * Reads the selfPromotion entry as a boolean, falling back to false.
   */
  public boolean isSelfPromotion(){
    if (params == null) return false;
    return StringToNumber.booleanValue((String) params.get("selfPromotion"), false);
  }
  
  
  /**
   * True only between a successful load and the next showRewarded call.
   */
  public boolean readyToRewarded(){
    return (statusRewarded == REWARDED_LOADED);
  }
  
  /*******************************************************************************************/
  // Mètodes per establir paràmetres
  /*******************************************************************************************/
  public void setDeveloper(String value){
     params.put("developer", value);    
  }
  public void setLogMessage(String category, String mensaje){
     params.put(category, mensaje);    
  }
  public void setSelfPromotion(String value){
     // An empty value is stored as "false", so isSelfPromotion reads a definite value.
     if (StringUtils.isEmpty(value)) value = "false";
     params.put("selfPromotion", value);
  }
 
  
  /**
   * Only the value 1 makes getShowPolicies return true.
   */
  public void setShowPolicies(int value){
    showPolicies = value;
  }

  public boolean getShowPolicies(){
    return (showPolicies == 1);
  }

  /**
   * Used by init when the server's banner variable is neither "none" nor "admob"; it must be set
   * before init finishes to take effect.
   */
  public void setDefaultBannerNetwork(int value){
    defaultBannerNetwork = value;
  }
  
  public void setParam(String nom, String valor){
     params.put(nom, valor);    
  }
   
 
  /*******************************************************************************************/  
  // Mètodes per Admob
  /*******************************************************************************************/
  public void setAdmobBannerId(String value){
    admobBannerId = value;
  }
  
  public void setAdmobRewardedId(String value){
    admobRewardedId = value;
  }
  
  
  /**
   * With the ViewGroup overload, loadAdvertising builds an AdView itself; the AdView overload
   * supplies one already in the layout.
   */
  public void setSurface(ViewGroup surface){
    publiSurface = surface;
  }
  
  public void setSurface(AdView surface){
    adView = surface;
  }
  
  
  /**
   * Records the SDK start in params as "Running", then the completion text. It starts a rewarded
   * load at once, without waiting for initialization to complete.
   */
  public void initAdmobAdvertising(){
    setParam("admobInitialization", "Running");
    
    MobileAds.initialize(((Activity) activity), new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        setParam("admobInitialization", "Complited");
      }
    });
  
    loadRewardedAd();
  }
  
  
  public void loadRewardedAd(){
    // Skips when no rewarded id is set or a load is already in flight. A new load from LOADED or
    // FAILED is allowed and replaces the held ad on success.
    if (admobRewardedId != null && statusRewarded != REWARDED_LOADING){
      statusRewarded = REWARDED_LOADING;
    
      setParam("admobRewarded", "LOADING");
    
      AdRequest request = new AdRequest.Builder().build();
      RewardedAd.load(((Activity) activity), admobRewardedId, request, new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          rewardedAd = null;
          setParam("admobRewarded", "FAILED");
          statusRewarded = REWARDED_FAILED;
        }
        @Override
        public void onAdLoaded(RewardedAd ad) {
          rewardedAd = ad;
          setParam("admobRewarded", "LOADED");
          statusRewarded = REWARDED_LOADED;
        }
      });      
    }
  }
  
  
  public void showRewarded(){
    // An ad is shown once, so the status is reset to OFF as it is shown, whether or not a reward is
    // earned. After that the same ad is not shown again until loadRewardedAd succeeds.
    if (rewardedAd != null && statusRewarded == REWARDED_LOADED){
      statusRewarded = REWARDED_OFF;
      rewardedAd.show(((Activity) activity), new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rwd){
          int monto = rwd.getAmount();
          String tipo = rwd.getType();
         
          statusRewarded = REWARDED_OFF;
          // The activity is notified after the status has been reset, with the amount and type
          // passed on unchanged.
          activity.onRewarded(monto, tipo);
        }
      });
    }
  }
  
  
  public void loadAdvertising(){
    // Does nothing unless init chose AdMob and a surface has been given. When only a ViewGroup was
    // set, a standard BANNER AdView is created with admobBannerId and added to it; a supplied
    // AdView is used as is. Each call also reruns initAdmobAdvertising, and so a rewarded load.
    if (showAdmobBanner() && (publiSurface != null || adView != null)) {
      initAdmobAdvertising();
      
      if (adView == null){
        adView = new AdView(((Activity) activity));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(admobBannerId);
        publiSurface.addView(adView);
      }
      
      // Records only a short tail of the banner id for display, after a fixed prefix.
      setParam("admobId", "ca-app-pub-XX/XX" + StringUtils.copy(admobBannerId, admobBannerId.length() - 5, 5));
      
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);

      // The listener writes the banner outcome into params under admobBanner, which
      // getParamsAsHtml shows in red unless it reads Loaded.
      adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          setParam("admobBanner", "Loaded");
          // Code to be executed when an ad finishes loading.
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
          Log.d("Ads", adError.toString());

          // Code to be executed when an ad request fails.
          setParam("admobBanner", "FAILED (" + adError.getCode() + ")");
        }

        @Override
        public void onAdOpened() {
          // Code to be executed when an ad opens an overlay that
          // covers the screen.
        }

        @Override
        public void onAdClicked() {
          // Code to be executed when the user clicks on an ad.
        }

        @Override
        public void onAdClosed() {
          // Code to be executed when the user is about to return
          // to the app after tapping on an ad.
          setParam("admobBanner", "Closed");
        }
      });      
      
    
    }
  }
  
  
  /*******************************************************************************************/
  // Mètodes d'inicialització de la publicitat
  /*******************************************************************************************/
  public void initPublicitat(){
    // Called once the settings are in: the AdMob network starts its SDK
    if (showAdmobBanner()) initAdmobAdvertising();
  }


  /**
   * Runs the server lookup on a new thread and returns at once. params, serverUrl, bannerNetwork
   * and firstTime change later, and onHandle is called from that thread, not the UI thread.
   */
  public void init(){
    new Thread(new Runnable(){
      @Override
      public void run(){
        ErrorEx error = new ErrorEx();
        ErrorEx eError = new ErrorEx();
        params.put("owner", "Example Apps Ltd");
        params.put("firstTime", NumberToString.toStringSN(firstTime));
        
        
        Map command = new HashMap();          
        command.put("package", packageName);
        command.put("action", "getApp");        
        if (firstTime) command.put("firstTime", "T");

        String response = null;
        serverUrl = null;
        // With two URLs the loop makes at most two attempts: j runs 0 then 1, and wraps to 0
        // afterwards. If the first server errors, "server 1" becomes offline and serverUrl is
        // cleared; if the second answers, "server 2" becomes connected and the loop stops.
        int i = 0;
        int j = 0;
        boolean serverOk = false;
        // i compta els intents, j és l'índex del servidor (1-based després d'incrementar)
        while (i < URLS.length && !serverOk){
          serverUrl = URLS[j];
          // The system property publi.server, when set, replaces the first server
          if (j == 0) serverUrl = System.getProperty("publi.server", serverUrl);
          j++;
          String apiUrl = FileUtils.concatFolder(serverUrl, "apis");
          response = getHttpService(apiUrl, command, error);
          if (error.getError() != null) {
            params.put("server " + j, "offline");
            error.clearErrors();
            serverUrl = null;
          }else{
            params.put("server " + j, "connected");
            serverOk = true;
          }
          i++;
          if (j >= URLS.length) j = 0;
        }
        
        PubliTransport pTransport = null;
        // Only a non-empty last response is parsed. A failed parse leaves pTransport null with its
        // error in eError, giving status "Transport null".
        if (response != null && response.length() > 0){
          try {          
            pTransport = json.fromJson(response, PubliTransport.class);
          }catch (JsonSyntaxException e){
            eError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
          }catch (JsonIOException e){
            eError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
          }catch (IllegalArgumentException e){
            eError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
          }catch (Exception e){
            eError.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
          }
          if (pTransport != null){
            params.put("status", "ok");
            addVariables(pTransport.getVariables());
            // firstTime is cleared and saved only after a reply parses, so failed runs still send
            // firstTime=T next time.
            firstTime = false;
            saveConfig();  
            
            String banner = (String) params.get("banner");
            // The default applies first and the server's banner value overrides it: "none" gives
            // NO_BANNER and "admob" gives BANNER_ADMOB_NETWORK.
            bannerNetwork = defaultBannerNetwork;
            if (StringUtils.equals(banner, "none", false)) bannerNetwork = NO_BANNER;    
            if (StringUtils.equals(banner, "admob", false)) bannerNetwork = BANNER_ADMOB_NETWORK;
          }else{
            params.put("status", "Transport null"); 
          }
        }else{
          params.put("status", "Http response null");
        }
                
        // Reached after every outcome above, so the activity gets its signal to continue, for
        // example by calling initPublicitat.
        if (activity != null) activity.onHandle(AppParams.this, "INIT_PUBLICITAT", "");
      }
    }).start();    
    
  }
  
  
  /*******************************************************************************************/
  // Mètodes per llistar i mostrar les propietats carregades
  /*******************************************************************************************/
  public String getParamsAsHtml(){
    // Builds one HTML line per entry: red for problems, grey for keys starting with "//", and navy
    // otherwise. Problems are an offline server 1 or 2, a status other than ok, or an admobBanner
    // other than loaded; "status = Http response null" is red. Entry order follows the HashMap.
    String salida = "";
    Set set = params.entrySet();
    Iterator it = set.iterator();
    while(it.hasNext()){
      boolean alert = false;
      Map.Entry me = (Map.Entry) it.next();
      String key = (String) me.getKey();
      String val = (String) me.getValue();        
      
      boolean comentary = StringUtils.startsWidth(key, "//", true);
      
      if (key.equalsIgnoreCase("server 1") && val.equalsIgnoreCase("offline")) alert = true;
      if (key.equalsIgnoreCase("server 2") && val.equalsIgnoreCase("offline")) alert = true;
      if (key.equalsIgnoreCase("status") && !val.equalsIgnoreCase("ok")) alert = true;
      if (key.equalsIgnoreCase("admobBanner") && !val.equalsIgnoreCase("loaded")) alert = true;
      
      String salidaS = key + " = " + val;
      if (alert) salidaS = "<font color=\"#bf0000\">" + salidaS + "</font>";
      else if (comentary) salidaS = "<font color=\"#888888\">" + salidaS + "</font>";
      else salidaS = "<font color=\"navy\">" + salidaS + "</font>";
      salidaS = salidaS + "<br/>";

      salida = salida + salidaS;
    } 
    return salida;
  }
  
  
  /**
   * Lists every entry as "key = value" on its own line, in HashMap order; showVariables uses it as
   * the dialog text.
   */
  public String getParamsAsString(){
    String valor = "";
    Set set = params.entrySet();
    Iterator it = set.iterator();
    while(it.hasNext()){
      Map.Entry me = (Map.Entry) it.next();
      Object key = me.getKey();
      Object val = me.getValue();        
      valor = valor + key + " = " + val + "\n";
    }
    return valor;
  }
  
  
  
  /**
   * Shows the params dump in a cancelable dialog with a Close button; it builds the dialog on the
   * activity, so it belongs on the UI thread.
   */
  public void showVariables(){
    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
    builder.setTitle("Variables");
    builder.setMessage(getParamsAsString());
    builder.setCancelable(true);
    builder.setPositiveButton("Close", new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int id){
        dialog.cancel();
      }
    });
    builder.create().show();
  }

  

  
}
