package com.jalbenia.weexapplication.beans;

/**
 * An H5 page a Weex page opens: its title and address.
 */
public class WebInfoBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
