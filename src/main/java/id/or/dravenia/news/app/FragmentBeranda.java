/*
 * Declares an empty support Fragment with no members of its own.
 */
package id.or.dravenia.news.app;

import android.support.v4.app.Fragment;

public class FragmentBeranda extends Fragment {
}
