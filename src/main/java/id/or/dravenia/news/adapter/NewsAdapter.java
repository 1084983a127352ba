/*
 * Feeds a RecyclerView with news rows, where a null entry in the backing list stands for a loading
 * row at that position. getItemViewType picks the row kind from that null check,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills a news
 * row. A bound row gets text fields, a shortened HTML body, an image or video preview chosen by
 * the category string, and two Glide image loads. Taps on the row or its preview open DetailBerita
 * with the item's fields as intent extras. The adapter keeps the caller's list without copying it,
 * so it reads whatever that list holds at each call.
 */
package id.or.dravenia.news.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import id.or.dravenia.news.libs.MyMediaController;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType; their values only need to differ from each other.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    ImageLoader imageLoader;
    private Context mContext;
    /**
     * Backing list owned by the caller; a null element marks a loading row rather than a missing
     * item.
     */
    private List<News> newsList;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView recyclerViewBerita;

    public NewsAdapter(Context context, List<News> list) {
        this.mContext = context;
        this.newsList = list;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The null check alone decides the row kind, e.g. a list of [item, item, null] gives types
        // 0, 0, 1, so only the last row shows the spinner.
        return newsList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_berita, parent, false);
        // The layout follows the view type; any other type value keeps the item layout inflated
        // above.
        if (viewType == VIEW_TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_berita, parent, false);
        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
        }

        // The loading layout has none of a news row's views, so it gets its own holder.
        return viewType == VIEW_TYPE_LOADING ? new LoadingViewHolder(v) : new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Position indexes the same list getItemViewType read, so a null here matches a
        // LoadingViewHolder.
        final News news = newsList.get(position);
        // Loading rows carry no news item to bind
        if (news == null) {
            return;
        }
        // Non-null items were given VIEW_TYPE_ITEM, so their holder is a MyViewHolder.
        final MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.newsId.setText(news.getNewsId());
        myHolder.nama.setText(news.getNama());
        myHolder.judul.setText(news.getJudul());
        // Keeps the first ten characters of the date string, which therefore must be at least ten
        // characters long or substring throws.
        myHolder.tanggal.setText(news.getTanggal().substring(0, 10));
        myHolder.alamat.setText(news.getAlamat());
        // The image address is kept as text in imageText, which the click handlers read back and
        // send as putFoto.
        myHolder.imageText.setText(news.getNewsImage());
        // Bodies under 200 characters are shown whole; longer ones are cut to their first 190 raw
        // characters plus " ...", e.g. a 500-character body shows characters 0 to 189. The cut is
        // made on the HTML source before Html.fromHtml parses it.
        if (news.getIsi().length() < 200) {
            myHolder.isi.setText(Html.fromHtml(news.getIsi()));
        } else {
            myHolder.isi.setText(Html.fromHtml(news.getIsi().substring(0, 190) + " ..."));
        }
        // Category "2" shows the image preview and "3" the video; any other value gets the same
        // image layout as "2" but leaves the spinner's visibility untouched.
        if (news.getCatBerita().equals("2")) {
            myHolder.layoutPreview.setVisibility(View.VISIBLE);
            myHolder.newsVideo.setVisibility(View.GONE);
            myHolder.newsImage.setVisibility(View.VISIBLE);
            // New params on each bind anchor hl2 below layoutPreview and set both its sizes to
            // WRAP_CONTENT, replacing whatever params it had before.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Place hl2 below the preview layout
            p.addRule( RelativeLayout.BELOW, R.id.layoutPreview );
            // Tell hr view to lay out itself using this new set of rules
            myHolder.hl2.setLayoutParams(p);

            // A recycled holder may still show the spinner from an earlier video row, so it is
            // hidden here.
            myHolder.progressVid.setVisibility(View.GONE);
        } else if (news.getCatBerita().equals("3")) {
            myHolder.layoutPreview.setVisibility(View.VISIBLE);
            myHolder.newsVideo.setVisibility(View.VISIBLE);
            myHolder.newsImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Place hl2 below the preview layout
            p.addRule( RelativeLayout.BELOW, R.id.layoutPreview );
            // Tell hr view to lay out itself using this new set of rules
            myHolder.hl2.setLayoutParams(p);

            // For category "3" the news image field holds the video address.
            Uri uri = Uri.parse(news.getNewsImage());
            myHolder.newsVideo.setVideoURI(uri);
            myHolder.newsVideo.stopPlayback();
            // Retrieve the system's default "short" animation time.
            int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);
            // The spinner is shown and faded in to full opacity until the video is prepared or
            // fails.
            myHolder.progressVid.setVisibility(View.VISIBLE);
            myHolder.progressVid.animate()
                    .setDuration(shortAnimTime)
                    .alpha(1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            myHolder.progressVid.setVisibility(View.VISIBLE);
                        }
                    });

            // Both media listeners are replaced on each bind, so a recycled holder reacts only to
            // the URI set above.
            myHolder.newsVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and no completion callback follows; the spinner is hidden here.
                    myHolder.progressVid.setVisibility(View.GONE);
                    return true;
                }
            });
            myHolder.newsVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);
                    // The spinner is hidden at once and then faded to alpha 0, so the fade-in on
                    // the next video bind starts from fully transparent.
                    myHolder.progressVid.setVisibility(View.GONE);
                    myHolder.progressVid.animate()
                            .setDuration(shortAnimTime)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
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
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Place hl2 below the preview layout
            p.addRule( RelativeLayout.BELOW, R.id.layoutPreview );
            // Tell hr view to lay out itself using this new set of rules
            myHolder.hl2.setLayoutParams(p);
        }

        // Preview taps open the detail screen for every category except "3"; a tap on a video
        // preview opens nothing.
        myHolder.layoutPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!news.getCatBerita().equals("3")) {
                    Intent i = new Intent(mContext, DetailBerita.class);

                    // The description sent is the whole body, not the shortened text of the row.
                    i.putExtra("putId", myHolder.newsId.getText());
                    i.putExtra("putJudul", news.getJudul());
                    i.putExtra("putDesc", Html.fromHtml(news.getIsi()));
                    i.putExtra("putTanggal", myHolder.tanggal.getText());
                    i.putExtra("putAlamat", myHolder.alamat.getText());
                    i.putExtra("putFoto", myHolder.imageText.getText());
                    i.putExtra("putCatBerita", news.getCatBerita());

                    mContext.startActivity(i);
                }
            }
        });

        // Loads the news image for video rows too, where newsImage is hidden.
        Glide
                .with( mContext )
                .load( news.getNewsImage()  )
                .into( myHolder.newsImage );

        // The avatar skips both the disk and memory caches, so it is fetched again on each bind;
        // it is cropped to a circle, with ic_circle shown until it arrives.
        Glide
                .with( mContext )
                .load( news.getUserImage() )
                .diskCacheStrategy(DiskCacheStrategy.NONE )
                .skipMemoryCache(true)
                .transform( new CircleTransform( mContext ) )
                .placeholder( R.drawable.ic_circle )
                .transform( new CircleTransform( mContext ) )
                .into( myHolder.userImage );

        // Taps elsewhere on the row open the detail screen with the same extras as the preview,
        // video rows included.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DetailBerita.class);

                i.putExtra("putId", myHolder.newsId.getText());
                i.putExtra("putJudul", news.getJudul());
                i.putExtra("putDesc", Html.fromHtml(news.getIsi()));
                i.putExtra("putTanggal", myHolder.tanggal.getText());
                i.putExtra("putAlamat", myHolder.alamat.getText());
                i.putExtra("putFoto", myHolder.imageText.getText());
                i.putExtra("putCatBerita", news.getCatBerita());

                mContext.startActivity(i);
            }
        });
    }

    /**
     * Shows the menu_album popup anchored to the given view, with item clicks handled by
     * MyMenuItemClickListener.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    @Override
    public int getItemCount() {
        // Includes loading rows, since they are null entries in the same list.
        return newsList.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the views of one item_berita row and wires its VideoView to a MyMediaController.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View hl2;
        public TextView judul, tanggal, alamat, nama, isi, newsId, imageText;
        public ImageView userImage, newsImage;
        public VideoView newsVideo;
        public FrameLayout controllerAnchor;
        public MyMediaController videoController;
        public View progressVid;
        public RelativeLayout layoutPreview;

        public MyViewHolder(View view) {
            super(view);
            newsId = view.findViewById(R.id.id);
            judul = view.findViewById(R.id.judul);
            tanggal = view.findViewById(R.id.tanggal);
            alamat = view.findViewById(R.id.alamat);
            nama = view.findViewById(R.id.nama);
            isi = view.findViewById(R.id.isi);
            imageText = view.findViewById(R.id.imageText);
            newsImage = view.findViewById(R.id.newsImage);
            userImage = view.findViewById(R.id.userImage);
            newsVideo = view.findViewById(R.id.newsVideo);
            progressVid = view.findViewById(R.id.progress);
            controllerAnchor = view.findViewById(R.id.controllerAnchor);
            // Each holder builds its own controller placed in its own controllerAnchor, so
            // controllers are never shared between rows.
            videoController = new MyMediaController(mContext, controllerAnchor);
            newsVideo.setMediaController(videoController);
            layoutPreview = view.findViewById(R.id.layoutPreview);
            hl2 = view.findViewById(R.id.hl2);
        }
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Both known items only show a toast and report the click as handled; any other id
            // returns false, leaving the click unhandled.
            switch (menuItem.getItemId()) {
                case R.id.action_add_favourite:
                    Toast.makeText(mContext, "Add to favourite", Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.action_play_next:
                    Toast.makeText(mContext, "Play next", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            return false;
        }
    }

    //ViewHolder for the loading row
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            // Looks up the spinner inside the loading_item layout.
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
