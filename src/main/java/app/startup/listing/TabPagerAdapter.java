package app.startup.listing;

import android.content.Context;

import tamil.video.statussong.R;

public class TabPagerAdapter extends b.m.b.h0 {

    public final Context context;

    /**
     * Four tab title string resources in declared order. The array is static, so all instances
     * share it.
     */
    public static final int[] tabTitles = new int[]{
            R.string.tab_text_image,
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3,
    };

    public TabPagerAdapter(Context context, b.m.b.c0 fm) {
        super(fm, 1);
        this.context = context;
    }
}
