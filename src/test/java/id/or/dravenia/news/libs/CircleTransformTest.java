package id.or.dravenia.news.libs;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTransformTest {

    @Test
    public void cropsTheCentredSquareToACircle() {
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        Bitmap circle = new CircleTransform(RuntimeEnvironment.getApplication())
                .transform(Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool(), source, 40, 40);

        assertEquals(40, circle.getWidth());
        assertEquals(40, circle.getHeight());
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(0, Color.alpha(circle.getPixel(39, 39)));
        assertEquals(Color.RED, circle.getPixel(20, 20));
    }
}
