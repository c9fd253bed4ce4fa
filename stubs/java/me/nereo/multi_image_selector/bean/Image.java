// Stand-in for multi-image-selector's bean.Image (me.nereo.multi_image_selector, the app's fork).
// One picture for the GalleryUI preview: a local path (or a web address), a name, a time, and in
// the fork's four-argument form the uploaded copy's web address.
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class Image implements Serializable {

    public String path;
    public String name;
    public long time;
    public String url;

    public Image(String path, String name, long time) {
        this(path, name, time, null);
    }

    public Image(String path, String name, long time, String url) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.url = url;
    }
}
