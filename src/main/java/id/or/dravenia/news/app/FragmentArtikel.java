/*
 * Declares an empty support Fragment that adds nothing to its superclass.
 */
package id.or.dravenia.news.app;

import android.support.v4.app.Fragment;

public class FragmentArtikel extends Fragment {
}
