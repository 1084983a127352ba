/*
 * Declares an adapter class with no fields, methods or declared supertype.
 */
package id.or.dravenia.news.adapter;

public class ImageSlideAdapter{}
