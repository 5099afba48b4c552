/*
 * Shows the statuses of one category, named by the SER_CAT extra, in a single-column list.
 * fetchStatuses starts a CategoryFetchTask, which POSTs to the search endpoint on a background
 * thread and leaves the raw body in response. onPostExecute then parses it on the main thread,
 * appends the items to the shared statuses list and builds the adapter on the first success. The
 * attempt counter, shared by all tasks, bounds automatic retries, and reload empties the list
 * before fetching again. Each category tile gets its own click listener built with this activity.
 */
package tamil.video.statussong.ui.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.listing.NetUtil;
import app.startup.listing.VideoItem;
import app.startup.listing.FriendListener;
import app.startup.listing.ComedyListener;
import app.startup.listing.VijayListener;
import app.startup.listing.SivakarthikeyanListener;
import app.startup.listing.SethupathiCategoryClickListener;
import app.startup.listing.DhanushCategoryClickListener;
import app.startup.listing.SilambarsanCategoryClickListener;
import app.startup.listing.AjithCategoryClickListener;
import app.startup.listing.SuryaCategoryClickListener;
import app.startup.listing.RajiniCategoryClickListener;
import app.startup.listing.CategoryScrollListener;
import app.startup.listing.LoveCategoryClickListener;
import app.startup.listing.BgmCategoryClickListener;
import app.startup.listing.SadCategoryClickListener;
import app.startup.listing.AttitudeCategoryClickListener;
import app.startup.listing.DevotionalCategoryListener;
import app.startup.listing.RomanticCategoryListener;
import app.startup.listing.HomeAdapter;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import tamil.video.statussong.R;

public class Category extends AppCompatActivity {

    /**
     * The adapter is built on this same list object, so reload empties it in place and
     * onPostExecute appends to it; it is never replaced.
     */
    public ArrayList<VideoItem> statuses = new ArrayList<>();
    public String category="";
    public LinearLayout net_problem;
    public HomeAdapter slide_adapter;

    public SwipeRefreshLayout swipeToRefresh;
    public RecyclerView recyclerView;
    /**
     * Counts every request this activity starts, including successful ones and those from reload
     * or loadMore. No code here resets it.
     */
    public int attempt;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        net_problem=findViewById(R.id.net_problem);

        swipeToRefresh=findViewById(R.id.swipeToRefresh);
        recyclerView = findViewById(R.id.recyclerView);

        if( getIntent()!=null) {
            Bundle b = getIntent().getExtras();
            if(b!=null) {
                category = b.getString("SER_CAT", "");
                setTitle(""+category);
            }
        }

        // Pull-to-refresh and a tap on the network error panel both lead to reload.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                reload();
            }
        });
         net_problem.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {reload(); }
         });

        // The request runs in the background. Its results arrive later on the main thread, after
        // the tile listeners below have been set.
        fetchStatuses();

        LinearLayout love=findViewById(R.id.love);
        love.setOnClickListener(new LoveCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.bgm)).setOnClickListener(new BgmCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.sad)).setOnClickListener(new SadCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.attitude)).setOnClickListener(new AttitudeCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.devotional)).setOnClickListener(new DevotionalCategoryListener(this));
        ((LinearLayout) findViewById(R.id.hits)).setOnClickListener(new RomanticCategoryListener(this));
        ((LinearLayout) findViewById(R.id.friendship)).setOnClickListener(new FriendListener(this));
        ((LinearLayout) findViewById(R.id.comedy)).setOnClickListener(new ComedyListener(this));
        ((LinearLayout) findViewById(R.id.vijay)).setOnClickListener(new VijayListener(this));
        ((LinearLayout) findViewById(R.id.sivakarthikeyan)).setOnClickListener(new SivakarthikeyanListener(this));
        ((LinearLayout) findViewById(R.id.vijay_sethupathi)).setOnClickListener(new SethupathiCategoryClickListener(this));
         ((LinearLayout) findViewById(R.id.dhanush)).setOnClickListener(new DhanushCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.silambarsan)).setOnClickListener(new SilambarsanCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.ajith)).setOnClickListener(new AjithCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.surya)).setOnClickListener(new SuryaCategoryClickListener(this));
        ((LinearLayout) findViewById(R.id.rajiniKanth)).setOnClickListener(new RajiniCategoryClickListener(this));
    }

    public void reload() {
        net_problem.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        // Removing items from the front until the list is empty keeps the same list object the
        // adapter holds. Notifying right away clears the grid before the new data arrives.
        if( statuses!=null ) {
            while (statuses.size() > 0) {
                statuses.remove(0);
            }
            if( slide_adapter!=null )
                slide_adapter.notifyDataSetChanged();
        }
        fetchStatuses();
    }

    public void fetchStatuses() {
        // The spinner turns off after a successful response, or when the retries are used up.
        swipeToRefresh.setRefreshing(true);
        new CategoryFetchTask().execute();
    }

    /**
     * Sends the same request fetchStatuses sends; whatever comes back is appended after the items
     * already listed.
     */
    public void loadMore() {
        fetchStatuses();
    }

    public class CategoryFetchTask extends AsyncTask<Void, Void, Void> {
        public String response;
        //Fetch Row Status Query
        @Override public Void doInBackground(Void... params) {
            // This runs on a background thread, so the count goes up when the task starts, before
            // onPostExecute compares attempt.
            attempt++;
            try {
                // Only spaces are encoded, after trimming. For example, " Love Songs " becomes
                // "Love%20Songs", and any other characters go into the query unchanged.
                String query = category.trim().replace(" ", "%20");
                String search_url = "?CAT=" + query + "&APP_V=8";
                URL url = new URL(NetUtil.toUri("https://status-api.example/Tamil_2/API_V1/Status_Search.php" + search_url).toString());
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // The POST body is "ABS=" followed by the value NetUtil.getSigningHashes returns
                // for this activity, sent as UTF-8 bytes.
                String urlParameters = "ABS=" + NetUtil.getSigningHashes(Category.this);
                byte[] postData = urlParameters.getBytes("UTF-8");
                urlConnection.setRequestMethod("POST");
                // setDoOutput(true) must be set before getOutputStream can be used to send the
                // body.
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                OutputStream os = urlConnection.getOutputStream();
                os.write(postData);
                os.close();

                // A status other than 200, or any exception along the way, leaves response null,
                // and onPostExecute treats that as a failed attempt.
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
                // On the first success, the adapter is created over statuses with a one-column
                // vertical staggered grid, and CategoryScrollListener is attached with the same
                // layout manager. Later successes only notify the existing adapter.
                ArrayList<VideoItem> data= NetUtil.parseItems(response);
                statuses.addAll(data);
                if( slide_adapter==null ) {
                    slide_adapter = new HomeAdapter(statuses, Category.this);
                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(slide_adapter);
                    recyclerView.addOnScrollListener(new CategoryScrollListener(Category.this, gridLayoutManager));
                } else {
                    slide_adapter.notifyDataSetChanged();
                }
                swipeToRefresh.setRefreshing(false);
            } else {
                // When the retries are used up, net_problem shows and the spinner stops. Pulling to
                // refresh or tapping net_problem starts another attempt.
                if( attempt<=2 ) {
                    // A retry needs a new task because each AsyncTask runs only once. For example,
                    // a first failure has attempt 1 and retries, a second failure with attempt 2
                    // retries again, and a third failure with attempt 3 shows net_problem.
                    CategoryFetchTask task=new CategoryFetchTask();
                    task.execute();
                } else {
                    net_problem.setVisibility(View.VISIBLE);
                    swipeToRefresh.setRefreshing(false);
                }
            }
        }
    }
}
