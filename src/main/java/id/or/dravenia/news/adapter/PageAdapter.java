/*
 * Maps ViewPager tab positions to new fragments: position 0 gives FragmentBeranda, 1
 * FragmentBerita and 2 FragmentArtikel. The page count comes from the constructor and should not
 * exceed three, since getItem returns null for any other position.
 */
package id.or.dravenia.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.or.dravenia.news.app.FragmentArtikel;
import id.or.dravenia.news.app.FragmentBeranda;
import id.or.dravenia.news.app.FragmentBerita;

public class PageAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Builds a new fragment on each call; FragmentStatePagerAdapter asks for one only when it
        // has no instance for that position.
        switch (position) {
            case 0:
                return new FragmentBeranda();
            case 1:
                return new FragmentBerita();
            case 2:
                return new FragmentArtikel();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
