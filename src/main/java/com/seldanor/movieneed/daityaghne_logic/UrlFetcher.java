/*
 * Fetches a URL with GET and returns the body as text. It returns null on any failure, whether
 * opening the connection, getting the response stream or reading it. fetchUrl opens the connection
 * and hands the stream to readStream, which reads it line by line and closes it.
 */
package com.seldanor.movieneed.daityaghne_logic;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcher {
    private static final String TAG = "b";

    public String fetchUrl(String urlText) {
        try {
            URL url = new URL(urlText);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // Set the request method to GET
            conn.setRequestMethod("GET");

            // getInputStream throws for HTTP error statuses, so those also end in the catch block
            // and return null.
            return readStream(new BufferedInputStream(conn.getInputStream()));

        } catch (Exception e) {
            return null;
        }
    }
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder text = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a '\n', so "a\r\nb" becomes "a\nb\n"; an
                // empty body returns "".
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // An error partway through returns null, as a failed fetch, not the text read so far.
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text.toString();
    }
}
