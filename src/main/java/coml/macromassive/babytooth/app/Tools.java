/*
 * Static, stateless helpers for short view animations and for bitmap processing. Three methods
 * start alpha or scale animations on a View. getRoundedCornerBitmap masks a bitmap into a rounded
 * rectangle with a white outline, and addWaterMark copies a bitmap and draws faint text over it.
 */
package coml.macromassive.babytooth.app;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class Tools {
	 
	/**
	 * Нложить анимацию прозрачности на View.
	 * @param v View для наложения.
	 * @param startAlpha Первое значение прозрачности анимации.
	 * @param endAlpha Последнее значение прозрачности анимации.
	 */
	public static void SetAlphaForView(View v, float startAlpha, float endAlpha) {
	    AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
	    alpha.setDuration(200);
	    // setFillAfter keeps the end alpha once the 200 ms run finishes. SetAlphaForViewTemporary
	    // leaves it out, so that view falls back to its own alpha after 600 ms.
	    alpha.setFillAfter(true);
	    v.startAnimation(alpha);
	}
	
	/**
	 * Нложить анимацию соотношения сторон на View.
	 * @param v View для наложения.
	 */
	public static void SetScaleForView(View v, float fromX, float  toX, float  fromY, float  toY) {
		// The pivot is the middle of the view's bottom edge, so the view grows or shrinks upward
		// from its base.
		ScaleAnimation scale = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);	
	    scale.setDuration(200);
	    
	    v.startAnimation(scale);
	}
	
	public static void SetAlphaForViewTemporary(View v, float startAlpha, float endAlpha) {
	    AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
	    alpha.setDuration(600);
	    v.startAnimation(alpha);
	}
	
	public static Bitmap getRoundedCornerBitmap(final Bitmap bitmap, final int roundPixelSize, final int borderSizePx) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
            .getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The shape is inset a fixed 10 px on each side; for a 100x100 bitmap it spans 10..90.
        RectF rectF = new RectF(10, 10, bitmap.getWidth() - 10, bitmap.getHeight() - 10);
        float roundPx = roundPixelSize;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);


        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //Draw original bitmap

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN set just before, the bitmap shows only where the rounded rectangle was
        // painted. The corners and the margin stay transparent.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        //Draw stroke
        paint.setXfermode(null);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        return output;
    }
	
	public static Bitmap addWaterMark(final Bitmap src, final String watermark, final boolean underline, final boolean waterMarkEnabled) {
		if (waterMarkEnabled) {
			try {
				if (null != src) {

					int w=src.getWidth();
					int h=src.getHeight();
					Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
					Canvas canvas=new Canvas(result);
					canvas.drawBitmap(src, 0, 0, null);
					Paint paint=new Paint();
					paint.setColor(Color.RED);
					paint.setAlpha(60);
					// Text size is a tenth of the height and the four lines sit at fifths of it.
					// For h = 500 that gives size 50 and baselines at y = 100, 200, 300 and 400,
					// each starting at w/4.
					paint.setTextSize(h/10);
					paint.setAntiAlias(true);
					paint.setUnderlineText(underline);
					for (int i = 1; i < 5; i++) {
						canvas.drawText(watermark, (w/4), ((h/5)*i), paint);
					}
					// On success src is recycled, so the caller must not use it again. An
					// OutOfMemoryError returns src unchanged, and any other exception returns
					// null.
					src.recycle();
					return result;
				}
			} catch (final Exception e) {
				return null;
			} catch (final OutOfMemoryError e) {

				return src;
			}
		}
		return src;
	}
}
