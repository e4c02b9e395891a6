/*
 * Holds one wallpaper entry's name, author, full-image URL and thumbnail URL in final fields. It
 * is Serializable, so it can go into a Bundle or Intent extra.
 */
package theme.drumdestroyer.emperial.launcher.core.wallpaper;

import java.io.Serializable;

/**
 * One wallpaper of the server's list.
 */
public final class Wallpaper implements Serializable {
    public final String name;
    public final String author;
    public final String url;
    public final String thumbUrl;

    public Wallpaper(String name, String author, String url, String thumbUrl) {
        this.name = name;
        this.author = author;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }
}
