package com.seldanor.movieneed.adapter;

import android.support.v4.app.m;
import android.support.v4.app.q;

import java.util.ArrayList;

public class TabPagerAdapter extends q {
    /**
     * Kept in step with titles, since addFragment appends to both. Index i gives a tab's fragment
     * and its title, and insertion order is tab order.
     */
    private ArrayList<android.support.v4.app.h> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(m fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(android.support.v4.app.h fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public android.support.v4.app.h a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
