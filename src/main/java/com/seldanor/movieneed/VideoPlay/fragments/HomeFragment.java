/*
 * Shows the home screen, where each entry replaces the fragment in the shared container with the
 * folder list, all videos, or playback history. A rate entry opens the app's store page instead.
 * None of these transactions adds to the back stack. History reuses VideoListFragment and passes a
 * "history" argument, which makes it load playback history instead of all videos.
 */
package com.seldanor.movieneed.VideoPlay.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Activities.Playme_MainActivity;

public class HomeFragment extends Fragment {

    View rootView;
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playme_fragment_home, container, false);
        RelativeLayout allVideos = rootView.findViewById(R.id.nav_all_videos);
        RelativeLayout folders = rootView.findViewById(R.id.nav_folders);
        RelativeLayout history = rootView.findViewById(R.id.nav_history);

        TextView rate = rootView.findViewById(R.id.nav_five_stars);

        folders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces whatever is in flyt_show_frag without adding to the back stack, so Back
                // from the folder list does not return here.
                getFragmentManager().beginTransaction()
                        .replace(R.id.flyt_show_frag, FolderListFragment.newInstance(), "folders")
                        .commit();
            }
        });

        allVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives VideoListFragment no arguments, which makes it show every video.
                getFragmentManager().beginTransaction()
                        .replace(R.id.flyt_show_frag, VideoListFragment.newInstance(), "videos")
                        .commit();
            }
        });

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                // VideoListFragment only checks that "history" is non-null, so any value would
                // select the history source.
                args.putString("history", "history");
                VideoListFragment videosFragment = VideoListFragment.newInstance();
                videosFragment.setArguments(args);
                getFragmentManager().beginTransaction()
                        .replace(R.id.flyt_show_frag, videosFragment, "videos")
                        .commit();
            }
        });


        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme is handled by an installed store app, if there is one.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +getActivity().getPackageName()));
                // NO_HISTORY drops the store screen once the user leaves it; NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Without an app for market: links, startActivity throws
                    // ActivityNotFoundException, and the same page is opened as a web URL instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" +getActivity().getPackageName())));
                }
            }
        });

        return rootView;
    }
    @Override
    public void onResume() {
        // Restores the app-name title and the "home" nav highlight each time this screen returns
        // to the front.
        super.onResume();
        ((Playme_MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.app_name));
        ((Playme_MainActivity) getActivity()).selectNavItem("home");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
