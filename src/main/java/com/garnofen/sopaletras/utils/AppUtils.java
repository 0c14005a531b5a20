/*
 * Static helpers for the game screens. They download an image into a Drawable, cut rounded corners
 * into a bitmap, open a share chooser, draw text on a Canvas, and format a count of hundredths of
 * a second as a readable duration. getHttpImage reports failures through the ErrorEx it is given
 * rather than by throwing. The Drawable overload of arrodonirMarc unwraps the bitmap and passes it
 * to the Bitmap overload.
 */
package com.garnofen.sopaletras.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class AppUtils {

	public static Object buffer = null;

	public static Drawable getHttpImage(String url, String id, ErrorEx error) {
		Drawable drawable = null;
		HttpURLConnection connection = HttpUtils.requestUrlConnection(url, 0, null, null, null, 5000, error);
		// Only reads the stream when the connection step left no error; on any failure the method
		// returns null and the details are in error.
		if (error.getError() == null) {
			InputStream in = HttpUtils.getInputStream(connection, url, error);
	    	if ((in != null) && (error.getError() == null)) {
				try {
					drawable = Drawable.createFromStream(in, id);
				}
				catch (OutOfMemoryError e) {
					error.setError("OUT_OF_MEMORY", "CODE: OUT_OF_MEMORY", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
				}
				catch (Exception e) {
					error.setError("UNKNOW_ERROR", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
				}
	    	}
		}
		connection.disconnect();
		
		return drawable;
	}
	
	public static Bitmap arrodonirMarc(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap != null) {
			// Uses a new ARGB_8888 canvas of the same size, because the cut corners need an alpha
			// channel to become transparent.
			output = Bitmap.createBitmap(bitmap.getWidth(),	bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			if (output != null) {
				Canvas canvas = new Canvas(output);
	
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(),	bitmap.getHeight());
				final RectF rectF = new RectF(rect);
				// Corner radius of 12 pixels, whatever the bitmap size.
				final float roundPx = 12;
	
				paint.setAntiAlias(true);
				// Starts fully transparent, so the pixels outside the rounded rectangle stay
				// clear.
				canvas.drawARGB(0, 0, 0, 0);
				// The fill colour serves only as a mask; its full alpha lets SRC_IN keep the
				// bitmap pixels inside the shape at full opacity.
				paint.setColor(0xff424242);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
				// Keep only the bitmap pixels that fall inside the rounded rectangle
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
			}
		}
		
		return output;
	}

	public static Drawable arrodonirMarc(Context context, Drawable drawable) {
		if (drawable != null) {
			// The drawable must be a BitmapDrawable, or this cast throws a ClassCastException.
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			if (bitmap != null) {
				bitmap = arrodonirMarc(bitmap);
				if (bitmap != null)
					drawable = new BitmapDrawable(context.getResources(), bitmap);			
			}
		}
		
		// Returns the input unchanged when it has no bitmap or rounding gives none.
		return drawable;
	}
	
	public static void shareToSocialApps(Context context, String subject, String text) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);		
		share.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// createChooser shows an app picker titled "Compartir" rather than opening a default
		// target.
		context.startActivity(Intent.createChooser(share, "Compartir"));
	}

    public static void drawText(String text, float x, float y, int size, Canvas canvas, Paint.Align align) {
        // Creates a new opaque light-grey Paint on each call; y is the text baseline, and x is the
        // left, centre or right edge according to align.
        Paint textPaint = new Paint();
        textPaint.setARGB(255, 200, 200, 200);
        textPaint.setTextAlign(align);
        textPaint.setTextSize(size);
        canvas.drawText(text, x, y, textPaint);
    }

	/**
	 * Carries each unit into the next larger one and prints from the largest nonzero unit down.
	 * For example, 372050 gives 3720 seconds, then 62 minutes, then 1h 2m 0s, and the 50
	 * hundredths are appended when showCentesimes is set. Smaller units are still printed when
	 * they are zero.
	 */
	public static String tempsAsString(int tempsCentesimes, boolean showCentesimes) {
		int segons = tempsCentesimes / 100;
		int minuts = 0;
		int hores = 0;
		int dies = 0;
		// Holds the remainder below one second, so 6534 leaves 34 hundredths.
		int centesimes = tempsCentesimes - segons * 100;
		
		if (segons >= 60) {
			minuts = segons / 60;
			segons -= minuts * 60;
		}
		if (minuts >= 60) {
			hores = minuts / 60;
			minuts -= hores * 60;
		}
		if (hores >= 24) {
			dies = hores / 24;
			hores -= dies * 24;
		}
		
		String diesStr = NumberToString.toString(dies);
		String horesStr = NumberToString.toString(hores);
		String minutsStr = NumberToString.toString(minuts);
		String segonsStr = NumberToString.toString(segons);
		String centesimesStr = NumberToString.toString(centesimes, 2); 
		
		String res = "";
		if (dies > 0)
			res = diesStr + "d " + horesStr + "h " + minutsStr + "m "
					+ segonsStr + "s";
		else if (hores > 0)
			res = horesStr + "h " + minutsStr + "m " + segonsStr + "s";
		else if (minuts > 0)
			res = minutsStr + "m " + segonsStr + "s";
		else
			res = segonsStr + "s";

		if (showCentesimes)
			res += " " + centesimesStr + "\"";
		
		return res;
	}

}
