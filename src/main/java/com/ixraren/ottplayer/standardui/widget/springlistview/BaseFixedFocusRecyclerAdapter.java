/*
 * Wraps a subclass's item list for RecyclerView and adds up to one extra row. When the static
 * fixedSwitchOn is on, a non-empty list gets one trailing spacer one pixel wide and as tall as the
 * parent. A count of NO_PROGRAM_DATA_COUNT instead yields a single centred "no program" text row.
 * Subclasses supply counts, types and holders through the abstract methods, while the final
 * overrides decide which positions reach them.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.ottplayer.standardui.R;

/**
 * 需要一个固定焦点的View，在{@link RecyclerView}中，可以使用此Adapter
 */
public abstract class BaseFixedFocusRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so switching it changes the count and types of every adapter of this kind at once.
     */
    public static boolean fixedSwitchOn = true;

    /**
     * Subclass view types must avoid 10000 and 10001, or their items are built as the spacer or
     * the no-program row.
     */
    public static final int FIXEDSWITCH_VIEW_TYPE = 10000;
    public static final int NO_PROGRAM_VIEW_TYPE = FIXEDSWITCH_VIEW_TYPE + 1;

    public static final int NO_PROGRAM_DATA_COUNT = -1;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FIXEDSWITCH_VIEW_TYPE) {
            View v = new View(parent.getContext());
            // Takes the parent's height at creation time; a parent not yet measured gives a spacer
            // of height 0.
            v.setLayoutParams(new RecyclerView.LayoutParams(1, parent.getHeight()));
            return new RecyclerView.ViewHolder(v) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        } else if (NO_PROGRAM_VIEW_TYPE == viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setTextSize(24.0F);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            view.setText(R.string.no_program_item);
            return new RecyclerView.ViewHolder(view){
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
        return onCreateRecyclerViewHolder(parent, viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        // Checked first, so the single row at position 0 gets the no-program type whatever the
        // switch says.
        if (NO_PROGRAM_DATA_COUNT == getRecyclerItemCount()) {
            return NO_PROGRAM_VIEW_TYPE;
        }
        if (fixedSwitchOn) {
            // With 5 data items the count is 6: position 5 is the spacer and positions 0 to 4 go
            // to the subclass.
            if (position == getItemCount() - 1) {
                return FIXEDSWITCH_VIEW_TYPE;
            } else {
                return getRecyclerItemViewType(position);
            }
        } else {
            // With the switch off, every position gets the subclass view type.
            return getRecyclerItemViewType(position);
        }
    }

    @Override
    public final int getItemCount() {
        if(NO_PROGRAM_DATA_COUNT == getRecyclerItemCount()) {
            return 1;
        }
        if (fixedSwitchOn) {
            // An empty list yields 0, so no lone spacer is shown.
            return getRecyclerItemCount() == 0 ? 0 : getRecyclerItemCount() + 1;
        } else {
            return getRecyclerItemCount();
        }
    }

    public abstract int getRecyclerItemCount();

    public abstract int getRecyclerItemViewType(int position);

    public abstract <V> V onCreateRecyclerViewHolder(ViewGroup parent, int viewType);

}
