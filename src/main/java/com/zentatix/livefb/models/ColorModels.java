/*
 * Holds one colour int, set at construction and only read after that.
 */
package com.zentatix.livefb.models;

public class ColorModels {

    int color;

    public ColorModels(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
