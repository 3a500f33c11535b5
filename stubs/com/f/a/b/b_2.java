// Stand-in for the expandable RecyclerView adapter library's list: the groups, which are open, and the rows shown.
package com.f.a.b;

import java.util.BitSet;
import java.util.List;

public class b_2 {
    private final List<? extends a_2> groups;
    private final BitSet expanded = new BitSet();

    public b_2(List<? extends a_2> groups) {
        this.groups = groups;
    }

    /** The number of rows shown: one per group, plus the items of each open group. */
    public int a() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded.get(i) ? groups.get(i).b().size() : 0);
        }
        return count;
    }

    /** The group index and the item index (-1 for the group's own row) of a row. */
    public int[] locate(int row) {
        for (int i = 0; i < groups.size(); i++) {
            if (row == 0) {
                return new int[]{i, -1};
            }
            row--;
            int size = expanded.get(i) ? groups.get(i).b().size() : 0;
            if (row < size) {
                return new int[]{i, row};
            }
            row -= size;
        }
        throw new IndexOutOfBoundsException("no row " + row);
    }

    public a_2 group(int index) {
        return groups.get(index);
    }

    public boolean isExpanded(int index) {
        return expanded.get(index);
    }

    /** Opens a closed group or closes an open one; returns whether it is now open. */
    public boolean toggle(int index) {
        expanded.flip(index);
        return expanded.get(index);
    }
}
