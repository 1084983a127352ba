/*
 * Shows a paged news feed in a single-column RecyclerView, fetched as JSON over HTTP in pages of
 * 20 rows. When the last visible row is the final row of the loaded range, a fetch of the next
 * page is scheduled for two seconds later, and pulling to refresh starts again from offset 0. Each
 * fetch runs in GetDataBerita: its background step fills newsList through parseJsonFeedBerita, and
 * its UI-thread step attaches newsAdapter and restores the scroll position. The scroll listener,
 * onRefresh and the task share start, visibleThreshold, URL_FEED, newsList, newsAdapter,
 * lastVisibleItem and isLoading. Before each fetch the list and adapter are replaced: with a copy
 * of the old rows when paging, and with an empty list on refresh.
 */
package id.or.dravenia.news.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import id.or.dravenia.news.R;
import id.or.dravenia.news.adapter.NewsAdapter;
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

/**
 * Registered in onCreateView as the swipe layout's refresh listener, so a pull-down gesture calls
 * onRefresh.
 */
public class FragmentBerita extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = FragmentArtikel.class.getSimpleName();

    TextView btnConnect;
    SwipeRefreshLayout swipeLayout;
    /**
     * layoutKoneksi is made visible and layoutContent hidden whenever cek_status finds no
     * connection; onPostExecute swaps them back.
     */
    RelativeLayout layoutKoneksi, layoutContent;

    private NewsAdapter newsAdapter;
    private RecyclerView recyclerViewBerita;
    private List<News> newsList;

    /**
     * Exclusive end of the rows requested so far. The scroll listener starts the next page when
     * row visibleThreshold - 1 is the last visible row; the value starts at 20 and grows by 20 per
     * page.
     */
    private int visibleThreshold = 20;
    /**
     * Offset of the latest page request; 0 means the first page. onPostExecute uses it to choose
     * the scroll target and whether to roll back visibleThreshold.
     */
    private int start = 0;
    int new_start;
    int new_limit = 20;
    /**
     * lastVisibleItem is written on every onScrolled and read by onPostExecute to put the list
     * back where the user was.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true when a page is scheduled and set false again only in onPostExecute. onScrolled
     * fires many times while the same row stays last, so this flag lets only one page start.
     */
    private boolean isLoading;

    private OnLoadMoreListener mOnLoadMoreListener;
    private View mProgressView;

    /**
     * Field initializers run in declaration order, so this sees visibleThreshold 20 and start 0
     * and gives limit=20&start=0, the same first-page URL onRefresh rebuilds.
     */
    private String URL_FEED = "http://news.example/frontend/cmobile/getNewsJSON/?limit=" + visibleThreshold + "&start=" + start;

    public FragmentBerita() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_berita, container, false);

        recyclerViewBerita = rootView.findViewById(R.id.recycler_view_berita);
        layoutKoneksi = rootView.findViewById(R.id.layout_koneksi);
        layoutContent = rootView.findViewById(R.id.layout_content);
        btnConnect = rootView.findViewById(R.id.btn_connect);
        mProgressView = rootView.findViewById(R.id.progress_berita);

        recyclerViewBerita.setHasFixedSize(true);

        // The adapter is only attached to the RecyclerView in onPostExecute after a successful
        // fetch, so the list shows nothing until the first page arrives.
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(getActivity(), newsList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerViewBerita.setLayoutManager(mLayoutManager);
        // One span with 10 dp spacing and edges included gives every row that spacing on the left,
        // right and bottom, and row 0 also on top.
        recyclerViewBerita.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        recyclerViewBerita.setItemAnimator(new DefaultItemAnimator());

        swipeLayout = rootView.findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // When connected, the first page is fetched at once. Otherwise the connection layout
        // stands in for the content and the refresh spinner is stopped.
        if (cek_status(getActivity())) {
            new GetDataBerita().execute(URL_FEED);
        } else {
            layoutKoneksi.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
        }

        // The cast holds because GridLayoutManager extends LinearLayoutManager; the listener reads
        // row positions through it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewBerita.getLayoutManager();
        recyclerViewBerita.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int mFirstVisibleRow = -1;
            int mActiveItem = -1;

            private VideoView getVideoViewForRow(int row, int last) {

                View rowView = linearLayoutManager.findViewByPosition(row);
                if (rowView == null) return null;
                return rowView.findViewById(R.id.newsVideo);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // An exact match: with visibleThreshold 20 the trigger is row 19 being the last
                // visible row, and after that page loads the trigger becomes row 39.
                if (!isLoading && lastVisibleItem == visibleThreshold - 1) {
                    // End has been reached
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }

                    Snackbar snackbar = Snackbar.make(rootView, "Mengambil data ...", Snackbar.LENGTH_SHORT);
                    // Changing text color inside the snackbar
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.WHITE);
                    TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.DKGRAY);
                    snackbar.show();

                    // The Handler is created on the main thread, so the runnable runs there 2000
                    // ms after the snackbar appears.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Worked page step: start 0 and threshold 20 become start 20 and
                            // threshold 40, so the limit is 40 - 20 = 20 and the URL asks for rows
                            // 20 to 39 with limit=20&start=20.
                            start = visibleThreshold;
                            visibleThreshold += 20;

                            URL_FEED = "http://news.example/frontend/cmobile/getNewsJSON/?limit=" + (visibleThreshold - start) + "&start=" + start;
                            // This adapter wraps a copy of newsList, which parseJsonFeedBerita
                            // appends to in the background while the list on screen stays as it
                            // is. It takes effect only when onPostExecute attaches it.
                            newsList = new ArrayList<>(newsList);
                            newsAdapter = new NewsAdapter(getActivity(), newsList);
                            if (cek_status(getActivity())) {
                                new GetDataBerita().execute(URL_FEED);
                            } else {
                                layoutKoneksi.setVisibility(View.VISIBLE);
                                layoutContent.setVisibility(View.GONE);
                                swipeLayout.setRefreshing(false);
                            }

                        }
                    }, 2000);

                    // The flag is set after scheduling, but onScrolled and the runnable both run
                    // on the main thread, so no scroll callback can slip in between and schedule a
                    // second page.
                    isLoading = true;
                } else {
                    // Rows are adapter positions. findViewByPosition returns null for a row that
                    // is not laid out, and getVideoViewForRow passes that null through.
                    mFirstVisibleRow = linearLayoutManager.findFirstVisibleItemPosition();
                    mActiveItem = mFirstVisibleRow - 1;
                    VideoView prevActiveVideoView = getVideoViewForRow(mActiveItem, lastVisibleItem);
                    if (prevActiveVideoView != null)
                        prevActiveVideoView.stopPlayback();

                    mActiveItem = mFirstVisibleRow + 1;
                    VideoView newActiveVideoView = getVideoViewForRow(mActiveItem, lastVisibleItem);
                    if (newActiveVideoView != null) {
                        newActiveVideoView.start();
                    }
                }
            }

        });

        return rootView;
    }

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network, getActiveNetworkInfo gives null and the result is false. Every fetch path checks it
     * first.
     */
    public boolean cek_status(Context cek) {
        //Untuk cek status koneksi internet
        ConnectivityManager cm = (ConnectivityManager) cek.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // These are the same values the field initializers give. The new empty list and adapter
        // are attached only on success, so a failed refresh leaves the old rows on screen.
        start = 0;
        visibleThreshold = 20;
        URL_FEED = "http://news.example/frontend/cmobile/getNewsJSON/?limit=" + visibleThreshold + "&start=" + start;
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(getActivity(), newsList);
        if (cek_status(getActivity())) {
            new GetDataBerita().execute(URL_FEED);
        } else {
            layoutKoneksi.setVisibility(View.VISIBLE);
            layoutContent.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * One feed request. doInBackground fetches and parses on a worker thread into the current
     * newsList, then onPostExecute updates the views on the UI thread. The result is 1 for success
     * and 0 otherwise.
     */
    public class GetDataBerita extends AsyncTask<String, Void, Integer> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 for a non-200 status and for any exception, because result = 1 is the last
            // statement in the try block.
            int result = 0;

            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                // Only HTTP 200 is read; any other status yields 0 and a toast.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Response success
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, and the joined text still parses because
                    // JSON needs no newlines between tokens.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();

                    // A body that is not a JSON object throws JSONException here, which falls to
                    // the catch below and leaves result 0.
                    JSONObject jObj = new JSONObject(response.toString());
                    parseJsonFeedBerita(jObj);
                    result = 1;
                } else {
                    result = 0;
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread through the activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Terdapat masalah saat mengambil data!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                // Exceptions are only logged, with no toast, and result remains 0.
                Log.d(TAG, e.getLocalizedMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The spinner stops and the content layout is shown for both success and failure.
            swipeLayout.setRefreshing(false);
            layoutKoneksi.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
            // Attaching the adapter is what puts the rows on screen; after the second page it
            // holds 40 rows, the old ones plus the new. On a failed page with start 20,
            // visibleThreshold drops from 40 to 20, row 19 triggers again, and the runnable
            // derives the same start 20 and threshold 40. A failed first page changes nothing.
            if (result == 1) {
                recyclerViewBerita.setAdapter(newsAdapter);
            } else if (start > 0) {
                // A failed page moves the trigger back to the last row on screen, so scrolling
                // there asks for it again.
                visibleThreshold = start;
            }

            isLoading = false;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewBerita.getLayoutManager();
            // Uses the row recorded by the last onScrolled. For a page this is the row that
            // triggered it, for example 19, which is placed at the top; after a refresh the list
            // goes one row above it.
            if (start == 0) {
                linearLayoutManager.scrollToPositionWithOffset(lastVisibleItem - 1, 0);
            } else {
                linearLayoutManager.scrollToPositionWithOffset(lastVisibleItem, 0);
            }
        }
    }

    /**
     * Runs inside doInBackground and appends one News per entry of the info array to newsList,
     * then notifies newsAdapter. If info is missing, feedArray stays null and the loop throws a
     * NullPointerException that is not caught here, so doInBackground returns 0. A JSONException
     * partway through the array keeps the rows already added and skips the rest and the notify,
     * yet doInBackground still returns 1.
     */
    private void parseJsonFeedBerita(JSONObject response) {
        JSONArray feedArray = null;
        try {
            feedArray = response.getJSONArray("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);

                // A PROVINSI other than "0" builds the location as ADDRESS, nmKota - nmProvinsi,
                // for example "A, B - C". A null USER_PHOTO or IMAGE becomes a null URL.
                if (!(feedObj.getString("PROVINSI").equals("0"))) {
                    // The "2" branch and the final else build identical items. Only CAT_BERITA "3"
                    // differs, taking IMAGE from the videos folder instead of the images folder.
                    if (feedObj.getString("CAT_BERITA").equals("2")) {
                        News newsItem = new News(
                                feedObj.getString("ID"),
                                feedObj.isNull("USER_PHOTO") ? null : "http://news.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO"),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                feedObj.isNull("IMAGE") ? null : "http://news.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE"),
                                feedObj.getString("TANGGAL"),
                                feedObj.getString("ADDRESS") + ", " + feedObj.getString("nmKota") + " - " + feedObj.getString("nmProvinsi"),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("STATUS"),
                                feedObj.getString("CAT_BERITA")
                        );
                        newsList.add(newsItem);
                    } else if (feedObj.getString("CAT_BERITA").equals("3")) {
                        News newsItem = new News(
                                feedObj.getString("ID"),
                                feedObj.isNull("USER_PHOTO") ? null : "http://news.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO"),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                feedObj.isNull("IMAGE") ? null : "http://news.example/public/frontend/videos/berita/" + feedObj.getString("IMAGE"),
                                feedObj.getString("TANGGAL"),
                                feedObj.getString("ADDRESS") + ", " + feedObj.getString("nmKota") + " - " + feedObj.getString("nmProvinsi"),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("STATUS"),
                                feedObj.getString("CAT_BERITA")
                        );
                        newsList.add(newsItem);
                    } else {
                        News newsItem = new News(
                                feedObj.getString("ID"),
                                feedObj.isNull("USER_PHOTO") ? null : "http://news.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO"),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                feedObj.isNull("IMAGE") ? null : "http://news.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE"),
                                feedObj.getString("TANGGAL"),
                                feedObj.getString("ADDRESS") + ", " + feedObj.getString("nmKota") + " - " + feedObj.getString("nmProvinsi"),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("STATUS"),
                                feedObj.getString("CAT_BERITA")
                        );
                        newsList.add(newsItem);
                    }

                } else {
                    // The same three category cases, but the location is ADDRESS alone.
                    if (feedObj.getString("CAT_BERITA").equals("2")) {
                        News newsItem = new News(
                                feedObj.getString("ID"),
                                feedObj.isNull("USER_PHOTO") ? null : "http://news.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO"),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                feedObj.isNull("IMAGE") ? null : "http://news.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE"),
                                feedObj.getString("TANGGAL"),
                                feedObj.getString("ADDRESS"),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("STATUS"),
                                feedObj.getString("CAT_BERITA")
                        );
                        newsList.add(newsItem);
                    } else if (feedObj.getString("CAT_BERITA").equals("3")) {
                        News newsItem = new News(
                                feedObj.getString("ID"),
                                feedObj.isNull("USER_PHOTO") ? null : "http://news.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO"),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                feedObj.isNull("IMAGE") ? null : "http://news.example/public/frontend/videos/berita/" + feedObj.getString("IMAGE"),
                                feedObj.getString("TANGGAL"),
                                feedObj.getString("ADDRESS"),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("STATUS"),
                                feedObj.getString("CAT_BERITA")
                        );
                        newsList.add(newsItem);
                    } else {
                        News newsItem = new News(
                                feedObj.getString("ID"),
                                feedObj.isNull("USER_PHOTO") ? null : "http://news.example/public/frontend/images/user/big/" + feedObj.getString("USER_PHOTO"),
                                feedObj.getString("NAME"),
                                feedObj.getString("TITLE"),
                                feedObj.isNull("IMAGE") ? null : "http://news.example/public/frontend/images/berita/big/" + feedObj.getString("IMAGE"),
                                feedObj.getString("TANGGAL"),
                                feedObj.getString("ADDRESS"),
                                feedObj.getString("DESCRIPTION"),
                                feedObj.getString("STATUS"),
                                feedObj.getString("CAT_BERITA")
                        );
                        newsList.add(newsItem);
                    }
                }
            }

            // notify data changes to list adapater
            newsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 10 dp is 26.25 and becomes 26 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Shows the progress view and hides recyclerViewBerita. Uses the View Property Animator
     * APIs if available, otherwise just shows/hides the views.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Each view gets its target visibility at once and again when its alpha animation ends.
        // Alpha goes to 1 when the view is shown and to 0 when hidden, over the platform's short
        // animation time.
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
            // The View Property Animator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            recyclerViewBerita.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The listener is called in onScrolled when the trigger row is reached, before the snackbar
     * and the delayed fetch. With no listener set, paging still happens.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sets each item's outer margins from its column so that every gap between columns equals
     * spacing.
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
            // With spanCount 1, as used in onCreateView, the column is always 0.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with 3 columns and spacing 30: column 0 gets 30 left and 10 right,
                // column 1 gets 20 and 20, column 2 gets 10 and 30. Inner gaps come to 10 + 20 =
                // 30, and both outer edges get 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top space, while every item gets bottom space, so each
                // vertical gap equals spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with 3 columns and spacing 30: column 0 gets 0 left and 20 right, column
                // 1 gets 10 and 10, column 2 gets 20 and 0. Inner gaps are 30, outer edges 0, and
                // top space starts from the second row.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
