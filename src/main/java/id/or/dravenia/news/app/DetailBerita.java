/*
 * Shows one news item from the extras of the Intent that opened it. Title, date, address and body
 * go straight into text views. The address in putFoto becomes either a video that starts playing
 * with a controller or a photo loaded by Glide, and putCatBerita decides which. The up arrow in
 * the action bar closes the screen; no other menu item is handled here.
 */
package id.or.dravenia.news.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import id.or.dravenia.news.R;

public class DetailBerita extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_berita);
        // getSupportActionBar returns null when the theme gives no action bar, so this screen
        // needs one or the next call throws.
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Detail Berita");

        Intent i = getIntent();
        ((TextView) findViewById(R.id.judul)).setText(i.getCharSequenceExtra("putJudul"));
        ((TextView) findViewById(R.id.tanggal)).setText(i.getCharSequenceExtra("putTanggal"));
        ((TextView) findViewById(R.id.alamat)).setText(i.getCharSequenceExtra("putAlamat"));
        ((TextView) findViewById(R.id.isi)).setText(i.getCharSequenceExtra("putDesc"));

        // Category "3" is a video, whose address comes in putFoto; the approval list sends no
        // category, so its news show as photos.
        String foto = i.getCharSequenceExtra("putFoto").toString();
        ImageView newsImage = findViewById(R.id.newsImage);
        // The constant is compared first, so an absent extra (null) is simply not equal and picks
        // the photo branch.
        if ("3".equals(i.getStringExtra("putCatBerita"))) {
            VideoView newsVideo = findViewById(R.id.newsVideo);
            newsImage.setVisibility(View.GONE);
            newsVideo.setVisibility(View.VISIBLE);
            newsVideo.setMediaController(new MediaController(this));
            newsVideo.setVideoURI(Uri.parse(foto));
            newsVideo.start();
        } else {
            Glide.with(this).load(foto).into(newsImage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; returning true marks it handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
