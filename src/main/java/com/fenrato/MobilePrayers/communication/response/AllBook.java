/*
 * Gson target for one book entry from the server, exposing its id and showOnApp value as raw
 * strings.
 */
package com.fenrato.MobilePrayers.communication.response;

public class AllBook {
    private String id;
    private String title;
    private String showOnApp;

    public String getId() {
        return id;
    }

    public String getShowOnApp() {
        return showOnApp;
    }
}
