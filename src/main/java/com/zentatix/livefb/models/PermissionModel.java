/*
 * Holds one permission entry for display: title, image, description, the permission string and a
 * colour. All fields are set once in the constructor and only read after that.
 */
package com.zentatix.livefb.models;

public class PermissionModel {

    String title;
    int img;
    String description;
    String permission;
    int color;

    public PermissionModel(String title, int img, String description, String permission, int color) {
        this.title = title;
        this.img = img;
        this.description = description;
        this.permission = permission;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return permission;
    }

    public int getColor() {
        return color;
    }
}
