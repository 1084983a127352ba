/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package id.or.dravenia.news.iface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
