/*
 * Runs the app under Robolectric, switches MainActivity to the Berita tab and checks the
 * FragmentBerita feed. The server is ServerUji, a loopback proxy started before each test and
 * stopped after it. The feed is asked 20 items at a time. The tests cover row text and media,
 * paging from the last row, a failed page asked again, the loading row, video play on scroll, pull
 * to refresh, offline mode, the detail screen, a non-200 answer, an item missing a key, and grid
 * spacing.
 */
package id.or.dravenia.news.app;

import static id.or.dravenia.news.ServerUji.berita;
import static id.or.dravenia.news.ServerUji.halaman;
import static id.or.dravenia.news.ServerUji.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import id.or.dravenia.news.R;
import id.or.dravenia.news.ServerUji;
import id.or.dravenia.news.adapter.NewsAdapter;
import id.or.dravenia.news.feed.News;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The tall h1600dp screen lays out more rows at once; row() only finds rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FragmentBeritaTest {
    private static final String FEED = "/frontend/cmobile/getNewsJSON/";
    private ServerUji server;
    private MainActivity activity;
    private FragmentBerita fragment;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        server = new ServerUji();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app on the Berita tab; with an answer, waits until its rows are on screen. */
    private void start(String firstPage) throws Exception {
        // The key holds the exact query, so the first request must be limit=20&start=0 in that
        // order.
        if (firstPage != null) server.answers.put(FEED + "?limit=20&start=0", firstPage);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 is Berita; this loop takes its FragmentBerita from the fragments the
        // activity's manager holds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBerita) fragment = (FragmentBerita) f;
        }
        list = fragment.getView().findViewById(R.id.recycler_view_berita);
        // With no answer, as in the offline test, there are no rows to wait for.
        if (firstPage != null) tunggu(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    /**
     * No scrolling here, unlike the approval test: a row outside the laid-out part gives null.
     */
    private NewsAdapter.MyViewHolder row(int position) {
        return (NewsAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Joins items with commas into the {"info":[...]} shape of a feed answer; a JSONObject item
     * adds its JSON text.
     */
    private String page(Object... items) {
        StringBuilder info = new StringBuilder();
        for (Object item : items) info.append(info.length() == 0 ? "" : ",").append(item);
        return "{\"info\":[" + info + "]}";
    }

    private String firstPage() throws Exception {
        // Id 1 is category 2 with PROVINSI 32 and a 250-character body, id 2 is a category 3
        // video, and id 3 is category 1.
        return page(berita(1, "2", "32", "SHOW").put("DESCRIPTION", repeat("x", 250)),
                berita(2, "3", "0", "SHOW"), berita(3, "1", "0", "SHOW"));
    }

    private static String repeat(String s, int n) {
        // Makes n NUL chars and replaces each with s; repeat("x", 3) gives "xxx".
        return new String(new char[n]).replace("\0", s);
    }

    @Test
    public void firstPageShowsEachRow() throws Exception {
        start(firstPage());
        assertEquals("GET " + FEED + "?limit=20&start=0", server.requests.get(0));
        assertEquals(3, list.getAdapter().getItemCount());

        assertEquals("Judul 1", row(0).judul.getText().toString());
        assertEquals("Nama 1", row(0).nama.getText().toString());
        // Only the day part of TANGGAL is shown; the time after it is dropped.
        assertEquals("2026-12-16", row(0).tanggal.getText().toString());
        // Row 0, with PROVINSI 32, joins ADDRESS, nmKota and nmProvinsi as "A, K - P"; row 1, with
        // PROVINSI 0, shows ADDRESS alone.
        assertEquals("A, K - P", row(0).alamat.getText().toString());
        // A 250-character body is cut to its first 190 characters plus " ...", while a short body
        // such as "Isi 3" stays whole.
        assertEquals(repeat("x", 190) + " ...", row(0).isi.getText().toString());
        assertEquals(View.VISIBLE, row(0).newsImage.getVisibility());
        // Category 2 shows the photo, category 3 the video, and category 1 the photo as well.
        assertEquals(View.GONE, row(0).newsVideo.getVisibility());

        assertEquals("A", row(1).alamat.getText().toString());
        assertEquals(View.VISIBLE, row(1).newsVideo.getVisibility());
        assertEquals(View.GONE, row(1).newsImage.getVisibility());
        assertEquals("Isi 3", row(2).isi.getText().toString());
        assertEquals(View.VISIBLE, row(2).newsImage.getVisibility());
    }

    @Test
    public void lastRowOfThePageLoadsTheNextOne() throws Exception {
        // The second page, ids 21 to 25, is ready before the first rows are shown.
        server.answers.put(FEED + "?limit=20&start=20", halaman(21, 5));
        start(halaman(1, 20));
        RecyclerView.Adapter firstAdapter = list.getAdapter();

        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching row 19 shows the snackbar at once, yet only the first request has been made.
        assertEquals("Mengambil data ...", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(1, server.requests.size());

        // The next request goes out only once looper time passes; the real-time waits then let it
        // reach the server and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 500 && server.requests.size() < 2; i++) Thread.sleep(10);
        Thread.sleep(300);
        // The next page does not reach the list on screen from the background thread.
        assertEquals(20, firstAdapter.getItemCount());
        // The next page comes as a new adapter, found by waiting until the list holds one other
        // than firstAdapter: 20 + 5 = 25 items.
        tunggu(() -> list.getAdapter() != firstAdapter);
        assertEquals("GET " + FEED + "?limit=20&start=20", server.requests.get(1));
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void failedPageIsAskedAgainByScrolling() throws Exception {
        // With no answer for start=20, ServerUji replies 404 and the fragment shows the error
        // toast.
        start(halaman(1, 20));
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tunggu(() -> "Terdapat masalah saat mengambil data!".equals(ShadowToast.getTextOfLatestToast()));

        server.answers.put(FEED + "?limit=20&start=20", halaman(21, 5));
        // Going to the top and back to row 19 asks the same start=20 page again, now answered with
        // five items.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tunggu(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("GET " + FEED + "?limit=20&start=20", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void nullEntryIsTheLoadingRow() throws Exception {
        start(firstPage());
        list.setAdapter(new NewsAdapter(activity, Collections.<News>singletonList(null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar1));
    }

    @Test
    public void scrollingStartsTheVideoBelowTheFirstVisibleRow() throws Exception {
        Object[] videos = new Object[20];
        // Every row is a category 3 video; row 5 is then put at the top with no offset.
        for (int i = 0; i < videos.length; i++) videos[i] = berita(i + 1, "3", "0", "SHOW");
        start(page(videos));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The video expected to start is in row 6, the row after the first visible one.
        assertEquals(ShadowVideoView.START, shadowOf(row(6).newsVideo).getCurrentVideoState());
    }

    @Test
    public void pullReplacesTheList() throws Exception {
        start(firstPage());
        // The same start=0 key now answers with two items, ids 50 and 51.
        server.answers.put(FEED + "?limit=20&start=0", halaman(50, 2));
        // Called directly as a pull would; the list is replaced, not appended, so it holds 2
        // items, not 3 + 2.
        fragment.onRefresh();
        tunggu(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("GET " + FEED + "?limit=20&start=0", server.requests.get(1));
    }

    @Test
    public void offlineShowsTheConnectionLayoutAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Robolectric's ConnectivityManager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_koneksi).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_content).getVisibility());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void tappingARowOpensItsDetail() throws Exception {
        start(firstPage());
        row(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailBerita.class.getName(), intent.getComponent().getClassName());
        assertEquals("Judul 1", intent.getCharSequenceExtra("putJudul").toString());
        // IMAGE b1.png is turned into a full address under a big images path, and putCatBerita
        // carries category 2 as a string.
        assertEquals("http://news.example/public/frontend/images/berita/big/b1.png", intent.getCharSequenceExtra("putFoto").toString());
        assertEquals("2", intent.getStringExtra("putCatBerita"));

        // The started intent goes to a real DetailBerita; its body is the full 250 characters, not
        // the cut row text.
        DetailBerita detail = Robolectric.buildActivity(DetailBerita.class, intent).setup().get();
        assertEquals("Judul 1", ((TextView) detail.findViewById(R.id.judul)).getText().toString());
        assertEquals("2026-12-16", ((TextView) detail.findViewById(R.id.tanggal)).getText().toString());
        assertEquals("A, K - P", ((TextView) detail.findViewById(R.id.alamat)).getText().toString());
        assertEquals(repeat("x", 250), ((TextView) detail.findViewById(R.id.isi)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.newsImage).getVisibility());
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());

        // Row 1 is the category 3 item, so its detail shows the video and hides the photo.
        row(1).itemView.performClick();
        detail = Robolectric.buildActivity(DetailBerita.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.newsVideo).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.newsImage).getVisibility());
    }

    @Test
    public void answerOtherThan200AttachesNothingAndStopsTheSpinner() throws Exception {
        start(firstPage());
        RecyclerView.Adapter shown = list.getAdapter();
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe);
        // The spinner is turned on by hand so the test can see the failed refresh turn it off.
        swipe.setRefreshing(true);
        server.code = 500;
        fragment.onRefresh();
        tunggu(() -> !swipe.isRefreshing());
        // The adapter on screen is the same object and keeps its 3 items.
        assertSame(shown, list.getAdapter());
        assertEquals(3, shown.getItemCount());
    }

    @Test
    public void itemMissingAKeyEndsParsingThere() throws Exception {
        JSONObject withoutName = berita(2, "2", "0", "SHOW");
        // Item 2 lacks NAME; parsing stops there, so item 3 is dropped as well and only item 1
        // becomes a row.
        withoutName.remove("NAME");
        start(page(berita(1, "2", "0", "SHOW"), withoutName, berita(3, "2", "0", "SHOW")));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void gridSpacingForOneColumn() throws Exception {
        start(firstPage());
        Rect first = new Rect(), second = new Rect();
        // fragment.new is needed since GridSpacingItemDecoration is an inner class of
        // FragmentBerita; here it has 1 column, spacing 20, edges included.
        FragmentBerita.GridSpacingItemDecoration edges = fragment.new GridSpacingItemDecoration(1, 20, true);
        edges.getItemOffsets(first, row(0).itemView, list, null);
        edges.getItemOffsets(second, row(1).itemView, list, null);
        // With edges, row 0 gets 20 on all four sides and row 1 the same but 0 on top.
        assertEquals(new Rect(20, 20, 20, 20), first);
        assertEquals(new Rect(20, 0, 20, 20), second);

        first.setEmpty();
        second.setEmpty();
        // Without edges there is no outer space: row 0 gets none and row 1 gets 20 on top only.
        FragmentBerita.GridSpacingItemDecoration inner = fragment.new GridSpacingItemDecoration(1, 20, false);
        inner.getItemOffsets(first, row(0).itemView, list, null);
        inner.getItemOffsets(second, row(1).itemView, list, null);
        assertEquals(new Rect(0, 0, 0, 0), first);
        assertEquals(new Rect(0, 20, 0, 0), second);
    }
}
