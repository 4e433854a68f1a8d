/*
 * Renders SettingsModel entries as rows holding the entry's name and an image that is visible only
 * while the entry is active. Rows are inflated with the context passed to the constructor. Each
 * ViewHolder is its own click handler and reports the tapped row's adapter position to the single
 * ItemClickListener, when one has been set. The list is kept by reference and read fresh on every
 * bind.
 */
package com.zentatix.livefb.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentatix.livefb.R;
import com.zentatix.livefb.models.SettingsModel;

import java.util.List;

public class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.ViewHolder> {

    List<SettingsModel> list;
    Context context;

    public AdapterSettings(final Context context, List<SettingsModel> list) {
        this.list = list;
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_settings, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String name = list.get(position).getNom();
        holder.textView.setText(name);

        // Both branches set visibility because holders are recycled: without the else, a row
        // reused from an active entry would keep showing the image.
        if (list.get(position).isActive()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Lookup by position with no bounds check; an index outside the list throws.
     */
    SettingsModel getItem(int id) {
        return list.get(id);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.txt_item);
            imageView = itemView.findViewById(R.id.bgitem);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            // Taps before a listener is set are dropped; the position can be NO_POSITION while an
            // update is pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void onItemClickListner(ItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * One listener only; each call to onItemClickListner overwrites the previous one.
     */
    private ItemClickListener mClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
