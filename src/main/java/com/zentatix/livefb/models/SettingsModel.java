/*
 * One settings-menu entry: its name and whether its screen is shown, which
 * StreamActivity.showScreen sets.
 */
package com.zentatix.livefb.models;

public class SettingsModel {

    String nom;
    boolean active;

    public SettingsModel(String nom) {
        this.nom = nom;
    }

    public String getNom() {
        return nom;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
