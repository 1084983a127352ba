/*
 * Holds one contributor as four strings fixed by the constructor, with getters only; the news
 * count is text too, as in "7".
 */
package id.or.dravenia.news.feed;

public class Kontributor {
    private String nama, userName, jmlBerita, foto;

    public Kontributor(String nama, String userName, String jmlBerita, String foto) {
        this.nama = nama;
        this.userName = userName;
        this.jmlBerita = jmlBerita;
        this.foto = foto;
    }

    public String getNama() {
        return nama;
    }

    public String getUserName() {
        return userName;
    }

    public String getJmlBerita() {
        return jmlBerita;
    }

    public String getFoto() {
        return foto;
    }
}
