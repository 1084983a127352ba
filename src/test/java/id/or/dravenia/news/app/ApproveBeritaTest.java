/*
 * Drives the ApproveBerita screen under Robolectric against ServerUji, a loopback server set as
 * the HTTP proxy and stopped after each test. Before each test it answers the first approval page
 * with ten items, the second page with three, and both status updates with success 1. The tests
 * cover paging ten at a time, a failed page asked again, the loading row, the hide and show
 * buttons, the row menu, two quick taps and a refused change.
 */
package id.or.dravenia.news.app;

import static id.or.dravenia.news.ServerUji.berita;
import static id.or.dravenia.news.ServerUji.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import id.or.dravenia.news.R;
import id.or.dravenia.news.ServerUji;
import id.or.dravenia.news.adapter.ApprovalNewsAdapter;
import id.or.dravenia.news.feed.News;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproveBeritaTest {
    private static final String LIST = "/frontend/cmobile/getNewsJSONApproval/";
    private ServerUji server;
    private ApproveBerita activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        server = new ServerUji();
        StringBuilder info = new StringBuilder();
        for (int id = 1; id <= 10; id++) {
            // Id 2 is HIDE, id 3 BELUM and the rest SHOW, so rows 0 to 2 cover each status.
            String status = id == 2 ? "HIDE" : id == 3 ? "BELUM" : "SHOW";
            info.append(id == 1 ? "" : ",").append(berita(id, "2", "0", status));
        }
        // Keys must equal the raw query, parameter order included, because ServerUji looks up
        // path?query before the bare path.
        server.answers.put(LIST + "?limit=10&start=0", "{\"info\":[" + info + "]}");
        server.answers.put(LIST + "?limit=10&start=10", ServerUji.halaman(11, 3));
        // Update answers are keyed by path alone, so they match whatever id is posted in the body.
        server.answers.put("/frontend/cmobile/updateShow", "{\"success\":1}");
        server.answers.put("/frontend/cmobile/updateHide", "{\"success\":1}");
        activity = Robolectric.buildActivity(ApproveBerita.class).setup().get();
        list = activity.findViewById(R.id.recycler_view_berita);
        tunggu(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ApprovalNewsAdapter.MyViewHolder row(int position) {
        // Scrolling and idling lay the row out first; findViewHolderForAdapterPosition gives null
        // for a row not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (ApprovalNewsAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsTenAtATimeWithTheButtonOfEachStatus() throws Exception {
        assertEquals("GET " + LIST + "?limit=10&start=0", server.requests.get(0));
        assertEquals(10, list.getAdapter().getItemCount());
        // SHOW gives a visible btnShow and an invisible btnHide; HIDE and BELUM both give a
        // visible btnHide, with btnShow invisible for BELUM.
        assertEquals(View.VISIBLE, row(0).btnShow.getVisibility());
        assertEquals(View.INVISIBLE, row(0).btnHide.getVisibility());
        assertEquals(View.VISIBLE, row(1).btnHide.getVisibility());
        assertEquals(View.VISIBLE, row(2).btnHide.getVisibility());
        assertEquals(View.INVISIBLE, row(2).btnShow.getVisibility());

        // The adapter on screen is kept so its count can be read before the main looper runs
        // again.
        RecyclerView.Adapter shown = list.getAdapter();
        row(9);
        // Two seconds of looper time let the next page's request go out; the real-time waits then
        // give the background request up to 5 s plus 300 ms to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 500 && server.requests.size() < 2; i++) Thread.sleep(10);
        Thread.sleep(300);
        // The next page does not reach the list on screen from the background thread.
        assertEquals(10, shown.getItemCount());
        // Only running the main looper adds the second page: 10 + 3 = 13 items.
        tunggu(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("GET " + LIST + "?limit=10&start=10", server.requests.get(server.requests.size() - 1));

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedPageIsAskedAgainByScrolling() throws Exception {
        // With no answer for start=10, ServerUji replies 404 and the page fails.
        server.answers.remove(LIST + "?limit=10&start=10");
        row(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tunggu(() -> "Gagal mengambil data, silahkan coba kembali!".equals(ShadowToast.getTextOfLatestToast()));

        server.answers.put(LIST + "?limit=10&start=10", ServerUji.halaman(11, 3));
        // Scrolling back up and then down to row 9 asks the same start=10 page again, now answered
        // with three items.
        row(0);
        row(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tunggu(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("GET " + LIST + "?limit=10&start=10", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void nullEntryIsTheLoadingRow() throws Exception {
        // A list holding one null item binds that row as the loading row with progressBar1.
        list.setAdapter(new ApprovalNewsAdapter(activity, Collections.<News>singletonList(null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar1));
    }

    @Test
    public void rowButtonsHideAndShowTheNewsOnTheServer() throws Exception {
        ApprovalNewsAdapter.MyViewHolder row = row(0);
        // Row 0 is id 1 with status SHOW; tapping its visible btnShow asks to hide it, by a
        // form-encoded POST to updateHide with body id=1.
        row.btnShow.performClick();
        tunggu(() -> row.btnHide.getVisibility() == View.VISIBLE);
        assertEquals("POST /frontend/cmobile/updateHide id=1", server.requests.get(1));
        // The hide message has two spaces around the title and the show message one, so the texts
        // are matched exactly as sent.
        assertEquals("Berita  Judul 1  berhasil disembunyikan", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, row.btnShow.getVisibility());
        assertEquals(View.GONE, row.progressStatus.getVisibility());

        // Bound again, the row keeps the new status.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(0).btnHide.getVisibility());
        assertEquals(View.INVISIBLE, row(0).btnShow.getVisibility());

        row.btnHide.performClick();
        tunggu(() -> row.btnShow.getVisibility() == View.VISIBLE);
        assertEquals("POST /frontend/cmobile/updateShow id=1", server.requests.get(2));
        assertEquals("Berita Judul 1 berhasil ditampilkan", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, row.btnHide.getVisibility());
    }

    @Test
    public void rowMenuSembunyikanHidesTheNews() throws Exception {
        ApprovalNewsAdapter.MyViewHolder row = row(3);
        row.overflow.performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Sembunyikan", ((android.view.MenuItem) menu.getAdapter().getItem(1)).getTitle());
        // Position 1 with id 1 picks Sembunyikan, which hides id 4 just as its btnShow would.
        menu.performItemClick(null, 1, 1);
        tunggu(() -> row.btnHide.getVisibility() == View.VISIBLE);
        assertEquals("POST /frontend/cmobile/updateHide id=4", server.requests.get(1));
        assertEquals(View.INVISIBLE, row.btnShow.getVisibility());
    }

    @Test
    public void quickTapsOnTwoRowsChangeEachRow() throws Exception {
        ApprovalNewsAdapter.MyViewHolder first = row(0), second = row(1);
        // Both taps go out before either answer is handled, so each answer must reach its own row.
        first.btnShow.performClick();
        second.btnHide.performClick();
        tunggu(() -> first.btnHide.getVisibility() == View.VISIBLE && second.btnShow.getVisibility() == View.VISIBLE);
        // contains, not get(i), because the two POSTs may reach the server in either order.
        assertTrue(server.requests.contains("POST /frontend/cmobile/updateHide id=1"));
        assertTrue(server.requests.contains("POST /frontend/cmobile/updateShow id=2"));
        assertTrue(ShadowToast.showedToast("Berita  Judul 1  berhasil disembunyikan"));
        assertTrue(ShadowToast.showedToast("Berita Judul 2 berhasil ditampilkan"));
    }

    @Test
    public void refusedChangeKeepsTheStatus() throws Exception {
        server.answers.put("/frontend/cmobile/updateHide", "{\"success\":0}");
        ApprovalNewsAdapter.MyViewHolder row = row(0);
        row.btnShow.performClick();
        // The buttons stay as they were, so the wait is on the progress spinner going away.
        tunggu(() -> row.progressStatus.getVisibility() == View.GONE);
        assertEquals("Berita Judul 1 gagal disembunyikan", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(0).btnShow.getVisibility());
        assertEquals(View.INVISIBLE, row(0).btnHide.getVisibility());
    }
}
