/*
 * Holds a news item as ten strings set by the constructor, and newsStatus is the only one that can
 * change later. The id and category are text, so a category is checked with a string comparison
 * such as "3".equals(...), not as a number.
 */
package id.or.dravenia.news.feed;

/**
 * One news item as the feed and approval lists parse it. For category "3" newsImage holds the
 * video address.
 */
public class News {
    /**
     * The constructor takes these in this order, all as String, so a swapped pair of arguments
     * still compiles.
     */
    private String newsId, userImage, nama, judul, newsImage, tanggal, alamat, isi, newsStatus, catBerita;

    public News(String newsId, String userImage, String nama, String judul, String newsImage,
                String tanggal, String alamat, String isi, String newsStatus, String catBerita) {
        this.newsId = newsId;
        this.userImage = userImage;
        this.nama = nama;
        this.judul = judul;
        this.newsImage = newsImage;
        this.tanggal = tanggal;
        this.alamat = alamat;
        this.isi = isi;
        this.newsStatus = newsStatus;
        this.catBerita = catBerita;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getNama() {
        return nama;
    }

    public String getJudul() {
        return judul;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getIsi() {
        return isi;
    }

    public String getNewsStatus() {
        return newsStatus;
    }

    /**
     * Replaces the status only; the other nine fields keep their constructor values for the
     * object's whole life.
     */
    public void setNewsStatus(String newsStatus) {
        this.newsStatus = newsStatus;
    }

    public String getCatBerita() {
        return catBerita;
    }
}
