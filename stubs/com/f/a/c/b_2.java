// Stand-in for the expandable RecyclerView adapter library's group view holder.
package com.f.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b_2 extends RecyclerView.ViewHolder {
    public b_2(View itemView) {
        super(itemView);
    }

    /** Called when the group is shown open. */
    public void a() {
    }

    /** Called when the group is shown closed. */
    public void b() {
    }
}
