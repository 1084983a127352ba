/*
 * Shows news items awaiting approval in a RecyclerView, fetched as JSON over HTTP GET in pages of
 * ten. onCreate, pull-to-refresh and a scroll trigger each build a feed URL from start and
 * visibleThreshold and run GetDataBerita. Its background step reads the response and has
 * parseJsonFeedBerita append News items to newsList. The adapter over that list is put on the
 * RecyclerView only in onPostExecute when the fetch reports success, so a failed load leaves the
 * shown list as it was. The scroll listener and onPostExecute share isLoading, start and
 * visibleThreshold, which keep the scroll trigger from firing again until a page finishes.
 */
package id.or.dravenia.news.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import id.or.dravenia.news.R;
import id.or.dravenia.news.adapter.ApprovalNewsAdapter;
import id.or.dravenia.news.feed.News;
import id.or.dravenia.news.iface.OnLoadMoreListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveBerita extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag for the failure message in doInBackground; it is taken from FragmentArtikel's class
     * name, not from this class.
     */
    private static final String TAG = FragmentArtikel.class.getSimpleName();
    private RecyclerView recyclerViewBerita;
    private ApprovalNewsAdapter newsAdapter;
    private List<News> newsList;
    SwipeRefreshLayout swipeLayout;
    private View mProgressView;

    /**
     * Set when the scroll trigger fires and cleared in onPostExecute; while it is true the scroll
     * listener starts no further page.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * Index one past the last row requested so far; the scroll trigger fires when the last visible
     * position equals visibleThreshold - 1, and each page adds 10 to it.
     */
    private int visibleThreshold = 10;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Offset of the page being fetched; 0 marks the first page, which onPostExecute scrolls
     * differently.
     */
    private int start = 0;
    int new_start;
    int new_limit = 10;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Built at field initialization, so it reads visibleThreshold and start as declared above it
     * and starts as limit=10&start=0; later requests rebuild it the same way.
     */
    private String URL_FEED = "http://portal.example/frontend/cmobile/getNewsJSONApproval/?limit="+visibleThreshold+"&start="+start;

    /**
     * Sets up the action bar, list, refresh handler and scroll trigger, and starts the first
     * fetch. The fetch starts before the layout manager is set, but its adapter is attached only
     * in onPostExecute, which runs on the UI thread after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve_berita);
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Approve Berita");

        recyclerViewBerita = findViewById(R.id.recycler_view_berita);
        mProgressView = findViewById(R.id.progress_berita);
        recyclerViewBerita.setHasFixedSize(true);

        newsList = new ArrayList<>();
        newsAdapter = new ApprovalNewsAdapter(this, newsList);
        new GetDataBerita().execute(URL_FEED);

        // One-column grid; the cast to LinearLayoutManager below works because GridLayoutManager
        // extends it.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerViewBerita.setLayoutManager(mLayoutManager);

        recyclerViewBerita.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerViewBerita.setItemAnimator(new DefaultItemAnimator());

        swipeLayout = findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewBerita.getLayoutManager();
        recyclerViewBerita.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The trigger needs exact equality: with visibleThreshold 10 it fires only when
                // row 9 is the last one visible and no page is loading.
                super.onScrolled(recyclerView, dx, dy);
                // Jumlah Item
                totalItemCount = linearLayoutManager.getItemCount();
                // last visibleItemt
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Jika proses loading, maka isloading = true
                if (!isLoading && lastVisibleItem == (visibleThreshold - 1)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    coordinatorLayout =
                            findViewById(R.id.coordinatorLayout);
                    //Mesej ketika proses loading
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Mengambil data ...", Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.WHITE);
                    TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.DKGRAY);
                    snackbar.show();
                    //Delay 2 saat, kemudian proses masukkan data
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Worked numbers for the second page: start becomes 10,
                            // visibleThreshold 20, and the URL asks limit=10&start=10; the third
                            // page gives start 20 and threshold 30.
                            start = visibleThreshold;
                            visibleThreshold = visibleThreshold + 10;
                                URL_FEED = "http://portal.example/frontend/cmobile/getNewsJSONApproval/?limit="+(visibleThreshold-start)+"&start="+start;
                            // The new adapter wraps a copy of newsList, which the fetch fills in the
                            // background while the list on screen stays as it is. It replaces the
                            // one on screen only when onPostExecute sees a successful result.
                            newsList = new ArrayList<>(newsList);
                            newsAdapter = new ApprovalNewsAdapter(ApproveBerita.this, newsList);
                                new GetDataBerita().execute(URL_FEED);
                        }
                    }, 2000);
                    // Set at once rather than in the delayed runnable, so scroll events during the
                    // 2-second delay cannot queue a second page.
                    isLoading = true;
                }
            }
        });

    }

    /**
     * Up navigation starts MainActivity and finishes this screen; true is returned for every item,
     * including ones not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Resets paging to the first ten rows and fetches into a fresh list and adapter; the old
     * adapter stays on screen until the fetch succeeds, and onPostExecute stops the refresh
     * spinner whatever the result.
     */
    @Override
    public void onRefresh() {
        start = 0;
        visibleThreshold = 10;
        URL_FEED = "http://portal.example/frontend/cmobile/getNewsJSONApproval/?limit="+visibleThreshold+"&start="+start;
        newsList = new ArrayList<>();
        newsAdapter = new ApprovalNewsAdapter(ApproveBerita.this, newsList);
        new GetDataBerita().execute(URL_FEED);

    }

    /**
     * Mengurai data json dari server
     * */
    private void parseJsonFeedBerita(JSONObject response) {
        // Runs from doInBackground and appends to newsList, which then belongs to the adapter not
        // yet attached. If "info" is missing, feedArray stays null and the loop throws an
        // exception other than JSONException, which reaches doInBackground's catch and leaves the
        // result at 0.
        JSONArray feedArray = null;
        try {
            feedArray = response.getJSONArray("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A JSONException on any item, such as a missing key, ends the loop at that item;
            // items already added stay, and since the exception is caught here the fetch still
            // counts as successful.
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);

                // PROVINSI equal to "0" keeps ADDRESS alone as the location; any other value
                // appends city and province, giving for example "Jl. A, KotaX - ProvY".
                if(feedObj.getString("PROVINSI").equals("0")) {
                    // CAT_BERITA "3" takes the IMAGE file name from the videos folder; "2" and
                    // every other value use the big-images folder, so the "2" and else branches
                    // build identical items.
                    if(feedObj.getString("CAT_BERITA").equals("2")) {
                        // A JSON null in USER_PHOTO or IMAGE gives a null URL instead of a path
                        // ending in the text "null".
                        News item = new News(
                                feedObj.getString("ID"),
                                (feedObj.isNull("USER_PHOTO") ? null : "http://portal.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO")),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                (feedObj.isNull("IMAGE") ? null : "http://portal.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE")),
                                feedObj.getString("TANGGAL"),
                                (feedObj.getString("ADDRESS")),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("newsStat"),
                                feedObj.getString("CAT_BERITA"));

                        // menambah data ke dalam list
                        newsList.add(item);
                    } else if (feedObj.getString("CAT_BERITA").equals("3")) {
                        News item = new News(
                                feedObj.getString("ID"),
                                (feedObj.isNull("USER_PHOTO") ? null : "http://portal.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO")),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                (feedObj.isNull("IMAGE") ? null : "http://portal.example/public/frontend/videos/berita/" + feedObj.getString("IMAGE")),
                                feedObj.getString("TANGGAL"),
                                (feedObj.getString("ADDRESS")),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("newsStat"),
                                feedObj.getString("CAT_BERITA"));

                        // menambah data ke dalam list
                        newsList.add(item);
                    } else {
                        News item = new News(
                                feedObj.getString("ID"),
                                (feedObj.isNull("USER_PHOTO") ? null : "http://portal.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO")),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                (feedObj.isNull("IMAGE") ? null : "http://portal.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE")),
                                feedObj.getString("TANGGAL"),
                                (feedObj.getString("ADDRESS")),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("newsStat"),
                                feedObj.getString("CAT_BERITA"));

                        // menambah data ke dalam list
                        newsList.add(item);
                    }
                }else {
                    // Same category split as above, with nmKota and nmProvinsi joined onto the
                    // address.
                    if(feedObj.getString("CAT_BERITA").equals("2")) {
                        News item = new News(
                                feedObj.getString("ID"),
                                (feedObj.isNull("USER_PHOTO") ? null : "http://portal.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO")),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                (feedObj.isNull("IMAGE") ? null : "http://portal.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE")),
                                feedObj.getString("TANGGAL"),
                                (feedObj.getString("ADDRESS") + ", " + feedObj.getString("nmKota") + " - " + feedObj.getString("nmProvinsi")),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("newsStat"),
                                feedObj.getString("CAT_BERITA"));

                        // menambah data ke dalam list
                        newsList.add(item);
                    } else if (feedObj.getString("CAT_BERITA").equals("3")) {
                        News item = new News(
                                feedObj.getString("ID"),
                                (feedObj.isNull("USER_PHOTO") ? null : "http://portal.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO")),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                (feedObj.isNull("IMAGE") ? null : "http://portal.example/public/frontend/videos/berita/" + feedObj.getString("IMAGE")),
                                feedObj.getString("TANGGAL"),
                                (feedObj.getString("ADDRESS") + ", " + feedObj.getString("nmKota") + " - " + feedObj.getString("nmProvinsi")),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("newsStat"),
                                feedObj.getString("CAT_BERITA"));

                        // menambah data ke dalam list
                        newsList.add(item);
                    } else {
                        News item = new News(
                                feedObj.getString("ID"),
                                (feedObj.isNull("USER_PHOTO") ? null : "http://portal.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO")),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                (feedObj.isNull("IMAGE") ? null : "http://portal.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE")),
                                feedObj.getString("TANGGAL"),
                                (feedObj.getString("ADDRESS") + ", " + feedObj.getString("nmKota") + " - " + feedObj.getString("nmProvinsi")),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("newsStat"),
                                feedObj.getString("CAT_BERITA"));

                        // menambah data ke dalam list
                        newsList.add(item);
                    }
                }
            }
            // notifikasi adanya perubahan data pada adapter
            newsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page: doInBackground downloads and parses on a worker thread and returns 1 on
     * success or 0 otherwise, and onPostExecute applies the result on the UI thread. Each caller
     * builds a new adapter before executing, and this task attaches whichever adapter the field
     * holds when it finishes.
     */
    public class GetDataBerita extends AsyncTask<String, Void, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Stays 0 unless the body is read and parsed without throwing, so an exception from
            // the connection or the JSONObject constructor also gives 0.
            int isSuccess = 0;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                int responseCode = urlConnection.getResponseCode();
                // Only HTTP 200 is read; any other code shows a toast from the UI thread, and
                // onPostExecute then shows its own failure toast as well.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, which JSON parsing does not need.
                    while((line = bufferedReader.readLine()) != null){
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    // Fills the list held by the newest adapter; isSuccess is set only after this
                    // returns without throwing.
                    parseJsonFeedBerita(new JSONObject(stringBuilder.toString()));
                    isSuccess = 1;
                } else {
                    isSuccess = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ApproveBerita.this,
                                    "Terdapat masalah saat mengambil data!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
            return isSuccess;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Stops the pull-to-refresh spinner for every result, including scroll-triggered pages
            // that never started it.
            swipeLayout.setRefreshing(false);
            if (result == 1) {
                // Putting the adapter over the filled copy on the RecyclerView is what makes the
                // new rows appear.
                recyclerViewBerita.setAdapter(newsAdapter);
            } else {
                Toast.makeText(ApproveBerita.this,
                        "Gagal mengambil data, silahkan coba kembali!",
                        Toast.LENGTH_SHORT).show();
                // A failed page moves the trigger back to the last row on screen.
                if (start > 0) {
                    // Example: a failed second page has start 10 and visibleThreshold 20, which
                    // goes back to 10, so reaching row 9 again rebuilds the same limit=10&start=10
                    // request.
                    visibleThreshold = start;
                }
            }
            // Cleared for both results so the scroll trigger can fire again.
            isLoading = false;
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewBerita.getLayoutManager();
            // Puts the row in lastVisibleItem, the value the scroll listener last recorded, at the
            // top edge; for the first page it uses the row before it.
            if(start==0){
                linearLayoutManager.scrollToPositionWithOffset((lastVisibleItem - 1),0);
            } else{
                linearLayoutManager.scrollToPositionWithOffset((lastVisibleItem),0);
            }
        }
    }

    /**
     * Gives each cell of a spanCount-column grid left and right insets that add up to the same gap
     * between columns, and with includeEdge also pads the outer sides and the top row. Here it has
     * one column, so every row gets spacing on left, right and bottom, and the first row also on
     * top.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, so cells must fill rows left to right
            // with one cell per span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Worked example with spanCount 3 and spacing 30: column 0 gets left 30 and right
                // 10, column 1 left 20 and right 20, column 2 left 10 and right 30, so every gap
                // and both edges come to 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0: with spanCount 3 and spacing 30, column 0
                // has left 0 and right 20, column 2 left 20 and right 0, and only rows after the
                // first get a top inset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Converts density-independent pixels to rounded screen pixels with the display density; 10 dp
     * is 20 px at density 2.0 and 15 px at 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Swaps the list and mProgressView: on API 13 and later each view's visibility is set at once
     * and again when its fade over the platform's short animation time ends, while older versions
     * only switch visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            recyclerViewBerita.setVisibility(show ? View.GONE : View.VISIBLE);
            recyclerViewBerita.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerViewBerita.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            recyclerViewBerita.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The stored listener is called from the scroll trigger before the snackbar shows; with none
     * set, the trigger still fetches the next page itself.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
}
