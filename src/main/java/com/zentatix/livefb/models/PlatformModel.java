/*
 * Describes one streaming platform: its name, its server link, an image and whether it is the
 * chosen one. The link can be replaced after construction, and selected is false until set.
 */
package com.zentatix.livefb.models;

public class PlatformModel {

    String name;
    String linkServer;
    int img;
    boolean selected;

    public PlatformModel(String name, String linkServer, int img) {
        this.name = name;
        this.linkServer = linkServer;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getLinkServer() {
        return linkServer;
    }

    public void setLinkServer(String linkServer) {
        this.linkServer = linkServer;
    }

    public int getImg() {
        return img;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
