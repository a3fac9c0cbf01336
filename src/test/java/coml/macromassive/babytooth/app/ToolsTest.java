/*
 * Checks Tools.getRoundedCornerBitmap on a solid black 100×100 bitmap, using native graphics so
 * pixels are really drawn and can be read back.
 */
package coml.macromassive.babytooth.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    @Test
    public void roundedCornerBitmapKeepsTheInsetShapeAndDrawsItsBorder() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);

        Bitmap rounded = Tools.getRoundedCornerBitmap(photo, 20, 4);

        // The centre stays black, the corner at (2,2) lies outside the shape and is transparent,
        // and (50,10) near the top edge is white border.
        assertEquals(Color.BLACK, rounded.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, rounded.getPixel(2, 2));
        assertEquals(Color.WHITE, rounded.getPixel(50, 10));
    }
}
