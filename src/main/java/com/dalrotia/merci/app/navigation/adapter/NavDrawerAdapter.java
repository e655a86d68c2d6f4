/*
 * RecyclerView adapter for the navigation drawer that turns each NavDrawerItem into a row with its
 * title, an icon resolved by name or a default image, and its CardAction stored as the row view's
 * tag. Rows slide in through ViewAnimator one second after binding, and each later row gets a
 * longer delay. lastAnimatedPosition and animationDelay carry that state across binds.
 */
package com.dalrotia.merci.app.navigation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.navigation.model.NavDrawerItem;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.ViewAnimator;
import com.dalrotia.merci.hf.R;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavDrawerViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<NavDrawerItem> items = Collections.emptyList();
    private ViewAnimator animator;
    /**
     * It starts at -1 so that position 0 qualifies for animation. Only rows past the highest
     * animated position are animated.
     */
    private int lastAnimatedPosition = -1;
    /**
     * This value is passed to slideUpDialog and raised by 100 after each animation, so rows get
     * 500, 600, 700 and so on. It is never reset.
     */
    private int animationDelay = 500;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        animator = new ViewAnimator(context);

    }

    @Override
    public NavDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        NavDrawerViewHolder holder = new NavDrawerViewHolder(view);
        return holder;

    }

    /*
    Bind Data on View Holder
     */
    @Override
    public void onBindViewHolder(NavDrawerViewHolder holder, int position) {

        NavDrawerItem currentItem = items.get(position);
        holder.titleView.setText(currentItem.getTitle());
        holder.titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        Drawable drawable = MerciUtilities.getDrawableByName(currentItem.getIcon(), context);
        if (drawable != null) {
            holder.iconView.setImageDrawable(MerciUtilities.getDrawableByName(currentItem.getIcon(), context));
        } else {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_sidemenu_default));
        }


        // Code that holds the row view can read the item's CardAction from this tag.
        holder.itemView.setTag(currentItem.getTag());
        animateItem(holder.titleView, position);


    }

  /*
    Returns the list Size
   */
    @Override
    public int getItemCount() {
        return items.size();
    }


    /*
    Class to initialize the Nav Drawer View Holder
     */
    class NavDrawerViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView iconView;

        NavDrawerViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

        }
    }


    /*
    Method to Animate Drawer Elements with delay
     */
    private void animateItem(final View view, final int position) {

        // lastAnimatedPosition changes only when the posted runnable runs, so every row bound
        // during that one-second wait passes this check. For example, rows 0, 1 and 2 bound
        // together each post their own runnable.
        if (position > lastAnimatedPosition) {
            // Created without a Looper argument, the Handler uses the binding thread's looper, so
            // the runnable and its field updates run on that thread.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {

                    animator.slideUpDialog(view, animationDelay, context);
                    lastAnimatedPosition = position;
                    animationDelay = animationDelay + 100;


                }
            };
            handler.postDelayed(r, 1000);
        }


    }
}
