/*
 * Hosts the video player's main screen: a toolbar with a navigation drawer that swaps fragments
 * into one container, a background scan that fills the static allVideos and sortedFolders lists,
 * and a banner area. onCreate sets up the drawer, starts a scan with keepFragment false so that
 * home is shown when it ends, then requests ads. If the AdMob banner fails, a Facebook banner goes
 * into the same container, and if that fails too, a StartApp banner follows. Back closes the
 * drawer, then an open folder, then returns to home. On home it shows a rate dialog, and once a
 * dialog button is pressed, back exits instead.
 */
package com.seldanor.movieneed.VideoPlay.Playme_Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.VideoPlay.Playme_Utils.MediaScanner;
import com.seldanor.movieneed.VideoPlay.fragments.FolderListFragment;
import com.seldanor.movieneed.VideoPlay.fragments.HomeFragment;
import com.seldanor.movieneed.VideoPlay.fragments.VideoListFragment;
import com.seldanor.movieneed.VideoPlay.model.PlaybackStats;
import com.seldanor.movieneed.VideoPlay.model.VideoItem;
import com.seldanor.movieneed.daityaghne_logic.AdConfig;
import com.seldanor.movieneed.daityaghne_logic.InterstitialAdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Playme_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared statically and replaced whole by each finished scan; it stays empty until the first
     * scan assigns it.
     */
    public static List<VideoItem> allVideos = new ArrayList<>();
    /**
     * Assigned by the scan and then sorted there by path.
     */
    public static List<PlaybackStats> sortedFolders = new ArrayList<>();
    private ProgressBar loadingBar;
    /**
     * Held in a final one-element array and set only by the two rate-dialog buttons. Once it is
     * true, back on home calls super and leaves instead of showing the dialog.
     */
    private final boolean[] rateDialogShown = {false};
    private NavigationView navigationView;
    public RelativeLayout facebookAdContainer;
    AdView adView;
    public com.facebook.ads.AdView facebookBanner;
    public RelativeLayout adContainer;

    /**
     * Adds an AdMob smart banner to the adView container, wires the fallback chain through its
     * listener, loads it, and then requests an interstitial whatever the banner's outcome.
     */
    public void setupAds()
    {
        adContainer = findViewById(R.id.adView);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(AdConfig.admobBanner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adContainer.addView(adView);
        // The request is built here but sent only by loadAd at the end, after the listener is
        // attached, so the listener is in place for the first callback.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();




        adView.setAdListener(new AdListener()
        {
           @Override
            public void onAdClosed()
            {
            }
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Fall back to a Facebook banner, and to a StartApp banner if that fails too
                facebookAdContainer = findViewById(R.id.adView);
                // The Facebook banner is added to the same container, next to the AdMob view that
                // failed, which is not removed.
                facebookBanner = new com.facebook.ads.AdView(getApplicationContext(), AdConfig.facebookBanner, com.facebook.ads.AdSize.a);

                facebookAdContainer.addView(facebookBanner);
                facebookBanner.a();


                // Only onError has a body; the other callbacks leave the Facebook banner as it is.
                facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void a(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                        // This local shadows the adContainer field but resolves the same view id.
                        RelativeLayout adContainer = findViewById(R.id.adView);
                        Banner startAppBanner = new Banner(getApplicationContext());
                        // Wrap-content size, centred horizontally in the container.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        adContainer.addView(startAppBanner, params);


                    }

                    @Override
                    public void b(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void c(com.facebook.ads.Ad ad) {

                    }
                });
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }
        });

        adView.loadAd(adRequest);
        // Requested on every setupAds call, so on every onCreate, including recreation after
        // rotation.
        InterstitialAdHelper.showInterstitial(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playme_activity_main);
        setupDrawer();
        loadingBar = findViewById(R.id.loading);
        loadingBar.setVisibility(View.INVISIBLE);
        // loadingBar has to be found before this call, because the task's onPreExecute makes it
        // visible straight away.
        loadVideos(false);
        setupAds();


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * keepFragment == true reloads the lists but keeps the current fragment. Each call starts a new
     * task, and overlapping tasks each overwrite allVideos and sortedFolders.
     */
    public void loadVideos(boolean keepFragment) {
        new LoadDataTask().execute(keepFragment);
    }

    /**
     * Makes the toolbar the action bar, offsets the drawer below it, and links the toolbar's
     * navigation button to the drawer through the toggle.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
        );
        // The drawer's top margin is the theme's action bar height minus 70 px. A 168 px bar gives
        // 98, and a 56 px bar gives -14. If the theme does not resolve actionBarSize, the margin
        // stays 0.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            layoutParams.topMargin = actionBarHeight - 70;
        }
        drawer.setLayoutParams(layoutParams);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toggle's icon in line with whether the drawer is open right now.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * getSupportActionBar is non-null here only because setupDrawer installed the toolbar in
     * onCreate.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Checks a drawer item by menu position: home is 0, videos 1, folders 2. Any other name,
     * history included, leaves the checked item unchanged.
     */
    public void selectNavItem(String fragmentName) {
        switch (fragmentName) {
            case "home":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(0).getItemId());
                break;

            case "videos":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(1).getItemId());
                break;
            case "folders":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(2).getItemId());
                break;
        }
    }

    /**
     * Each press is handled by the first branch that matches, in order: open drawer, open folder,
     * a screen other than home, then home.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (getFragmentManager().findFragmentByTag("open_folder") != null) {
            // Removes whatever fragment is in flyt_show_frag and then pops the back stack.
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.flyt_show_frag)).commit();

            getFragmentManager().popBackStack();
        } else if (getFragmentManager().findFragmentByTag("home") == null) {
            // Tagged home, so the next back press on this screen reaches the rate-dialog branch
            // below.
            getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, 0).replace(R.id.flyt_show_frag, HomeFragment.newInstance(), "home").commit();
        } else {
            if (rateDialogShown[0]) {
                super.onBackPressed();
            } else {


                // The dialog closes only through its two buttons. Closing it any other way leaves
                // the flag false, so the next back press on home shows it again.
                View promptsView = LayoutInflater.from(this).inflate(R.layout.playme_dialog_box_rate, null);
                Button okBtn = promptsView.findViewById(R.id.btn_ok);
                Button cancelBtn = promptsView.findViewById(R.id.btn_cancel);
                final Dialog dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(promptsView);
                dialog.show();
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store app's page for this package. If no activity handles the
                        // market scheme, the web page opens instead.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                        // The flag is set before the nested onBackPressed so that call takes the
                        // super branch and leaves, instead of opening a second dialog. The dialog
                        // is dismissed afterwards.
                        rateDialogShown[0] = true;
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rateDialogShown[0] = true;
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Maps the chosen item to a fragment class and tag, creates the fragment by reflection,
     * replaces flyt_show_frag with a fade-in, then closes the drawer. The five-stars item opens
     * the store page and returns early, so the fragment and drawer stay untouched. History and all
     * videos both use VideoListFragment, and unknown ids fall back to it with an empty tag.
     */
    @Override
    @SuppressLint("InlinedApi")

    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;
        Class fragmentClass;
        String fragmentName = "";
        switch (item.getItemId()) {
            case R.id.nav_home:
                fragmentClass = HomeFragment.class;
                fragmentName = "home";
                break;
            case R.id.nav_five_stars:
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return true;
            case R.id.nav_folders:
                fragmentClass = FolderListFragment.class;
                fragmentName = "folders";
                break;
            case R.id.nav_history:
                fragmentClass = VideoListFragment.class;
                fragmentName = "history";
                break;
            case R.id.nav_all_videos:
                fragmentClass = VideoListFragment.class;
                fragmentName = "videos";
                break;
            default:
                fragmentClass = VideoListFragment.class;
                break;
        }
        try {
            fragment = (Fragment) fragmentClass.newInstance();
            if (fragmentName == "history") {
                // Only the history item gets arguments (key and value history); the all-videos
                // instance of the same class gets none.
                Bundle bundle = new Bundle();
                bundle.putString("history", "history");

// Set Fragmentclass Arguments
                fragment.setArguments(bundle);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in,
                0).replace(R.id.flyt_show_frag, fragment, fragmentName).commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Runs the media scan off the main thread. onPreExecute shows the loading bar, doInBackground
     * replaces both shared lists and sorts the folders, and onPostExecute hides the bar and may
     * switch to home.
     */
    private class LoadDataTask extends android.os.AsyncTask<Boolean, Void, Void> {
        /**
         * Written in doInBackground and read in onLoadFinished. AsyncTask runs these in that
         * order, with the second on the main thread.
         */
        boolean keepFragment;

        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // The argument is unboxed, so a null Boolean would throw here.
            keepFragment = params[0];

            MediaScanner scanner = new MediaScanner(Playme_MainActivity.this);
            // Assigned from the background thread. Until this runs, readers see the previous
            // scan's lists.
            allVideos = scanner.getAllVideos();
            sortedFolders = scanner.getFolders();
            // String.compareTo orders by UTF-16 code units, so uppercase sorts before lowercase:
            // "/B.mp4" comes before "/a.mp4". A null path would throw.
            Collections.sort(sortedFolders, new Comparator<PlaybackStats>() {
                @Override
                public int compare(final PlaybackStats object1, final PlaybackStats object2) {
                    return object1.getPath().compareTo(object2.getPath());
                }
            });


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hands over to onLoadFinished on the main thread.
            onLoadFinished(result);
        }


        protected void onLoadFinished(Void result) {

            loadingBar.setVisibility(View.INVISIBLE);
            // keepFragment false replaces the fragment with home; true leaves
            // the current one in place. The scan may end after the state is saved (home is then
            // put in anyway) or the activity is gone (dropped; the new one scans again).
            if (!keepFragment) {
                getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, HomeFragment.newInstance(), "home").commitAllowingStateLoss();
            }
        }
    }


}
