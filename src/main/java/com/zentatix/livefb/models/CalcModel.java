/*
 * Maps a type code to a drawable: 0, the no-argument default, gives the picture icon, and any
 * other value the edit-text icon.
 */
package com.zentatix.livefb.models;

import com.zentatix.livefb.R;

public class CalcModel {

    static int IMAGE = 0;
    static int TEXT = 1;

    int type;

    public CalcModel() {
    }

    public CalcModel(int type) {
        this.type = type;
    }

    public int getLogo() {
        return (type == IMAGE) ? R.drawable.ic_picture : R.drawable.ic_edit_text;
    }
}
