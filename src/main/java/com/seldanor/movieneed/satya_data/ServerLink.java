/*
 * Holds one link's title, url, server and type strings; the constructor sets them, getters only
 * read, and package code may still reassign the fields.
 */
package com.seldanor.movieneed.satya_data;

public class ServerLink {
    String title, url, server, type;

    public ServerLink(String title, String url, String server, String type) {
        this.title = title;
        this.url = url;
        this.server = server;

        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getServer() {
        return server;
    }

    public String getType() {
        return type;
    }
}
