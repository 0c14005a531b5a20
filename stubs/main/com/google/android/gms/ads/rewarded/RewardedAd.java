// Stand-in for Google Mobile Ads' RewardedAd (the SDK is not served here). No ads are served:
// load answers the callback, on the main looper, with a failed load (code 3, "No fill.").
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,"No fill.",MobileAds.ERROR_DOMAIN));
            }
        });
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
