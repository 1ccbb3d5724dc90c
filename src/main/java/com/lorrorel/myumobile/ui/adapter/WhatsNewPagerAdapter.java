/*
 * Feeds a view pager one Page fragment per WhatsNew item. getItem packs the item into the new
 * fragment's arguments under the key "item", and the fragment reads it back from there when it
 * builds its view. Because this is a FragmentStatePagerAdapter, pages away from the current one
 * can be destroyed and later recreated, with their arguments kept.
 */
package com.lorrorel.myumobile.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.WhatsNew;

import java.util.ArrayList;

/** The "What's New" pages of the tutorial: one page (title, picture, summary) per item. */
public class WhatsNewPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<WhatsNew> items;

    public WhatsNewPagerAdapter(FragmentManager fragmentManager, ArrayList<WhatsNew> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        Page page = new Page();
        Bundle arguments = new Bundle();
        // Passed through the arguments rather than a field, so the item survives when the fragment
        // is recreated from saved state.
        arguments.putParcelable("item", items.get(position));
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_whats_new, container, false);
            // Reads the same "item" key that getItem wrote, so the page depends on being created
            // through getItem.
            WhatsNew item = getArguments().getParcelable("item");
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.tv_summary)).setText(item.getSummary());
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(item.getImageRes());
            return view;
        }
    }
}
