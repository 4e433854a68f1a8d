/*
 * Shows each ColorModels entry as a swatch: on every bind a new rounded rectangle drawable is
 * filled with the entry's color and set as the image view's background. Each ViewHolder forwards
 * taps, with its adapter position, to the ItemClickedListner registered through
 * onItemClickListner; with no listener, taps are ignored.
 */
package com.zentatix.livefb.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentatix.livefb.R;
import com.zentatix.livefb.models.ColorModels;

import java.util.List;

public class ColorAdpter extends RecyclerView.Adapter<ColorAdpter.ViewHolder> {

    private List<ColorModels> list;
    private Context context;

    public ColorAdpter(List<ColorModels> list) {

        this.context = context;
        this.list = list;

    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_edit, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  int position) {

        // A fresh drawable per bind means no two rows share one shape whose color a later bind
        // could change.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each of the four corners, all 50 pixels.
        shape.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
        shape.setColor(list.get(position).getColor());
        holder.imageColor.setBackground(shape);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageColor;

        public ViewHolder(View itemView) {
            super(itemView);
            imageColor = itemView.findViewById(R.id.imageButtoncolor);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after the holders were created still
                    // receives taps.
                    if (itemClickedListner != null) {
                        itemClickedListner.onClick(v, getAdapterPosition());
                    }
                }
            });

        }
    }

    public void onItemClickListner(ItemClickedListner itemClickedListner) {
        this.itemClickedListner = itemClickedListner;
    }

    public interface ItemClickedListner {
        public void onClick(View view, int position);
    }

    /**
     * Set only through onItemClickListner; null until then.
     */
    ItemClickedListner itemClickedListner;
}
