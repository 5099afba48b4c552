package tamil.video.statussong;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import b.b.c.j;

import c.c.b.c.a.e_2;
import c.c.b.c.c.k;
import c.c.b.c.f.a.cr;
import c.c.b.c.f.a.cv;
import c.c.b.c.f.a.f50;
import c.c.b.c.f.a.j50;
import c.c.b.c.f.a.pt;
import c.c.b.c.f.a.qt;
import c.c.b.c.f.a.rt;
import c.c.b.c.f.a.st;
import c.c.b.c.f.a.uu;
import c.c.b.c.f.a.xe0;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import app.startup.TaskCallback;
import app.startup.listing.TabPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import tamil.video.statussong.ui.main.Play_Status;
import tamil.video.statussong.ui.main.Search_Sugg;

/**
 * Main screen: sets up the banner, the tab pager and the "ALL" topic subscription. onResume opens
 * the player when the activity was started with video extras.
 */
public class MainActivity extends j {

    public static final int default_code;
    public Toolbar toolbar;
    public AdView mAdView;


    /**
     * Title of the last video opened from the launch extras. It starts empty, so the first valid
     * extras always open the player, and repeated resumes with the same title do not open it
     * again.
     */
    public String last_title="";

    static {
        default_code = 0;
    }


     @Override
         public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.activity_main);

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
         e_2.a_2 adBuilder=new e_2.a_2();
         e_2 adRequest = new e_2(adBuilder);
         mAdView.a(adRequest);

         File[] cachePaths = getExternalFilesDirs("");
         for(int i=0;i<cachePaths.length;i++) {
             Log.d("TVSTATUS",cachePaths[i].getAbsolutePath());
         }
         Log.d("TVSTATUS",getCacheDir().getAbsolutePath());

         c.c.b.c.a.v.c_2 listener = new c.c.b.c.a.v.c_2() {
             @Override
             public void a(c.c.b.c.a.v.b_2 status) {}
             };

         // Mobile Ads SDK initialization
         st adsManager = st.a();
         // The lock on c_4 makes the check and set of e one step. A second caller only adds its
         // listener, and when f is set, c() runs instead.
         synchronized (adsManager.c_4) {
             if (adsManager.e) {
                 st.a().b.add(listener);
             } else if (adsManager.f) {
                 adsManager.c();
             } else {
                 // e is set before the remote calls. Later calls then take the first branch even
                 // if a call below throws.
                 adsManager.e = true;
                 st.a().b.add(listener);
                 try {
                     // f50.a is created on first use and reused afterwards.
                     if (f50.a == null) {
                         f50.a = new f50();
                     }
                     f50.a.a(this, null);
                     adsManager.d(this);
                     adsManager.d.Q2(new rt(adsManager));
                     adsManager.d.u3(new j50());
                     adsManager.d.c();
                     adsManager.d.Z1(null, new c.c.b.c.d.b_2<>(null));
                     Objects.requireNonNull(adsManager.g);
                     Objects.requireNonNull(adsManager.g);
                     cv.a(this);
                     uu<Boolean> initFlag = cv.i3;
                     // The fallback only runs when the flag is false and b() does not end in "0".
                     // It posts pt with the listener to xe0.a.
                     if (!cr.a.d.a(initFlag).booleanValue() && !adsManager.b().endsWith("0")) {
                         k.A2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                         adsManager.h = new qt(adsManager);
                         xe0.a.post(new pt(adsManager, listener));
                     }
                 } catch (RemoteException e) {
                     // A RemoteException is logged and swallowed, and e stays set. onCreate
                     // carries on with the toolbar and tabs.
                     k.H2("MobileAdsSettingManager initialization failed", e);
                 }
             }
         }

         toolbar = findViewById(R.id.toolbar);
         r().x(toolbar);

         TabPagerAdapter adapter = new TabPagerAdapter(this, n());
         ViewPager viewPager = findViewById(R.id.view_pager);
         // Keeps up to 4 pages alive on each side of the current one, so switching tabs does not
         // rebuild them.
         viewPager.setOffscreenPageLimit(4);
         viewPager.setAdapter(adapter);
         // Opens on the second tab (index 1), not the first.
         viewPager.setCurrentItem(1);

         TabLayout tabLayout = findViewById(R.id.tabs);
         tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
         tabLayout.setupWithViewPager(viewPager);

         /**
          * Subscribing to the "ALL" topic
          */

         FirebaseMessaging firebasemessaging;
         synchronized (FirebaseMessaging.class) {
             firebasemessaging = FirebaseMessaging.getInstance(c.c.d.c_2.b());
         }
         firebasemessaging.g.n(new c.c.d.u.j("ALL"))
                 .b(new TaskCallback(this));


     }

    @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
             // Every key, including Back, is still passed to the superclass, so Back keeps its
             // default behaviour.
             if (keyCode == KeyEvent.KEYCODE_BACK) {
                 boolean ratebtn = getSharedPreferences("RATED", 0).getBoolean("RATED", false);
         }
             return super.onKeyDown(keyCode, event);
         }

// For menu button on top
@Override
     public boolean onCreateOptionsMenu(Menu menu) {
        toolbar.n(R.menu.menu_main);
        return true;
     }

     @Override public boolean onOptionsItemSelected(MenuItem item) {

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
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, because getIntent() keeps returning the
        // launching intent. last_title stops the same video from reopening.
        Bundle b=getIntent().getExtras();
        if (b != null) {
             String link = b.getString("video");
             String image = b.getString("image");
             String title = b.getString("title_eng");
             String tamil = b.getString("title_tamil");
             // video, image and title_eng must all be non-null and non-empty. title_tamil may be
             // null and is passed on as is.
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
