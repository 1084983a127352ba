package id.or.dravenia.news;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import id.or.dravenia.news.adapter.NewsAdapter;
import id.or.dravenia.news.app.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, not a test: Robolectric hosts MainActivity as Android would, the Berita
 * tab's first fetch goes to the server that http.proxyHost and http.proxyPort name, then the
 * titles of its rows are printed and the screen is written to target/layar.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Mulai {

    @Test
    public void mulai() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();

        RecyclerView list = activity.findViewById(R.id.recycler_view_berita);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Time for Glide to fetch and show the photos of the rows on screen.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            System.out.println("Berita: tidak ada berita yang datang.");
        } else {
            System.out.println("Berita: " + adapter.getItemCount() + " berita");
            for (int i = 0; i < adapter.getItemCount(); i++) {
                NewsAdapter.MyViewHolder holder = (NewsAdapter.MyViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                System.out.println((i + 1) + ". " + holder.judul.getText() + " (" + holder.nama.getText() + ", " + holder.tanggal.getText() + ")");
            }
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide cross-fades from the placeholder, starting at the first draw: draw again after it.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/layar.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Layar: target/layar.png");
    }
}
