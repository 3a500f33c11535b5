// Stand-in for the expandable RecyclerView adapter library's adapter: group rows whose tap opens or closes
// the rows of their items.
package com.f.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    protected final com.f.a.b.b_2 a;

    public b_2(List<? extends com.f.a.b.a_2> groups) {
        a = new com.f.a.b.b_2(groups);
    }

    /** Creates a group holder. */
    public abstract com.f.a.c.b_2 a(ViewGroup parent, int viewType);

    /** Creates an item holder. */
    public abstract com.f.a.c.a_2 b(ViewGroup parent, int viewType);

    /** Binds a group row. */
    public abstract void a(com.f.a.c.b_2 holder, int flatPosition, com.f.a.b.a_2 group);

    /** Binds an item row: its adapter position, its group and its index in the group. */
    public abstract void a(com.f.a.c.a_2 holder, int flatPosition, com.f.a.b.a_2 group, int childIndex);

    @Override
    public int getItemViewType(int position) {
        return a.locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHILD) {
            return b(parent, viewType);
        }
        final com.f.a.c.b_2 holder = a(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = a.locate(position);
        com.f.a.b.a_2 group = a.group(place[0]);
        if (place[1] >= 0) {
            a((com.f.a.c.a_2) holder, position, group, place[1]);
            return;
        }
        com.f.a.c.b_2 groupHolder = (com.f.a.c.b_2) holder;
        a(groupHolder, position, group);
        if (a.isExpanded(place[0])) {
            groupHolder.a();
        } else {
            groupHolder.b();
        }
    }

    private void toggle(com.f.a.c.b_2 holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int index = a.locate(position)[0];
        int size = a.group(index).b().size();
        if (a.toggle(index)) {
            notifyItemRangeInserted(position + 1, size);
            holder.a();
        } else {
            notifyItemRangeRemoved(position + 1, size);
            holder.b();
        }
    }
}
