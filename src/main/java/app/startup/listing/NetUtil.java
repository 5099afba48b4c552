/*
 * Static helpers for the list screens. readStream turns a response stream into text, and
 * parseItems turns that text into VideoItem objects. getSigningHashes builds the certificate
 * digests sent with list requests, and toUri normalises http and https links before they are
 * opened. getSearchKeys and getSearchLink each read one string from its own preference file, with
 * a fixed default when nothing is stored. linkChanged is a shared static flag that
 * StatusListFragment's SearchLinkTask raises when the stored search link changes.
 */
package app.startup.listing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {

    public static boolean linkChanged;

            /********* Read data from Stream **********/

    public static String readStream(InputStream inputStream) {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String line;

        // A newline is appended after every line, so non-empty output always ends with one; an
        // IOException mid-read returns whatever was read before it.
        try {
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
                response.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the caller's stream whether or not reading succeeded.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response.toString();
    }



    public static String getSearchKeys(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("SEARCH_KEYS", Context.MODE_PRIVATE);
        return (pref.getString("SEARCH_KEYS", "Restart app"));
    }


    public static String getSearchLink(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SEARCH_LINK", Context.MODE_PRIVATE);
        return (pref.getString("SEARCH_LINK", "http://search-default.example"));
    }


    public static ArrayList<VideoItem> parseItems(String response) {

        ArrayList<VideoItem> items = new ArrayList<>();

        // A null response returns an empty list.
        if (response != null) {
            try {
                JSONArray dataArray = new JSONObject(response).getJSONArray("result");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    VideoItem item = new VideoItem();

                    // title, image, video, date and publisher are required: getString throws when
                    // one is missing, the catch ends the loop, and only the entries before the bad
                    // one are returned.
                    item.title = dataObj.getString("title");
                    item.image = dataObj.getString("image");
                    item.video = dataObj.getString("video");

                    String date = dataObj.getString("date");
                    String publisher = dataObj.getString("publisher");

                    // REFD and title_tamil are optional; isNull is true both for an absent key and
                    // for a JSON null.
                    if (!dataObj.isNull("REFD")) {
                        item.refd = dataObj.getString("REFD");
                    }

                    if (!dataObj.isNull("title_tamil")) {
                        item.titleTamil = dataObj.getString("title_tamil");
                    }

                    // An absent or empty Tamil title takes the plain title, so titleTamil is set
                    // for every returned item.
                    if (item.titleTamil == null || item.titleTamil.length() == 0) {
                        item.titleTamil = item.title;         /***** Fall back to the plain title **/
                    }

                    items.add(item);
                }

            } catch (Exception e) {

            }
        }
        return items;
    }


    public static String getSigningHashes(Context context) {
        String signatures = "";
        // Digests are taken for this fixed package name, not for the package of the passed
        // context.
        final String pkgName = "tamil.video.statussong";

        try {
            // API 28 and above read the signing certificate history, giving one digest per
            // certificate in it; older versions read the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES);

                for (Signature sig: packageInfo.signingInfo.getSigningCertificateHistory()) {
                    // "SHA" is the SHA-1 alias in the standard Java security providers.
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(sig.toByteArray());
                    // Base64.DEFAULT ends each digest with a newline, so joined
                    // digests are newline-separated.
                    signatures = signatures + new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
                }
                return signatures;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            for (Signature signature: packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                signatures = signatures + new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
            }
        }
        catch (Exception e) {
            // Any failure, such as the package not being found, returns an empty string and drops
            // any digests already built.
            return "";
        }
        return signatures;
    }


    public static URI toUri(String link) {

        try {
            if (link.startsWith("https://")) {
                URL url = new URL(link);
                return (new URI("https", url.getHost(), url.getPath(), url.getQuery(), null));
            }
            else if (link.startsWith("http://")) {
                URL url = new URL(link);
                return (new URI("http", url.getHost(), url.getPath(), url.getQuery(), null));
            }
        }
        catch (Exception e) {

        }
        return null;
    }



}
