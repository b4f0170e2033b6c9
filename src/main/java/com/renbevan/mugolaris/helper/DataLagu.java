package com.renbevan.mugolaris.helper;

/** One file of an archive.org item: its name, the host and folder it is served from, its format. */
public class DataLagu {
    private String name, link, format;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
