/*
 * Runs the app's main screen: a navigation drawer whose choices either swap a fragment into the
 * frame container or start another activity, above a banner strip that falls back through several
 * ad networks. onCreate asks for runtime permissions, builds the banner, seeds the preferences,
 * shows a first content fragment, sets up Cast when Google Play services is present, shows any
 * message carried by the launch intent and registers two broadcast receivers, which onDestroy
 * unregisters. Cast listeners are attached in onResume and detached in onPause, and the inner
 * session listener keeps castSession current. Back presses go through a two-press exit with a
 * two-second window.
 */
package com.seldanor.movieneed.satya_activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.daityaghne_logic.AdConfig;
import com.seldanor.movieneed.daityaghne_logic.InterstitialAdHelper;
import com.seldanor.movieneed.fragments.GenresFragment;
import com.seldanor.movieneed.fragments.SearchResultsFragment;
import com.seldanor.movieneed.util.AndroidUtils;
import com.seldanor.movieneed.util.CommonUtils;
import com.seldanor.movieneed.util.PaletteTransformation;

import java.io.File;

/**
 * Acts as its own drawer listener, so every drawer tap reaches selectFragment through
 * onNavigationItemSelected.
 */
public class Satya_BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Each tag is used as the fragment manager tag and is also passed to the content fragment as
     * its EXTRA_TEXT argument; onCreate looks up the Trending tag to tell whether a content
     * fragment already exists.
     */
    private static final String FRAGMENT_POPULAR = "Popular";
    private static final String FRAGMENT_TRENDING = "Trending";
    private static final String FRAGMENT_LAST_UPDATE = "Last Update";
    private static final String FRAGMENT_BOOKMARKS = "Bookmarks";
    private static final String FRAGMENT_MOVIES = "Movies";
    private static final String FRAGMENT_TVSHOW = "TvShow";
    private static final String FRAGMENT_CARTOON = "Cartoon";
    private static final String FRAGMENT_ABOUT = "About";
    private static final String FRAGMENT_SETTINGS = "Settings";
    private static final String FRAGMENT_FACEBOOK = "Facebook";
    private static final String FRAGMENT_TWITTER = "Twitter";
    private static final String FRAGMENT_DOWNLOAD = "Download";
    private static final String FRAGMENT_GENRES = "Genres";
    /**
     * These fields are static, so they can be reached from other classes and outlive this
     * instance; each loadAds call overwrites them.
     */
    public static RelativeLayout bannerContainer;
    public static RelativeLayout facebookBannerContainer;
    public static com.facebook.ads.AdView facebookBanner;
    Signature signature;
    AdView adView;
    private SharedPreferences preferences;
    /**
     * Nothing in this class assigns this, so it keeps its default 0, which matches no menu id in
     * selectFragment and falls to the default case, the Popular listing.
     */
    private int pendingMenuItemId;
    private Toolbar toolbar;
    private Boolean loadingFlag=false;
    private CastContext castContext;
    private CastStateListener castStateListener;
    private Activity hostActivity;
    private CastSession castSession;
    /**
     * Built once per instance so that onResume adds, and onPause removes, the very same listener
     * object.
     */
    private final SessionManagerListener<CastSession> sessionListener =new Satya_BaseActivity.CastSessionListener();
    /**
     * Replaced at the end of onCreate with the device's ANDROID_ID value.
     */
    private String deviceId = "AcmeDeviceid";
    /**
     * Armed by the first back press and cleared by a delayed runnable two seconds later; see
     * onBackPressed.
     */
    private boolean backPressedOnce = false;
    /**
     * Written only by connectivityReceiver.
     */
    private boolean networkConnected = false;
    private String lastMessage = "";
    /**
     * Nothing in this class sets this to true, so onBackPressed takes the status-bar tinting step
     * on every exit.
     */
    private boolean skipBackdropCapture = false;

    /**
     * Puts a Google Mobile Ads smart banner into the adView layout and requests an ad; if that
     * request fails, the listener chain adds banners from other networks into the same container.
     * It needs the layout from setContentView, because findViewById returns null before one is
     * set.
     */
    public void loadAds() {

        bannerContainer = findViewById(R.id.adView);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(AdConfig.admobBanner);
        adView.setAdSize(AdSize.SMART_BANNER);
        bannerContainer.addView(adView);
        // Only the listed test device gets test ads; every other device gets live ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.setAdListener(new AdListener() {

            // Falls back to a Facebook banner, and from there to a StartApp banner.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This is the same container as the first banner, so the failed banner stays
                // attached and the new one is added as another child.
                facebookBannerContainer = findViewById(R.id.adView);
                facebookBanner = new com.facebook.ads.AdView(getApplicationContext(), AdConfig.facebookBanner, com.facebook.ads.AdSize.a);
                facebookBannerContainer.addView(facebookBanner);
                facebookBanner.a();
                facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // This local shadows the static bannerContainer, but it resolves to the
                        // same view; the last banner is added there, centred horizontally with
                        // wrap-content size.
                        RelativeLayout bannerContainer = findViewById(R.id.adView);
                        Banner banner = new Banner(getApplicationContext());
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerContainer.addView(banner, params);
                    }
                    @Override
                    public void a(Ad ad) {
                    }

                    @Override
                    public void b(Ad ad) {
                    }

                    @Override
                    public void c(Ad ad) {
                    }
                });
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {

            }
        });
        // The listener is set before this call, so a failure of this request reaches
        // onAdFailedToLoad.
        adView.loadAd(adRequest);
    }

    /**
     * Maps a drawer menu id to a tag in two steps: the first switch picks the tag and, for several
     * entries, shows an interstitial first; the second switch acts on the tag. The mapping does
     * not follow the id names: mov_popular gives Trending, mov_now_playing gives Popular and
     * mov_top_rated gives Last Update. Any id not listed, including 0, gives Popular.
     */
    private void selectFragment(int menuItemId) {
        String fragmentTag;
        switch (menuItemId) {
            case R.id.mov_popular:
                InterstitialAdHelper.showInterstitial(getApplicationContext());
                fragmentTag = FRAGMENT_TRENDING;
                break;
            case R.id.about:
                fragmentTag = FRAGMENT_ABOUT;
                break;
            case R.id.facebook:
                fragmentTag = FRAGMENT_FACEBOOK;
                break;
            case R.id.twitter:
                fragmentTag = FRAGMENT_TWITTER;
                break;
            case R.id.download_menu:
                fragmentTag = FRAGMENT_DOWNLOAD;
                break;
            case R.id.genre_menu:
                InterstitialAdHelper.showInterstitial(getApplicationContext());
                fragmentTag = FRAGMENT_GENRES;
                break;
            case R.id.mov_now_playing:
                InterstitialAdHelper.showInterstitial(getApplicationContext());
                fragmentTag = FRAGMENT_POPULAR;
                break;
            case R.id.mov_top_rated:
                InterstitialAdHelper.showInterstitial(getApplicationContext());
                fragmentTag = FRAGMENT_LAST_UPDATE;
                break;
            case R.id.mov_bookmarks:
                InterstitialAdHelper.showInterstitial(getApplicationContext());
                fragmentTag = FRAGMENT_BOOKMARKS;
                break;
            case R.id.movies_menu:
                InterstitialAdHelper.showInterstitial(getApplicationContext());
                fragmentTag = FRAGMENT_MOVIES;
                break;
            case R.id.tvshow_menu:
                fragmentTag = FRAGMENT_TVSHOW;
                break;
            case R.id.cartoon:
                fragmentTag = FRAGMENT_CARTOON;
                break;
            default:
                fragmentTag = FRAGMENT_POPULAR ;
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment;
        Bundle fragmentArguments = new Bundle();

        // Only Genres gets its own fragment class; every tag not listed here, such as Popular,
        // Trending, Movies, TvShow or Cartoon, lands in default and opens SearchResultsFragment,
        // with the tag as its EXTRA_TEXT argument.
        switch (fragmentTag) {

            default:
                fragment = new SearchResultsFragment();
                fragment.setArguments(fragmentArguments);
                fragmentArguments.putString(Intent.EXTRA_TEXT, fragmentTag);
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry, so each drawer choice starts a fresh stack and Back does not return to
                // the previous listing.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.frag_container, fragment, fragmentTag).commit();
                break;
            case FRAGMENT_GENRES:
                fragment = new GenresFragment();
                fragment.setArguments(fragmentArguments);
                fragmentArguments.putString(Intent.EXTRA_TEXT, fragmentTag);
                // Same clear-then-replace step as the default case, so Genres also replaces
                // whatever the container held.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.frag_container, fragment, fragmentTag).commit();
                break;
            // About and Download open separate activities and leave the current fragment in place.
            case FRAGMENT_ABOUT:
                startActivity(new Intent(this, Satya_AboutActivity.class));
                break;
            case FRAGMENT_DOWNLOAD:
                startActivity(new Intent(this, Satya_DownloadActivity.class));
                break;
            // Launches the video player with video id "0" in its extras.
            case FRAGMENT_SETTINGS:
                Intent intent =new Intent(this, Satya_VideoPlayerActivity.class);
                Bundle extra=new Bundle();
                extra.putString(Satya_VideoPlayerActivity.videoIdKey,"0");
                intent.putExtras(extra);
                startActivity(intent);

                break;
            // Facebook and Twitter take no action here; the caller still closes the drawer.
            case FRAGMENT_FACEBOOK:
                break;
            case FRAGMENT_TWITTER:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the first signing certificate of this package; if the lookup fails, the error is
        // only printed and signature stays null.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getBaseContext().getPackageName(), PackageManager.GET_SIGNATURES);
            signature = packageInfo.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.satya_activity_base);
        // Runtime permissions exist only from API 23; below that the manifest grants them at
        // install. If any one of the nine is not granted, all nine are requested together with
        // request code 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionCheck3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            int permissionCheck5 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheck6 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
            int permissionCheck7 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            int permissionCheck8 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
            int permissionCheck9 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED || permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck4 != PackageManager.PERMISSION_GRANTED || permissionCheck5 != PackageManager.PERMISSION_GRANTED || permissionCheck6 != PackageManager.PERMISSION_GRANTED || permissionCheck7 != PackageManager.PERMISSION_GRANTED || permissionCheck8 != PackageManager.PERMISSION_GRANTED || permissionCheck9 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Satya_BaseActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS}, 10);
            }
        }
        // Must come after setContentView, because loadAds looks up the adView container.
        loadAds();
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The editor batches the writes below, and commit at the end writes them to disk
        // synchronously.
        preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The key includes AdConfig.version: with a version of "5" the key is "script5", so a new
        // version value gets its default script stored under a new key, while a script already
        // stored under the current key is left untouched.
        String scriptKey = AdConfig.version;

        // Stores the default stream-extraction script for this script version once.
        if (!preferences.contains("script" + scriptKey)) {
            // The stored value is JavaScript that inspects the current page's URL and elements,
            // picks a type, url, cast flag and header, and reports them as JSON through
            // window.jsinterface.getSomeString.
            editor.putString("script" + scriptKey, "var fullurl=window.location.href;var rooturl=fullurl.split('?')[0];var allow='statics.hdo-cdn.ru,www.rapidvideo.com,vcstream.to,www5.fmovies.io,streamango.com,play.fmovies.pl,thevideo.me,vidzi.tv,xmovies8.ac,www.watchcartoononline.com';var moredata='null';var acmeheader='null';var acmetype=1;var acmeurl='nu,';var acmecast=0;if(document.getElementsByTagName('video')[0]!=undefined){acmetype=1;acmeurl=document.getElementsByTagName('video')[0].getAttribute('src')};if(rooturl.includes('xmovies')){if(acmeurl!=null){}else{acmetype=3};if(document.getElementsByClassName('video')[0]!==undefined){document.getElementsByClassName('video')[0].click()}};if(rooturl.includes('mcloud')){acmecast=1;acmeheader='https://mcloud.to';if(acmeurl!=null){}else{acmetype=3,acmeurl='streamango'}};if(rooturl.includes('openload')){if(document.getElementById('DtsBlkVFQx')!==null){acmetype=1;acmeurl='https://openload.co/stream/'+document.getElementById('DtsBlkVFQx').innerHTML}};if(rooturl.includes('oload.win')){acmetype=1;acmeurl='https://oload.win/stream/'+document.getElementById('DtsBlkVFQx').innerHTML};if(rooturl.includes('www6.fmovies.io')){acmetype=0;if(typeof(link_server_openload)!=='undefined'){acmeurl=link_server_openload}else{if(typeof(link_server_streamango)!=='undefined'){acmeurl=link_server_streamango}else{acmeurl=''}}};if(rooturl.includes('gounlimited.to')){if(acmeurl==null){acmetype=3}};if(rooturl.includes('www5.fmovies.se')&&!rooturl.includes('mcloud')){var dataid=document.querySelectorAll('a.active')[0].getAttribute('data-id');if(rooturl.includes(dataid)){acmetype=3;acmeurl='streamango.com';if(document.getElementsByClassName('cover')[0]!==undefined){document.getElementsByClassName('cover')[0].click()}else{if(acmeurl=document.getElementsByTagName('iframe')[1]!==undefined){acmeurl=document.getElementsByTagName('iframe')[1].getAttribute('src')};if(acmeurl.includes('openload')||acmeurl.includes('stream')){acmetype=2}else{acmetype=-3;if(acmeurl.includes('mcloud')){window.location=acmeurl}}}}else{acmeurl='';for(i=0;i<(document.getElementsByClassName('episodes').length);i++){var dataid=document.getElementsByClassName('episodes')[i].children.item(indexEpisode).children.item(0).getAttribute('data-id');acmeurl+=rooturl+'/'+dataid+','}acmetype=4}};if(rooturl.includes('fmovies.pl')){if(document.getElementsByClassName('btn-eps').length>0){var url_active=document.getElementsByClassName('btn-eps')[indexEpisode].getAttribute('href');if(rooturl==url_active){}else{acmetype=2;acmeurl=document.getElementsByClassName('btn-eps')[indexEpisode].getAttribute('href')}}acmecast=1};if(rooturl.includes('vidstreaming')){if(acmeurl==null||!acmeurl.includes('fb')){acmetype=3}};if(rooturl.includes('www.watchcartoononline.com')){if(document.getElementsByTagName('video')[0]!==undefined){acmeurl=document.getElementsByTagName('video')[0].getElementsByTagName('source')[0].getAttribute('src')}else{acmetype=2;acmeurl='https://www.watchcartoononline.com'+$('#cizgi-js-0').attr('src')}};if(rooturl.includes('hdo.to')){if(fullurl.includes('ep=')){acmetype=2;acmeurl=$('#iframe-embed').attr('src')}else{acmetype=4;acmeurl='';var ep_li=document.getElementsByClassName('ep-item');for(var i=0;i<ep_li.length;i++){var data_id=ep_li[i].getAttribute('data-id');acmeurl+=rooturl+'?ep='+data_id+','}}};var result={type:acmetype,url:acmeurl,cast:acmecast,header:acmeheader,quality:720,more:moredata};window.jsinterface.getSomeString(JSON.stringify(result));");
        }
        // Reset to 0 on every creation of this activity.
        editor.putInt("showAdsSearch", 0);
        editor.commit();
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), "Network Not Available!",Toast.LENGTH_LONG).show();
        }
        // The default fragment is shown only when neither a Trending fragment nor one tagged DFTAG
        // is present, so a fragment restored after the activity is recreated is kept rather than
        // replaced.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TRENDING)==null&&getSupportFragmentManager().findFragmentByTag("DFTAG")==null) {
            selectFragment(pendingMenuItemId);
        }
        hostActivity=this;
        // castContext stays null when Play services is absent or getSharedInstance throws; onPause
        // checks for null, and onResume's calls sit inside a try with an empty catch.
        if ( AndroidUtils.isGooglePlayAvailable(hostActivity)) {
            try{
                // This listener does nothing on a state change; it exists so that onResume and
                // onPause have an object to add and remove.
                castStateListener = new CastStateListener() {
                    @Override
                    public void onCastStateChanged(int state) {
                    }
                };
                castContext = CastContext.getSharedInstance(this);


            }
            catch (Exception e){

            }
        }
        // Shows a message passed in the launch intent, optionally opening its link.
        if(getIntent().getExtras()!=null) {
            // Reads the optional extras type, mes and link. A dialog appears only when type's text
            // contains "OK"; a missing message gives empty content, and the link is opened on OK
            // only when it contains "http".
            Object msgtype=getIntent().getExtras().get("type");
            Object msg=getIntent().getExtras().get("mes");
            Object link=getIntent().getExtras().get("link");
            if(msgtype!=null&&msgtype.toString().contains("OK")) {
                final String msglink=link!=null?link.toString():"";
                new MaterialDialog.Builder(hostActivity)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (msglink.contains("http"))
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(msglink)));
                            }
                        })
                        .title(getString(R.string.app_name))
                        .content(msg!=null?msg.toString():"")
                        .positiveText("OK")
                        .show();
            }
        }
        // Replaces the initial placeholder with the device's ANDROID_ID.
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both receivers are registered here and unregistered in onDestroy; unregisterReceiver
        // throws for a receiver that is not registered, so the two pairs must stay matched.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }




    /**
     * Takes the palette's vibrant colour, or colorPrimaryDark when the palette has no vibrant
     * swatch; below API 21 it does nothing.
     */
    private void applyPaletteStatusBarColor(Palette palette) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(this, palette.getVibrantColor(ContextCompat.getColor(this, R.color.colorPrimaryDark)));
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the two registerReceiver calls at the end of onCreate.
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();

    }



    /**
     * setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set; both
     * calls need API 21, which the caller checks first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(Activity activity, int statusBarColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up in the toolbar pops one fragment when the back stack has entries; otherwise it goes
        // through onBackPressed and its two-press exit, and then still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();

            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return true;
            }

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        selectFragment(item.getItemId());
        // The drawer is closed after every selection, including Facebook and Twitter, which do
        // nothing else.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // The cast listeners added in onResume are removed here, so a paused or destroyed screen is
    // not kept by them.
    @Override
    protected void onPause() {
        // castContext is null when Cast setup in onCreate was skipped or failed, so the removals
        // are skipped too.
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(sessionListener);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // If Play services is present but castContext is null because setup failed, the first call
        // throws a NullPointerException that the empty catch swallows. castSession is fetched from
        // the session manager only while it is null; after that, sessionListener keeps it current.
        if (AndroidUtils.isGooglePlayAvailable(hostActivity)) {
           try{ castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager()
                    .addSessionManagerListener(sessionListener, CastSession.class);
            if (castSession == null) {
                castSession = CastContext.getSharedInstance(this).getSessionManager()
                        .getCurrentCastSession();
            }

        } catch (Exception e) {}
        }
        super.onResume();
    }



    /**
     * Implements the raw SessionManagerListener, so each callback gets a Session and casts it to
     * CastSession; the cast holds because onResume registers it for CastSession.class only. Start,
     * resume and end update castSession and call invalidateOptionsMenu, which reruns
     * onCreateOptionsMenu; every other event is ignored.
     */
    private class CastSessionListener implements SessionManagerListener {
        @Override
        public void onSessionEnded(Session session, int error) {
            handleSessionEnded((CastSession) session, error);
        }

        @Override
        public void onSessionEnding(Session session) {
            handleSessionEnding((CastSession) session);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            handleSessionResumeFailed((CastSession) session, error);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            handleSessionResumed((CastSession) session, wasSuspended);
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            handleSessionResuming((CastSession) session, sessionId);
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            handleSessionStartFailed((CastSession) session, error);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            handleSessionStarted((CastSession) session, sessionId);
        }

        @Override
        public void onSessionStarting(Session session) {
            handleSessionStarting((CastSession) session);
        }

        @Override
        public void onSessionSuspended(Session session, int suspendReason) {
            handleSessionSuspended((CastSession) session, suspendReason);
        }

        public void handleSessionEnded(CastSession session, int error) {
            // Clears the field only when the ended session is the same object being held, so an
            // end event for another session leaves the current one in place.
            if (session == castSession) {
                castSession = null;
            }
            invalidateOptionsMenu();
        }

        public void handleSessionResumed(CastSession session, boolean wasSuspended) {
            // A resumed session replaces whatever was held, even a different session.
            castSession = session;
            invalidateOptionsMenu();
        }

        public void handleSessionStarted(CastSession session, String sessionId)
        {
            castSession = session;
            invalidateOptionsMenu();
        }

        public void handleSessionStarting(CastSession session) {

        }
        public void handleSessionEnding(CastSession session) {
        }
        public void handleSessionStartFailed(CastSession session, int error) {
        }
        public void handleSessionResuming(CastSession session, String sessionId) {
        }
        public void handleSessionResumeFailed(CastSession session, int error) {
        }
        public void handleSessionSuspended(CastSession session, int reason) {
        }
    }



    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            } else {
                super.onBackPressed();

                // The season image takes priority over the backdrop; each step expects the view to
                // hold a BitmapDrawable or nothing, and checks the drawable and its bitmap for
                // null before taking a palette.
                if (!skipBackdropCapture) {
                    ImageView backdropImg = findViewById(R.id.backdropImg);
                    ImageView seasonImage = findViewById(R.id.season_img);
                    if (seasonImage != null) {
                        BitmapDrawable bd = (BitmapDrawable) seasonImage.getDrawable();
                        if (bd != null) {
                            Bitmap bm = bd.getBitmap();
                            if (bm != null) {
                                applyPaletteStatusBarColor(PaletteTransformation.getPalette(bm));
                            }
                        }
                    } else if (backdropImg != null) {
                        BitmapDrawable bd = (BitmapDrawable) backdropImg.getDrawable();
                        if (bd != null) {
                            Bitmap bm = bd.getBitmap();
                            if (bm != null) {
                                applyPaletteStatusBarColor(PaletteTransformation.getPalette(bm));
                            }
                        }
                    }
                }
            }
            // finish runs even after super.onBackPressed, so the second press always ends this
            // activity.
            finish();
            return;
        }
        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
        backPressedOnce = true;
        // The second press must come while the toast shows, about two seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no options items;
        // invalidateOptionsMenu in the Cast listener reruns this method.
        return true;
    }

    // Opens the package installer when the download that finished is an APK file.
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Declared outside the try so the catch block can close it when a later step throws.
            Cursor cursor = null;
            try {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Filters by the finished download's id; if the extra is missing, the id is
                    // -1, which matches no download, so the cursor has no rows and the loop is
                    // skipped.
                    cursor = mgr.query(new DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
                    if (cursor.moveToFirst()) {
                        do {
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                                String selFilePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (selFilePath.substring(0, 7).matches("file://"))
                                    selFilePath = selFilePath.substring(7);

                                // Matches "apk" anywhere in the path, not only as the file
                                // extension.
                                if (selFilePath.contains("apk")) {
                                    File fileDownloaded = new File(selFilePath);
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The authority string must match the FileProvider declared in
                                    // the manifest; getUriForFile throws for a file outside the
                                    // provider's configured paths, and the outer catch handles
                                    // that.
                                    Uri uri = FileProvider.getUriForFile(context, "com.seldanor.movieneed.provider", fileDownloaded);
                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    // Failures to start the installer are caught and ignored, so
                                    // the remaining rows are still checked.
                                    try {
                                        startActivity(installIntent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    // Closes the cursor on the normal path; the catch block closes it on the error
                    // path.
                    cursor.close();
                }
            } catch (Exception e){
                if (cursor != null)
                    cursor.close();
            }
        }
    };
    /**
     * Tracks networkConnected from connectivity broadcasts: a CONNECTED state sets it true, and it
     * is set false only when EXTRA_NO_CONNECTIVITY is true, so losing one network while another
     * remains leaves it unchanged.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                NetworkInfo info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A missing NetworkInfo extra gives a null state, which skips the first branch and
                // falls to the no-connectivity check.
                NetworkInfo.State state = info != null ? info.getState() : null;
                if(state == NetworkInfo.State.CONNECTED) {
                    if (!networkConnected) {
                        networkConnected = true;
                    }


                } else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    networkConnected = false;

                }
            }
        }
    };

}
