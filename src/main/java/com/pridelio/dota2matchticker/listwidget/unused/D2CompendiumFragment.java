/*
 * Shows an empty compendium screen and logs its lifecycle callbacks. The nested pager adapter can
 * serve a single PrizePoolFragment page. The newInstance factory stores the section number in the
 * argument bundle, and the framework keeps that bundle when it re-creates the fragment.
 */
package com.pridelio.dota2matchticker.listwidget.unused;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.samslib.lib.logwrapper.FDLog;

public class D2CompendiumFragment extends Fragment {
    private ViewPager mPager;
    private MyPagerAdapter mAdapter;
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static D2CompendiumFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle rather than a field, because the
        // bundle survives when the framework destroys and re-creates the fragment.
        D2CompendiumFragment fragment = new D2CompendiumFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor, which the framework calls when it restores
     * one after a configuration change or process death.
     */
    public D2CompendiumFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Each pager position becomes a PrizePoolFragment, and the position is passed as its page
     * number.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        @SuppressWarnings("unused")
        private Resources mResources;
        /**
         * With one page, getItem is only asked for position 0, which is the page number
         * PrizePoolFragment.onStart reacts to.
         */
        private static final int PAGER_NUM = 1;

        public MyPagerAdapter(FragmentManager fm, Resources res) {
            super(fm);
            mResources = res;
        }

        @Override
        public Fragment getItem(int position) {
            return PrizePoolFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGER_NUM; // number of pages
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "null";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FDLog.d("D2CompendiumFragment", "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_d2compendiums_empy, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        FDLog.d("D2CompendiumFragment", "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        FDLog.d("D2CompendiumFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        FDLog.d("D2CompendiumFragment", "onDestroy");
        super.onDestroy();
    }
}
