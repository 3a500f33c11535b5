/*
 * Downloads an HLS stream into one output file. A ParseTask reads the playlist in the background.
 * If any line carries BANDWIDTH, it follows the URI after the highest-bandwidth entry and parses
 * again. Otherwise downloadSegments walks the stored lines on the main thread, tracks key and
 * media-sequence tags, and starts one AsyncTask per segment that writes the segment, decrypting it
 * through HlsCrypto when a key applies. The lines list, the url and the failed flag are shared by
 * these tasks.
 */
package com.seldanor.movieneed.hls.download;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaylistDownloader {

    /**
     * onPlaylistUrl reports the media playlist that is actually walked; onProgress receives the
     * percentages that segment tasks publish.
     */
    public interface ProgressListener {
        public void onProgress(final int progress);

        public void onPlaylistUrl(String playlistUrl);
    }

    private List<String> lines = new ArrayList<>();
    private URL url;
    private ProgressListener listener;
    private static String EXT_KEY_TAG = "#EXT-X-KEY";
    private static String EXT_SEQUENCE_TAG = "#EXT-X-MEDIA-SEQUENCE:";
    private HlsCrypto crypto;
    // Set when a segment fails; the segments after it are then not appended.
    private volatile boolean failed;

    public PlaylistDownloader(String playlistURL, ProgressListener listener) throws MalformedURLException {
        url = new URL(playlistURL);
        this.listener = listener;
    }

    public void download(String outputPath) throws IOException {
        start(outputPath, null);
    }

    /**
     * key is a hex string handed to HlsCrypto. download() passes null, so only the playlist's
     * #EXT-X-KEY tags give the segment streams a cipher wrapper.
     */
    public void start(String outputPath, String key) throws IOException {
        new ParseTask().execute(new String[]{outputPath, key});
    }

    private class ParseTask extends AsyncTask {

        private String outputPath;
        private String key;
        boolean hasBandwidth = false;
        long maxBandwidth = 0;
        /**
         * Index of the line after the highest-bandwidth variant tag, which in a master playlist is
         * that variant's URI.
         */
        int bestIndex = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            return parsePlaylist((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleParsed((Boolean) o);
        }

        protected Boolean parsePlaylist(String... params) {
            outputPath = params[0];
            key = params[1];

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

                String line = null;
                int i = 0;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);

                    if(line.contains("BANDWIDTH")){
                        hasBandwidth = true;
                    }

                    // Remember the line after the highest-bandwidth variant entry
                    if(hasBandwidth && line.contains("BANDWIDTH")) {
                        try{
                            // For "#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=640x360", the
                            // value runs from just after "BANDWIDTH=" to the next comma, giving
                            // 1280000. With no comma after it, the value runs to the end of the
                            // line.
                            int start = line.lastIndexOf("BANDWIDTH=") + 10;
                            int end = line.indexOf(",", start);
                            if(end<0||end<start){
                                end = line.length();
                            }
                            long bandwidth = Long.parseLong(line.substring(start, end));
                            maxBandwidth = Math.max(bandwidth, maxBandwidth);
                            // A later variant with the same bandwidth also meets this test, so
                            // ties go to the last one listed.
                            if(bandwidth==maxBandwidth) {
                                bestIndex = i+1;
                            }
                        } catch(NumberFormatException e) {

                        }
                    }
                    i++;
                }

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A playlist read only in part gives no segments, so no partial download is made.
                lines.clear();
                hasBandwidth = false;
            }

            // True means a master playlist was read. False covers both a media playlist and a
            // failed read, and a failed read leaves lines empty.
            return hasBandwidth;
        }

        protected void handleParsed(Boolean hasBandwidth) {

            if(hasBandwidth) { // variant playlist: follow the chosen stream
                URL resolved = resolveUrl(lines.get(bestIndex));
                if(resolved!=null) {
                    url = resolved;
                    lines.clear();
                    // A fresh task starts with zeroed bandwidth fields and parses the chosen
                    // variant, which may itself be another master playlist.
                    new ParseTask().execute(new String[]{outputPath, key});
                } else {
                    // If the variant URI cannot be turned into a URL, the master playlist's own
                    // lines are walked as segments.
                    try {
                        downloadSegments(outputPath, key);
                    } catch (IOException | CryptoException e) {
                        e.printStackTrace();
                    }
                }
            } else { // just playlist
                try {
                    downloadSegments(outputPath, key);
                } catch (IOException | CryptoException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void downloadSegments(String outputPath, String key) throws IOException {

        // Reports the URL whose lines are about to be walked, after any variant has been followed.
        listener.onPlaylistUrl(url.toString());
        failed = false;

        // Each key tag gets its own HlsCrypto, and each segment task is handed the one in force
        // before it, because the tasks may run only after later tags have been read.
        crypto = new HlsCrypto(getBaseUrl(url), key);
        // Starts at 0 unless a media-sequence tag sets it; each segment takes the current value
        // and then increments it.
        long sequence = 0;
        // Progress counts the lines up to the last segment, so only the last segment reports 100.
        int last = lines.size() - 1;
        // For the lines "#EXTM3U", "#EXTINF:10,", "a.ts", "#EXTINF:10,", "b.ts" and
        // "#EXT-X-ENDLIST", last becomes 4 and totalLines becomes 5. So a.ts, at index 2, reports
        // 3*100/5 = 60, and b.ts reports 100.
        while (last > 0 && !isSegment(lines.get(last)))
            last--;

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();

            if (line.startsWith(EXT_KEY_TAG)) {
                // A key passed to start() stays in force, and updateKey reads the method, key URI
                // and IV from this tag. A CryptoException from an unsupported method leaves
                // downloadSegments, and no later segments are started.
                crypto = new HlsCrypto(getBaseUrl(this.url), key);
                crypto.updateKey(line);
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                    }
                };
                timer.schedule(timerTask, 0, 10);
            } else if (line.startsWith(EXT_SEQUENCE_TAG)) {
                sequence = Long.parseLong(line.substring(EXT_SEQUENCE_TAG.length()).trim());
            } else {
                if (isSegment(line)) {
                    // This local variable shadows the url field, which is why the base URL is
                    // taken from this.url.
                    URL url;
                    if (line.startsWith("http")) {
                        url = new URL(line);
                    } else {
                        String baseUrl = getBaseUrl(this.url);
                        url = new URL(baseUrl + line);
                    }
                    downloadSegment(url, outputPath, i, last + 1, crypto, sequence++);
                }
            }
        }
    }

    /**
     * lineIndex is the playlist line index, not a segment count, and totalLines is the count of
     * lines up to the last segment. crypto holds the key tag before the segment, and sequence is
     * the segment's media sequence number.
     */
    private void downloadSegment(final URL url, final String outputPath, final int lineIndex, final int totalLines, final HlsCrypto crypto, final long sequence) {
        final byte[] buffer = new byte[512];

        // Tasks started with execute() run one at a time in submission order, which keeps the
        // appended segments in playlist order.
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                return runDownload(params);
            }

            @Override
            protected void onProgressUpdate(Integer[] values) {
                reportProgress(values);
            }

            protected Void runDownload(Void... params) {
                // Once any segment has failed, each task still waiting returns without writing, so
                // no segment after the failed one reaches the file.
                if (failed)
                    return null;
                try {
                    InputStream stream;

                    if(crypto.hasKey()) {
                        stream = crypto.wrap(url.openStream(), sequence);
                    } else {
                        stream = url.openStream();
                    }

                    FileOutputStream outputStream;
                    if(outputPath!=null) {
                        // Appends whenever the file already exists, so segments build up in order,
                        // and a file left from an earlier run is extended rather than replaced.
                        outputStream = new FileOutputStream(outputPath, new File(outputPath).exists());
                    } else {
                        String filePath = url.getPath();
                        // Without an output path, each segment overwrites a file named after the
                        // last part of its URL path.
                        outputStream = new FileOutputStream(filePath.substring(filePath.lastIndexOf('/')+1), false);
                    }
                    int len;
                    while ((len = stream.read(buffer)) >= 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    stream.close();
                    outputStream.close();
                    publishProgress((lineIndex+1)*100/totalLines);
                } catch (IOException | CryptoException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            protected void reportProgress(Integer... values) {
                super.onProgressUpdate(values);
                listener.onProgress(values[0]);
            }
        }.execute();
    }

    /** Blank lines and lines starting with '#' are not segments. */
    private static boolean isSegment(String line) {
        line = line.trim();
        return line.length() > 0 && !line.startsWith("#");
    }

    private String getBaseUrl(URL playlistUrl) {
        String url = playlistUrl.toString();
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * Lines that start with "http" are used as they are, and other lines are joined to the current
     * playlist's base. A malformed result returns null, and handleParsed then walks the current
     * lines.
     */
    private URL resolveUrl(String line){

        String urlStr = line;

        if(!line.startsWith("http")){
            String baseUrl = getBaseUrl(url);
            urlStr = baseUrl + line;
        }

        URL resolvedUrl = null;
        try {
            resolvedUrl = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return resolvedUrl;
    }
}
