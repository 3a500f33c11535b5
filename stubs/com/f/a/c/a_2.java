// Stand-in for the expandable RecyclerView adapter library's item (child) view holder.
package com.f.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a_2 extends RecyclerView.ViewHolder {
    public a_2(View itemView) {
        super(itemView);
    }
}
