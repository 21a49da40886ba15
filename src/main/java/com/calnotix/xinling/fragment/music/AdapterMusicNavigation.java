/*
 * Backs a ViewPager of banner pages for the music screen. setListView copies the non-null entries,
 * and getItem wraps a position into the list and builds a NavigationFragment holding that entry.
 * getItemPosition and the null saveState make every page rebuild from the current list. Each page
 * is a full-size image. Tapping it opens either ActivityWeb or a song search fragment added over
 * the shared FragmentMusicRoot instance.
 */
package com.calnotix.xinling.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.fragment.music.audios.FragmentMusicAudios;
import com.calnotix.xinling.model.datas.music.DatasMusicNavigation;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;

/**
 * Pager of the music navigation banner, one NavigationFragment per non-null entry, as the channel
 * banner does it.
 */
public class AdapterMusicNavigation extends FragmentStatePagerAdapter {

    /**
     * Holds only non-null entries, so getListItem returns null only when the list is empty.
     */
    private ArrayList<DatasMusicNavigation> listNavigations = new ArrayList<DatasMusicNavigation>();

    public AdapterMusicNavigation(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the whole list and drops null entries. Callers must call notifyDataSetChanged.
     */
    public void setListView(ArrayList<DatasMusicNavigation> array) {
        listNavigations.clear();
        if (array != null && array.size() > 0) {
            for (DatasMusicNavigation datasMusicNavigation : array) {
                if (datasMusicNavigation != null) {
                    listNavigations.add(datasMusicNavigation);
                }
            }
        }
    }

    /**
     * The entry at a position wrapped into the list, or null for an empty list.
     */
    public DatasMusicNavigation getListItem(int position) {
        int count = listNavigations.size();
        if (count == 0) {
            return null;
        }
        // In Java, position % count can be negative; adding count and taking the remainder again
        // brings it into range. With 3 entries, position 7 gives (3 + 1) % 3 = 1, and position -1
        // gives (3 - 1) % 3 = 2.
        return listNavigations.get((count + position % count) % count);
    }

    public static class NavigationFragment extends Fragment implements OnClickListener {

        private DatasMusicNavigation datasMusicNavigation;

        public static NavigationFragment newInstance(DatasMusicNavigation data) {
            NavigationFragment f = new NavigationFragment();
            // The entry lives only in this field, not in the fragment arguments. A fragment
            // created without newInstance has a null entry and shows the white placeholder.
            f.datasMusicNavigation = data;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundResource(R.color.color_base_white_90);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ScaleType.FIT_XY);
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // An image is fetched only when its string contains "http". A null entry, a null image
            // or any other value shows the plain white drawable.
            if (datasMusicNavigation != null && datasMusicNavigation.image != null && datasMusicNavigation.image.contains("http")) {
                VolleyImageLoader.displayImage(datasMusicNavigation.image, imageView, R.drawable.drawable_base_color_white_50);
            } else {
                imageView.setImageResource(R.drawable.drawable_base_color_white);
            }
            // Pages without an entry get no tag and no listener, so taps on them do nothing.
            if (datasMusicNavigation != null) {
                imageView.setTag(datasMusicNavigation);
                imageView.setOnClickListener(this);
            }
            return linearLayout;
        }

        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() instanceof DatasMusicNavigation) {
                DatasMusicNavigation datasMusicNavigation = (DatasMusicNavigation) v.getTag();
                // An empty or null url makes the banner ignore taps.
                if (TextUtils.isEmpty(datasMusicNavigation.url)) {
                    return;
                }
                // A url containing "http" opens in the in-app web page. Any other url is a search
                // word, whose songs open over the music root.
                if (datasMusicNavigation.url.contains("http")) {
                    Intent intentInfo = new Intent(getActivity(), ActivityWeb.class);
                    intentInfo.putExtra("URL", datasMusicNavigation.url);
                    startActivity(intentInfo);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    FragmentMusicAudios.DatasSearchAudios datasSearchAudios = new FragmentMusicAudios.DatasSearchAudios();
                    datasSearchAudios.searchTitle = datasMusicNavigation.name;
                    datasSearchAudios.searchKey = datasMusicNavigation.url;

                    // The root fragment is passed for both arguments. It is hidden, not removed,
                    // so its views and state stay underneath the results.
                    FragmentMusicAudios fragmentMusicAudios = FragmentMusicAudios.newInstance(FragmentMusicRoot.getInstance(), FragmentMusicRoot.getInstance());
                    fragmentMusicAudios.setAudiosType(FragmentMusicAudios.AudiosType.AudiosType_SearchAudio);
                    fragmentMusicAudios.setSearchAudios(datasSearchAudios);

                    FragmentTransaction fragmentTransaction = FragmentMusicRoot.getInstance().getFragmentManager().beginTransaction();
                    // The pop animations are the same as the enter ones, so going back replays
                    // right_in and left_out.
                    fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
                    fragmentTransaction.add(R.id.music_content, fragmentMusicAudios);
                    fragmentTransaction.hide(FragmentMusicRoot.getInstance());
                    // commitAllowingStateLoss lets the tap work even after the activity has saved
                    // its state; in that case the transaction can be lost when the state is
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return NavigationFragment.newInstance(getListItem(position));
    }

    /**
     * Pages are made again after every reload, so new entries replace the shown ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Keeps no page state: pages come from the list, and the shared root fragment may restore its
     * views into a later activity, where saved pages no longer exist.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getCount() {
        // Counts the entries exactly, so the wrap in getListItem only matters for positions
        // outside 0 to count - 1.
        return listNavigations.size();
    }

}
