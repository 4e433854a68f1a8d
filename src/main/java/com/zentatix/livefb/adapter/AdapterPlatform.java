/*
 * Shows PlatformModel entries as rows with a name, an image and a mark that is visible only while
 * the model is selected. Views are inflated through the context given to the constructor. Each
 * ViewHolder registers itself as its row's click handler and forwards taps, with the row's adapter
 * position, to the single ItemClickListener set through onItemClickListner, if any. Selection is
 * read from the models on each bind, so changes show only after the adapter is notified.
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
import com.zentatix.livefb.models.PlatformModel;

import java.util.List;

public class AdapterPlatform extends RecyclerView.Adapter<AdapterPlatform.ViewHolder> {

    List<PlatformModel> list;
    Context context;

    public AdapterPlatform(final Context context, List<PlatformModel> list) {
        this.list = list;
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the constructor's context rather than the parent's; attachToRoot is false because
        // RecyclerView adds the view itself.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_platform, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView.setText(list.get(position).getName());
        holder.imageView.setImageResource(list.get(position).getImg());
        // GONE rather than INVISIBLE, so an unselected row does not reserve space for the mark.
        holder.imgSelect.setVisibility(list.get(position).isSelected() ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Lookup by position with no bounds check; an out-of-range id throws from the list.
     */
    PlatformModel getItem(int id) {
        return list.get(id);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        ImageView imageView;
        ImageView imgSelect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.txt_platform);
            imageView = itemView.findViewById(R.id.img_platform);
            imgSelect = itemView.findViewById(R.id.imgPlatS);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            // Position is read at click time, not bind time, so it reflects moves since binding;
            // it can be NO_POSITION during a pending update.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void onItemClickListner(ItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Holds one listener; a later call to onItemClickListner replaces it, and passing null stops
     * forwarding.
     */
    private ItemClickListener mClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
