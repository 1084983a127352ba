/*
 * Binds a RecyclerView of News items for approval: a null entry becomes a loading row, and any
 * other entry becomes a card with text, an image or video preview, the author's picture and
 * show/hide buttons. A button tap or a popup menu entry copies the row's id and title into adapter
 * fields, then starts an updateHide or updateShow AsyncTask that posts the id to a server on a
 * background thread. On success the task flips the buttons and writes the new status into the
 * matching News items. On failure it rebinds all rows from their unchanged statuses. Tapping the
 * card opens DetailBerita.
 */
package id.or.dravenia.news.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import id.or.dravenia.news.R;
import id.or.dravenia.news.app.DetailBerita;
import id.or.dravenia.news.feed.News;
import id.or.dravenia.news.iface.OnLoadMoreListener;
import id.or.dravenia.news.libs.CircleTransform;
import id.or.dravenia.news.libs.ImageLoader;
import id.or.dravenia.news.libs.JSONParser;
import id.or.dravenia.news.libs.MyMediaController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the News list by reference as given, so the status changes the tasks write into its items
 * are seen by anyone else holding the same list.
 */
public class ApprovalNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<News> newsList;

    /**
     * getItemViewType maps a null list entry to VIEW_TYPE_LOADING and anything else to
     * VIEW_TYPE_ITEM, and onCreateViewHolder picks the layout from that.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;

    private RecyclerView recyclerViewBerita;

    /**
     * Id and title of the row last tapped. The click handlers set them just before constructing a
     * task, because updateHide and updateShow copy them in their field initializers; a task
     * constructed before they are set would send the previous row's id.
     */
    String newsId, judul;
    int success;

    public ApprovalNewsAdapter(Context mContext, List<News> newsList) {
        this.mContext = mContext;
        this.newsList = newsList;
    }

    @Override
    public int getItemViewType(int position) {
        return newsList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM; //Menentukan apakah kontennya getBerita(article) atau placeholder view(VIEW_TYPE_LOADING)
    }

    ImageLoader imageLoader;

    /**
     * One parser shared by every updateHide and updateShow task for the POST request and its JSON
     * reply.
     */
    JSONParser jsonParser = new JSONParser();
    JSONArray jsonarray;
    JSONObject jsonobject;

    /**
     * Endpoints the tasks post the row id to: updateShow uses urlShow and updateHide uses urlHide.
     */
    private static String urlShow = "http://news.example/frontend/cmobile/updateShow";
    private static String urlHide = "http://news.example/frontend/cmobile/updateHide";

    /**
     * Inflates item_approve_berita for news rows and loading_item for loading rows; only news rows
     * get a MyViewHolder, whose constructor looks up the row views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approve_berita, parent, false);
        if (viewType == VIEW_TYPE_ITEM) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approve_berita, parent, false);
        } else if (viewType == VIEW_TYPE_LOADING) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
        }
        // The loading layout has none of a news row's views, so it gets a plain holder.
        return viewType == VIEW_TYPE_LOADING ? new RecyclerView.ViewHolder(itemView) {} : new MyViewHolder(itemView);
    }

    /**
     * Fills a news row from its News item and wires its click handlers; the handlers are set anew
     * on each bind, replacing those left from whatever item the recycled holder showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        News news = newsList.get(position);
        // Loading rows carry no news item to bind
        if (news == null) {
            return;
        }
        // Non-null items only ever get VIEW_TYPE_ITEM, so this holder was created as a
        // MyViewHolder.
        final MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.newsId.setText(news.getNewsId());
        myHolder.nama.setText(news.getNama());
        myHolder.judul.setText(news.getJudul());
        // Shows the first ten characters of the date string; a string shorter than ten characters
        // makes substring throw StringIndexOutOfBoundsException.
        myHolder.tanggal.setText(news.getTanggal().substring(0, 10));
        myHolder.alamat.setText(news.getAlamat());
        // imageText keeps the media URL as text so the item click can pass it on as the putFoto
        // extra.
        myHolder.imageText.setText(news.getNewsImage());

        // Only SHOW leaves btnShow visible; HIDE, BELUM and any other status all show btnHide
        // instead.
        if (news.getNewsStatus().equals("SHOW")) {
            myHolder.btnShow.setVisibility(View.VISIBLE);
            myHolder.btnHide.setVisibility(View.INVISIBLE);
        } else if (news.getNewsStatus().equals("HIDE")) {
            myHolder.btnHide.setVisibility(View.VISIBLE);
            myHolder.btnShow.setVisibility(View.INVISIBLE);
        } else if (news.getNewsStatus().equals("BELUM")) {
            myHolder.btnHide.setVisibility(View.VISIBLE);
            myHolder.btnShow.setVisibility(View.INVISIBLE);
        } else {
            myHolder.btnHide.setVisibility(View.VISIBLE);
            myHolder.btnShow.setVisibility(View.INVISIBLE);
        }

        // Text under 200 characters is shown whole; longer text is cut to its first 190 characters
        // plus " ...", so 250 characters become 194. Html.fromHtml then renders the tags in the
        // part that is kept.
        if (news.getIsi().length() < 200)
            myHolder.isi.setText(Html.fromHtml(news.getIsi()));
        else
            myHolder.isi.setText(Html.fromHtml(news.getIsi().substring(0, 190) + " ..."));

        // getCatBerita picks the preview: "3" shows the video, while "2" and any other value show
        // the image. Every branch places hl2 below layoutPreview with fresh RelativeLayout params.
        if (news.getCatBerita().equals("2")) {

            myHolder.layoutPreview.setVisibility(View.VISIBLE);
            myHolder.newsVideo.setVisibility(View.GONE);
            myHolder.newsImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, R.id.layoutPreview);
            myHolder.hl2.setLayoutParams(p);
            // Only the "2" branch hides the video spinner here.
            myHolder.progressVid.setVisibility(View.GONE);

        } else if (news.getCatBerita().equals("3")) {
            myHolder.layoutPreview.setVisibility(View.VISIBLE);
            myHolder.newsVideo.setVisibility(View.VISIBLE);
            myHolder.newsImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, R.id.layoutPreview);
            myHolder.hl2.setLayoutParams(p);
            // For this category the getNewsImage value is handed to the VideoView as its URI.
            Uri uri = Uri.parse(news.getNewsImage());
            myHolder.newsVideo.setVideoURI(uri);
            myHolder.newsVideo.stopPlayback();

            // Fades the spinner in over the platform's short animation time while the video loads.
            int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);
            myHolder.progressVid.setVisibility(View.VISIBLE);
            myHolder.progressVid.animate().setDuration(shortAnimTime).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    myHolder.progressVid.setVisibility(View.VISIBLE);
                }
            });

            // On a playback error the spinner is hidden; returning true marks the error handled,
            // so the VideoView skips its own error handling.
            myHolder.newsVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    myHolder.progressVid.setVisibility(View.GONE);
                    return true;
                }
            });

            // Once the video is prepared, the spinner is hidden and faded to alpha 0.
            myHolder.newsVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);

                    myHolder.progressVid.setVisibility(View.GONE);
                    myHolder.progressVid.animate().setDuration(shortAnimTime).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            myHolder.progressVid.setVisibility(View.GONE);
                        }
                    });
                }
            });

        } else {
            myHolder.layoutPreview.setVisibility(View.VISIBLE);
            myHolder.newsVideo.setVisibility(View.GONE);
            myHolder.newsImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, R.id.layoutPreview);
            myHolder.hl2.setLayoutParams(p);
        }


        // Loads getNewsImage into newsImage for every category, including video rows where that
        // view is GONE.
        Glide.with(mContext).load(news.getNewsImage())
                .into(myHolder.newsImage);

        // The author picture is fetched with neither disk nor memory cache, so every bind loads it
        // again; CircleTransform crops it round, and ic_circle shows until it arrives.
        Glide.with(mContext).load(news.getUserImage())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new CircleTransform(mContext))
                .placeholder(R.drawable.ic_circle)
                .transform(new CircleTransform(mContext))
                .into(myHolder.userImage);

        // The row's id and title are read from its TextViews, not from the News item, and stored
        // in the adapter fields that the popup's tasks copy when created.
        myHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsId = myHolder.newsId.getText().toString();
                judul = myHolder.judul.getText().toString();
                showPopupMenu(myHolder.overflow, myHolder.progressStatus, myHolder.btnShow, myHolder.btnHide);
            }
        });

        // The visible "show" button toggles the news to hidden, and vice versa
        myHolder.btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsId = myHolder.newsId.getText().toString();
                judul = myHolder.judul.getText().toString();
                updateHide taskHide = new updateHide(myHolder.progressStatus, myHolder.btnShow, myHolder.btnHide);
                taskHide.execute();
            }
        });

        myHolder.btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsId = myHolder.newsId.getText().toString();
                judul = myHolder.judul.getText().toString();
                updateShow taskShow = new updateShow(myHolder.progressStatus, myHolder.btnShow, myHolder.btnHide);
                taskShow.execute();
            }
        });

        // Opens DetailBerita with the row's shown texts as CharSequence extras; putDesc carries
        // the whole isi rendered by Html.fromHtml, not the shortened preview.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DetailBerita.class);

                i.putExtra("putId", myHolder.newsId.getText());
                i.putExtra("putJudul", myHolder.judul.getText());
                i.putExtra("putDesc", Html.fromHtml(news.getIsi()));
                i.putExtra("putTanggal", myHolder.tanggal.getText());
                i.putExtra("putAlamat", myHolder.alamat.getText());
                i.putExtra("putFoto", myHolder.imageText.getText());

                mContext.startActivity(i);
            }
        });

    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view, final ProgressBar progressStatus, final ImageView btnShow, final ImageView btnHide) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_approve, popup.getMenu());
        // The listener keeps this row's spinner and buttons, so the task it starts updates the row
        // the menu was opened from.
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(progressStatus, btnShow, btnHide));
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        ImageView btnShow, btnHide;
        ProgressBar progressStatus;

        public MyMenuItemClickListener(ProgressBar progressStatus, ImageView btnShow, ImageView btnHide) {
            this.progressStatus = progressStatus;
            this.btnShow = btnShow;
            this.btnHide = btnHide;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // action_tampilkan starts updateShow and action_sembunyikan starts updateHide, each
            // consuming the click; action_hapus only shows a toast; any other id returns false and
            // leaves the click unconsumed.
            switch (menuItem.getItemId()) {
                case R.id.action_tampilkan:
                    // The task copies newsId and judul as they stand at this click, which the
                    // overflow tap set.
                    new updateShow(progressStatus, btnShow, btnHide).execute();
                    return true;
                case R.id.action_sembunyikan:
                    new updateHide(progressStatus, btnShow, btnHide).execute();
                    return true;
                case R.id.action_hapus:
                    Toast.makeText(mContext, "Hapus", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts loading rows too, since they are null entries in the same list.
        return newsList.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the views of one news row, looked up once per inflated item_approve_berita.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView judul, tanggal, alamat, status, isi, nama, imageText, newsId;
        public ImageView overflow, newsImage, userImage, btnShow, btnHide;
        public ProgressBar progressStatus;
        public VideoView newsVideo;
        public View hl2, progressVid;
        public FrameLayout controllerAnchor;
        public MyMediaController videoController;
        public RelativeLayout layoutPreview;

        public MyViewHolder(View view) {
            super(view);

            newsId = view.findViewById(R.id.id);
            judul = view.findViewById(R.id.judul);
            tanggal = view.findViewById(R.id.tanggal);
            alamat = view.findViewById(R.id.alamat);
            nama = view.findViewById(R.id.nama);
            isi = view.findViewById(R.id.isi);
            progressStatus = view.findViewById(R.id.progressStatus);
            imageText = view.findViewById(R.id.imageText);
            newsImage = view.findViewById(R.id.newsImage);
            btnHide = view.findViewById(R.id.btnHide);
            btnShow = view.findViewById(R.id.btnShow);
            userImage = view.findViewById(R.id.userImage);
            overflow = view.findViewById(R.id.overflow);
            newsVideo = view.findViewById(R.id.newsVideo);
            progressVid = view.findViewById(R.id.progress);
            controllerAnchor = view.findViewById(R.id.controllerAnchor);
            // Each row gets its own MyMediaController, built with the adapter's context, anchored
            // to the row's controllerAnchor frame and attached to its VideoView.
            videoController = new MyMediaController(mContext, controllerAnchor);
            newsVideo.setMediaController(videoController);

            layoutPreview = view.findViewById(R.id.layoutPreview);
            hl2 = view.findViewById(R.id.hl2);

        }
    }

    /**
     * Asks the server to hide one news item. onPreExecute swaps both buttons for the spinner,
     * doInBackground posts the id, and onPostExecute, back on the main thread, shows the result
     * and updates the row.
     */
    class updateHide extends AsyncTask<String, String, String> {

        ImageView btnShow, btnHide;
        ProgressBar progressStatus;
        // The row's id and title as they were when the task was made, whatever row is tapped next.
        String newsId = ApprovalNewsAdapter.this.newsId, judul = ApprovalNewsAdapter.this.judul;
        /**
         * Written by doInBackground on the background thread and read by onPostExecute on the main
         * thread.
         */
        int success;

        public updateHide(ProgressBar progressStatus, ImageView btnShow, ImageView btnHide) {
            super();
            this.btnShow = btnShow;
            this.btnHide = btnHide;
            this.progressStatus = progressStatus;
        }

        @Override
        protected void onPreExecute() {
            // Both buttons are hidden while the request runs, so neither can be tapped again until
            // the result arrives.
            btnShow.setVisibility(View.INVISIBLE);
            btnHide.setVisibility(View.INVISIBLE);
            progressStatus.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Runs on a background thread; the "id" POST parameter is the newsId captured when the
         * task was constructed.
         */
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", newsId));

            JSONObject json = jsonParser.makeHttpRequest(urlHide,
                    "POST", params);

            Log.d("Create Response", json.toString());
            try {
                // Only a reply whose "success" is 1 counts as done; a missing or non-integer field
                // lands in the catch and leaves success at 0, which onPostExecute treats as
                // failure.
                success = json.getInt("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            // Refused or failed: the status is unchanged, so the rows are bound again from it.
            if (success != 1) {
                Toast.makeText(mContext, "Berita " + judul + " gagal disembunyikan", Toast.LENGTH_SHORT).show();
                progressStatus.setVisibility(View.GONE);
                notifyDataSetChanged();
                return;
            }
            Toast.makeText(mContext, "Berita  " + judul + "  berhasil disembunyikan", Toast.LENGTH_SHORT).show();
            // On success the buttons are set directly and no notify is sent; the status is written
            // into the list so that later rebinds of recycled rows agree with the buttons.
            btnShow.setVisibility(View.INVISIBLE);
            btnHide.setVisibility(View.VISIBLE);
            progressStatus.setVisibility(View.GONE);
            // Null loading entries are skipped, and every entry with an equal id is updated, not
            // just the first.
            for (News news : newsList) {
                if (news != null && news.getNewsId().equals(newsId)) news.setNewsStatus("HIDE");
            }

        }

    }

    /**
     * Mirrors updateHide against urlShow with the same steps, but success leaves btnShow visible
     * and sets the status to SHOW.
     */
    class updateShow extends AsyncTask<String, String, String> {

        ImageView btnShow, btnHide;
        ProgressBar progressStatus;
        // The row's id and title as they were when the task was made, whatever row is tapped next.
        String newsId = ApprovalNewsAdapter.this.newsId, judul = ApprovalNewsAdapter.this.judul;
        /**
         * Same rule as updateHide: it stays 0 unless the reply's "success" reads as an integer,
         * and only 1 counts as success.
         */
        int success;

        public updateShow(ProgressBar progressStatus, ImageView btnShow, ImageView btnHide) {
            super();
            this.btnShow = btnShow;
            this.btnHide = btnHide;
            this.progressStatus = progressStatus;
        }

        @Override
        protected void onPreExecute() {
            btnShow.setVisibility(View.INVISIBLE);
            btnHide.setVisibility(View.INVISIBLE);
            progressStatus.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", newsId));

            JSONObject json = jsonParser.makeHttpRequest(urlShow,
                    "POST", params);

            Log.d("Create Response", json.toString());
            try {
                success = json.getInt("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            // Refused or failed: the status is unchanged, so the rows are bound again from it.
            if (success != 1) {
                Toast.makeText(mContext, "Berita " + judul + " gagal ditampilkan", Toast.LENGTH_SHORT).show();
                progressStatus.setVisibility(View.GONE);
                notifyDataSetChanged();
                return;
            }
            Toast.makeText(mContext, "Berita " + judul + " berhasil ditampilkan", Toast.LENGTH_SHORT).show();
            // Sets the buttons for the shown state, then marks every list entry with this id SHOW
            // so recycled rows rebind to it.
            btnShow.setVisibility(View.VISIBLE);
            btnHide.setVisibility(View.INVISIBLE);
            progressStatus.setVisibility(View.GONE);
            for (News news : newsList) {
                if (news != null && news.getNewsId().equals(newsId)) news.setNewsStatus("SHOW");
            }

        }

    }

}
