/*
 * Checks under Robolectric that one bound KontributorAdapter row shows the name and user name with
 * only their first letter upper case, and the count followed by " berita".
 */
package id.or.dravenia.news.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import id.or.dravenia.news.feed.Kontributor;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KontributorAdapterTest {

    @Test
    public void showsNamesProperCasedAndTheCount() {
        KontributorAdapter adapter = new KontributorAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new Kontributor("bUDI", "bUDI_s", "7", null)));
        // A plain FrameLayout stands in as parent and 0 as view type; the contributor's photo is
        // null.
        KontributorAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Budi", holder.nama.getText().toString());
        // Lower-casing continues past the underscore, so the letter after it is not raised.
        assertEquals("Budi_s", holder.username.getText().toString());
        assertEquals("7 berita", holder.jml.getText().toString());
    }
}
