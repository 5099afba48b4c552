/*
 * Shows a paged, pull-to-refresh list of video statuses fetched from a remote PHP endpoint, plus a
 * set of category views that each get a listener built with this fragment. The first visible hint
 * from the pager calls loadStatuses, which shows the spinner and runs a FetchStatusTask. That task
 * POSTs an ABS field and requests the page whose FROM offset is items.size(), then appends the
 * parsed page to items on the main thread. The first successful page creates the adapter and a
 * StatusScrollListener whose onLoadMore calls loadStatuses again. A failed attempt retries until
 * retryCount exceeds 2, and then the no-network panel is shown.
 */
package app.startup.listing;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

public class StatusListFragment2 extends Fragment {

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout noNetworkLayout;

    public HomeAdapter adapter;

    /**
     * Holds every loaded page. Its size is the FROM offset of the next request, and the adapter is
     * built on this same list object, so changes show after notifyDataSetChanged.
     */
    public ArrayList<VideoItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Set on the first visible hint and never reset, so visibility changes start at most one
     * automatic load.
     */
    public boolean loading = false;

    /**
     * Counts the attempts of the current load. It is incremented at the start of each background
     * run and reset to 0 by refresh and by the scroll listener before a new load.
     */
    public int retryCount = 0;

    public StatusListFragment2() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // For ensuring first fragment load
        if (isVisibleToUser && !loading) {
            loading = true;
            loadStatuses();
        }
    }


    /**
     * Empties the list in place rather than replacing it, because the adapter holds this same
     * ArrayList. It then resets retries and loads again from offset 0.
     */
    public void refresh() {
        noNetworkLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        if (items != null) {
            while (items.size() > 0) {
                items.remove(0);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        retryCount = 0;
        loadStatuses();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up here, and loadStatuses depends on noNetworkLayout and
        // refreshLayout being set.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        noNetworkLayout = rootView.findViewById(R.id.net_problem);
        refreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Tapping the no-network panel and swiping down both run the same full refresh.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Each category view gets its own listener, constructed with this fragment.
        rootView.findViewById(R.id.love).setOnClickListener(new LoveCategoryListener(this));

        rootView.findViewById(R.id.bgm).setOnClickListener(new BgmListener(this));
        rootView.findViewById(R.id.sad).setOnClickListener(new SadListener(this));
        rootView.findViewById(R.id.attitude).setOnClickListener(new AttitudeListener(this));
        rootView.findViewById(R.id.devotional).setOnClickListener(new DevotionalListener(this));
        rootView.findViewById(R.id.hits).setOnClickListener(new RomanticListener(this));
        rootView.findViewById(R.id.friendship).setOnClickListener(new FriendHostClickListener(this));
        rootView.findViewById(R.id.comedy).setOnClickListener(new ComedyHostClickListener(this));
        rootView.findViewById(R.id.vijay).setOnClickListener(new VijayHostClickListener(this));
        rootView.findViewById(R.id.sivakarthikeyan).setOnClickListener(new SivakarthikeyanCategoryListener(this));
        rootView.findViewById(R.id.vijay_sethupathi).setOnClickListener(new SethupathiCategoryListener(this));
        rootView.findViewById(R.id.dhanush).setOnClickListener(new DhanushCategoryListener(this));
        rootView.findViewById(R.id.silambarsan).setOnClickListener(new SilambarasanCategoryListener(this));
        rootView.findViewById(R.id.ajith).setOnClickListener(new AjithCategoryListener(this));
        rootView.findViewById(R.id.surya).setOnClickListener(new SuryaCategoryListener(this));
        rootView.findViewById(R.id.rajiniKanth).setOnClickListener(new RajiniCategoryListener(this));
        return rootView;
    }

    /**
     * Every fetch goes through here: first load, refresh and paging. The offset is read from
     * items.size() when the task runs, so clearing items first makes a refresh start at 0.
     */
    public void loadStatuses() {
        noNetworkLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        new FetchStatusTask().execute();
    }


    /**
     * Makes one network attempt. doInBackground stores the trimmed body, or null, in response.
     * onPostExecute then runs on the main thread and either appends the page or starts another
     * attempt.
     */
    public class FetchStatusTask extends AsyncTask<Void, Void, Void> {

        public String response;

        FetchStatusTask() {
        }

        @Override
        public Void doInBackground(Void... arg0) {

            try {
                // Counted before the request, so every attempt moves toward the retry limit,
                // including one that throws.
                retryCount++;

                // Example: with 20 items loaded, the query carries FROM=20. REFD is fixed to NEW
                // and CAT is left empty.
                String url = "https://media-host.example/Tamil_2/API_V1/Status_List.php" + "?REFD=NEW"
                        + "&FROM=" + items.size()
                        + "&APP_V=" + MainActivity.default_code
                        + "&CAT=";

                URL obj = new URL(NetUtil.toUri(url).toString());
                HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
                // The POST body is a single form field, ABS, whose value comes from
                // NetUtil.getSigningHashes for the current activity.
                String abs = "ABS=" + NetUtil.getSigningHashes(getActivity());
                byte[] postDataBytes = abs.getBytes("UTF-8");

                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // The body is written and the stream closed before getResponseCode, which waits
                // for the reply.
                con.connect();
                OutputStream os = con.getOutputStream();
                os.write(postDataBytes);
                os.close();

                int responseCode = con.getResponseCode();

                // Any status other than 200, or any exception, leaves response null, and
                // onPostExecute treats that as a failed attempt.
                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedInputStream inputStream = new BufferedInputStream(con.getInputStream());
                    response = NetUtil.readStream(inputStream).trim();
                } else {
                    response = null;
                }

            } catch (Exception e) {
                response = null;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (response != null) { // success
                ArrayList<VideoItem> newItems = NetUtil.parseItems(response);

                // Only the first page of an empty list stores its first item's refd under key REFD
                // in the REFD preferences. Later pages and empty results leave the stored value
                // untouched.
                if (items.size() == 0 && newItems.size() > 0) {
                    String refd = newItems.get(0).refd;
                    Context con = getActivity(); // check for fragment state
                    // Set references
                    if (con != null) {
                        SharedPreferences refdPref = con.getSharedPreferences("REFD", Context.MODE_PRIVATE);
                        SharedPreferences.Editor refdEditor = refdPref.edit();
                        refdEditor.putString("REFD", refd);
                        refdEditor.apply();
                    }
                }

                // When getActivity() is null, the page is dropped and the list stays unchanged.
                if (getActivity() != null) {
                    items.addAll(newItems);
                    // The first successful page sets up the RecyclerView with a one-column
                    // vertical staggered grid, the adapter over items, and the paging scroll
                    // listener. Later pages only notify the adapter.
                    if (adapter == null) {
                        adapter = new HomeAdapter(items, getActivity());
                        StaggeredGridLayoutManager linearLayoutManager =
                                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);

                        recyclerView.addOnScrollListener(new StatusScrollListener(StatusListFragment2.this, linearLayoutManager));
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    noNetworkLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            } else { // failed
                // Example: after the first attempt retryCount is 1. Failures at 1 and 2 each
                // retry, and the third failure (retryCount 3) shows the no-network panel, so a
                // load makes three attempts in all.
                if (retryCount <= 2) {
                    new FetchStatusTask().execute(); // Retry internally
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }
            }
        }

    }


}
