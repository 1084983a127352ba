/*
 * Binds a RecyclerView of Kontributor entries. Each row shows the name and username in proper
 * case, a count followed by " berita", and a circular photo loaded by Glide. properCase does the
 * casing for both text fields during onBindViewHolder. A popup menu helper inflates
 * menu_sub_category with a listener whose item clicks all return false.
 */
package id.or.dravenia.news.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import id.or.dravenia.news.R;
import id.or.dravenia.news.feed.Kontributor;
import id.or.dravenia.news.libs.CircleTransform;

import java.util.List;

/**
 * Keeps the list by reference, so its size and items are read fresh on each getItemCount and bind.
 */
public class KontributorAdapter extends RecyclerView.Adapter<KontributorAdapter.MyViewHolder> {

    private Context mContext;
    private List<Kontributor> kontributorList;

    /**
     * Looks up the row's three TextViews and its photo ImageView once per inflated
     * item_kontributor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama, username, jml;
        public ImageView foto;

        public MyViewHolder(View view) {
            super(view);
            nama = view.findViewById(R.id.nama);
            username = view.findViewById(R.id.username);
            jml = view.findViewById(R.id.jml);
            foto = view.findViewById(R.id.foto);
        }
    }

    public KontributorAdapter(Context mContext, List<Kontributor> kontributorList) {
        this.mContext = mContext;
        this.kontributorList = kontributorList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kontributor, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Only the first character of the whole string is uppercased, not each word: "hELLO wORLD"
     * becomes "Hello world". The input must not be null, since length() is called on it.
     */
    String properCase(String inputVal) {
        // Empty strings should be returned as-is.
        if (inputVal.length() == 0) return "";

        // Strings with only one character uppercased.
        if (inputVal.length() == 1) return inputVal.toUpperCase();

        // Otherwise uppercase first letter, lowercase the rest.
        return inputVal.substring(0, 1).toUpperCase()
                + inputVal.substring(1).toLowerCase();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Kontributor kontributor = kontributorList.get(position);

        // Both name and username pass through properCase, so neither may be null.
        holder.nama.setText(properCase(kontributor.getNama()));
        holder.username.setText(properCase(kontributor.getUserName()));
        // getJmlBerita is joined by string concatenation, so a count of 5 shows as "5 berita".
        holder.jml.setText(kontributor.getJmlBerita() + " berita");

        Glide.with(mContext)
                .load(kontributor.getFoto())
                .into(holder.foto);

        // This second request on the same ImageView loads the photo with neither disk nor memory
        // cache, cropped round by CircleTransform, with circle_user shown until it arrives.
        Glide.with(mContext).load(kontributor.getFoto())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new CircleTransform(mContext))
                .placeholder(R.drawable.circle_user)
                .transform(new CircleTransform(mContext))
                .into(holder.foto);

    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_sub_category, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // The switch has only a default case, so every item click falls through to return
            // false.
            switch (menuItem.getItemId()) {
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, with no extra rows.
        return kontributorList.size();
    }
}
