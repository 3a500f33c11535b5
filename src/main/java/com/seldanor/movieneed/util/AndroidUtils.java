/*
 * Android helpers that check Google Play services, delete a file given as a URI string, test a
 * URL's HTTP status on a background thread, and request write-external-storage permission.
 * UrlStatusTask runs checkUrl from doInBackground and passes the resulting string to its callback
 * from onPostExecute, on the UI thread. The static helpers keep no shared state.
 */
package com.seldanor.movieneed.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Utils that are strictly just android tools.
 */

public class AndroidUtils {

    /**
     * Returns true only when the Play services check reports SUCCESS; every other result code
     * gives false.
     */
    public static boolean isGooglePlayAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            googleApiAvailability.isUserResolvableError(resultCode);
            return false;
        }
        return true;
    }


    /**
     * Deletes the file at the URI's path, trying up to three ways: a direct delete, a delete
     * through the canonical path, and Context.deleteFile with the bare file name, which works only
     * inside the app's private files directory.
     */
    public static boolean deleteUriFile(String url, Context context) {
        Uri uri = Uri.parse(url);


        File file = new File(uri.getPath());

        boolean deleted = file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                context.deleteFile(file.getName());
            }
            // Any one of the three attempts may have worked, so the result comes from the file's
            // existence rather than from a single delete call.
            deleted = !file.exists();
        }
        return deleted;
    }
    /**
     * Delivers "true", "false" or null as a string, since AsyncTask's result type here is String.
     */
    public static class UrlStatusTask extends AsyncTask<String, Integer, String> {

        public interface ResultCallback {
            void onResult(String value);
        }
        /**
         * Each task instance creates its own client.
         */
        OkHttpClient httpClient = new OkHttpClient();

        private ResultCallback callback;

        public UrlStatusTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            return checkUrl(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            notifyCallback(result);
        }

        /**
         * Only the first argument is read, so callers must pass at least one URL.
         */
        protected String checkUrl(String... strings) {
            String url = strings[0];
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            try {
                Response response = httpClient.newCall(builder.build()).execute();
                int resCode = response.code();
                // Closes the response before returning so its connection is released; only the
                // status code is kept.
                response.close();
                // For example, 200 gives "true", while 404 or 500 gives "false".
                if (resCode == HttpURLConnection.HTTP_OK) {
                    return "true";
                } else {
                    return "false";
                }

            } catch (Exception e) {
                // Any failure, such as an unreachable host or a malformed URL, yields null, so the
                // callback must handle null as well as the two strings.
                e.printStackTrace();
                return null;
            }
        }

        protected void notifyCallback(String result) {
            callback.onResult(result);
        }
    }

    /**
     * The grant or denial arrives later in the activity's permission-result callback, tagged with
     * permissionRequestCode.
     */
    private static void requestStoragePermission(String androidPermissionName, final int permissionRequestCode, Activity activity) {

        List<String> permissions = new ArrayList<>();
        permissions.add(androidPermissionName);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
    }

    /**
     * Returns true when the permission is already granted. Otherwise it returns false and asks
     * only when no rationale should be shown, using request code 3; callers learn the outcome from
     * the activity callback.
     */
    public static boolean checkStoragePermission(Activity context) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AndroidUtils.requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, context);
            }
            return false;
        } else {
            return true;
        }
    }
}
