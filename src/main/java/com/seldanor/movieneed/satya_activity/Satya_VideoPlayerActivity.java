/*
 * Plays a video stream with ExoPlayer, lays SRT subtitles over it, and can hand the stream to a
 * Cast receiver, serve it as a web page over local wifi, or download it. onCreate reads the intent
 * extras, builds the player from a MediaSource chosen by the content type inferred from the URL,
 * and restores the subtitle remembered in SharedPreferences named after movieAlias. loadSubtitle
 * and downloadSubtitle both run shiftSubtitleTiming, write the result to subtitle.srt with
 * saveSubtitleFile and finish in applySubtitleTrack, which merges that file into the player and,
 * while casting, republishes it as WebVTT on a local port. Online subtitles come from an
 * OpenSubtitles XML-RPC login followed by a search, and pasted subtitles are stored as offline
 * files. Player, views and subtitle state live in static fields so the static subtitle and cast
 * methods act on the current activity, and onCreate clears the cast and cue state on each start.
 */
package com.seldanor.movieneed.satya_activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.seldanor.movieneed.R;
import com.seldanor.movieneed.adapter.LanguageGroupAdapter;
import com.seldanor.movieneed.adapter.SubtitleGroupAdapter;
import com.seldanor.movieneed.adapter.TabPagerAdapter;
import com.seldanor.movieneed.hls.download.PlaylistDownloader;
import com.seldanor.movieneed.fragments.SubtitleOfflineFragment;
import com.seldanor.movieneed.fragments.SubtitleOnlineFragment;
import com.seldanor.movieneed.satya_app.SubtitleErrorHandler;
import com.seldanor.movieneed.satya_app.TextRouteHandler;
import com.seldanor.movieneed.satya_data.DatabaseHelper;
import com.seldanor.movieneed.satya_data.MovieContract;
import com.seldanor.movieneed.satya_data.ServerLink;
import com.seldanor.movieneed.satya_data.SubtitleData;
import com.seldanor.movieneed.satya_data.SubtitleGroup;
import com.seldanor.movieneed.satya_data.SubtitleTrack;
import com.seldanor.movieneed.util.AndroidUtils;
import com.seldanor.movieneed.util.XmlRpcParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Satya_VideoPlayerActivity extends AppCompatActivity implements ExoPlayer.EventListener, PlaylistDownloader.ProgressListener {

    /**
     * Names the SharedPreferences file opened in onCreate and is the alias compared against the
     * stored one before a saved subtitle is restored; it is also written into offline subtitle
     * rows and download rows.
     */
    public static String movieAlias;
    /**
     * The single player built in initPlayer; it is static so the static subtitle methods can
     * prepare it again with a new merged source.
     */
    public static SimpleExoPlayer player;
    public static ProgressDialog progressDialog;
    /**
     * Filled by updatePlaybackPosition immediately before applySubtitleTrack prepares the player
     * again, so the new source starts where the old one stopped.
     */
    public static long playbackPosition;
    public static int windowIndex;
    public static RelativeLayout externalTabLayout;
    public static SharedPreferences prefs;
    public static SimpleExoPlayerView playerView;
    public static com.d.a.a_2 slidePanel;
    public static View slideView;
    public static String subtitleFileName;
    /**
     * Serves the current subtitle as WebVTT on port 1234; any running instance is stopped before a
     * new one is created, since only one can hold the port.
     */
    public static SubtitleErrorHandler subtitleServer;
    public static Button subtitlesButton;
    public static TabPagerAdapter pagerAdapter;
    public static String subtitleTitle;
    public static EditText subtitleEditText;
    /**
     * The bare video source from initPlayer; every subtitle change merges the new file with this
     * source rather than with the last merged one, so at most one subtitle track is attached.
     */
    public static MediaSource mediaSource;
    public static String autoPlayKey = "AUTO_PLAY_ID";
    /**
     * OpenSubtitles XML-RPC endpoint for the online subtitle login and search.
     */
    public static String openSubtitlesUrl = "https://api.opensubtitles.org/xml-rpc";
    private static TabLayout tabLayout;
    /**
     * The shifted SRT text that was last applied; while it is non-null, loadCastMedia and
     * startAndroidWebServer publish it as WebVTT for the receiver or browser.
     */
    private static String subtitleContent;
    private static CastSession castSession;
    private static MaterialDialog subtitleDialog;
    private static MediaInfo castMediaInfo;
    private static SubtitleGroupAdapter subtitleAdapter;
    private static RemoteMediaClient remoteMediaClient;
    /**
     * Caption style sent to the Cast receiver, separate from the local view's style; onCreate sets
     * its font scale to 1.7 and only the tiny size option changes it.
     */
    private static TextTrackStyle textTrackStyle;
    public static Button addExternalButton;
    public static Button closeExternalButton;
    public static CheckBox subtitleCheckBox;
    public static DatabaseHelper database;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Holds the subtitle delay in seconds as decimal text, changed in steps of 0.5 by the plus and
     * minus buttons and read by shiftSubtitleTiming on every shift.
     */
    public static TextView delayText;
    public static String subtitleLanguage;
    /**
     * Left pointing at the list of the last language group processed by searchSubtitles.
     */
    static List<SubtitleTrack> subtitleList;
    /**
     * Cue cache with the original times of the current subtitle; onCreate and loadSubtitle empty
     * it so that the next shift parses new text, while a delay change reuses it.
     */
    static List<ServerLink> parsedCues;
    public static Activity activity;
    static RecyclerView.LayoutManager layoutManager;
    public static ProgressBar progressBar;
    public static DataSource.Factory dataSourceFactory;
    /**
     * Shared by the adaptive track selection and every data source factory, so bandwidth measured
     * while loading drives the quality choice.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static RequestQueue sharedRequestQueue;
    public static String episodeIdKey = "episode_id";
    public static String fullscreenKey = "FULLSCREEN_ID";
    public static String videoIdKey = "VideoId";
    public static String videoPathKey = "VIDEO_PATH_ID";
    public static String videoTitleKey = "VIDEO_TITLE";
    public static String videoUrlKey = "VIDEO_URL_ID";
    private static Boolean castConnected = false;
    /**
     * The delay text last applied; the close button reshifts only when the field no longer matches
     * it.
     */
    public static String previousDelay = "";
    /**
     * Set by any successful saveSubtitleFile and cleared in onCreate; the close button applies a
     * new delay only after some subtitle file has been written.
     */
    public static boolean subtitleChanged = false;
    private static String coverUrl = "";
    /**
     * Receiver position in milliseconds, refreshed every 100 ms by the progress listener in
     * loadCastMedia and used both to reload the receiver and to resume locally on disconnect.
     */
    private static int castPosition = 0;
    public static String movieTitle = "";
    /**
     * App-private file the player's subtitle source reads from; every applied subtitle is written
     * here first.
     */
    public static String subtitleFile = "subtitle.srt";
    private static String unsupportedMessage = "This movie can't use this feature";
    public static String imdbId = "";
    public static boolean isMovie = true;
    private static boolean wifiShareActive = false;
    public static String movieName = "";
    public static String subtitleUrl = "";
    public static String pendingLabel = "";
    public static String streamUrl = "";
    /**
     * A length of at least 10 characters is what every check in this class treats as a castable
     * stream; onCreate turns a missing value into an empty string.
     */
    private static String castStreamUrl = "";
    public static String displayTitle = "";
    /**
     * WebVTT address on port 1234 once the subtitle server runs; null or empty means no subtitle
     * track is attached to the cast media or the share page.
     */
    private static String castSubtitleUrl = "";
    /**
     * Collects online search results; searchSubtitles appends each reply's entries to it and
     * groups the whole list by language.
     */
    ArrayList<SubtitleTrack> subtitleItems;
    Button minusButton;
    private TextRouteHandler webServer;
    private BroadcastReceiver wifiReceiver;
    private ImageButton downloadButton;
    private ImageButton backButton;
    private String episodeName;
    private String videoId;
    private CastContext castContext;
    private MediaRouteButton mediaRouteButton;
    private SessionManagerListener<Session> sessionListener;
    private Handler mainHandler;
    private String movieId;
    private View layoutView;
    private TextView titleView;
    private DefaultTrackSelector trackSelector;
    private Uri videoUri;
    Button plusButton;
    ImageButton closeButton;
    CheckBox backgroundCheckBox;
    ViewPager viewPager;
    RadioGroup fontRadioGroup;
    RadioGroup sizeRadioGroup;
    List<SubtitleGroup> subtitleGroups;
    private ImageButton wifiButton;
    String pendingText = "";
    String savedAlias = "";
    private Boolean autoPlay = true;
    /**
     * True only while onCreate restores a saved subtitle, so that the checkbox listener it
     * triggers skips reloading the subtitle lists.
     */
    Boolean subtitleChanging = false;
    /**
     * Index of the last list tab chosen, 0 or 1; the External tab does not change it, so closing
     * that overlay returns to the list tab.
     */
    int selectedTab = 0;
    int subtitleBackgroundColor = Color.BLACK;
    private Boolean fullscreen = false;
    /**
     * The text null, in place of a real header, makes buildHttpDataSourceFactory send no Origin or
     * Referer.
     */
    private String streamHeaders = "null";
    private int retryCount = 0;
    private Boolean playServicesAvailable = false;
    /**
     * Set only after a search reply has been processed; until then every selection of the Online
     * tab logs in and searches again.
     */
    private Boolean subtitlesLoaded = false;
    private int resumeIndex = 0;
    private String localExtra = "false";
    /**
     * Local subtitle text height in raw pixels, set to 20, 30, 50 or 70 by the size options.
     */
    int subtitleSize = 30;
    private String savedAliasText = "";
    Typeface subtitleTypeface = Typeface.DEFAULT;

    /**
     * Serves a page on port 4321 that plays the cast stream with the current subtitle, published
     * as WebVTT on port 1234. Returns false when the page is already served or the port is taken.
     */
    private boolean startAndroidWebServer() {
        if (webServer != null && webServer.isAlive())
            return false;
        // Publishing the subtitle first sets castSubtitleUrl, which the track element built just
        // below refers to.
        if (subtitleContent != null)
            startSubtitleServer();
        String track = "";
        if (castSubtitleUrl != null && castSubtitleUrl.length() > 0)
            track = "<track kind=\"subtitles\" label=\"Subtitle\" src=\"" + castSubtitleUrl + "\" default>";
        try {
            webServer = new TextRouteHandler(4321);
            // The page is a bare HTML5 video element that loads castStreamUrl directly, so the
            // receiving browser pulls the stream itself; the anonymous crossorigin setting lets it
            // load the subtitle track from the other port.
            webServer.text = "<html><head><title>" + displayTitle + "</title></head><body style=\"margin:0;background:#000\">"
                    + "<video controls autoplay crossorigin=\"anonymous\" style=\"width:100%\" src=\"" + castStreamUrl + "\">"
                    + track + "</video></body></html>";
            webServer.start();
            // Set only here; stopWebServer reads it to decide whether there is a share page to
            // stop.
            wifiShareActive = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database, lists, dialog and activity reference are set before any view work, because
        // the static helpers used further down reach everything through these fields.
        database = new DatabaseHelper(getApplicationContext());
        subtitleItems = new ArrayList<>();
        subtitleList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        activity = this;
        // Play services availability picks the layout: the cast layout carries the media route
        // button, and if inflating it throws, the layout without cast is used.
        playServicesAvailable = AndroidUtils.isGooglePlayAvailable(activity);
        textTrackStyle = new TextTrackStyle();
        textTrackStyle.setFontScale(1.7f);
        try {
            if (playServicesAvailable) {
                setContentView(R.layout.satya_activity_video);
            } else {
                setContentView(R.layout.satya_video_nocast);
            }
        } catch (Exception e) {
            setContentView(R.layout.satya_video_nocast);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutView = findViewById(R.id.layout_video);
        // Each extra is optional; a missing string reads as null, autoPlay and fullscreen fall
        // back to true and false, and isMovie falls back to false.
        if (getIntent().getExtras() != null) {
            videoId = getIntent().getExtras().getString(videoIdKey);
            movieAlias = getIntent().getExtras().getString("movieAlias");
            autoPlay = getIntent().getExtras().getBoolean(autoPlayKey, true);
            fullscreen = getIntent().getExtras().getBoolean(fullscreenKey, false);
            movieName = getIntent().getExtras().getString("movie_name");
            movieTitle = getIntent().getExtras().getString(videoTitleKey);
            movieId = getIntent().getExtras().getString("movie_id");
            coverUrl = getIntent().getExtras().getString("cover");
            episodeName = getIntent().getExtras().getString("episode");
            streamUrl = getIntent().getExtras().getString("streaming");
            castStreamUrl = getIntent().getExtras().getString("streaming_cast");
            localExtra = getIntent().getExtras().getString("local");
            isMovie = getIntent().getExtras().getBoolean("isMovie");
            streamHeaders = getIntent().getExtras().getString("headerStreaming");
            imdbId = getIntent().getExtras().getString("imdbid");
        }

        // Cast subtitle state, the cast connection and parsed cues from an earlier instance are
        // cleared so a new video never casts or shifts an old subtitle, nor pauses for a receiver
        // that is gone.
        castSubtitleUrl = null;
        subtitleContent = null;
        subtitleChanged = false;
        castConnected = false;
        parsedCues = new ArrayList<>();
        displayTitle = movieName;
        // Normalising to an empty string lets the many length checks against 10 read a missing
        // cast URL as not castable.
        if (castStreamUrl == null)
            castStreamUrl = "";

        plusButton = findViewById(R.id.btn_plus);
        minusButton = findViewById(R.id.btn_minius);
        delayText = findViewById(R.id.edt_td);
        backgroundCheckBox = findViewById(R.id.ckb_background);
        sizeRadioGroup = findViewById(R.id.rdg_size);
        fontRadioGroup = findViewById(R.id.rdg_font);
        subtitleCheckBox = findViewById(R.id.ckb_subtitle);
        titleView = findViewById(R.id.title_video);
        subtitlesButton = findViewById(R.id.btn_subtitles);
        downloadButton = findViewById(R.id.btn_download);
        wifiButton = findViewById(R.id.btn_wifi);
        backButton = findViewById(R.id.btn_close);
        progressBar = findViewById(R.id.exo_player_progress_bar);
        slideView = findViewById(R.id.slideView);
        closeButton = findViewById(R.id.btnclose);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.framecontent);
        externalTabLayout = findViewById(R.id.rlv_external_tab);
        closeExternalButton = findViewById(R.id.btn_close_external);
        subtitleEditText = findViewById(R.id.tv_detailsub);
        addExternalButton = findViewById(R.id.btn_add_external);

        slidePanel = new com.d.a.a_2(slideView);
        slidePanel.d();

        com.github.ybq.android.spinkit.c.d_2 dotDrawable = new com.github.ybq.android.spinkit.c.d_2();
        dotDrawable.setBounds(0, 0, 100, 100);
        dotDrawable.a(getResources().getColor(R.color.white));
        progressBar.setIndeterminateDrawable(dotDrawable);

        bindSubtitleButton();
        mainHandler = new Handler();
        // Built after streamHeaders was read from the extras, so every HTTP request of the player
        // carries the Origin and Referer derived from it.
        dataSourceFactory = buildDataSourceFactory(bandwidthMeter);
        playerView = findViewById(R.id.player_view);
        // Listeners are attached before the saved subtitle is restored below, so the checkbox
        // listener fires during that restore; this call also applies the default subtitle style
        // once.
        setupSettingsListeners();
        playerView.requestFocus();
        // This dialog, with its loading message, is the one shown by shiftSubtitleTiming and
        // downloadSubtitle and dismissed by applySubtitleTrack and showToast.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("It's loading....");
        // The starting text of the delay field becomes the baseline that the close button compares
        // against.
        previousDelay = delayText.getText().toString();

        // An already connected session with a castable stream starts casting at once from
        // castPosition; any failure during cast setup is swallowed and leaves local playback only.
        if (AndroidUtils.isGooglePlayAvailable(activity)) {
            try {
                initCastListener();
                castContext = CastContext.getSharedInstance(this);
                castSession = castContext.getSessionManager().getCurrentCastSession();
                mediaRouteButton = findViewById(R.id.media_route_button);
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
                if (castSession != null && castSession.isConnected() && castStreamUrl.length() > 10) {
                    castConnected = true;
                    loadCastMedia(castPosition, true);
                }
            } catch (Exception e) {
            }
        }

        // Only URLs containing http can be downloaded; local playback just gets a toast.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (streamUrl != null && streamUrl.length() > 0 && streamUrl.contains("http"))
                    downloadStream(streamUrl);
                else
                    showToast("Download only works for watching online");
            }
        });

        // The delay moves in half-second steps, so 0.0 becomes 0.5 and then 1.0; the text is
        // parsed back as a double on every press, so the field has to keep holding a number.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double subtitleDelay = Double.parseDouble(delayText.getText().toString());
                subtitleDelay += 0.5;
                delayText.setText(subtitleDelay.toString());
            }
        });

        // A negative delay such as -0.5 makes shiftSubtitleTiming add 500 ms to each time, showing
        // lines later.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double subtitleDelay = Double.parseDouble(delayText.getText().toString());
                subtitleDelay -= 0.5;
                delayText.setText(subtitleDelay.toString());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    onBackPressed();
                else
                    finish();
            }
        });

        // The checks run in order: a castable cast URL, an online stream, then a wifi connection.
        // A first press starts the page and pauses local playback; while the page is served,
        // startAndroidWebServer returns false, so a second press stops the servers and resumes
        // playback.
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (castStreamUrl.length() < 10) {
                    showToast("Sorry, this feature can not be used because the stream is not supported for other devices");
                    return;
                }
                if (!streamUrl.contains("http")) {
                    showToast("Wifi Direct Share only works for watching online");
                    return;
                }
                if (!isWifiConnected()) {
                    showToast("Wifi Direct Share feature only works on WIFI. Please turn cellular data off to ensure you're using WIFI data");
                    return;
                }
                if (startAndroidWebServer()) {
                    if (!isMovie) {
                        displayTitle = movieTitle + " ::: " + movieName;
                        new StringBuilder().append(movieName).append(" - ").append(movieTitle);
                    }
                    player.setPlayWhenReady(false);
                    String msg = getLocalServerUrl();
                    // getLocalServerUrl ends in a colon, so appending 4321 gives the page address
                    // the receiver types in.
                    showMessageDialog("Wifi Direct Share", "Type the following link in receiver's web browser \n" + msg + "4321\n * After selecting the subtitle please refresh the web browser");
                } else if (stopWebServer()) {
                    player.setPlayWhenReady(true);
                }
            }
        });

        // Castable means streamUrl contains http and castStreamUrl has at least 10 characters.
        // Series join the episode title and name with :::, so movieTitle Ep 1 and movieName Show
        // give Ep 1 ::: Show.
        if (streamUrl.contains("http") && castStreamUrl.length() >= 10) {
            videoUri = Uri.parse(streamUrl);
            if (isMovie)
                displayTitle = movieName;
            else
                displayTitle = movieTitle + " ::: " + movieName;

            initPlayer();
            titleView.setText(displayTitle);
            Toast.makeText(this, "The video will be started in a second ...", Toast.LENGTH_SHORT).show();
            registerWifiReceiver();
            bindCloseButton();
            setupFocusNavigation();
            tabLayout.setNextFocusUpId(R.id.tablayout);
            setupTabs();
            // Preferences live in a file named after movieAlias, so each title remembers its own
            // subtitle choice.
            prefs = getSharedPreferences(movieAlias, Activity.MODE_PRIVATE);
            savedAlias = prefs.getString("alias", "");
            prefsEditor = prefs.edit();
            // The stored subtitle is reloaded only when the saved alias is movieAlias and
            // displaysub does not contain "none". Every other case leaves the checkbox disabled
            // and unchecked.
            if (savedAlias == null) {
                subtitleCheckBox.setEnabled(false);
                subtitleCheckBox.setChecked(false);
            } else if (!savedAlias.equals(movieAlias)) {
                subtitleCheckBox.setEnabled(false);
                subtitleCheckBox.setChecked(false);
            } else if (!prefs.getString("displaysub", "").contains("none")) {
                subtitleChanging = true;
                subtitleCheckBox.setChecked(true);
                subtitleCheckBox.setEnabled(true);
                subtitleFileName = prefs.getString("filename", "");
                subtitleLanguage = prefs.getString("languagetype", "");
                String subtitleRating = prefs.getString("languagerating", "");
                SubtitleGroupAdapter.selectedFileName = subtitleFileName;
                SubtitleGroupAdapter.selectedRating = subtitleRating;
                LanguageGroupAdapter.selectedRating = subtitleRating;
                LanguageGroupAdapter.selectedLanguage = subtitleLanguage;
                subtitleTitle = prefs.getString("title", null);
                // The button shows the first two characters of the stored title, so Mine becomes
                // Mi.
                subtitleTitle = subtitleTitle.substring(0, 2);
                subtitlesButton.setText(subtitleTitle);
                // The stored file name holds no slash, so loadSubtitle reads it from private
                // storage, shifts it by the current delay and merges it into the player.
                loadSubtitle(subtitleFileName);
            } else {
                subtitleCheckBox.setEnabled(false);
                subtitleCheckBox.setChecked(false);
            }
        } else {
            // Not castable: the title comes straight from the extras, the media route button is
            // hidden if the layout has one, and a separate button only explains by toast why
            // casting is unavailable; player setup and subtitle restore then follow the castable
            // branch.
            displayTitle = getIntent().getExtras().getString(videoTitleKey);
            try {
                mediaRouteButton.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            ImageButton chromecastButton = findViewById(R.id.btn_chrome);
            chromecastButton.setVisibility(View.VISIBLE);
            chromecastButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (castStreamUrl.length() > 10)
                        showToast("Cast to chromecast only works for watching online");
                    else
                        showToast("Sorry, this feature can not be used because the stream is not supported for other devices");
                }
            });

            videoUri = Uri.parse(streamUrl);
            initPlayer();
            titleView.setText(displayTitle);
            Toast.makeText(this, "The video will be started in a second ...", Toast.LENGTH_SHORT).show();

            registerWifiReceiver();
            bindCloseButton();
            setupFocusNavigation();
            tabLayout.setNextFocusUpId(R.id.tablayout);
            setupTabs();
            prefs = getSharedPreferences(movieAlias, Activity.MODE_PRIVATE);
            savedAlias = prefs.getString("alias", "");
            prefsEditor = prefs.edit();
            // Same restore rules as the castable branch: only a matching alias without none in
            // displaysub reloads the saved file.
            if (savedAlias == null) {
                subtitleCheckBox.setEnabled(false);
                subtitleCheckBox.setChecked(false);
            } else if (!savedAlias.equals(movieAlias)) {
                subtitleCheckBox.setEnabled(false);
                subtitleCheckBox.setChecked(false);
            } else if (!prefs.getString("displaysub", "").contains("none")) {
                subtitleChanging = true;
                subtitleCheckBox.setChecked(true);
                subtitleCheckBox.setEnabled(true);
                subtitleFileName = prefs.getString("filename", "");
                subtitleLanguage = prefs.getString("languagetype", "");
                String subtitleRating = prefs.getString("languagerating", "");
                SubtitleGroupAdapter.selectedFileName = subtitleFileName;
                SubtitleGroupAdapter.selectedRating = subtitleRating;
                LanguageGroupAdapter.selectedRating = subtitleRating;
                LanguageGroupAdapter.selectedLanguage = subtitleLanguage;
                subtitleTitle = prefs.getString("title", null);
                subtitleTitle = subtitleTitle.substring(0, 2);
                subtitlesButton.setText(subtitleTitle);
                loadSubtitle(subtitleFileName);
            } else {
                subtitleCheckBox.setEnabled(false);
                subtitleCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Wires the panel close button to apply a changed delay. It acts only once a subtitle file has
     * been saved and the delay text differs from previousDelay. The file is read again, but
     * shiftSubtitleTiming takes the times from the cached parsedCues, which keep the original
     * values, so each delay is measured from the original timing and not added to the previous
     * one: going from 1.0 to 1.5 shifts by 1500 ms in total, not by another 500.
     */
    void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidePanel.hide();
                if (subtitleChanged) {
                    if (!delayText.getText().toString().equals(previousDelay)) {
                        player.setPlayWhenReady(false);
                        progressBar.setVisibility(View.VISIBLE);
                        previousDelay = delayText.getText().toString();
                        String content = shiftSubtitleTiming(readSubtitleFile(subtitleFile));
                        saveSubtitleFile(subtitleFile, content);
                        subtitleContent = content;
                        applySubtitleTrack();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Takes the user agent string of a freshly created WebView, so stream requests identify like
     * the device browser; a WebView has to be created on the UI thread.
     */
    public static String getUserAgent(Context context) {
        return new WebView(context).getSettings().getUserAgentString();
    }

    /**
     * Stops the player first. When the external paste overlay is showing, its close button gets a
     * context click instead of the default back handling; the activity finishes either way.
     */
    @Override
    public void onBackPressed() {
        player.stop();
        if (externalTabLayout.getVisibility() == View.VISIBLE)
            closeExternalButton.performContextClick();
        else
            super.onBackPressed();
        player.addListener(this);
        finish();
    }

    /**
     * Replaces the player's source with the bare video merged with the private subtitle.srt file
     * while keeping the playback spot: the position is captured, the player seeks there and is
     * prepared with resetPosition and resetState both false, so playback resumes rather than
     * restarting. Because merging starts from mediaSource, only the newest subtitle is attached.
     * While casting, the subtitle is republished as WebVTT and the receiver reloads at
     * castPosition.
     */
    public static void applySubtitleTrack() {
        subtitleCheckBox.setEnabled(true);
        updatePlaybackPosition();
        Uri subtitleUri = Uri.fromFile(activity.getFileStreamPath(subtitleFile));
        // The sample is declared as SubRip with no id or language; the merged source then offers
        // it as the text track the player view renders.
        Format textFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, 1, null);
        SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource(subtitleUri, dataSourceFactory, textFormat, -9223372036854775807L);
        MergingMediaSource newSource = new MergingMediaSource(mediaSource, subtitleSource);
        player.seekTo(windowIndex, playbackPosition);
        player.prepare(newSource, false, false);
        player.setPlayWhenReady(true);

        if (castConnected) {
            // The cast receiver reads the subtitle as WebVTT from a local HTTP server
            String convertedContent = "WEBVTT\n\n" + subtitleContent.replaceAll("(\\d+:\\d+:\\d+)(,)(\\d+)", "$1.$3");
            // The previous subtitle server is stopped first so the new one can take port 1234.
            if (subtitleServer != null) {
                subtitleServer.stop();
            }
            subtitleServer = new SubtitleErrorHandler(1234, convertedContent);
            try {
                subtitleServer.start();
                castSubtitleUrl = getLocalServerUrl() + "1234/subtitle.vtt";
            } catch (IOException ioe) {
                castSubtitleUrl = "";
                ioe.printStackTrace();
            }
            // loadCastMedia starts the subtitle server once more from subtitleContent and reloads
            // the receiver at castPosition with autoplay.
            loadCastMedia(castPosition, true);
        }
        // Hides the spinner and dialog that shiftSubtitleTiming showed before this call.
        progressBar.setVisibility(View.INVISIBLE);
        progressDialog.dismiss();
    }

    /**
     * Stops the share page and the subtitle server; returns true only when sharing was started at
     * some point and a page server exists, which the wifi button uses to resume playback.
     */
    private boolean stopWebServer() {
        if (wifiShareActive && webServer != null) {
            webServer.stop();
            if (subtitleServer != null) {
                subtitleServer.stop();
            }
            return true;
        }
        return false;
    }

    /**
     * Registers for the wifi enable-state and connection-state broadcasts; onDestroy unregisters
     * the receiver.
     */
    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        super.registerReceiver(wifiReceiver, intentFilter);
    }

    public static String getLocalServerUrl() {
        WifiManager wifiManager = (WifiManager) (activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        return "http://" + ip + ":";
    }

    /**
     * True only when an active network exists, is available and connected, wifi is enabled, and
     * the active network's type name is WIFI.
     */
    public boolean isWifiConnected() {
        WifiManager wifiManager = (WifiManager) (getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected() && wifiManager.isWifiEnabled() && activeNetwork.getTypeName().equals("WIFI");
    }

    /**
     * Stops the share and subtitle servers so their ports are freed, unregisters the wifi receiver
     * and releases the player.
     */
    @Override
    protected void onDestroy() {
        stopWebServer();
        if (wifiReceiver != null)
            unregisterReceiver(wifiReceiver);
        player.removeListener(this);
        player.release();
        super.onDestroy();
    }

    /**
     * The session listener is removed while paused and added again in onResume, so cast session
     * events reach only a visible activity; local playback pauses.
     */
    @Override
    protected void onPause() {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener);
        }
        player.setPlayWhenReady(false);
        super.onPause();
    }

    /**
     * Restarts local playback, registers the session listener again and derives castConnected from
     * the current session, looking the session up from the shared CastContext when it is still
     * null. Any failure, for instance castContext being null after a failed cast setup in
     * onCreate, is swallowed.
     */
    @Override
    protected void onResume() {
        player.setPlayWhenReady(true);
        super.onResume();
        try {
            if (AndroidUtils.isGooglePlayAvailable(activity)) {
                castContext.getSessionManager().addSessionManagerListener(sessionListener, Session.class);
                if (castSession != null && castSession.isConnected() && castStreamUrl.length() >= 10)
                    castConnected = true;
                if (castSession == null)
                    castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
        } catch (Exception e) {
        }
        resumeIndex = 0;
    }

    /**
     * Creates the player with adaptive track selection fed by the shared bandwidth meter, attaches
     * it to the view and to this activity's event callbacks, then prepares the bare video source
     * kept in mediaSource for later subtitle merges. videoUri has to be set before this runs.
     */
    private void initPlayer() {
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView.setPlayer(player);
        player.addListener(this);
        mediaSource = buildMediaSource(videoUri, null);
        player.prepare(mediaSource);
        player.v().a();
    }

    /**
     * Picks the source from the content type ExoPlayer infers from the URI, or from
     * overrideExtension when one is given, with a dot prepended as in .m3u8. Each inferred value
     * maps to the source built in its case and any other value throws. DASH and SmoothStreaming
     * load manifests through a fresh data source factory and chunks through the shared one.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }
        MediaSource mediaSource;
        switch (type) {
            case 0:
                mediaSource = new DashMediaSource(uri, buildDataSourceFactory(bandwidthMeter),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, null);
                break;
            case 1:
                mediaSource = new SsMediaSource(uri, buildDataSourceFactory(bandwidthMeter),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, null);
                break;
            case 2:
                mediaSource = new HlsMediaSource(uri, dataSourceFactory, mainHandler, null);
                break;
            case 3:
                mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, null);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return mediaSource;
    }

    /**
     * Wraps the HTTP factory in a DefaultDataSourceFactory, which also reads file and content
     * URIs, so the same factory serves both the stream and the local subtitle.srt.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Connect and read timeouts are 8000 ms each, and the final true allows redirects between http
     * and https.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(getUserAgent(getApplicationContext()), null, 8000,
                8000, true);

        // Both the text null held by the field and a missing extra skip the headers; otherwise the
        // same value is sent as both Origin and Referer.
        if (streamHeaders != null && !streamHeaders.contains("null")) {
            httpDataSourceFactory.setDefaultRequestProperty("Origin", streamHeaders);
            httpDataSourceFactory.setDefaultRequestProperty("Referer", streamHeaders);
        }
        return httpDataSourceFactory;
    }

    /**
     * Dismisses the loading dialog before toasting so the message is not hidden behind it; static
     * so the static subtitle and cast code can report through the current activity.
     */
    private static void showToast(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes whatever online adapter exists at click time; before the Online tab has been opened,
     * subtitleAdapter is still null.
     */
    private void bindSubtitleButton() {
        subtitlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleAdapter(subtitleAdapter);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * One-button dialog; pressing OK calls stopWebServer, so the shared address only works until
     * the dialog is confirmed.
     */
    public void showMessageDialog(String title, String message) {
        new MaterialDialog.Builder(activity)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        stopWebServer();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .title(title)
                .content(message)
                .positiveText("OK")
                .show();
    }

    /**
     * Moves focus to the panel's close button and makes the player view unfocusable so
     * remote-control navigation stays in the panel; the checkbox and style handlers restore
     * focusability. The online list is bound again with a new layout manager.
     */
    private void showSubtitleAdapter(SubtitleGroupAdapter subtitleAdapter) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        slidePanel.b();
        closeButton.requestFocus();
        playerView.setFocusable(false);
        playerView.setFocusableInTouchMode(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        SubtitleOnlineFragment.onlineList.setLayoutManager(layoutManager);
        SubtitleOnlineFragment.onlineList.setAdapter(subtitleAdapter);
    }

    /**
     * Entry point for choosing a subtitle. Emptying parsedCues makes the next shift parse this
     * subtitle instead of reusing the previous cues, and castSubtitleUrl is cleared so nothing
     * stale is cast. A value containing a slash is fetched over HTTP; anything else names a file
     * in app-private storage, such as the one stored under filename in the preferences.
     */
    public static void loadSubtitle(String url) {
        slidePanel.hide();
        parsedCues = new ArrayList<>();
        subtitleUrl = url;
        if (subtitleDialog != null) {
            subtitleDialog.dismiss();
        }
        castSubtitleUrl = null;
        if (url.contains("/")) {
            downloadSubtitle(url);
        } else {
            String content = shiftSubtitleTiming(readSubtitleFile(url));
            saveSubtitleFile(subtitleFile, content);
            subtitleContent = content;
            applySubtitleTrack();
        }
        // On the download path this runs before the reply arrives; shiftSubtitleTiming shows the
        // dialog again when it does, and applySubtitleTrack or the error handler dismisses it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Parses the SRT cues once, then rebuilds the SRT text shifted by the delay in seconds from the delay field
    public static String shiftSubtitleTiming(String content) {
        // Playback pauses and the spinner and dialog appear; each caller here follows with
        // applySubtitleTrack, which hides them again.
        player.setPlayWhenReady(false);
        progressBar.setVisibility(View.VISIBLE);
        progressDialog.show();
        // Cues are parsed only while the cache is empty; otherwise the content argument is ignored
        // and the cached original times are reused, which is how a new delay replaces the old one.
        if (parsedCues.size() <= 0) {
            try {
                // The text arrives with each byte as one ISO-8859-1 character; turning it back
                // into those bytes and decoding them as UTF-8 restores multibyte letters. If that
                // throws, the text stays as it was.
                content = new String(content.getBytes("iso8859-1"), "UTF-8");
            } catch (Exception e) {
            }
            // A cue is an index line, a line of start --> end with times such as 00:01:02,345,
            // then text lines up to a blank line or the end; the lookahead stops the lazy text
            // match at the first double newline.
            Pattern cuePattern = Pattern.compile("(\\d+)\\n([\\d:,]+)\\s+-{2}\\>\\s+([\\d:,]+)\\n([\\s\\S]*?(?=\\n{2}|$))");
            // Carriage returns have to go before matching because the pattern accepts only bare
            // newlines between the parts.
            content = content.replaceAll("(\r)", "");
            Matcher m = cuePattern.matcher(content);
            while (m.find()) {
                // Kept as index, start, end and text; the loop below reads them back through
                // getTitle, getUrl, getServer and getType.
                parsedCues.add(new ServerLink(m.group(1), m.group(2), m.group(3), m.group(4)));
            }
        }
        String shifted = "";
        for (int i = 0; i < parsedCues.size(); i++) {
            long startingTime = parseSrtTime(parsedCues.get(i).getUrl());
            long endingTime = parseSrtTime(parsedCues.get(i).getServer());
            // The delay in seconds becomes milliseconds subtracted from both times and clamped at
            // zero: with 1.5, a cue starting at 00:00:02,000 moves to 00:00:00,500 and one at
            // 00:00:01,000 to 00:00:00,000. A positive delay therefore shows lines earlier.
            final int shift = (int) Math.round(Double.parseDouble(delayText.getText().toString()) * 1000);
            String startTime = formatSrtTime(Math.max(0L, startingTime - shift));
            String endTime = formatSrtTime(Math.max(0L, endingTime - shift));
            // Each rebuilt cue ends in a blank line, keeping SRT form for the file and for the
            // WebVTT conversion; when no cue matched, the result is an empty string.
            shifted += parsedCues.get(i).getTitle() + "\n" + startTime + " --> " + endTime + "\n" + parsedCues.get(i).getType() + "\n\n";
        }
        // Records the applied delay so the close button can tell later whether it changed.
        previousDelay = delayText.getText().toString();
        return shifted;
    }

    /**
     * Fetches the subtitle with a GET on the shared queue. On success the body is shifted and
     * written both to subtitle.srt for the player and under the adapter's selected file name so it
     * can be loaded from private storage later, then applied. On error the spinner and dialog go
     * away and playback resumes with no subtitle change.
     */
    public static void downloadSubtitle(final String url) {
        player.setPlayWhenReady(false);
        progressBar.setVisibility(View.VISIBLE);
        progressDialog.show();
        RequestQueue queue = subtitleQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String content = shiftSubtitleTiming(response);
                        saveSubtitleFile(subtitleFile, content);
                        saveSubtitleFile(SubtitleGroupAdapter.selectedFileName, content);
                        subtitleContent = content;
                        applySubtitleTrack();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                player.setPlayWhenReady(true);
            }
        });
        queue.add(stringRequest);
    }

    /**
     * One queue, with its worker threads, serves every subtitle download, login and search.
     */
    private static RequestQueue subtitleQueue() {
        // Created on first use from the application context and kept in a static field, so later
        // activity instances reuse the same queue.
        if (sharedRequestQueue == null)
            sharedRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        return sharedRequestQueue;
    }

    /**
     * Builds the session listener that onResume registers and onPause removes; only session start,
     * resume and end have any effect.
     */
    private void initCastListener() {
        sessionListener = new SessionManagerListener<Session>() {
            @Override
            public void onSessionStarted(Session session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumed(Session session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionEnded(Session session, int error) {
                onApplicationDisconnected();
            }

            // A connection matters only for castable streams: the receiver loads from castPosition
            // with autoplay and local playback pauses, and onPlayerStateChanged keeps it paused
            // while castConnected is set.
            private void onApplicationConnected(Session session) {
                if (castStreamUrl.length() >= 10) {
                    castSession = castContext.getSessionManager().getCurrentCastSession();
                    castConnected = true;
                    loadCastMedia(castPosition, true);
                    invalidateOptionsMenu();
                    player.setPlayWhenReady(false);
                }
            }

            // On disconnect the subtitle server stops and the local player seeks to the last
            // position the receiver reported, so a cast that had reached 125000 ms continues
            // locally at 125000 ms.
            private void onApplicationDisconnected() {
                castConnected = false;
                if (subtitleServer != null) {
                    subtitleServer.stop();
                }
                player.seekTo(castPosition);
                player.setPlayWhenReady(true);
                invalidateOptionsMenu();
            }

            @Override
            public void onSessionEnding(Session session) {
            }

            @Override
            public void onSessionResumeFailed(Session session, int error) {
            }

            @Override
            public void onSessionResuming(Session session, String sessionId) {
            }

            @Override
            public void onSessionStartFailed(Session session, int error) {
            }

            @Override
            public void onSessionStarting(Session session) {
            }

            @Override
            public void onSessionSuspended(Session session, int reason) {
            }
        };
    }

    /**
     * Loads the current stream onto the receiver at position milliseconds. With a cast URL under
     * 10 characters it stops any remote media and only toasts, which needs castSession to be
     * non-null. Otherwise the metadata carries displayTitle and the cover; when subtitleContent is
     * set the subtitle server restarts so castSubtitleUrl is current, and a text track with id 1
     * is attached and made active through the id array holding 1.
     */
    public static void loadCastMedia(int position, boolean autoPlay) {
        if (castStreamUrl.length() < 10) {
            if (castSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().stop();
            }
            showToast("Sorry, this feature can not be used because the stream is not supported for other devices");
        } else {
            if (!isMovie) {
                displayTitle = movieTitle + " ::: " + movieName;
                new StringBuilder().append(movieName).append(" - ").append(movieTitle);
            }
            MediaMetadata movieMetadata = new MediaMetadata(1);
            movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", displayTitle);
            movieMetadata.addImage(new WebImage(Uri.parse(coverUrl)));
            if (castSession != null) {
                remoteMediaClient = castSession.getRemoteMediaClient();
            }
            if (castSession != null) {
                if (subtitleContent != null) {
                    startSubtitleServer();
                }
                if (castSubtitleUrl != null && castSubtitleUrl.length() > 0) {
                    MediaTrack subtitleTrack = new MediaTrack.Builder(1L, 1)
                            .setName("Subtitle")
                            .setContentId(castSubtitleUrl)
                            .setContentType("text/vtt")
                            .setSubtype(2)
                            .setLanguage("en-US")
                            .build();
                    List<MediaTrack> tracks = new ArrayList<>();
                    tracks.add(subtitleTrack);
                    castMediaInfo = new MediaInfo.Builder(castStreamUrl)
                            .setStreamType(1)
                            .setContentType("video/mp4")
                            .setMetadata(movieMetadata)
                            .setMediaTracks(tracks)
                            .setStreamDuration(10000L)
                            .setTextTrackStyle(textTrackStyle)
                            .build();
                    remoteMediaClient.load(castMediaInfo, autoPlay, position, new long[]{1L}, null);
                } else {
                    castMediaInfo = new MediaInfo.Builder(castStreamUrl)
                            .setStreamType(1)
                            .setContentType("video/mp4")
                            .setMetadata(movieMetadata)
                            .setStreamDuration(10000L)
                            .setTextTrackStyle(textTrackStyle)
                            .build();
                    remoteMediaClient.load(castMediaInfo, autoPlay, position);
                }
                // The status listener removes itself after its first update; the progress listener
                // writes the receiver position into castPosition every 100 ms, which later reloads
                // and the disconnect handler rely on.
                if (remoteMediaClient != null) {
                    remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
                        @Override
                        public void onStatusUpdated() {
                            remoteMediaClient.removeListener(this);
                        }

                        @Override
                        public void onAdBreakStatusUpdated() {
                        }

                        @Override
                        public void onMetadataUpdated() {
                        }

                        @Override
                        public void onPreloadStatusUpdated() {
                        }

                        @Override
                        public void onQueueStatusUpdated() {
                        }

                        @Override
                        public void onSendingRemoteMediaRequest() {
                        }
                    });
                    remoteMediaClient.addProgressListener(new RemoteMediaClient.ProgressListener() {
                        @Override
                        public void onProgressUpdated(long progressMs, long durationMs) {
                            castPosition = (int) progressMs;
                        }
                    }, 100L);
                }
            }
        }
    }

    /**
     * Attaches the style and subtitle-display handlers; every style change goes through
     * applySubtitleStyle, which also gives focus back to the player view. The final call applies
     * the defaults, 30 px, black background and default typeface, before any choice is made.
     */
    private void setupSettingsListeners() {
        sizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Sizes are pixel heights for the local view. Only tiny also changes the cast font
                // scale, to 1.2 from the 1.7 set in onCreate; the other sizes leave the cast scale
                // at whatever it last was.
                switch (i) {
                    case R.id.rbn_huge:
                        subtitleSize = 70;
                        break;
                    case R.id.rbn_large:
                        subtitleSize = 50;
                        break;
                    case R.id.rbn_medium:
                        subtitleSize = 30;
                        break;
                    case R.id.rdb_tiny:
                        subtitleSize = 20;
                        textTrackStyle.setFontScale(1.2f);
                        break;
                    default:
                        break;
                }
                applySubtitleStyle();
            }
        });

        backgroundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                // The choice applies to both the local style and the cast text style; unchecked
                // makes both fully transparent.
                if (isChecked) {
                    subtitleBackgroundColor = Color.BLACK;
                    textTrackStyle.setBackgroundColor(subtitleBackgroundColor);
                } else {
                    subtitleBackgroundColor = Color.TRANSPARENT;
                    textTrackStyle.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                applySubtitleStyle();
            }
        });

        subtitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                // While the stored alias belongs to another title, a toggle only records
                // movieAlias in the field and writes nothing; once it matches, checked stores yes
                // and unchecked none under displaysub, which decides whether onCreate restores the
                // subtitle next time.
                if (!savedAlias.equals(movieAlias)) {
                    savedAlias = movieAlias;
                    return;
                }
                if (isChecked) {
                    prefsEditor.putString("displaysub", "yes");
                    prefsEditor.commit();
                    // Skips the list reloads for the programmatic check made during restore in
                    // onCreate; the flag is cleared right after.
                    if (!subtitleChanging) {
                        SubtitleOfflineFragment.reloadAdapter();
                        refreshSubtitleList();
                    }
                    playerView.getSubtitleView().setVisibility(View.VISIBLE);
                    // The button shows the two-letter title when subtitles are on and CC when they
                    // are off.
                    subtitlesButton.setText(subtitleTitle);
                    subtitleChanging = false;
                } else {
                    prefsEditor.putString("displaysub", "none");
                    prefsEditor.commit();
                    if (!subtitleChanging) {
                        SubtitleOfflineFragment.reloadAdapter();
                        refreshSubtitleList();
                    }
                    playerView.getSubtitleView().setVisibility(View.INVISIBLE);
                    subtitlesButton.setText("CC");
                    subtitleChanging = false;
                }
                playerView.requestFocus();
                slidePanel.hide();
                playerView.setFocusable(true);
                playerView.setFocusableInTouchMode(true);
            }
        });

        fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbn_blesd:
                        // The font is loaded from the app assets, the other choices are system
                        // typefaces; only the local view gets the typeface, the cast style stays
                        // as it is.
                        subtitleTypeface = Typeface.createFromAsset(getAssets(), "fonts/BLESD.otf");
                        break;
                    case R.id.rdb_bold:
                        subtitleTypeface = Typeface.DEFAULT_BOLD;
                        break;
                    case R.id.rdb_normal:
                        subtitleTypeface = Typeface.DEFAULT;
                        break;
                    default:
                        break;
                }
                applySubtitleStyle();
            }
        });
        applySubtitleStyle();
    }

    /**
     * Builds the local caption style: light grey text with a dark grey outline over
     * subtitleBackgroundColor in subtitleTypeface. While casting, the separate textTrackStyle goes
     * to the receiver too, so its size follows the font scale rather than these pixel sizes.
     */
    void applySubtitleStyle() {
        final int subtitleForegroundColor = Color.argb(255, 218, 218, 218);
        final CaptionStyleCompat subtitleStyle = new CaptionStyleCompat(
                subtitleForegroundColor,
                subtitleBackgroundColor,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                Color.argb(255, 43, 43, 43),
                subtitleTypeface);
        playerView.getSubtitleView().setStyle(subtitleStyle);
        // The sizes 20 to 70 are raw pixels, not scaled by density.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        playerView.requestFocus();
        if (castConnected && castSession.getRemoteMediaClient() != null)
            castSession.getRemoteMediaClient().setTextTrackStyle(textTrackStyle);
        slidePanel.hide();
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
    }

    /**
     * Writes the content as UTF-8 into app-private storage, replacing any file of that name.
     * Success sets subtitleChanged, enabling delay changes on close; a failure shows a toast and
     * leaves the flag unchanged.
     */
    public static void saveSubtitleFile(String filename, String content) {
        try {
            FileOutputStream outputStream = activity.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes("UTF8"));
            outputStream.close();
            subtitleChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Error to saving file!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Publishes subtitleContent as WebVTT on port 1234: the header is prepended and the comma
     * before milliseconds becomes a dot, so 00:01:02,345 turns into 00:01:02.345, while cue
     * numbers and arrows stay. A failed start leaves castSubtitleUrl empty, so loadCastMedia and
     * the share page add no track. subtitleContent has to be non-null.
     */
    public static void startSubtitleServer() {
        if (subtitleServer != null) {
            subtitleServer.stop();
        }
        String convertedContent = subtitleContent.replaceAll("(\\d+:\\d+:\\d+)(,)(\\d+)", "$1.$3");
        subtitleServer = new SubtitleErrorHandler(1234, "WEBVTT\n\n" + convertedContent);
        try {
            subtitleServer.start();
            castSubtitleUrl = getLocalServerUrl() + "1234/subtitle.vtt";
        } catch (IOException ioe) {
            castSubtitleUrl = "";
            ioe.printStackTrace();
        }
    }

    /**
     * Reads a whole app-private file and returns its bytes as ISO-8859-1 characters, one per byte,
     * so shiftSubtitleTiming can recover UTF-8 text from them. A failure shows a toast and returns
     * an empty string, which parses to no cues.
     */
    public static String readSubtitleFile(String filename) {
        try {
            FileInputStream inputStream = activity.openFileInput(filename);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "iso8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getBaseContext(), "Error to reading file!!", Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    /**
     * Formats a millisecond count as an SRT time by treating it as an instant after the epoch in
     * UTC, so no zone offset is added: 62345 gives 00:01:02,345.
     */
    public static String formatSrtTime(long millis) {
        SimpleDateFormat outputFmt = new SimpleDateFormat("HH:mm:ss,SSS");
        outputFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return outputFmt.format(new Date(millis));
    }

    /**
     * Inverse of formatSrtTime: 00:01:02,345 parses to 62345 ms, and 00:01:02 without
     * milliseconds to 62000 ms.
     */
    public static long parseSrtTime(String timestamp) {
        SimpleDateFormat inputFmt = new SimpleDateFormat("HH:mm:ss,SSS");
        // Parsing in UTC makes the result a plain count from midnight, matching formatSrtTime.
        inputFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateTime = null;
        try {
            dateTime = inputFmt.parse(timestamp.contains(",") ? timestamp : timestamp + ",000");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime.getTime();
    }

    /**
     * Creates the Offline, Online and External tabs in that order, so positions 0, 1 and 2 below
     * refer to them. The tab views are taken from the TabLayout's first child to give each its own
     * selector background. Opening Online starts the online search until it has succeeded once;
     * External shows the paste overlay.
     */
    @SuppressLint("ResourceAsColor")
    public void setupTabs() {
        SubtitleOnlineFragment subtitleOnlineFragment = new SubtitleOnlineFragment();
        SubtitleOfflineFragment subtitleOfflineFragment = new SubtitleOfflineFragment();
        Fragment externalFragment = new Fragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(subtitleOfflineFragment, "Offline");
        pagerAdapter.addFragment(subtitleOnlineFragment, "Online");
        pagerAdapter.addFragment(externalFragment, "External");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Children 0 to 2 exist because three fragments were added just above.
        final ViewGroup leftTab = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
        final ViewGroup centerTab = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
        final ViewGroup rightTab = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2);
        leftTab.setBackground(getDrawable(R.drawable.satya_left_selector));
        centerTab.setBackground(getDrawable(R.drawable.satya_center_selector));
        rightTab.setBackground(getDrawable(R.drawable.satya_tab_right_selector));
        tabLayout.setNextFocusUpId(R.id.tablayout);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                if (index == 0) {
                    leftTab.setNextFocusUpId(leftTab.getId());
                    centerTab.setNextFocusUpId(centerTab.getId());
                    rightTab.setNextFocusUpId(rightTab.getId());
                    selectedTab = 0;
                    leftTab.setBackground(getDrawable(R.drawable.satya_left_selector));
                    centerTab.setBackground(getDrawable(R.drawable.satya_center_selector));
                    rightTab.setBackground(getDrawable(R.drawable.satya_tab_right_selector));

                } else if (index == 1) {
                    leftTab.setNextFocusUpId(leftTab.getId());
                    centerTab.setNextFocusUpId(centerTab.getId());
                    rightTab.setNextFocusUpId(rightTab.getId());
                    leftTab.setBackground(getDrawable(R.drawable.satya_left_selector));
                    centerTab.setBackground(getDrawable(R.drawable.satya_center_selector));
                    rightTab.setBackground(getDrawable(R.drawable.satya_tab_right_selector));
                    selectedTab = 1;
                    // Until a search reply has been processed, each selection of this tab logs in
                    // and searches again, so a failed login is retried next time; an empty adapter
                    // and the loading view are shown meanwhile.
                    if (!subtitlesLoaded) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        MatrixCursor emptyCursor = new MatrixCursor(new String[]{"language", "title", "rating", "subtitleId"});
                        subtitleGroups = new ArrayList<>();
                        subtitleAdapter = new SubtitleGroupAdapter(subtitleGroups, emptyCursor, Satya_VideoPlayerActivity.this);
                        layoutManager = new LinearLayoutManager(Satya_VideoPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                        SubtitleOnlineFragment.onlineList.setLayoutManager(layoutManager);
                        SubtitleOnlineFragment.onlineList.setAdapter(subtitleAdapter);
                        SubtitleOnlineFragment.emptyView.setVisibility(View.INVISIBLE);
                        SubtitleOnlineFragment.loadingView.setVisibility(View.VISIBLE);
                        logInToOpenSubtitles(imdbId);
                    }
                } else if (index == 2) {
                    leftTab.setNextFocusUpId(leftTab.getId());
                    centerTab.setNextFocusUpId(centerTab.getId());
                    rightTab.setNextFocusUpId(rightTab.getId());
                    leftTab.setBackground(getDrawable(R.drawable.satya_left_selector));
                    centerTab.setBackground(getDrawable(R.drawable.satya_center_selector));
                    rightTab.setBackground(getDrawable(R.drawable.satya_tab_right_selector));
                    // The overlay replaces the panel, and focus moves to the paste field with up
                    // and down navigation kept between the field and its buttons.
                    externalTabLayout.setVisibility(View.VISIBLE);
                    subtitleEditText.requestFocus();
                    subtitleEditText.setNextFocusDownId(R.id.btn_add_external);
                    addExternalButton.setNextFocusUpId(R.id.tv_detailsub);
                    addExternalButton.setNextFocusDownId(R.id.btn_add_external);
                    closeExternalButton.setNextFocusUpId(R.id.tv_detailsub);
                    closeExternalButton.setNextFocusDownId(R.id.btn_close_external);
                    slideView.setVisibility(View.INVISIBLE);
                    closeExternalButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            externalTabLayout.setVisibility(View.GONE);
                            slideView.setVisibility(View.VISIBLE);
                            // selectedTab still holds the last list tab, so closing the overlay
                            // goes back there.
                            tabLayout.getTabAt(selectedTab).select();
                        }
                    });
                    // The add button returns to the same list tab after a successful paste.
                    bindAddExternalButton(selectedTab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Accepts pasted text only if at least one cue matches the same pattern used for parsing. The
     * text is saved under a file named <millis>.srt, registered in the subtitleoffline table as
     * Mine with rating 0 and the current date, and also written to subtitle.srt. The preferences
     * then point at the new file so the next launch of this title restores it.
     */
    void bindAddExternalButton(final int exitPosition) {
        addExternalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subtitleContent = subtitleEditText.getText().toString();
                subtitleContent = subtitleContent.replaceAll("(\\r)", "").trim();
                Pattern cuePattern = Pattern.compile("(\\d+)\\n([\\d:,]+)\\s+-{2}\\>\\s+([\\d:,]+)\\n([\\s\\S]*?(?=\\n{2}|$))");
                Matcher m = cuePattern.matcher(subtitleContent);
                if (m.find()) {
                    String pattern = "dd-MMM-yyyy HH:mm:ss";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    String date = simpleDateFormat.format(Calendar.getInstance().getTime());
                    long timeStamp = System.currentTimeMillis();
                    // Only movieAlias comes from outside; doubling its single quotes keeps the SQL
                    // string literal intact, so it's becomes it''s.
                    String sql = "INSERT INTO subtitleoffline VALUES(null,'" + "Mine" + "','" +
                            date + "','" + "0" + "',null,'" + String.valueOf(movieAlias).replace("'", "''") + "','" + String.valueOf(timeStamp) + ".srt" + "','" + String.valueOf(timeStamp) + "')";
                    database.execute(sql);
                    saveSubtitleFile(subtitleFile, subtitleContent);
                    saveSubtitleFile(String.valueOf(timeStamp) + ".srt", subtitleContent);
                    externalTabLayout.setVisibility(View.GONE);
                    slideView.setVisibility(View.VISIBLE);
                    tabLayout.getTabAt(exitPosition).select();
                    SubtitleOfflineFragment.loadSubtitles();
                    prefsEditor.putString("alias", movieAlias);
                    prefsEditor.putString("filename", String.valueOf(timeStamp) + ".srt");
                    // The date string goes under languagetype and rating 0 under languagerating,
                    // the same keys onCreate hands to the adapters when restoring.
                    prefsEditor.putString("languagetype", date);
                    prefsEditor.putString("languagerating", "0");
                    prefsEditor.putString("title", "Mine");
                    prefsEditor.commit();
                } else {
                    Toast.makeText(Satya_VideoPlayerActivity.this, "Wrong format", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Binds the online list again to the current adapter with a new layout manager built on the
     * application context.
     */
    public static void refreshSubtitleList() {
        layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        SubtitleOnlineFragment.onlineList.setLayoutManager(layoutManager);
        SubtitleOnlineFragment.onlineList.setAdapter(subtitleAdapter);
    }

    /**
     * Points up focus of these views, and left focus of the close button, back at themselves so
     * D-pad presses there do not leave the panel.
     */
    void setupFocusNavigation() {
        closeButton.setNextFocusUpId(R.id.btnclose);
        closeButton.setNextFocusLeftId(R.id.btnclose);
        subtitleCheckBox.setNextFocusUpId(R.id.ckb_subtitle);
        backgroundCheckBox.setNextFocusUpId(R.id.ckb_background);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onProgress(int progress) {
        // At 100, reported once after the last segment, the downloaded <movieId><episode>.mp4 is
        // remuxed into <movieId>_<episode>.mp4.
        if (progress == 100) {
            convertToMp4(Environment.getExternalStorageDirectory() + "/Download/" + movieId + episodeName + ".mp4", Environment.getExternalStorageDirectory() + "/Download/" + movieId + "_" + episodeName + ".mp4");
        }
    }

    @Override
    public void onPlaylistUrl(String url) {
    }

    /**
     * The spinner follows buffering. Reaching the ready state while casting pauses the local
     * player, so after a new prepare, such as a subtitle change, the phone does not play alongside
     * the receiver.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (playbackState == ExoPlayer.STATE_READY) {
            if (castConnected) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Every playback error, whatever its kind, only produces this toast.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Toast.makeText(activity, "This movie is not avaiable now.We will update it asap.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Captures the window and position for applySubtitleTrack's seek; negative positions clamp to
     * 0, and a window that cannot seek stores the same constant used as the subtitle source
     * duration.
     */
    private static void updatePlaybackPosition() {
        windowIndex = player.getCurrentWindowIndex();
        playbackPosition = player.isCurrentWindowSeekable() ? Math.max(0L, player.getCurrentPosition())
                : -9223372036854775807L;
    }

    /**
     * Without storage permission it only requests it, with code 3, and downloads nothing, so the
     * user has to press again afterwards. m3u8 playlists download on a background thread through
     * PlaylistDownloader, which reports to onProgress; other URLs go to DownloadManager. Either
     * way one row with status 0 is inserted through the downloads provider, and any exception is
     * swallowed.
     */
    public void downloadStream(final String url) {
        if (!isMovie) {
            displayTitle = movieTitle + " ::: " + movieName;
            new StringBuilder().append(movieName).append(" - ").append(movieTitle);
        }
        try {
            if (!AndroidUtils.checkStoragePermission(activity)) {
                showToast("Please access permission Storage for MovieNeed App");
                List<String> permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 3);

            } else if (url.contains("m3u8")) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The row is inserted only after download returns; its id is movieId
                            // followed directly by the episode name, so 42 and E1 give 42E1, the
                            // key runFfmpeg later updates.
                            PlaylistDownloader downloader = new PlaylistDownloader(url, Satya_VideoPlayerActivity.this);
                            String localUrl = Environment.getExternalStorageDirectory() + "/Download/" + movieId + episodeName + ".mp4";
                            downloader.download(localUrl);
                            ContentValues[] values = new ContentValues[1];
                            ContentValues cv = new ContentValues();
                            cv.put("id_download", movieId + episodeName);
                            cv.put("title", displayTitle);
                            cv.put("thumb", coverUrl);
                            cv.put("file_path", localUrl);
                            cv.put("serial_id", movieId);
                            cv.put("episode_alias", movieAlias);
                            // Status is 0 while downloading; runFfmpeg sets it to 1 on success and
                            // -1 on failure.
                            cv.put("status", 0);
                            cv.put("imdb", imdbId);
                            values[0] = cv;
                            activity.getContentResolver().bulkInsert(MovieContract.DownloadContract.contentUri, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                showToast(displayTitle + " downloading ...");
            } else {
                // DownloadManager saves into the public Downloads folder with displayTitle as the
                // file name; its returned id serves as both id_download and file_path in the row.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("");
                request.setTitle(displayTitle);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, displayTitle);
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                long id = manager.enqueue(request);

                ContentValues[] values = new ContentValues[1];
                ContentValues cv = new ContentValues();
                cv.put("id_download", id);
                cv.put("title", displayTitle);
                cv.put("thumb", coverUrl);
                cv.put("file_path", id);
                cv.put("serial_id", movieId);
                cv.put("episode_alias", movieAlias);
                cv.put("status", 0);
                cv.put("imdb", imdbId);
                values[0] = cv;
                activity.getContentResolver().bulkInsert(MovieContract.DownloadContract.contentUri, values);
                showToast(displayTitle + " downloading ...");
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The A key is swallowed without effect; any other key first shows the player controls and
     * then gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_A) {
            return true;
        }
        playerView.showController();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remuxes the downloaded file into MP4 without re-encoding: audio and video are copied and the
     * aac_adtstoasc filter rewrites the AAC audio headers into the form MP4 needs. The Download
     * folder is created if it is missing.
     */
    private void convertToMp4(String inputVideoUrl, String outputVideoUrl) {
        String storageRoot = "" + Environment.getExternalStorageDirectory();
        File downloadFolder = new File(storageRoot + "/Download/");
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }

        String textCode = "-acodec %s -bsf:a aac_adtstoasc -vcodec %s";
        // The command is split on single spaces and runFfmpeg joins the pieces with single spaces
        // again, so the library receives the same text as formatted here.
        String[] commandLine = String.format("-i %s " + textCode + " %s", inputVideoUrl, "copy", "copy", outputVideoUrl).split(" ");
        runFfmpeg(commandLine, outputVideoUrl, inputVideoUrl);
    }

    /**
     * On success, the source file is deleted and the row gets status 1 and the output path. On
     * failure it gets status -1 and the source file stays. Rows are found by movieId + episodeName.
     */
    private void runFfmpeg(String[] commandLine, final String uriOut, final String inputVideoUrl) {
        try {
            // Results arrive through the handler callbacks; only success and failure act, both
            // updating the row through the downloads content provider, and an exception while
            // starting is only printed.
            FFmpeg.getInstance(this).execute(TextUtils.join(" ", commandLine), new FFmpegExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    AndroidUtils.deleteUriFile(inputVideoUrl, activity);
                    ContentValues values = new ContentValues();
                    values.put("status", "1");
                    values.put("file_path", uriOut);
                    Uri downloadsUri = MovieContract.DownloadContract.getContentUri();
                    String selection = "id_download = ? ";
                    String[] selectionArgs = {movieId + episodeName};
                    getApplicationContext().getContentResolver().update(downloadsUri, values, selection, selectionArgs);
                }

                @Override
                public void onFailure(String message) {
                    ContentValues values = new ContentValues();
                    values.put("status", "-1");
                    Uri downloadsUri = MovieContract.DownloadContract.getContentUri();
                    String selection = "id_download = ? ";
                    String[] selectionArgs = {movieId + episodeName};
                    getApplicationContext().getContentResolver().update(downloadsUri, values, selection, selectionArgs);
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in anonymously with empty user name and password and language en, takes the token from
     * the first member element of the reply and starts the search. An imdb id of three characters
     * or fewer skips the search and shows the empty view, as does a network error.
     */
    void logInToOpenSubtitles(final String imdbId) {
        RequestQueue requestQueue = subtitleQueue();
        final String url = openSubtitlesUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        XmlRpcParser serverParser = new XmlRpcParser();
                        Document doc = serverParser.parse(response);
                        NodeList structs = doc.getElementsByTagName("member");
                        Element userStruct = (Element) structs.item(0);
                        String token = serverParser.getValue(userStruct, "string");
                        // The text tag is removed from the id before searching, so tag1234 is sent
                        // as 1234.
                        if (imdbId.length() > 3) {
                            searchSubtitles(token, imdbId.replace("tag", ""));
                        } else {
                            SubtitleOnlineFragment.loadingView.setVisibility(View.INVISIBLE);
                            SubtitleOnlineFragment.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SubtitleOnlineFragment.emptyView.setVisibility(View.VISIBLE);
                SubtitleOnlineFragment.loadingView.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Volley's parameter encoding, UTF-8 by default, names the charset here and also
                // encodes the body below.
                return "application/xml; charset=" + getParamsEncoding();
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new ArrayMap<>();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // XML-RPC LogIn call with four string parameters: user name, password, language
                // and the client user agent.
                String body = "<methodCall>\\n"
                        + "\\t<methodName>LogIn</methodName>\\n"
                        + "\\t<params>\\n"
                        + "\\t\\t<param>\\n"
                        + "\\t\\t\\t<value>\\n"
                        + "\\t\\t\\t\\t<string></string>\\n"
                        + "\\t\\t\\t</value>\\n"
                        + "\\t\\t</param>\\n"
                        + "\\t\\t<param>\\n"
                        + "\\t\\t\\t<value>\\n"
                        + "\\t\\t\\t\\t<string></string>\\n"
                        + "\\t\\t\\t</value>\\n"
                        + "\\t\\t</param>\\n"
                        + "\\t\\t<param>\\n"
                        + "\\t\\t\\t<value>\\n"
                        + "\\t\\t\\t\\t<string>"
                        + "en"
                        + "</string>\\n"
                        + "\\t\\t\\t</value>\\n"
                        + "\\t\\t</param>\\n"
                        + "\\t\\t<param>\\n"
                        + "\\t\\t\\t<value>\\n"
                        + "\\t\\t\\t\\t<string>OPENSUBTITLES_USER_AGENT</string>\\n"
                        + "\\t\\t\\t</value>\\n"
                        + "\\t\\t</param>\\n"
                        + "\\t</params>\\n"
                        + "</methodCall>";
                try {
                    return body.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Runs the XML-RPC SearchSubtitles call for all languages with the imdb id and a limit of 500,
     * then turns the reply into language groups for the online list. Setting subtitlesLoaded at
     * the end stops the Online tab from searching again; any exception while building the request
     * is swallowed.
     */
    void searchSubtitles(final String token, final String imdbId) {
        try {
            RequestQueue requestQueue = subtitleQueue();
            final String url = openSubtitlesUrl;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The empty view is first set from results gathered before this reply,
                            // then hidden again once new items have been added.
                            SubtitleOnlineFragment.loadingView.setVisibility(View.INVISIBLE);
                            if (subtitleItems.size() > 0) {
                                SubtitleOnlineFragment.emptyView.setVisibility(View.INVISIBLE);
                            } else {
                                SubtitleOnlineFragment.emptyView.setVisibility(View.VISIBLE);
                            }
                            XmlRpcParser serverParser = new XmlRpcParser();
                            Document doc = serverParser.parse(response);
                            NodeList structs = doc.getElementsByTagName("struct");
                            String[] projection = new String[]{"language", "title", "rating", "subtitleId", "idSubFile"};
                            MatrixCursor matrixCursor = new MatrixCursor(projection);
                            // Each struct element in the reply is one result; member names are
                            // matched by substring, and fields not found keep their defaults, an
                            // empty link and title with id and rating 0.
                            for (int i = 0; i < structs.getLength(); i++) {
                                NodeList itemList = structs.item(i).getChildNodes();
                                String subtitleLink = "";
                                String subtitleId = "0";
                                String subtitleRating = "0";
                                String subtitleLanguage = "";
                                String subtitleTitle = "";
                                for (int p = 0; p < itemList.getLength(); p++) {
                                    Element member = (Element) itemList.item(p);
                                    String name = serverParser.getValue(member, "name");
                                    if (name.contains("SubDownloadLink")) {
                                        subtitleLink = serverParser.getValue(member, "string");
                                        // The link is rewritten to ask for UTF-8 text and the
                                        // plain .srt instead of the gzip file, so /download/x.gz
                                        // becomes /download/subencoding-utf8/x.srt.
                                        subtitleLink = subtitleLink.replace("/download/", "/download/subencoding-utf8/");
                                        subtitleLink = subtitleLink.replace(".gz", ".srt");
                                    }
                                    if (name.contains("SubFileName")) {
                                        subtitleTitle = serverParser.getValue(member, "string");
                                        // The file name without .srt becomes the title shown in
                                        // the list.
                                        subtitleTitle = subtitleTitle.replace(".srt", "");
                                    }
                                    if (name.contains("SubRating")) {
                                        subtitleRating = serverParser.getValue(member, "string");
                                    }
                                    if (name.contains("IDSubtitleFile")) {
                                        subtitleId = serverParser.getValue(member, "string");
                                    }
                                    if (name.contains("LanguageName")) {
                                        subtitleLanguage = serverParser.getValue(member, "string");
                                    }
                                }
                                subtitleUrl = subtitleLink;
                                // Results whose link has ten characters or fewer are left out;
                                // subtitleUrl ends up holding the link of the last struct.
                                if (subtitleLink.length() > 10)
                                    subtitleItems.add(new SubtitleTrack(subtitleLanguage, subtitleTitle, subtitleRating, subtitleLink, subtitleId));
                            }
                            if (subtitleItems.size() > 0)
                                SubtitleOnlineFragment.emptyView.setVisibility(View.INVISIBLE);
                            // Results are grouped by language name and the groups sorted by that
                            // name, so Spanish, English, English gives English with two entries
                            // ahead of Spanish with one; within a group the reply order is kept.
                            Map<String, List<SubtitleTrack>> matches = new HashMap<>();
                            subtitleGroups = new ArrayList<>();
                            for (SubtitleTrack subtitleItem : subtitleItems) {
                                String language = subtitleItem.getLanguage();
                                if (matches.get(language) == null)
                                    matches.put(language, new ArrayList<SubtitleTrack>());
                                matches.get(language).add(subtitleItem);
                            }
                            Object[] set = matches.keySet().toArray();
                            Arrays.sort(set);
                            for (Object key : set) {
                                List<SubtitleData> languageLinks = new ArrayList<>();
                                subtitleList = matches.get(key);
                                for (int i = 0; i < subtitleList.size(); i++) {
                                    languageLinks.add(new SubtitleData(subtitleList.get(i).getTitle(), subtitleList.get(i).getRating(), subtitleList.get(i).getLink(), movieAlias, subtitleList.get(i).getFileId()));
                                    // The cursor row puts the download link in the subtitleId
                                    // column and the file id in idSubFile.
                                    matrixCursor.addRow(new Object[]{key.toString(), subtitleList.get(i).getTitle(), subtitleList.get(i).getRating(), subtitleList.get(i).getLink(), subtitleList.get(i).getFileId()});
                                }
                                subtitleGroups.add(new SubtitleGroup(key.toString(), languageLinks));
                            }
                            // A new adapter replaces the empty one set when the tab opened; the
                            // list is made visible and the progress dialog dismissed.
                            subtitleAdapter = new SubtitleGroupAdapter(subtitleGroups, matrixCursor, Satya_VideoPlayerActivity.this);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            layoutManager = new LinearLayoutManager(Satya_VideoPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                            SubtitleOnlineFragment.onlineList.setLayoutManager(layoutManager);
                            SubtitleOnlineFragment.onlineList.setAdapter(subtitleAdapter);
                            subtitleAdapter.notifyDataSetChanged();
                            SubtitleOnlineFragment.onlineList.setVisibility(View.VISIBLE);
                            subtitlesLoaded = true;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SubtitleOnlineFragment.emptyView.setVisibility(View.VISIBLE);
                    SubtitleOnlineFragment.loadingView.setVisibility(View.INVISIBLE);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/xml; charset=" + getParamsEncoding();
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new ArrayMap<>();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // XML-RPC SearchSubtitles call: the login token, one criteria struct with
                    // sublanguageid all and the imdb id, and an options struct limiting results to
                    // 500.
                    String body = "<methodCall>\\n"
                            + "\\t<methodName>SearchSubtitles</methodName>\\n"
                            + "\\t<params>\\n"
                            + "\\t\\t<param>\\n"
                            + "\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t<string>"
                            + token
                            + "</string>\\n"
                            + "\\t\\t\\t</value>\\n"
                            + "\\t\\t</param>\\n"
                            + "\\t\\t<param>\\n"
                            + "\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t<array>\\n"
                            + "\\t\\t\\t\\t\\t<data>\\n"
                            + "\\t\\t\\t\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t<struct>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t<member>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t<name>sublanguageid</name>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t<string>all</string>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t</value>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t</member>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t<member>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t<name>imdbid</name>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t\\t<string>"
                            + imdbId
                            + "</string>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t\\t</value>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t\\t</member>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t</struct>\\n"
                            + "\\t\\t\\t\\t\\t\\t</value>\\n"
                            + "\\t\\t\\t\\t\\t</data>\\n"
                            + "\\t\\t\\t\\t</array>\\n"
                            + "\\t\\t\\t</value>\\n"
                            + "\\t\\t</param>\\n"
                            + "\\t\\t<param>\\n"
                            + "\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t<struct>\\n"
                            + "\\t\\t\\t\\t\\t<member>\\n"
                            + "\\t\\t\\t\\t\\t\\t<name>limit</name>\\n"
                            + "\\t\\t\\t\\t\\t\\t<value>\\n"
                            + "\\t\\t\\t\\t\\t\\t\\t<string>500</string>\\n"
                            + "\\t\\t\\t\\t\\t\\t</value>\\n"
                            + "\\t\\t\\t\\t\\t</member>\\n"
                            + "\\t\\t\\t\\t</struct>\\n"
                            + "\\t\\t\\t</value>\\n"
                            + "\\t\\t</param>\\n"
                            + "\\t</params>\\n"
                            + "</methodCall>";
                    try {
                        return body.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        return null;
                    }
                }
            };
            requestQueue.add(stringRequest);
        } catch (Exception ignored) {
        }
    }

}
