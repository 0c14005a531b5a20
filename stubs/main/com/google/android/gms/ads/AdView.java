// Stand-in for Google Mobile Ads' AdView (the SDK is not served here): an empty view of the ad
// size. No ads are served: loadAd answers, on the main looper, whatever listener is set by then
// with a failed load (code 3, "No fill.").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize adSize=null;
    private String adUnitId=null;
    private AdListener adListener=null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize=adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId=adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener=adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener!=null)
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,"No fill.",MobileAds.ERROR_DOMAIN));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density=getResources().getDisplayMetrics().density;
        int width=(adSize==null) ? 0 : (int) (adSize.getWidth()*density);
        int height=(adSize==null) ? 0 : (int) (adSize.getHeight()*density);
        setMeasuredDimension(resolveSize(width,widthMeasureSpec),resolveSize(height,heightMeasureSpec));
    }
}
