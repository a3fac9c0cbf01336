package coml.macromassive.babytooth.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheMenuWhenNoBabyIsStored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinnerNames).getVisibility());
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.lineraLayoutAdds);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }
}
