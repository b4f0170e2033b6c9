package com.renbevan.mugolaris.helper;

/** One catalog entry: a title, an archive.org item identifier and whether the item is video. */
public class DataMenu {
    /**
     * These fields are final. MainActivity replaces entries rather than editing them.
     */
    private final String judul, url;
    private final boolean video;

    public DataMenu(String judul, String url, boolean video) {
        this.judul = judul;
        this.url = url;
        this.video = video;
    }

    public String getJudul() {
        return judul;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVideo() {
        return video;
    }
}
