package com.garnofen.sopaletras;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garnofen.sopaletras.interfaces.AppActivity;

/**
 * Runs on the main looper and hands each message's data to the activity's refresh(Bundle), so
 * background threads reach the UI thread through it.
 */
public class AppHandler extends Handler {
    private AppActivity activity=null;

    public AppHandler(AppActivity activity){
        super(Looper.getMainLooper());
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg){
        activity.refresh(msg.getData());
    }
}
