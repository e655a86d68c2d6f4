/*
 * RecyclerView adapter that shows one icon per BottomPanelItem in a bottom panel row. Each item's
 * icon name is resolved to a drawable through MerciUtilities at bind time, and a fixed fallback
 * image is used when no drawable is found. The adapter shows no text and sets no click handling.
 */
package com.dalrotia.merci.app.navigation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrotia.merci.app.navigation.model.BottomPanelItem;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.Collections;
import java.util.List;

public class BottomPanelAdapter extends RecyclerView.Adapter<BottomPanelAdapter.BottomPanelViewHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, so the caller and the
     * adapter share its contents. A null list makes getItemCount throw a NullPointerException.
     */
    List<BottomPanelItem> items = Collections.emptyList();
    Context context;
    private LayoutInflater inflater;


    public BottomPanelAdapter(Context context, List<BottomPanelItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public BottomPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            view = inflater.inflate(R.layout.bottom_panel_item, parent, false);
            BottomPanelViewHolder holder = new BottomPanelViewHolder(view);
            return holder;

    }

    @Override
    public void onBindViewHolder(BottomPanelViewHolder holder, int position) {

        BottomPanelItem currentItem= items.get(position);
        Drawable drawable = MerciUtilities.getDrawableByName(currentItem.getIconName(), context);
        // A null result means the name matched no drawable, so the fixed fallback image is shown
        // instead.
        if (drawable != null) {
            holder.iconView.setImageDrawable(MerciUtilities.getDrawableByName(currentItem.getIconName(), context));
        }
        else {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_sidemenu_bookaflight));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class BottomPanelViewHolder extends RecyclerView.ViewHolder {


        ImageView iconView;

        public BottomPanelViewHolder(View itemView) {
            super(itemView);

            iconView   = (ImageView)itemView.findViewById(R.id.bottom_panel_icon);
        }
    }
}
