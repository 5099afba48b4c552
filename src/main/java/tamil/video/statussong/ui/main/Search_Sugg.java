/*
 * Lets the user type a search and pick from a list of suggestion lines. On entry, the lines come
 * from a fresh OkHttp fetch when NetUtil.linkChanged is set or nothing is stored; otherwise they
 * come from the stored keys. A fetched body is saved in the SEARCH_KEYS preferences and shown
 * lowercased through showSuggestions. Typing filters the suggestion adapter once it exists and,
 * from five characters on, starts a PrefetchTask whose reply is read and dropped. Tapping a
 * suggestion opens Search with that line and the typed text.
 */
package tamil.video.statussong.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.listing.NetUtil;
import app.startup.listing.SearchAdapter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tamil.video.statussong.R;

public class Search_Sugg extends AppCompatActivity {
    public SearchAdapter suggestionAdapter;
    public AutoCompleteTextView edittext;
    public ImageView cleartext;
    public ListView myListView;
    public ProgressBar progressBar;

    public LinearLayout nettryagain;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_sugg);

        myListView = findViewById(R.id.myCustomListView);
        cleartext = findViewById(R.id.cleartext);
        edittext = findViewById(R.id.autotext);
        nettryagain = findViewById(R.id.nettryagain);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        progressBar=findViewById(R.id.progress_bar);

        // Asks the system to show the keyboard whenever this window gets input focus, so typing
        // can start at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until showSuggestions has created the adapter, typing neither filters nor
                // prefetches.
                if (suggestionAdapter != null) {
                    suggestionAdapter.suggestionFilter.filter(s);
                    suggestionAdapter.notifyDataSetChanged();
                    // For example, "vija" (4 characters) starts no request and "vijay" (5) does.
                    // Each later change at five or more characters starts another task on the
                    // shared thread pool, so it does not wait behind other AsyncTasks on the
                    // default serial executor.
                    if( s.length()>=5 ) {
                        String search_key = ""+s;
                        // Only spaces are encoded, so "vijay song" is sent as "vijay%20song".
                        search_key = search_key.replace(" ", "%20");
                        String url = "http://search-api.example/search.php?KEY=" + search_key;
                        new PrefetchTask(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            }
        });

        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Setting empty text goes through onTextChanged, so the filter runs again with an
                // empty string.
                edittext.setText("");
            }
        });

        nettryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error and runs the whole fetch again, which shows the progress bar.
                nettryagain.setVisibility(View.GONE);
                fetchSuggestions();
            }
        });
        // linkChanged is cleared once a fetch has started, so later visits use the stored keys.
        if( NetUtil.linkChanged ) {
            fetchSuggestions();
            NetUtil.linkChanged = false;
            }
        else {
            String org_search = NetUtil.getSearchKeys(this);

            // An empty stored value leaves nothing to show, so the list is fetched instead.
            if( org_search.length()>0 ) {
                showSuggestions(org_search.toLowerCase());
                progressBar.setVisibility(View.GONE);
            }
            else {
                fetchSuggestions();
            }
        }
    }

    public class PrefetchTask extends AsyncTask<Void, Void, Void> {
        public String url;
        /**
         * Holds the full request URL. The task sends a plain GET, since no method is set, reads
         * the body on a 200 reply and discards it, and ignores every exception.
         */
        public PrefetchTask(String link) {
            url=link;
        }
        @Override public Void doInBackground(Void... params) {
            try {
                URL link = new URL(NetUtil.toUri(url).toString());
                HttpURLConnection urlConnection = (HttpURLConnection) link.openConnection();
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    NetUtil.readStream(new BufferedInputStream(urlConnection.getInputStream()));
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    public void fetchSuggestions() {
        progressBar.setVisibility(View.VISIBLE);
        String links = NetUtil.getSearchLink(this);
        // The link value is split on "<>", and its second part, trimmed, is the request URL; for
        // example, "first<>second " gives "second". A value with no "<>" makes index 1 throw
        // ArrayIndexOutOfBoundsException. HttpUrl.get throws IllegalArgumentException if that part
        // is not a valid http or https URL.
        String url = HttpUrl.get(links.split("<>")[1].trim()).newBuilder().build().toString();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the call on OkHttp's own threads, so both callbacks run off the main thread
        // and pass view changes to runOnUiThread.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An error status is a failed fetch: its body is neither stored nor shown.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // Read the whole response body as text
                        final String mMessage = response.body().string();
                        // The raw body, not lowercased, is saved under the SEARCH_KEYS key of the
                        // SEARCH_KEYS preferences file. apply writes it in the background without
                        // blocking this thread.
                        SharedPreferences.Editor our_Pref = getSharedPreferences("SEARCH_KEYS", Context.MODE_PRIVATE).edit();
                        our_Pref.putString("SEARCH_KEYS", mMessage);
                        our_Pref.apply();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSuggestions(mMessage.toLowerCase());
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        // Hides the spinner and shows the retry panel, whose click handler runs
                        // fetchSuggestions again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                nettryagain.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    public void showSuggestions(String mMessage) {
        // Each line of the text is one suggestion. For example, "love\nsad\n" gives the two items
        // "love" and "sad", because split drops trailing empty strings.
        String[] categories = mMessage.split("\n");
        ArrayList<String> set = new ArrayList<String>();
        Collections.addAll(set, categories);

        // Each call creates a new adapter that replaces the old one, so the text watcher then
        // filters the new list.
        suggestionAdapter = new SearchAdapter(Search_Sugg.this, R.layout.drop_sugg, set);
        myListView.setAdapter(suggestionAdapter);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
                // The picked line becomes SER_CAT and the current text becomes ORG_SEARCHED;
                // Search sends both in its request.
                String cat_item = "" + av.getItemAtPosition(pos);
                Intent i = new Intent(Search_Sugg.this, Search.class);
                i.putExtra("SER_CAT", cat_item);
                i.putExtra("ORG_SEARCHED", edittext.getText()+"");
                startActivity(i);
            }
        });

        myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
