/*
 * An immutable ad record of id, title and link; MainActivity numbers the ids from 1 and titles
 * them Ad 1, Ad 2 and so on.
 */
package com.androidx.lv.base.bean.ad;

public class AdBaseInfoBean {

    private final int id;
    private final String title;
    private final String link;

    public AdBaseInfoBean(int id, String title, String link) {
        this.id = id;
        this.title = title;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
