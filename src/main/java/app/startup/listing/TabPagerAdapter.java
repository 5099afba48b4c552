/*
 * Supplies the pager's tabs: ImageStatusFragment, StatusListFragment, StatusListFragment2, and
 * TextStatusFragment for any other position, each titled from a string resource.
 */
package app.startup.listing;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import tamil.video.statussong.R;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    public final Context context;

    public static final int[] tabTitles = new int[]{
            R.string.tab_text_image,
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3,
    };

    public TabPagerAdapter(Context context, FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint calls coming, and the list
        // fragments start their first load from those calls.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ImageStatusFragment();
        } else if (position == 1) {
            return new StatusListFragment();
        } else if (position == 2) {
            return new StatusListFragment2();
        }
        // Position 3, and any other value, falls through to the text tab.
        return new TextStatusFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tabTitles order has to match the positions in getItem; getCount returns its length,
        // which is 4.
        return context.getResources().getString(tabTitles[position]);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
