/*
 * Shows a paged, pull-to-refresh list of text statuses. The pager's first visible hint calls
 * loadStatuses, which runs a FetchTextStatusTask. The task POSTs an ABS field to a PHP endpoint
 * with FROM set to items.size(), parses the JSON "result" array into StatusTitle entries and
 * appends them to items. The first successful page installs the adapter and a PagingScrollListener
 * for later pages. A failed attempt retries until retryCount passes 2, and then the no-network
 * panel is shown.
 */
package app.startup.listing;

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

import org.json.JSONArray;
import org.json.JSONObject;

import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

public class TextStatusFragment extends Fragment {

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout noNetworkLayout;

    public TextStatusAdapter adapter;

    /**
     * Shared with the adapter by reference; its size is the offset sent as FROM.
     */
    public ArrayList<StatusTitle> items = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Never reset after the first visible hint, so only that hint starts a load automatically.
     */
    public boolean loading = false;

    /**
     * Attempts of the current load. It is raised in each background run and reset to 0 by refresh
     * before loading again.
     */
    public int retryCount = 0;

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
     * Empties items in place so the adapter, which holds this list, shows zero rows. It then
     * resets retries and fetches with FROM=0.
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
        // Uses the fragment_main_image_status layout and wires only the no-network panel, the
        // refresher and the list.
        View rootView = inflater.inflate(R.layout.fragment_main_image_status, container, false);

        noNetworkLayout = rootView.findViewById(R.id.net_problem);
        refreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        recyclerView = rootView.findViewById(R.id.recyclerView);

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

        return rootView;
    }

    /**
     * Shared by the first load, refresh and paging. It shows the spinner before the background
     * task starts.
     */
    public void loadStatuses() {
        noNetworkLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        new FetchTextStatusTask().execute();
    }


    public class FetchTextStatusTask extends AsyncTask<Void, Void, Void> {

        public String response;

        FetchTextStatusTask() {
        }

        @Override
        public Void doInBackground(Void... arg0) {

            try {
                // Counted before the request, so an attempt that throws still counts toward the
                // limit.
                retryCount++;

                // Example: with 15 titles loaded, the request asks for FROM=15 and sends the app
                // code as APP_V.
                String url = "https://media-host.example/Tamil_2/API_V1/Text_Status.php" + "?FROM=" + items.size()
                        + "&APP_V=" + MainActivity.default_code;

                URL obj = new URL(NetUtil.toUri(url).toString());
                HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
                String abs = "ABS=" + NetUtil.getSigningHashes(getActivity());
                byte[] postDataBytes = abs.getBytes("UTF-8");

                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.connect();
                OutputStream os = con.getOutputStream();
                os.write(postDataBytes);
                os.close();

                int responseCode = con.getResponseCode();

                // A status other than 200, or any exception, leaves response null and counts as a
                // failed attempt.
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
                // A parse error stops the loop but keeps the entries already added. Bad JSON or a
                // missing "result" array gives an empty page that is still handled as a success,
                // so no retry follows.
                ArrayList<StatusTitle> newItems = new ArrayList<>();
                try {
                    JSONObject reader, subObj;
                    JSONArray resultArr;

                    //Loading object with data received from server (URL)
                    reader = new JSONObject(response);

                    //Setting up JSONArray to get all the results from the received JSON (URL)
                    resultArr = reader.getJSONArray("result");

                    //Looping through all the items
                    for (int i = 0; i < resultArr.length(); i++) {
                        subObj = resultArr.getJSONObject(i); //Getting objects from the results to local Object

                        StatusTitle item = new StatusTitle();
                        // getString throws when "title" is absent, which ends parsing at that
                        // entry.
                        item.title = subObj.getString("title");
                        newItems.add(item);
                    }
                } catch (Exception ignored) {
                }

                // The page is discarded when getActivity() is null.
                if (getActivity() != null) {
                    items.addAll(newItems);
                    // The first successful page sets up a one-column vertical staggered grid, the
                    // adapter over items and a paging listener. Later pages only notify the
                    // adapter.
                    if (adapter == null) {
                        adapter = new TextStatusAdapter(items, getActivity());
                        StaggeredGridLayoutManager linearLayoutManager =
                                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);

                        recyclerView.addOnScrollListener(new PagingScrollListener(TextStatusFragment.this, linearLayoutManager));
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    noNetworkLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            } else { // failed
                // Example: retryCount reads 1, then 2, then 3 after each failure. Only the third
                // failure exceeds 2 and shows the no-network panel.
                if (retryCount <= 2) {
                    new FetchTextStatusTask().execute(); // Retry internally
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }
            }
        }

    }


}
