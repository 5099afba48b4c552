/*
 * Shows a pull-to-refresh list of video status items fetched page by page, plus category tiles
 * that open category screens. onCreateView wires the views and starts loadStatusList(), which runs
 * StatusListTask. That task POSTs the app's signing digests with the saved REFD, using the current
 * item count as the offset. Its onPostExecute parses the reply, appends the items and builds the
 * adapter once. A failing load is retried until attempts passes 2, then the no-network view
 * appears. StatusListScrollListener asks for later pages, and every finished task also starts
 * SearchLinkTask to refresh the stored search link.
 */
package app.startup.listing;

import android.annotation.SuppressLint;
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

import tamil.video.statussong.R;

public class StatusListFragment extends Fragment {

    public LinearLayout noNetworkView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;

    /**
     * Both the shown data and the paging offset: its size is sent as FROM, and new pages are
     * appended to it in place.
     */
    public ArrayList<VideoItem> items = new ArrayList<>();
    public HomeAdapter adapter;
    /**
     * Raised at the start of each background run and set back to 0 by reload() and by the scroll
     * listener; a load is retried while it is 2 or less.
     */
    public int attempts = 0;       // Number of network retries


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_main, container, false);

        noNetworkView = (LinearLayout) v.findViewById(R.id.net_problem);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeToRefresh);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        /******* Restart loading page ********/

        noNetworkView.setOnClickListener(new View.OnClickListener() {
            // Tapping the error view and pulling to refresh both restart from the first page
            // through reload().
            @Override
            public void onClick(View v) {
                StatusListFragment.this.reload();
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StatusListFragment.this.reload();
            }
        });


        // Must come after swipeRefresh and noNetworkView are assigned, since loadStatusList() uses
        // both at once.
        loadStatusList();                   /**** Initially load list ****/

        /*********** Set listeners to categories ********/

        LinearLayout loveCat = (LinearLayout) v.findViewById(R.id.love);
        LinearLayout BgmCat = (LinearLayout) v.findViewById(R.id.bgm);
        LinearLayout sadCat = (LinearLayout) v.findViewById(R.id.sad);
        LinearLayout attitudeCat = (LinearLayout) v.findViewById(R.id.attitude);
        LinearLayout devotionalCat = (LinearLayout) v.findViewById(R.id.devotional);
        LinearLayout hitsCat = (LinearLayout) v.findViewById(R.id.hits);
        LinearLayout friendshipCat = (LinearLayout) v.findViewById(R.id.friendship);
        LinearLayout comedyCat = (LinearLayout) v.findViewById(R.id.comedy);
        LinearLayout vijayCat = (LinearLayout) v.findViewById(R.id.vijay);

        LinearLayout sivakCat = (LinearLayout) v.findViewById(R.id.sivakarthikeyan);
        LinearLayout vsethuCat = (LinearLayout) v.findViewById(R.id.vijay_sethupathi);


        LinearLayout dhanushCat = (LinearLayout) v.findViewById(R.id.dhanush);
        LinearLayout arCat = (LinearLayout) v.findViewById(R.id.silambarsan);
        LinearLayout ajithCat = (LinearLayout) v.findViewById(R.id.ajith);
        LinearLayout suryaCat = (LinearLayout) v.findViewById(R.id.surya);
        LinearLayout rajiniCat = (LinearLayout) v.findViewById(R.id.rajiniKanth);


        // Listeners are built with this fragment, and the shown ones call getActivity() only at
        // click time, so each tile uses whatever activity hosts the fragment then.
        loveCat.setOnClickListener(new LoveListener(this));
        BgmCat.setOnClickListener(new BgmHostClickListener(this));
        sadCat.setOnClickListener(new SadHostClickListener(this));
        attitudeCat.setOnClickListener(new AttitudeHostClickListener(this));
        devotionalCat.setOnClickListener(new DevotionalHostClickListener(this));
        hitsCat.setOnClickListener(new RomanticHostClickListener(this));
        friendshipCat.setOnClickListener(new FriendCategoryListener(this));
        comedyCat.setOnClickListener(new ComedyCategoryListener(this));
        vijayCat.setOnClickListener(new VijayCategoryListener(this));

        sivakCat.setOnClickListener(new SivakarthikeyanListCategoryListener(this));
        vsethuCat.setOnClickListener(new SethupathiListCategoryListener(this));

        dhanushCat.setOnClickListener(new DhanushCategoryListener2(this));
        arCat.setOnClickListener(new SilambarasanCategoryListener2(this));
        ajithCat.setOnClickListener(new AjithCategoryListener2(this));
        suryaCat.setOnClickListener(new SuryaListener(this));
        rajiniCat.setOnClickListener(new RajiniListener(this));


        return v;
    }


    /********* Reload initial page ***********/

    public void reload() {
        noNetworkView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        // Empties items in place, so the next request sends FROM=0, and onPostExecute treats the
        // reply as a first page and saves its REFD again.
        if (items != null) {
            while (items.size() > 0) {
                items.remove(0);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Gives the reload a fresh budget of three tries.
        attempts = 0;
        loadStatusList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Serves the first page, reloads and later pages alike; which page is asked for depends only
     * on items.size() when the task runs.
     */
    public void loadStatusList() {
        noNetworkView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        (new StatusListTask()).execute();
    }



    /***** Task to load the next page of status items ********/


    @SuppressLint("StaticFieldLeak")
    public class StatusListTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set on the background thread and read in onPostExecute; null means the request threw or
         * did not return 200.
         */
        public String response;


        StatusListTask() {

        }


        @Override
        public Void doInBackground(Void... voids) {
            // Counted before the request, so a try that throws still uses up one attempt.
            attempts = attempts + 1;

            try {
                String links = "?REFD=";
                Context context = getActivity();
                // Sends the saved REFD, the literal "REFD" before one is saved, or an empty value
                // when getActivity() returns null.
                String refd = (context == null)? "" : context.getSharedPreferences("REFD", Context.MODE_PRIVATE).getString("REFD", "REFD");

                // With 20 items loaded and a saved REFD of x, the query is
                // ?REFD=x&FROM=20&APP_V=8&CAT=; APP_V is fixed and CAT is always empty.
                links = links + refd + "&FROM=" + items.size() + "&APP_V=" + "8" + "&CAT=";

                // Passing through NetUtil.toUri quotes characters that are illegal in a URI; if
                // toUri returns null, the toString call throws and the catch marks the try as
                // failed.
                URL url = new URL(NetUtil.toUri("https://status-api.example/Tamil_2/API_V1/Status_List.php" + links).toString());
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // The body holds the newline-separated Base64 SHA-1 digests of the package's
                // signing certificates, or nothing after ABS= when they cannot be read.
                String urlParameters  = "ABS=" + NetUtil.getSigningHashes(getActivity());
                byte[] postData = urlParameters.getBytes("UTF-8");


                // setDoOutput must be set before connect(); the body is written after connecting,
                // and getResponseCode then reads the reply.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                urlConnection.connect();

                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(postData);
                outputStream.close();


                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    // Only a 200 counts as a reply; trimming drops the trailing newline that
                    // readStream adds.
                    response = NetUtil.readStream(new BufferedInputStream(urlConnection.getInputStream())).trim();
                }
                else {
                    response = null;
                }
            }
            catch (Exception e) {
                response = null;
            }
            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (response != null) {

                // parseItems returns an empty list for malformed JSON, so such a 200 reply counts
                // as success with no new items and is not retried.
                ArrayList<VideoItem> newLinks = NetUtil.parseItems(response);

                // Only a first page (items still empty) stores a REFD, taken from its first entry;
                // later requests send that stored value.
                if (items.size() == 0 && newLinks.size() > 0) {
                    String setRefd = newLinks.get(0).refd;              /******* Save REFD  *********/

                    Context context = getActivity();
                    if (context != null) {
                        SharedPreferences.Editor edit = context.getSharedPreferences("REFD", Context.MODE_PRIVATE).edit();
                        edit.putString("REFD", setRefd);
                        edit.apply();
                    }
                }

                // Items are appended only while the fragment is attached; when getActivity() is
                // null the page is dropped and the spinner is left running.
                Context context = getActivity();
                if (context != null) {
                    items.addAll(newLinks);

                    // The adapter, a one-column staggered grid and the endless-scroll listener are
                    // set up only on the first successful load; later loads just notify the
                    // adapter, since items grows in place.
                    if (adapter == null) {
                        adapter = new HomeAdapter(items, getActivity());
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                        recyclerView.addOnScrollListener(new StatusListScrollListener(StatusListFragment.this, layoutManager));
                    }
                    else {
                        adapter.notifyDataSetChanged();
                    }

                    noNetworkView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }
            else {
                // attempts is 1 after the first try: failures at 1 and 2 start a new task, and a
                // failure at 3 shows the no-network view.
                if (attempts <= 2) {
                    (new StatusListTask()).execute();
                }
                else {
                    /********** Network issues, problem ***********/

                    noNetworkView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }

            (new SearchLinkTask()).executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }



    /********* Update SearchLink *********/


    @SuppressLint("StaticFieldLeak")
    public class SearchLinkTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the request fails or throws, and then onPostExecute skips the update.
         */
        public String link;

        /**
         * Started after every finished StatusListTask, retries included, on THREAD_POOL_EXECUTOR,
         * so it does not wait behind list loads on the default serial executor.
         */
        @Override
        public Void doInBackground(Void... voids) {

            try {
                // A plain GET whose text body is the search link.
                URL url = new URL(NetUtil.toUri("https://status-api.example/Tamil_2/Search_Link.txt").toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    link = NetUtil.readStream(new BufferedInputStream(connection.getInputStream()));
                }
                else {
                    link = null;
                }
            }
            catch (Exception e) {

            }

            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (link != null) {
                // Trimmed before comparing, because readStream ends the text with a newline and
                // the stored value is saved trimmed.
                String newLink = link.trim();
                Context context = getActivity();

                if (context != null) {

                    // With nothing saved yet this is getSearchLink's default, so the first fetch
                    // of any other link raises the flag.
                    String oldLink = NetUtil.getSearchLink(context);

                    if (!oldLink.equals(newLink)) {
                        // This task only ever sets the flag to true; it never clears it.
                        NetUtil.linkChanged = true;
                    }

                    SharedPreferences pref = context.getSharedPreferences("SEARCH_LINK", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();

                    edit.putString("SEARCH_LINK", newLink);
                    edit.apply();
                }
            }
        }
    }
}
