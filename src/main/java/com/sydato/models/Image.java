package com.sydato.models;

/**
 * An image the backend names by its address.
 */
public class Image {
    /**
     * No SerializedName, so the JSON key must be exactly "url".
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
