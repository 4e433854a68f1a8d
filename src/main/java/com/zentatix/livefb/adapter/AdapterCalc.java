/*
 * Binds a list of ImageModel items into rows showing a logo, the item's type and id count, and a
 * check mark when selected, and lets rows be reordered or swiped through an item-touch helper. A
 * long press hands the holder to the OnStartDragListener to begin a drag. The helper then calls
 * onItemMove, which swaps entries in the list and tells the OnItemMoved listener, or
 * onItemDismiss, which only forwards the position to OnItemRemoved. Row taps go through ViewHolder
 * to ItemClickedListner. The three setter-supplied listeners are checked for null before use; the
 * drag listener from the constructor is not.
 */
package com.zentatix.livefb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentatix.livefb.R;
import com.zentatix.livefb.helper.ItemTouchHelperAdapter;
import com.zentatix.livefb.helper.ItemTouchHelperViewHolder;
import com.zentatix.livefb.helper.OnStartDragListener;
import com.zentatix.livefb.models.ImageModel;

import java.util.Collections;
import java.util.List;

public class AdapterCalc extends RecyclerView.Adapter<AdapterCalc.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Stored as the caller's own reference, so moves swap entries in the caller's list and outside
     * changes must be followed by a notify call.
     */
    private List<ImageModel> list;
    private Context context;
    ItemClickedListner itemClickedListner;
    OnItemRemoved mItemRemoved;
    OnItemMoved mItemMoved;
    OnStartDragListener mDraglistner;

    public AdapterCalc(Context context, List<ImageModel> list, OnStartDragListener onStartDragListener) {
        this.context = context;
        this.list = list;
        this.mDraglistner = onStartDragListener;

    }

    @Override
    public AdapterCalc.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calc, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final AdapterCalc.ViewHolder holder,  int position) {

        holder.img.setImageResource(list.get(position).getLogo());
        // Type and id count are joined by one space, e.g. type "Photo" with id count 3 shows as
        // "Photo 3".
        holder.txt.setText(list.get(position).getType()+" "+ list.get(position).getIdcount());
        holder.img_select.setVisibility(list.get(position).isSelected()?View.VISIBLE:View.GONE);

        // A new listener on each bind captures this holder, so a recycled view starts a drag for
        // whatever item it currently shows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDraglistner.onStartDrag(holder);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges just the two entries, e.g. moving 1 to 2 on [A,B,C] gives
        // [A,C,B]; notifyItemMoved then animates the same move so list and display agree before
        // the listener is told.
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (mItemMoved != null) mItemMoved.onMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Neither the list nor the display changes here; the OnItemRemoved listener gets the
        // position, and any removal and notify call are left to it.
        if (mItemRemoved != null) mItemRemoved.onRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView img;
        TextView txt;
        ImageView img_select;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_item_calc);
            txt = itemView.findViewById(R.id.txt_item_calc);
            img_select = itemView.findViewById(R.id.img_item_calc2);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickedListner != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update
                        // is pending; it is passed on unchanged.
                        itemClickedListner.onClick(v, getAdapterPosition());
                    }
                }
            });

        }

        @Override
        public void onItemSelected() {
            // Called by the touch helper when a drag or swipe begins, marking the active row gray.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent removes the gray set in onItemSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);

        }
    }

    public void onItemClickListner(AdapterCalc.ItemClickedListner itemClickedListner) {
        this.itemClickedListner = itemClickedListner;
    }

    public interface ItemClickedListner {
        public void onClick(View view, int position);
    }

    public interface OnItemRemoved {
        public void onRemoved(int position);
    }

    public void setOnItemRemoved(OnItemRemoved listener) {
        mItemRemoved = listener;
    }

    public interface OnItemMoved {
        public void onMoved(int fromPosition, int toPosition);
    }

    public void setOnItemMoved(OnItemMoved listener) {
        mItemMoved = listener;
    }


}
