/*
 * Feeds a ViewPager with one Page fragment per Banner. Each Page gets its Banner from its
 * arguments Bundle and loads the banner's normal-resolution image with ImageLoader into a
 * center-cropped ImageView. The adapter copies the banners into its own list. update replaces that
 * list's contents, and POSITION_NONE makes the pager rebuild every page afterwards.
 */
package com.lorrorel.myumobile.adapter.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrorel.library.ImageLoader;
import com.lorrorel.myumobile.model.Banner;

import java.util.ArrayList;

/** The home screen's banner pager: one picture per banner. */
public class BannerAdapter extends FragmentStatePagerAdapter {
    /**
     * The key under which each banner is parcelled into a page's arguments. The key itself is also
     * stored under "tag", so Page can find it.
     */
    private final String tag;
    /**
     * The adapter's own list, filled by copying, so later changes to the caller's list do not
     * reach the pages.
     */
    private final ArrayList<Banner> banners = new ArrayList<>();

    public BannerAdapter(FragmentManager fragmentManager, String tag, ArrayList<Banner> banners) {
        super(fragmentManager);
        this.tag = tag;
        this.banners.addAll(banners);
    }

    /** Shows the banners of a new reply in place of the old ones. */
    public void update(ArrayList<Banner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Page page = new Page();
        Bundle arguments = new Bundle();
        // The banner travels through the arguments, so a Page that FragmentStatePagerAdapter
        // restores from saved state still has it.
        arguments.putParcelable(tag, banners.get(position));
        arguments.putString("tag", tag);
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so after notifyDataSetChanged the pager recreates all
        // pages instead of keeping pages built from old banners.
        return POSITION_NONE;
    }

    /**
     * Public and static with the default constructor, so the fragment manager can recreate it.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Reads the key first, then the banner stored under that key.
            final Banner banner = getArguments().getParcelable(getArguments().getString("tag"));
            ImageView view = new ImageView(inflater.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(inflater.getContext(), banner.getNormalResUrl()).into(view);
            return view;
        }
    }
}
