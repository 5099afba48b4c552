/*
 * Main screen of the app. onCreate loads a banner ad, starts the Mobile Ads SDK, installs the
 * toolbar, links a tab pager to a scrollable tab strip and subscribes to the "ALL" messaging
 * topic, with TaskCallback handling the result. The toolbar's search item opens Search_Sugg. On
 * each resume, the launch extras are checked and Play_Status is opened for a title not yet
 * handled. last_title, which the saved state carries across recreation, stops the same title from
 * opening the player twice.
 */
package tamil.video.statussong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import app.startup.TaskCallback;
import app.startup.listing.TabPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tamil.video.statussong.ui.main.Play_Status;
import tamil.video.statussong.ui.main.Search_Sugg;

public class MainActivity extends AppCompatActivity {

    /**
     * Set once, to 0, by the static initializer below rather than at its declaration.
     */
    public static final int default_code;
    public Toolbar toolbar;
    public AdView mAdView;


    /**
     * Title of the last video opened from the launch extras. It starts empty, so the first valid
     * extras always open the player, and repeated resumes with the same title, or a recreation
     * that restores it, do not open it again.
     */
    public String last_title="";

    static {
        default_code = 0;
    }


     @Override
         public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.activity_main);
             // The bundle is non-null only when the activity is being recreated. Restoring
             // last_title here means onResume, which runs after onCreate, sees the title as
             // already handled and does not open the player again for the same extras.
             if (savedInstanceState != null) {
                 last_title = savedInstanceState.getString("last_title", "");
             }

         /**
          * Banner Ad
          */

         // Test device ids; the list is built but not applied
         ArrayList<String> testDeviceIds = new ArrayList<>();
         List<String> deviceIds = Arrays.asList("F531809A5E2A92E1D0FABFF978F98566");
         testDeviceIds.clear();
         if (deviceIds != null) {
             testDeviceIds.addAll(deviceIds);
         }

         mAdView=findViewById(R.id.adView);
         AdRequest adRequest = new AdRequest.Builder().build();
         mAdView.loadAd(adRequest);

         // Writes each app-specific external storage directory to the log under the TVSTATUS tag,
         // one for each volume the system reports, and then writes the internal cache directory.
         File[] cachePaths = getExternalFilesDirs("");
         for(int i=0;i<cachePaths.length;i++) {
             Log.d("TVSTATUS",cachePaths[i].getAbsolutePath());
         }
         Log.d("TVSTATUS",getCacheDir().getAbsolutePath());

         // The completion callback is empty, so nothing in this activity waits for the SDK to
         // finish initializing or reacts when it does.
         OnInitializationCompleteListener listener = new OnInitializationCompleteListener() {
             @Override
             public void onInitializationComplete(InitializationStatus status) {}
             };

         // Mobile Ads SDK initialization
         MobileAds.initialize(this, listener);

         toolbar = findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);

         // With four pages kept alive on each side of the current one, swiping between tabs keeps
         // their pages instead of rebuilding them. setCurrentItem(1) opens on the second page, not
         // the first.
         TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
         ViewPager viewPager = findViewById(R.id.view_pager);
         viewPager.setOffscreenPageLimit(4);
         viewPager.setAdapter(adapter);
         viewPager.setCurrentItem(1);

         TabLayout tabLayout = findViewById(R.id.tabs);
         // Scrollable mode lets tabs keep their natural width and scroll sideways when they do not
         // fit. setupWithViewPager takes the tab titles from the pager's adapter and keeps the
         // selected tab and the shown page in step.
         tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
         tabLayout.setupWithViewPager(viewPager);

         /**
          * Subscribing to the "ALL" topic
          */

         FirebaseMessaging.getInstance().subscribeToTopic("ALL")
                 .addOnCompleteListener(new TaskCallback(this));


     }

    @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
             if (keyCode == KeyEvent.KEYCODE_BACK) {
                 boolean ratebtn = getSharedPreferences("RATED", Context.MODE_PRIVATE).getBoolean("RATED", false);
         }
             // Every key, back included, goes on to the default handling.
             return super.onKeyDown(keyCode, event);
         }

// For menu button on top
@Override
     public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the toolbar itself rather than into the menu passed in.
        // Returning true tells the system to show the options menu.
        toolbar.inflateMenu(R.menu.menu_main);
        return true;
     }

     @Override public boolean onOptionsItemSelected(MenuItem item) {

         // Only the search item is handled here; any other item falls back to the default
         // handling.
         if (item.getItemId() == R.id.menu_action_search) {
             Intent searchIntent = new Intent(MainActivity.this, Search_Sugg.class);
             startActivity(searchIntent);
             return true;
         }
             else {
            return super.onOptionsItemSelected(item);
        }
     }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the handled title lets onCreate restore it after recreation.
        outState.putString("last_title", last_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The launching intent is read on every resume. For example, extras video="v", image="i"
        // and title_eng="T", with last_title "", pass the checks, set last_title to "T" and start
        // Play_Status. The next resume with the same intent finds last_title equal to "T" and does
        // nothing. A missing or empty video, image or title_eng also skips the player, while
        // title_tamil may be null and is passed on as it is.
        Bundle b=getIntent().getExtras();
        if (b != null) {
             String link = b.getString("video");
             String image = b.getString("image");
             String title = b.getString("title_eng");
             String tamil = b.getString("title_tamil");
             if( link!=null && image!=null && title!=null && link.length()!=0 && image.length()!=0 && title.length()!=0 && !last_title.equals(title)) {
                 last_title=title;
                 Intent i = new Intent(MainActivity.this, Play_Status.class);
                 i.putExtra("title", title);
                 i.putExtra("title_tamil", tamil);
                 i.putExtra("image", image);
                 i.putExtra("video", link);
                 startActivity(i);
             }
            }
    }

  }
