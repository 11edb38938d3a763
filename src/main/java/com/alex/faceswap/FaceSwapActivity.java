/*
 * Builds the two template lists from fixed drawable ids (five hairstyle covers, nine cartoon
 * covers) and hands each to its grid fragment through newInstance. The fragments are shown as two
 * pages under a tab bar. Both fragments report taps to this activity through their listener
 * fields, which must be set before a tap arrives. The page shown when a tap comes in decides
 * selectedTab.
 */
package com.alex.faceswap;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.abeauty.camerwzl.R;

import java.util.ArrayList;

/**
 * The face swap's start: the hairstyle and cartoon template grids in two tabs. A tap on a cover
 * opens SimpleCameraActivity for that template; the last pick is kept in selectedTab and
 * selectedIndex (tab 2 hairstyle, 3 cartoon, as SimpleCameraActivity's tabfragment).
 */
public class FaceSwapActivity extends AppCompatActivity
    implements HairstyleGridFragment.HairstyleSelectListener, CartoonFragment.CartoonSelectListener {

    /**
     * 2 for the hairstyle page and 3 for the cartoon page; 0 until the first tap.
     */
    int selectedTab;
    /**
     * -1 means nothing has been picked yet.
     */
    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_swap);

        final ArrayList<Bean> hairstyleBeans = new ArrayList<>();
        for (int cover : new int[]{R.drawable.face_swap_wedding_1, R.drawable.face_swap_wedding_2,
            R.drawable.face_swap_wedding_3, R.drawable.face_swap_wedding_4, R.drawable.face_swap_wedding_5}) {
            Bean bean = new Bean();
            bean.setCover(cover);
            hairstyleBeans.add(bean);
        }
        final ArrayList<Bean> cartoonBeans = new ArrayList<>();
        for (int cover : new int[]{R.drawable.face_swap_art_mirror_1, R.drawable.face_swap_art_mirror_2,
            R.drawable.face_swap_art_mirror_3, R.drawable.face_swap_art_mirror_4, R.drawable.face_swap_art_mirror_5,
            R.drawable.face_swap_art_mirror_6, R.drawable.face_swap_art_mirror_7, R.drawable.face_swap_art_mirror_8,
            R.drawable.face_swap_art_mirror_9}) {
            Bean bean = new Bean();
            bean.setCover(cover);
            cartoonBeans.add(bean);
        }

        // HairstyleGridFragment keeps this list in a static field, so every instance of it shows
        // this list from now on.
        HairstyleGridFragment hairstyleFragment = HairstyleGridFragment.newInstance(hairstyleBeans);
        hairstyleFragment.listener = this;
        CartoonFragment cartoonFragment = CartoonFragment.newInstance(cartoonBeans);
        cartoonFragment.listener = this;
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(hairstyleFragment);
        fragments.add(cartoonFragment);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Page order follows the list, hairstyle first and cartoon second, and the +2 in
        // onItemSelected depends on that order.
        viewPager.setAdapter(new SwapPagerAdapter(fragments, getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // With autoRefresh false the tabs are not rebuilt from the adapter later, which keeps the
        // texts set below.
        tabLayout.setupWithViewPager(viewPager, false);
        // getTabAt returns tabs here only because the adapter has exactly two pages.
        tabLayout.getTabAt(0).setText(R.string.faceswap_hairstyle);
        tabLayout.getTabAt(1).setText(R.string.faceswap_cartoon);
        TabLayoutHelper.applyTabStyle(tabLayout);
    }

    @Override
    public void onItemSelected(int num) {
        // Both grids call this; the tab shown says which one.
        selectedTab = ((ViewPager) findViewById(R.id.viewpager)).getCurrentItem() + 2;
        // Example: a tap on the cartoon page (item 1) gives selectedTab 3, and the grid's position
        // goes unchanged into selectedIndex.
        selectedIndex = num;
    }
}
