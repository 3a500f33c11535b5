/*
 * Inflates the online subtitle layout and exposes its list, empty-state text and loading spinner
 * through static fields, so other code can fill or toggle them after onCreateView has run. The
 * spinner starts visible, and nothing here hides it.
 */
package com.seldanor.movieneed.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.seldanor.movieneed.R;

public class SubtitleOnlineFragment extends Fragment {

    public static RecyclerView onlineList;
    public static TextView emptyView;
    public static SpinKitView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.satya_fragment_subtitle_online, container, false);
        loadingView = view.findViewById(R.id.rlv_sub_loading);
        onlineList = view.findViewById(R.id.rccSubtitle);
        emptyView = view.findViewById(R.id.tv_nothing);
        loadingView.setVisibility(View.VISIBLE);
        // Down-focus from the list points at the list itself, so moving focus down from it keeps
        // focus on it.
        onlineList.setNextFocusDownId(R.id.rccSubtitle);
        return view;
    }


}
