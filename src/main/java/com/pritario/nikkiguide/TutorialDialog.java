/*
 * Runs a tutorial overlay inside a given root view: a ViewPager shows one page per entry in
 * midImages, and a page indicator is kept in step through onPageSelected. Next and previous
 * buttons move through the pages and wrap around at either end. Close records a preference to stop
 * showing tutorials and hides the root. The owner can use show and selectPage to toggle the
 * overlay and jump to a page.
 */
package com.pritario.nikkiguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritario.comutil.Gutil;
import com.pritario.comutil.L;

import java.util.ArrayList;

public class TutorialDialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public final static int PAGE_WARDROBE = 1;
    public final static int PAGE_RECOMMENDED=2;
    public final static int PAGE_INFORMATION = 4;

    /**
     * Their order sets the page order, and the array length sets the adapter's page count, the
     * indicator count and the offscreen page limit.
     */
    private static final int[] midImages = {
            R.string.img_tutorial_image1,
            R.string.img_tutorial_image2,
            R.string.img_tutorial_image3,
            R.string.img_tutorial_image4,
            R.string.img_tutorial_image5
    };

    private MainFragment mActivity;
    private ViewGroup mRoot;
    private MyPageIndicator mPageIndicator;

    private MyPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private PreferenceManager mPrefMgr;

    public static class ImageFragment extends Fragment {
        private int midImage;

        public ImageFragment() {
        }

        public ImageFragment(int idImage) {
            midImage = idImage;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Nothing is shown when the fragment is being recreated from saved state.
            if (savedInstanceState != null) {
                return null;
            }

            // Inflate an empty layout and use the image as its background.
            View rootView = inflater
                    .inflate(R.layout.fragment_empty, container, false);

            rootView.setBackgroundResource(midImage);


            return rootView;
        }
    }

    /**
     * Creates every page fragment up front, so getItem hands back the same instance for a given
     * index instead of building a new one.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<ImageFragment> mFragList = new ArrayList<ImageFragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            for(int image : midImages) {
                mFragList.add(new ImageFragment(image));
            }
        }

        @Override
        public Fragment getItem(int index) {
            L.a(this, "" + index);
            return mFragList.get(index);
        }

        @Override
        public int getCount() {
            return midImages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 gives "Tutorial 1".
            return "Tutorial " + (position + 1);
        }
    }

    public TutorialDialog(MainFragment context, PreferenceManager prefmgr, ViewGroup root) {
        this.mActivity = context;
        this.mPrefMgr = prefmgr;
        this.mRoot = root;

        mPageIndicator = (MyPageIndicator) root.findViewById(R.id.layout_tutorial_indicator);
        mPageIndicator.initialize(Gutil.pxx(38), Gutil.pxx(10));
        mPageIndicator.setIndicatorCount(midImages.length);
        // Index 0 is highlighted to match the pager, which starts on its first page.
        mPageIndicator.selectIndicator(0);

        mPagerAdapter = new MyPagerAdapter(mActivity.getSupportFragmentManager());
        mPager = (ViewPager) root.findViewById(R.id.pager_tutorial);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
        // With the limit equal to the page count, the pager keeps every page alive instead of
        // destroying distant ones.
        mPager.setOffscreenPageLimit(midImages.length);

        root.findViewById(R.id.btn_tutorial_next).setOnClickListener(this);
        root.findViewById(R.id.btn_tutorial_prev).setOnClickListener(this);
        root.findViewById(R.id.btn_tutorial_close).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int nNext;
        switch (v.getId())
        {
            case R.id.btn_tutorial_close:
                // The preference is stored before hiding, so the choice persists even though the
                // overlay only disappears from this root.
                mPrefMgr.setShowTutorials(false);
                mRoot.setVisibility(View.GONE);
                break;
            case R.id.btn_tutorial_next:
                // With five images, next from index 4 gives 5, which wraps to 0. Prev from index 0
                // gives -1, which wraps to 4.
                nNext = mPager.getCurrentItem() + 1;
                if(nNext >= midImages.length) {
                    nNext = 0;
                }
                mPager.setCurrentItem(nNext, true);
                break;
            case R.id.btn_tutorial_prev:
                nNext = mPager.getCurrentItem() - 1;
                if(nNext < 0) {
                    nNext = midImages.length - 1;
                }
                mPager.setCurrentItem(nNext, true);
                break;
            }
    }

    /**
     * Jumps without a smooth scroll; the pager still calls onPageSelected, so the indicator
     * follows.
     */
    public void selectPage(int position) {
        mPager.setCurrentItem(position);
    }

    public void show(boolean bShow) {
        mRoot.setVisibility(bShow ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndicator.selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
