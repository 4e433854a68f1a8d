/*
 * Carries each overlay's settings between FilterSettings, the layers list and StreamActivity.
 * StreamActivity turns the path, corner, text, colour and offsets into the ffmpeg graph, and the
 * anchor verbs into preview layout parameters. ConfigPreff stores every field that is not
 * transient.
 */
package com.zentatix.livefb.models;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentatix.livefb.activity.StreamActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One overlay of the stream: a picture (logo, banner, top) or one of the banner's text lines.
 * ConfigPreff saves it as JSON; the bitmap and the view parameters are transient and are rebuilt
 * from the file.
 */
public class ImageModel extends CalcModel {

    /**
     * The second constructor argument, kept for naming the layer in the layers list.
     */
    int idcount;
    /**
     * The picture's path. It is kept as a string because Gson cannot read java.io.File's fields.
     */
    String file;
    int width, height;
    /**
     * New layers start at the top-left corner; overlayFilter splits this value on ':'.
     */
    String modelPosFfmpeg = StreamActivity.TOP_LEFT;
    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_START;
    /**
     * RelativeLayout verbs such as ALIGN_PARENT_BOTTOM; onCreate adds each one to fresh layout
     * parameters after a restore.
     */
    List<Integer> rulesVers = new ArrayList<>();
    /**
     * Text offsets in pixels from the banner's corner. overlayFilter uses left or right and top or
     * bottom, depending on that corner.
     */
    int top, bottom, left, right;
    int color = Color.WHITE;
    /**
     * A text line joins the stream only once this holds text; it starts with none.
     */
    String txtVu = "";
    boolean selected;

    transient Bitmap bitmap;
    transient ViewGroup.LayoutParams params;
    transient RelativeLayout.LayoutParams relParams;

    public ImageModel(int type, int idcount) {
        super(type);
        this.idcount = idcount;
    }

    public String getType() {
        // "Image" for the IMAGE type, "Texte" for any other.
        return (type == IMAGE) ? "Image" : "Texte";
    }

    public int getIdcount() {
        return idcount;
    }

    public File getFile() {
        // A new File on each call, built from the saved path, and null until a picture is picked.
        return (file == null) ? null : new File(file);
    }

    public void setFile(File file) {
        // Only the path is kept; a null file throws here.
        this.file = file.getPath();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getModelPosFfmpeg() {
        return modelPosFfmpeg;
    }

    public void setModelPosFfmpeg(String modelPosFfmpeg) {
        this.modelPosFfmpeg = modelPosFfmpeg;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public List<Integer> getRulesVers() {
        return rulesVers;
    }

    public void setRulesVers(List<Integer> rulesVers) {
        this.rulesVers = rulesVers;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTxtVu() {
        return txtVu;
    }

    public void setTxtVu(String txtVu) {
        this.txtVu = txtVu;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ViewGroup.LayoutParams getParams() {
        return params;
    }

    public void setParams(ViewGroup.LayoutParams params) {
        this.params = params;
    }

    public void setRelParams(RelativeLayout.LayoutParams relParams) {
        this.relParams = relParams;
    }
}
