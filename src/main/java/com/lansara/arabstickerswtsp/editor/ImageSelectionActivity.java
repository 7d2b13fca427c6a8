/*
 * Shows the editor's image library as one tab per category, where each tab is a fragment with a
 * grid. onCreate builds or recovers one fragment per entry in Const.categories. It then reads the
 * bundled assets/editor/contents.json, parses it into EditorObject items and hands each one to the
 * fragment for its category id. Only after that does it attach the pager adapter and the custom
 * tab views. The fragments copy their item list when their view is created, so the items must be
 * added before the pager builds the pages.
 */
package com.lansara.arabstickerswtsp.editor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.editor.models.Const;
import com.lansara.arabstickerswtsp.editor.models.EditorObject;
import com.lansara.arabstickerswtsp.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectionActivity extends BaseActivity {

    int index;
    public TabLayout mTabLayout;
    public ViewPager mViewPager;
    public AdView mAdView;



    ArrayList<ImageSelectionFragment> mImageSelectionFragments = new ArrayList<>();
    ArrayList<EditorObject> mEditorObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().d(true);
        getSupportActionBar().h(true);

        getSupportActionBar().a("ألبوم التعديل");





        // Slot index read from SlotListAdapter's static currentIndex.
        index = SlotListAdapter.currentIndex;

        ButterKnife.bind(this);

        if(mAdView != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.b("5BCFF0AAE83AF424648A954038C71DE6");

            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }


        mImageSelectionFragments = new ArrayList<>();

        for(int i = 0 ; i < Const.categories.length ;i++) {
            // after a restore the pager shows the fragment that it finds under its tag, so that one gets the items
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            mImageSelectionFragments.add(restored != null ? (ImageSelectionFragment) restored : ImageSelectionFragment.newInstance(i));
        }

        String json = readContentFile();

        Log.i("TAG", "onCreate: " + json);

        // The parse result is checked for null and emptiness, so an unreadable or empty asset
        // leaves every tab with no items.
        mEditorObject = new Gson().fromJson(json ,
                new TypeToken<List<EditorObject>>(){}.getType());

        if(mEditorObject != null && mEditorObject.size() > 0) {

            for(EditorObject editorObject : mEditorObject) {

                // getCategoryId indexes the fragment list directly, so it must be between 0 and
                // Const.categories.length - 1.
                mImageSelectionFragments.get(editorObject.getCategoryId()).addToMyList(editorObject);

            }

        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(viewPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // views while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom tab views are set after setupWithViewPager, which creates one tab per page title.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {

            mTabLayout.getTabAt(i).setCustomView(viewPagerAdapter.getTabView(i));
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Joins the asset's lines with no separators, which JSON tolerates. On IOException the text
     * read so far is returned, possibly nothing, and the reader is closed either way.
     */
    public String readContentFile() {

        String line = "";
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(getAssets().open("editor/contents.json"), "UTF-8"));
            String s = "";
            while ((s = br.readLine()) != null) {

                line += s;

            }

        }catch (IOException e) {

        }finally {
            if(br != null) {
                try {
                    br.close();
                }catch (IOException ex) {

                }
            }
        }

        return line;

    }

    public class ViewPagerAdapter extends androidx.fragment.app.m {


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in onCreate instead of creating new ones, so the pages
            // show the items already added to them.
            return mImageSelectionFragments.get(position);
        }

        @Override
        public int getCount() {
            return Const.categories.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return Const.categories[position];
        }

        /**
         * Inflates custom_tab without a parent and puts the category name into its textView.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ImageSelectionActivity.this).inflate(R.layout.custom_tab, null);
            TextView text = (TextView) v.findViewById(R.id.textView);
            text.setText(position == 0 ? Const.categories[position] : Const.categories[position]);

            return v;
        }





    }

}
