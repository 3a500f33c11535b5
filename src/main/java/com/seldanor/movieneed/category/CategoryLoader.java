/*
 * Fetches a category list from a remote endpoint on a worker thread, stores it through a content
 * provider and then notifies a callback. doInBackground hands off to fetchResponse, which builds a
 * signed GET request and returns the whole body as a string, or null on any failure. onPostExecute
 * passes that string to deliverResult on the UI thread, which parses the categories, bulk-inserts
 * them and calls the listener. The listener only hears about a received body: it gets true even
 * when parsing failed, and nothing at all when the fetch returned null.
 */
package com.seldanor.movieneed.category;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanor.movieneed.daityaghne_logic.AdConfig;
import com.seldanor.movieneed.satya_data.MovieContract;
import com.seldanor.movieneed.util.BooleanCallback;
import com.seldanor.movieneed.util.CommonUtils;

public class CategoryLoader extends AsyncTask<String, Void, String> {
    Uri.Builder uriBuilder;
    public BooleanCallback listener=null;
    /**
     * Holds the exception from the most recent failed parse in saveCategories.
     */
    JSONException parseError;
    private final Context context;
    public CategoryLoader(Context aContext) {
        context = aContext;
    }

    protected String fetchResponse(String... params) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String responseBody = null;

        try {
            // The package key decodes the base address; when none is available a fixed fallback
            // key is used instead.
            String cipherKey = CommonUtils.getPackageKey(context);
            if (cipherKey == null) {
                cipherKey = "bobbymovie";
            }
            // The base address is stored encoded and decoded at runtime
            String url = CommonUtils.decryptAes(cipherKey, "YOUR_SECRET_KEY", AdConfig.encodedBaseUrl).trim()+AdConfig.version+"/getCategory";
            // The context must be an Activity; any other Context makes this cast throw, and the
            // Throwable handler below turns that into a null result.
            long elapsedTime=CommonUtils.getElapsedSinceDelay((Activity) context);
            String token=CommonUtils.signWithTimestamp("YOUR_SECRET_KEY",elapsedTime);
            String USER_AGENT = "BobbyMovieAndroid/" +AdConfig.version+ " - "+CommonUtils.getUserAgent(context);
            android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
            uriBuilder = Uri.parse(url).buildUpon();
            // The same elapsed value goes into the "time" parameter and into the signed token, so
            // both stay consistent for one request.
            Uri builtUri = uriBuilder.appendQueryParameter("time",elapsedTime+"")
                        .appendQueryParameter("token",token)
                        .build();

            URL myUrl = new URL( builtUri.toString());
            connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", USER_AGENT);
            // HttpURLConnection throws IOException from getInputStream for error status codes, so
            // those responses end in the IOException handler and return null.
            connection.connect();

            // Read the input stream into a String
            InputStream inputStream = connection.getInputStream();
            StringBuilder buffer = new StringBuilder();
            if (inputStream == null) {
                // Nothing to do.
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                // But it does make debugging a *lot* easier if you print out the completed
                // buffer for debugging.
                buffer.append(line);
                buffer.append("\n");
            }


            // An empty body leaves the buffer at length 0 and returns null; a one-line body "{}"
            // arrives here as "{}\n".
            if (buffer.length() == 0) {
                // Stream was empty.  No point in parsing.
                return null;
            }
            responseBody = buffer.toString();

        }
        catch (IOException e) {
            // If the code didn't successfully get the movie data, there's no point in attempting
            // to parse it.
            return null;
        }
        catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        finally{
            // The finally block also runs after the early returns above, so the connection is
            // released and the reader closed on every path.
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseBody;
    }

    private void saveCategories(String categoryJsonStr) throws JSONException {
        try {

            // Parse the category list and insert it into the database
            JSONObject jsonObject = new JSONObject( categoryJsonStr );
            String status = jsonObject.getString("status");
            // "data" is read before the status is checked, so a response without it fails the
            // whole parse even when the status would skip insertion.
            JSONArray categoryArray = jsonObject.getJSONArray("data");

            // Insert the new category information into the database
            if(status.contains("ok"))
            {
                Vector<ContentValues> categoryValues = new Vector<ContentValues>(categoryArray.length());
                for (int i = 0; i < categoryArray.length(); i++) {

                    // These are the values that will be collected.
                    String name;
                    String image;
                    String alias;

                    // Get the JSON object representing the category
                    JSONObject categoryObject = categoryArray.getJSONObject(i);

                    // A missing alias or name throws out of the loop to the outer handler and
                    // aborts every entry; a missing image only skips the current one.
                    alias=categoryObject.getString("alias");
                    name=categoryObject.getString("name");


                    try {
                        image=categoryObject.getString("image");


                        ContentValues categoryValue = new ContentValues();
                        // Then add it to the list of category entries.
                        categoryValue.put("alias", alias);
                        categoryValue.put("name", name);
                        categoryValue.put("image", image);
                        // Rows stored from this list carry the placeholder movie id "none" rather
                        // than a real movie reference.
                        categoryValue.put("movie_id", "none");
                        categoryValues.add(categoryValue);
                    }
                    catch (org.json.JSONException missingImage)
                    {
                        // Entries without an image are skipped
                        continue;
                    }


                }
                // add to database
                if ( categoryValues.size() > 0 ) {

                    // When no entry survived the loop, the provider is never called.
                    ContentValues[] cvArray = new ContentValues[categoryValues.size()];
                    categoryValues.toArray(cvArray);

                    context.getContentResolver().bulkInsert(MovieContract.GenresContract.contentUri,cvArray);
                }

            }


        } catch (JSONException e) {
            parseError = e;
            parseError.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String response)
    {
        deliverResult(response);
    }

    protected void deliverResult(String data) {
        super.onPostExecute(data);
        // A null body means the fetch failed; parsing is skipped and, below, the listener is not
        // notified.
        if ( data != null ) {
            try {
                saveCategories(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if ( data != null ) {
            // The listener must be set before execute whenever a response can arrive, because it
            // is called without a null check.
            listener.onResult(true);
        }
    }

    @Override
    protected String doInBackground(String... url) {
        // The strings passed to execute are forwarded unchanged; the request address itself comes
        // from configuration.
        return fetchResponse(url);
    }
}
