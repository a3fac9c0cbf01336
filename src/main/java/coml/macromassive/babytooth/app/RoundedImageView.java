/*
 * An ImageView that draws its picture inside a rounded rectangle with a white rim around it. Each
 * draw first fills the whole view with a white rounded rectangle. It then clips the canvas to a
 * slightly smaller rounded rectangle and lets ImageView draw the image into that clip.
 */
package coml.macromassive.babytooth.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public  RoundedImageView (Context context, AttributeSet attrs, int defStyle){
        super (context, attrs, defStyle);
    }      

   @Override
   protected void onDraw(Canvas canvas) {

      try {  
            Path clipPath = new Path();

            // Both values are canvas pixels; the frame and the clip share one corner radius, so
            // their curves run parallel.
            float radiusImage = 40;
            int borderWidth = 4;

            RectF rectBorder = new RectF(0,0,getWidth(), getHeight());
            // The image sits borderWidth pixels inside the frame on every side.
            RectF rectImg = new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight()-borderWidth);

            Paint roundPaint = new Paint();

            roundPaint.setColor(Color.WHITE);
            roundPaint.setAntiAlias(true);
            roundPaint.setStrokeWidth(borderWidth);

            // The frame is filled edge to edge first; the clipped image drawn next covers all but
            // a borderWidth rim.
            canvas.drawRoundRect(rectBorder, radiusImage, radiusImage, roundPaint);
            roundPaint.setStrokeWidth(0);
            clipPath.addRoundRect(rectImg, radiusImage, radiusImage, Path.Direction.CW);

            // The clip must be set before super.onDraw, or the image would cover the whole frame
            // and hide the white rim.
            canvas.clipPath(clipPath);

            super.onDraw(canvas);

      } catch(Exception e) {} 
   }    
}
