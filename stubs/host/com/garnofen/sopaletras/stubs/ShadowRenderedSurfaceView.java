// Stand-in for the renderer of SurfaceView, which Robolectric lacks (its holder gives no canvas
// and calls no callback). Registered with shadows= in robolectric.properties. Once the view is
// attached and laid out with a size, it posts surfaceCreated and surfaceChanged (again on every
// later size change); lockCanvas draws on a Bitmap of the view's size, kept as the last frame.
package com.garnofen.sopaletras.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowRenderedSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;

    private final RenderedHolder holder=new RenderedHolder();
    private volatile Bitmap bitmap=null;
    private boolean listening=false;
    private boolean created=false;
    private int width=0;
    private int height=0;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The bitmap the last frame was drawn on, null before the first lockCanvas with a size. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        if (!listening) {
            listening=true;
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (r-l!=or-ol || b-t!=ob-ot)
                        view.post(ShadowRenderedSurfaceView.this::emitSurface);
                }
            });
        }
        view.post(this::emitSurface);
    }

    // surfaceCreated once, then surfaceChanged for each new non-zero size.
    private void emitSurface() {
        int w=view.getWidth();
        int h=view.getHeight();
        if (w==0 || h==0 || (created && w==width && h==height))
            return;
        width=w;
        height=h;
        if (!created) {
            created=true;
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                callback.surfaceCreated(holder);
        }
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceChanged(holder,PixelFormat.RGBA_8888,w,h);
    }

    private class RenderedHolder extends FakeSurfaceHolder {
        @Override
        public synchronized Canvas lockCanvas() {
            int w=view.getWidth();
            int h=view.getHeight();
            if (w==0 || h==0)
                return null;
            if (bitmap==null || bitmap.getWidth()!=w || bitmap.getHeight()!=h)
                bitmap=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0,0,view.getWidth(),view.getHeight());
        }
    }
}
