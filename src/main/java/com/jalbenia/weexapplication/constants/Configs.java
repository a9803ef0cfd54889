package com.jalbenia.weexapplication.constants;

/**
 * Addresses of the app's pages and server. The server is the stand-in on this machine.
 */
public class Configs {
    public static final String url_host = "http://localhost:18765/";
    /** Weex pages. */
    public static final String url_base = url_host + "pages/";
    public static final String url_index = "index.js";
    public static final String url_activity = "activity.js";
    public static final String url_space = "space.js";
    public static final String url_mine = "mine.js";
    /** The current tab index is appended. */
    public static final String url_search = "search.js?tab=";
    /** The scanned id is appended. */
    public static final String url_scan = "detail.js?id=";
    /** Server interface. */
    public static final String url_base_interface = url_host + "api/";
    public static final String url_interface_img_upload = "upload";
    public static final String url_interface_addhelp = "feedback";
    public static final String url_interface_punch = "punch";
    /** Agreement page shown on first start. */
    public static final String WEBVIEW_URL_DIALOG = url_host + "agreement.html";
    /** Links containing this are files to download and open. */
    public static final String WEB_FILE_OPEN = "/files/";
}
