/*
 * Fragment that shows a growing list of image statuses fetched over HTTPS. Becoming visible starts
 * the first fetch; each fetch runs an ImageFetchTask that POSTs to the endpoint with the current
 * item count as the FROM offset, parses the JSON reply into ImageStatusItem objects and appends
 * them to items. The first successful fetch builds the adapter, grid and FragmentScrollListener,
 * which then requests later pages. A failed fetch is retried until retryCount passes two, then the
 * network-problem view is shown; tapping it or swiping to refresh clears the list and starts over.
 */
package app.startup.listing;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import tamil.video.statussong.R;

public class ImageStatusFragment extends Fragment {

    /**
     * The same list object is passed to the adapter, and its size is sent as the FROM offset of
     * the next request.
     */
    public ArrayList<ImageStatusItem> items = new ArrayList<>();
    /**
     * Set when the fragment first becomes visible and never cleared here, so only that first
     * visibility change starts a fetch.
     */
    public boolean loading = false;

    public RecyclerView recyclerView;
    public ImageStatusAdapter adapter;

    public LinearLayout netProblemView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Counts attempts for the current page: ImageFetchTask increments it, and onPostExecute
     * retries while it is at most 2.
     */
    public int retryCount = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !this.loading) {
            this.loading = true;
            this.fetchImages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_image_status, container, false);

        this.netProblemView = view.findViewById(R.id.net_problem);
        this.swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        this.recyclerView = view.findViewById(R.id.recyclerView);

        this.netProblemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { reload(); }
        });

        return view;
    }

    /**
     * Clears the list, refreshes the adapter if one exists, and fetches again from offset zero
     * with a fresh retry count.
     */
    public void reload() {
        netProblemView.setVisibility(View.GONE);
        this.swipeRefresh.setRefreshing(true);

        if(items != null) {
            // The list is emptied in place rather than replaced, so the object handed to the
            // adapter is the one refilled later.
            while(items.size() > 0) {
                items.remove(0);
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Resetting before fetchImages gives the reload the full three attempts even after an
        // earlier failure.
        this.retryCount = 0;
        this.fetchImages();
    }

    /**
     * Hides the error view, shows the spinner and runs a background fetch; callers zero retryCount
     * first when a fresh set of attempts is wanted.
     */
    public void fetchImages() {
        this.netProblemView.setVisibility(View.GONE);
        this.swipeRefresh.setRefreshing(true);
        new ImageFetchTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class ImageFetchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Trimmed body of an HTTP 200 reply; stays null on any other status and is set to null
         * after an exception, and onPostExecute treats null as failure.
         */
        public String response;

        @Override
        public Void doInBackground(Void... voids) {
            // Incremented before the request, so the first attempt leaves it at 1.
            retryCount += 1;
            try {
                // The number of items already loaded is the paging offset; with 40 items loaded
                // the request sends FROM=40.
                int from = items.size();
                HttpsURLConnection con = (HttpsURLConnection)
                        new URL(NetUtil.toUri("https://status-host.example/Tamil_2/API_V1/Image_Status.php" + "?FROM=" + from + "&APP_V=8").toString()).openConnection();

                // Sending the ABS as POST Data
                String postData = "ABS=" + NetUtil.getSigningHashes(getActivity());
                byte[] postDataBytes = postData.getBytes("UTF-8");
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.connect();
                OutputStream os = con.getOutputStream();
                os.write(postDataBytes);
                os.close();

                if (con.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream response = con.getInputStream();
                    InputStream in = new BufferedInputStream(response);
                    this.response = NetUtil.readStream(in).trim();
                }
            } catch (Exception e) {
                // Any exception while connecting, writing or reading ends up here and clears the
                // response, which leads to a retry.
                this.response = null;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (this.response != null) {
                // loadResults returns whatever it parsed before an error, so this list may be
                // empty or partial.
                ArrayList<ImageStatusItem> payload = loadResults(this.response);

                // When getActivity() is null the parsed results are dropped and the refresh indicator stays
                // on.
                if (getActivity() != null) {
                    // Appending moves the next FROM offset forward by the number of parsed items;
                    // an empty result leaves it unchanged.
                    items.addAll(payload);

                    // Only the first successful fetch sets up the single-column vertical grid and
                    // the endless-scroll listener; later fetches just notify the adapter.
                    if(adapter == null) {
                        adapter = new ImageStatusAdapter(items, getActivity());
                        StaggeredGridLayoutManager sg = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                        recyclerView.setLayoutManager(sg);
                        recyclerView.setAdapter(adapter);
                        recyclerView.addOnScrollListener(new FragmentScrollListener(
                                ImageStatusFragment.this, sg));
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    netProblemView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }
            else if(retryCount <= 2) {
                // The retry starts a task directly, skipping the view resets in fetchImages, while
                // the spinner stays on.
                new ImageFetchTask().execute();
            }
            else {
                // After the last failure the spinner stops and the error view is shown; tapping it
                // calls reload.
                netProblemView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Reads the "result" array of the JSON object and makes one item per element from its "link"
     * and "text" strings.
     */
    private ArrayList<ImageStatusItem> loadResults(String source) {
        ArrayList<ImageStatusItem> translated = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(source);
            JSONArray result = data.getJSONArray("result");
            for (int i = 0; i < result.length(); i ++) {
                JSONObject object = result.getJSONObject(i);
                ImageStatusItem item =  new ImageStatusItem();
                item.link = object.getString("link");
                item.text = object.getString("text");
                translated.add(item);
            }
        } catch(Exception e){
            // On any parse error the items built so far are returned, so one bad element ends the
            // page instead of discarding it.
            return translated;
        }

        return translated;
    }
}
