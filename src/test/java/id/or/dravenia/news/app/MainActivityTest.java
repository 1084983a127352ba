package id.or.dravenia.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import id.or.dravenia.news.R;
import id.or.dravenia.news.adapter.PageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabsOnThePagerAndOpensApproveBerita() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals("Beranda", tabs.getTabAt(0).getText());
        assertEquals("Berita", tabs.getTabAt(1).getText());
        assertEquals("Artikel", tabs.getTabAt(2).getText());
        assertTrue(pager.getAdapter() instanceof PageAdapter);
        assertEquals(3, pager.getAdapter().getCount());

        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_approve));
        assertEquals(ApproveBerita.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
