/*
 * Shows results for a suggestion picked on the suggestion screen. The SER_CAT and ORG_SEARCHED
 * extras supply the category and the typed text, and a SearchFetchTask POSTs both to the search
 * endpoint in the background. On the main thread, the body is parsed and appended to results, the
 * adapter is built on the first success, and the progress bar is hidden. A failed request is
 * retried while the shared attempt counter is two or less; after that, nothing further is shown or
 * started.
 */
package tamil.video.statussong.ui.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.listing.NetUtil;
import app.startup.listing.VideoItem;
import app.startup.listing.HomeAdapter;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import tamil.video.statussong.R;

public class Search extends AppCompatActivity {
    public ArrayList<VideoItem> results = new ArrayList<>();
    public HomeAdapter adapter;
    public String search_query="",category;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public int attempt;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);

        LinearLayout nettryagain=findViewById(R.id.nettryagain);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar=findViewById(R.id.progress_bar);
        if( getIntent()!=null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                category = b.getString("SER_CAT", "");
                search_query = b.getString("ORG_SEARCHED", "");
            }
        }
        // Nothing is fetched when the category is empty.
        if( category.length()>0 )
            new SearchFetchTask().execute();
    }

    public class SearchFetchTask extends AsyncTask<Void, Void, Void> {
        public String response;
        //Fetch Row Status Query
        @Override public Void doInBackground(Void... params) {
            attempt++;
            try {
                String query = category.trim().replace(" ", "%20");
                // Unlike the category, search_query is not trimmed, and only its spaces are
                // encoded. For example, category "Love" with typed text "sad love" gives
                // "?CAT=Love&ORG_SEARCHED=sad%20love&APP_V=8".
                String search_key = search_query.replace(" ","%20");
                String search_url = "?CAT="+ query +"&ORG_SEARCHED="+search_key+"&APP_V=8";
                URL url = new URL(NetUtil.toUri("https://status-api.example/Tamil_2/API_V1/Status_Search.php" + search_url).toString());
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // This is the same body the category screen sends: "ABS=" plus the signing value
                // from NetUtil, written as UTF-8 once setDoOutput allows output.
                String urlParameters  = "ABS=" + NetUtil.getSigningHashes(Search.this);
                byte[] postData       = urlParameters.getBytes("UTF-8");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                OutputStream os = urlConnection.getOutputStream();
                os.write( postData );
                os.close();
                // Non-200 statuses and exceptions both leave response null, which is the signal
                // onPostExecute checks.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = NetUtil.readStream(new BufferedInputStream(urlConnection.getInputStream())).trim();
                } else {
                    response = null;
                }
            } catch (Exception e) {
                response = null;
            }
            return null;
        }

        @Override public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (response != null) {
                // Items are appended to results, the list the adapter was built on, so a later
                // success adds to what is shown rather than replacing it.
                ArrayList<VideoItem> data = NetUtil.parseItems(response);
                results.addAll(data);
                if( adapter==null ) {
                    adapter = new HomeAdapter(results, Search.this);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
            } else {
                if( attempt<=2 ) {
                    // A fresh task is needed because each AsyncTask runs only once. attempt,
                    // incremented in doInBackground, reaches 3 on the third failure, and that
                    // stops the retries.
                    SearchFetchTask task=new SearchFetchTask();
                    task.execute();
                }
            }
        }
    }
}
