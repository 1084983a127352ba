/*
 * Builds the main screen: three text tabs, Beranda, Berita and Artikel, linked to a ViewPager
 * whose pages come from a PageAdapter. An options menu adds an approve item that opens the
 * ApproveBerita screen.
 */
package id.or.dravenia.news.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import id.or.dravenia.news.R;
import id.or.dravenia.news.adapter.PageAdapter;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Beranda"));
        tabLayout.addTab(tabLayout.newTab().setText("Berita"));
        tabLayout.addTab(tabLayout.newTab().setText("Artikel"));

        // Tab and page are kept in step both ways.
        ViewPager viewPager = findViewById(R.id.pager);
        // The count is read after the three addTab calls, so the adapter is built with 3; a tab
        // added later would not be counted.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the approve item is handled; any other goes to the superclass.
        if (item.getItemId() == R.id.action_approve) {
            startActivity(new Intent(this, ApproveBerita.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
