package com.garnofen.sopaletras;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnofen.sopaletras.classes.Mapa;
import com.garnofen.sopaletras.stubs.ConfigServer;
import com.garnofen.sopaletras.stubs.ShadowRenderedSurfaceView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher would, performs the steps given as arguments,
 * then prints what the screen shows and the intents the app started, and saves a screenshot.
 * Steps: a view id (tap), row:N, text:ID=VALUE, back, drag:C1,R1:C2,R2, hold:C,R, install:PACKAGE,
 * wait:S, restart.
 * Its static helpers drive the app in the tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static ActivityController<MainActivity> controller=null;
    public static MainActivity activity=null;
    /** The finger a hold:C,R step keeps down until the next step: col, row, down time. */
    private static long[] held=null;

    public static void main(String[] args){
        // The runner loads this class again in its own sandbox, so the steps go in a property.
        System.setProperty("start.steps",String.join(" ",args));
        Result result=JUnitCore.runClasses(Start.class);
        for (Failure failure:result.getFailures())
            System.out.println("FAILED: "+failure.getMessage());
        System.exit(result.wasSuccessful()?0:1);
    }

    @Test
    public void run() throws Exception {
        launch();
        for (String step:System.getProperty("start.steps","").trim().split("\\s+")){
            if (!step.isEmpty())
                step(step);
        }
        print();
        lift();
    }

    //########################################################################
    //  helpers
    //########################################################################
    /**
     * Opens the app as the launcher intent would and waits for the logo, the settings fetch and
     * the dictionary to be done.
     */
    public static MainActivity launch(){
        Intent intent=new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller=Robolectric.buildActivity(MainActivity.class,intent).setup();
        activity=controller.get();
        waitFor("the start",60,()->page()!=MainActivity.PAGE_LOGO && (boolean)field(activity,"diccionariLoaded"));
        idle(300);
        return activity;
    }

    /**
     * Starts the config-server stand-in on a free port over that folder and points the app at it.
     */
    public static ConfigServer serve(File folder) throws java.io.IOException {
        ConfigServer server=new ConfigServer(0,folder);
        server.start();
        System.setProperty("publi.server",server.getUrl());
        return server;
    }

    public static void unserve(ConfigServer server){
        server.stop();
        System.clearProperty("publi.server");
    }

    public static void restart(){
        close();
        launch();
    }

    /**
     * Closes the app as the end of its process would: its threads stop with it.
     */
    public static void close(){
        for (String name:new String[]{"timer","gameView","ia"}){
            Object running=field(activity,name);
            if (running instanceof cat.lib.timers.TimerEx) ((cat.lib.timers.TimerEx)running).stop();
            else if (running instanceof GameView) ((GameView)running).stop();
            else if (running!=null) ((com.garnofen.sopaletras.classes.IA_Player)running).stop();
        }
        controller.pause().stop().destroy();
        held=null;
    }

    public static void step(String step) throws Exception {
        lift();
        if (step.equals("back")){
            activity.onKeyDown(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
        }
        else if (step.equals("restart")){
            restart();
        }
        else if (step.startsWith("wait:")){
            idle((int)(Double.parseDouble(step.substring(5))*1000));
        }
        else if (step.startsWith("text:")){
            String[] parts=step.substring(5).split("=",2);
            if (enabled(view(parts[0]),parts[0]))
                ((EditText)view(parts[0])).setText(parts[1]);
        }
        else if (step.startsWith("row:")){
            tapRow(Integer.parseInt(step.substring(4)));
        }
        else if (step.startsWith("install:")){
            install(step.substring(8));
        }
        else if (step.startsWith("drag:")){
            String[] p=step.substring(5).split("[,:]");
            drag(Integer.parseInt(p[0]),Integer.parseInt(p[1]),Integer.parseInt(p[2]),Integer.parseInt(p[3]));
        }
        else if (step.startsWith("hold:")){
            String[] p=step.substring(5).split(",");
            hold(Integer.parseInt(p[0]),Integer.parseInt(p[1]));
        }
        else if (enabled(view(step),step)){
            view(step).performClick();
        }
        settle();
    }

    /**
     * A tap on a view that is not enabled does nothing, as on a phone; it is reported.
     */
    private static boolean enabled(View view,String name){
        if (!view.isEnabled())
            System.out.println(name+" is disabled: the tap does nothing");
        return view.isEnabled();
    }

    /**
     * Taps the row shown at that index of the challenge list (through the list's item click), or
     * of the menu or avatar grid.
     */
    public static void tapRow(int index){
        ListView list=activity.findViewById(R.id.challengesListView);
        List<Integer> items=new ArrayList<>();
        if ((list!=null) && list.isShown()){
            // A challenge that should not show is an empty view of no height.
            for (int i=0;i<list.getCount();i++)
                if (list.getAdapter().getView(i,null,list) instanceof ViewGroup) items.add(i);
        }
        List<View> rows=new ArrayList<>();
        for (int id:new int[]{R.id.menuSurface,R.id.avatarsSurface}){
            View surface=activity.findViewById(id);
            if (surface!=null) rows(surface,rows);
        }
        int count=Math.max(items.size(),rows.size());
        if ((index<0) || (index>=count))
            throw new IllegalArgumentException("no row "+index+": "+count+" rows shown");
        if (!items.isEmpty())
            list.performItemClick(null,items.get(index),list.getItemIdAtPosition(items.get(index)));
        else if (enabled(rows.get(index),"row "+index))
            rows.get(index).performClick();
    }

    /**
     * The views shown inside that one that react to a finger, in screen order.
     */
    public static List<View> rows(View view,List<View> found){
        if (!view.isShown())
            return found;
        if (view.isClickable())
            found.add(view);
        else if (view instanceof ViewGroup){
            for (int i=0;i<((ViewGroup)view).getChildCount();i++)
                rows(((ViewGroup)view).getChildAt(i),found);
        }
        return found;
    }

    /**
     * The store's part of an install: the package is installed with a launcher activity.
     */
    public static void install(String packageName){
        PackageInfo info=new PackageInfo();
        info.packageName=packageName;
        info.applicationInfo=new ApplicationInfo();
        info.applicationInfo.packageName=packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher=new ResolveInfo();
        launcher.activityInfo=new ActivityInfo();
        launcher.activityInfo.packageName=packageName;
        launcher.activityInfo.name=packageName+".Main";
        Intent main=new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main,launcher);
    }

    /**
     * The visible view with that id name; an unknown or hidden one fails.
     */
    public static View view(String idName){
        int id=activity.getResources().getIdentifier(idName,"id",activity.getPackageName());
        View view=(id==0)?null:activity.findViewById(id);
        if (view==null)
            throw new IllegalArgumentException("unknown step or view: "+idName);
        return view;
    }

    public static int page(){
        return (int)field(activity,"page");
    }

    public static Object field(Object owner,String name){
        try {
            Field field=owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch (ReflectiveOperationException e){
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Object owner,String name,Object value){
        try {
            Field field=owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner,value);
        }
        catch (ReflectiveOperationException e){
            throw new IllegalStateException(e);
        }
    }

    public static GameView gameView(){
        return (GameView)field(activity,"gameView");
    }

    /**
     * Lets ms of real time pass while the main looper runs, so the app's threads can finish.
     */
    public static void idle(int ms){
        long end=System.currentTimeMillis()+ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e){ }
        } while (System.currentTimeMillis()<end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what,int seconds,BooleanSupplier done){
        long end=System.currentTimeMillis()+seconds*1000L;
        while (!done.getAsBoolean()){
            if (System.currentTimeMillis()>end)
                throw new AssertionError("timed out waiting for "+what);
            idle(50);
        }
    }

    /**
     * After a step: a little time for posted work and, on the game page, a ready board.
     */
    public static void settle(){
        idle(300);
        if ((page()==MainActivity.PAGE_GAME) && (gameView()!=null))
            waitFor("the board",20,()->gameView().getMapa()!=null && gameView().getMapa().preparat);
        idle(200);
    }

    public static void touch(int action,int col,int row,long downTime){
        GameView game=gameView();
        Mapa mapa=game.getMapa();
        float x=(col+0.5f)*game.getWidth()/mapa.cols;
        float y=(row+0.5f)*game.getHeight()/mapa.lins;
        MotionEvent event=MotionEvent.obtain(downTime,SystemClock.uptimeMillis(),action,x,y,0);
        game.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger down on one cell, over the cells between, and up on the other.
     */
    public static void drag(int c1,int r1,int c2,int r2){
        long downTime=SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN,c1,r1,downTime);
        int steps=Math.max(Math.abs(c2-c1),Math.abs(r2-r1));
        for (int i=1;i<=steps;i++)
            touch(MotionEvent.ACTION_MOVE,c1+(c2-c1)*i/steps,r1+(r2-r1)*i/steps,downTime);
        touch(MotionEvent.ACTION_UP,c2,r2,downTime);
    }

    /**
     * A finger kept on a cell for two seconds; it stays down until lift().
     */
    public static void hold(int col,int row){
        long downTime=SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN,col,row,downTime);
        held=new long[]{col,row,downTime};
        idle(2000);
    }

    /**
     * Lifts the finger of a hold, if it is still on the board.
     */
    public static void lift(){
        if ((held!=null) && (page()==MainActivity.PAGE_GAME))
            touch(MotionEvent.ACTION_UP,(int)held[0],(int)held[1],held[2]);
        held=null;
    }

    //########################################################################
    //  print
    //########################################################################
    private static void print() throws Exception {
        View root=activity.getWindow().getDecorView();
        printTexts(root);
        if ((page()==MainActivity.PAGE_GAME) && (gameView()!=null) && (gameView().getMapa()!=null)){
            Mapa mapa=gameView().getMapa();
            System.out.println("board:");
            for (int row=0;row<mapa.lins;row++){
                StringBuilder line=new StringBuilder("  ");
                for (int col=0;col<mapa.cols;col++)
                    line.append(mapa.mapa[col][row]).append(' ');
                System.out.println(line);
            }
        }
        List<Intent> intents=new ArrayList<>();
        Intent next;
        while ((next=shadowOf(activity.getApplication()).getNextStartedActivity())!=null)
            intents.add(0,next); // the latest comes first
        for (Intent intent:intents){
            Intent inner=intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String text=(inner!=null)?inner.getStringExtra(Intent.EXTRA_TEXT):intent.getStringExtra(Intent.EXTRA_TEXT);
            String component=(intent.getComponent()!=null)?" "+intent.getComponent().flattenToShortString():"";
            System.out.println("intent: "+intent.getAction()+" "+intent.getDataString()+component+((text!=null)?" text="+text:""));
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(),View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(),View.MeasureSpec.EXACTLY));
        root.layout(0,0,root.getWidth(),root.getHeight());
        Bitmap bitmap=Bitmap.createBitmap(root.getWidth(),root.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        root.draw(canvas);
        GameView game=(page()==MainActivity.PAGE_GAME)?gameView():null;
        if ((game!=null) && game.isShown()){
            Bitmap board=((ShadowRenderedSurfaceView)Shadow.extract(game)).getBitmap();
            int[] pos=new int[2];
            game.getLocationInWindow(pos);
            if (board!=null)
                canvas.drawBitmap(board,pos[0],pos[1],null);
        }
        File file=new File("target/start-screenshot.png").getAbsoluteFile();
        try (FileOutputStream out=new FileOutputStream(file)){
            bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
        }
        System.out.println("screenshot: "+file);
    }

    private static void printTexts(View view){
        if (!view.isShown())
            return;
        if (view instanceof TextView){
            String id="-";
            // The app clears the ids of the rows it inflates to 0.
            if ((view.getId()!=View.NO_ID) && (view.getId()!=0))
                id=activity.getResources().getResourceEntryName(view.getId());
            System.out.println(id+": "+((TextView)view).getText());
        }
        if (view instanceof ViewGroup){
            for (int i=0;i<((ViewGroup)view).getChildCount();i++)
                printTexts(((ViewGroup)view).getChildAt(i));
        }
    }
}
