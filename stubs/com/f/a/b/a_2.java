// Stand-in for the expandable RecyclerView adapter library's group: a title and its items.
package com.f.a.b;

import java.util.List;

public class a_2 {
    private final String title;
    private final List<?> items;

    public a_2(String title, List<?> items) {
        this.title = title;
        this.items = items;
    }

    /** The title. */
    public String a() {
        return title;
    }

    /** The items. */
    public List<?> b() {
        return items;
    }
}
