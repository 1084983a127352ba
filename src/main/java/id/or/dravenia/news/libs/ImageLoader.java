/*
 * Declares an empty class with no fields or methods.
 */
package id.or.dravenia.news.libs;

public class ImageLoader {
}
