/*
 * Pages a ViewPager through navigation banners, each shown as a full-size image fragment that
 * reacts to taps. setListView replaces the banner list, and getItem builds a fresh
 * NavigationFragment for the banner at the wrapped position. getItemPosition and saveState make
 * the pager rebuild its pages from the current list rather than restore old ones. On a tap, a url
 * containing "http" opens ActivityWeb. Any other url is read as an album id, and a
 * FragmentChannelAudios is added over the shared FragmentChannelRoot inside R.id.channel_content.
 */
package com.calnotix.xinling.fragment.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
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
import com.calnotix.xinling.fragment.channel.audios.FragmentChannelAudios;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelNavigation;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;

public class AdapterChannelNavigationBar extends FragmentStatePagerAdapter {

    private ArrayList<DatasChannelNavigation> listNavigations = new ArrayList<DatasChannelNavigation>();

    public AdapterChannelNavigationBar(FragmentManager fm) {
        super(fm);
    }

    /**
     * Null entries are dropped, and a null or empty array leaves no pages. The pager sees the
     * change only after the caller calls notifyDataSetChanged.
     */
    public void setListView(ArrayList<DatasChannelNavigation> array) {
        if (listNavigations != null) {
            listNavigations.clear();
        }
        if (array != null && array.size() > 0) {
            for (DatasChannelNavigation datasChannelNavigation : array) {
                if (datasChannelNavigation != null) {
                    listNavigations.add(datasChannelNavigation);
                }
            }
        }
    }

    public static class NavigationFragment extends Fragment implements OnClickListener {

        /**
         * This is set only by newInstance and not kept in the arguments. A fragment built through
         * the empty constructor, as the system does when it recreates fragments, has it null, so
         * it shows the plain white drawable and takes no taps.
         */
        private DatasChannelNavigation datasChannelNavigation;

        public static NavigationFragment newInstance(DatasChannelNavigation data) {
            NavigationFragment f = new NavigationFragment();
            f.datasChannelNavigation = data;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundResource(R.color.color_base_white_90);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ScaleType.FIT_XY);
            linearLayout.addView(imageView, ivParams);
            // Only an image string containing "http" is loaded through VolleyImageLoader, with a
            // half-white placeholder. Anything else shows the solid white drawable.
            if (datasChannelNavigation != null && datasChannelNavigation.image != null && datasChannelNavigation.image.contains("http")) {
                VolleyImageLoader.displayImage(datasChannelNavigation.image, imageView, R.drawable.drawable_base_color_white_50);
            } else {
                imageView.setImageResource(R.drawable.drawable_base_color_white);
            }
            if (datasChannelNavigation != null) {
                // The tag carries the banner to onClick, which reads its data back from the view
                // instead of the field.
                imageView.setTag(datasChannelNavigation);
                imageView.setOnClickListener(this);
            }

            return linearLayout;
        }

        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof DatasChannelNavigation) {
                DatasChannelNavigation datasChannelNavigation = (DatasChannelNavigation) v.getTag();
                // A null or empty url makes the tap do nothing.
                if (TextUtils.isEmpty(datasChannelNavigation.url)) {
                    return;
                }
                if ((datasChannelNavigation.url).contains("http")) {
                    Intent intentInfo = new Intent(getActivity(), ActivityWeb.class);
                    intentInfo.putExtra("URL", datasChannelNavigation.url);
                    startActivity(intentInfo);
                    // The slide animations must be set right after startActivity to apply to this
                    // switch.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    DatasChannelAlbum datasAlbum = new DatasChannelAlbum();
                    // For a url without "http", the url text itself is the album id, converted to
                    // a long by ConvertObject.ObjectToLong.
                    datasAlbum.idAlbum = ConvertObject.ObjectToLong(datasChannelNavigation.url);
                    datasAlbum.title = datasChannelNavigation.name;
                    datasAlbum.urlCoverSmall = datasChannelNavigation.image;
                    datasAlbum.urlCoverMiddle = datasChannelNavigation.image;
                    datasAlbum.urlCoverLarge = datasChannelNavigation.image;
                    datasAlbum.intro = datasChannelNavigation.infos;
                    // The category id is the navigation id offset by 2000. For example,
                    // idNavigaton 3 gives 2003.
                    datasAlbum.idCategories = 2000 + datasChannelNavigation.idNavigaton;
                    datasAlbum.tags = "";
                    datasAlbum.lastUptrackAt = "";
                    datasAlbum.nickName = "新聆";
                    datasAlbum.urlAvatar = "";
                    datasAlbum.tracksCount = 0;
                    datasAlbum.playsCount = 0;

                    // The shared root fragment is passed as both arguments, and it also supplies
                    // the FragmentManager below. The root must therefore exist and be attached
                    // when a banner is tapped.
                    FragmentChannelAudios fragmentChannelAudios = FragmentChannelAudios.newInstance(FragmentChannelRoot.getInstance(), FragmentChannelRoot.getInstance());
                    fragmentChannelAudios.setAudiosType(FragmentChannelAudios.AudiosType.AudiosType_SearchAudio);
                    fragmentChannelAudios.setChannelAlbum(datasAlbum);

                    FragmentManager fragmentManager = FragmentChannelRoot.getInstance().getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
                    // Adding the audio fragment and hiding the root, rather than replacing it,
                    // keeps the root's views and state underneath. commitAllowingStateLoss lets
                    // the commit go through even after the activity has saved its state, at the
                    // cost of that transaction not being in the saved state.
                    fragmentTransaction.add(R.id.channel_content, fragmentChannelAudios);
                    fragmentTransaction.hide(FragmentChannelRoot.getInstance());
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The position is wrapped into the list. With 4 banners, position 6 gives 4 + 6 % 4 = 6,
        // then 6 % 4 = 2. Position -1 gives 4 + (-1) = 3, then 3 % 4 = 3.
        int count = listNavigations.size();
        position = count + position % count;
        position = position % count;
        NavigationFragment fragment = NavigationFragment.newInstance(listNavigations.get(position));
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title uses the same modulo wrap as getItem, so it names the banner of the same page
        // for positions of zero or more.
        return listNavigations.get(position % listNavigations.size()).name;
    }

    @Override
    public int getCount() {
        // The count equals the list size, so positions the pager asks for already lie within the
        // list.
        return listNavigations.size();
    }

    /**
     * Pages are rebuilt after every notifyDataSetChanged, so a new list replaces the old pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Keeps no page state: pages come from the list, and the shared root fragment may restore its
     * views into a later activity, where saved pages no longer exist.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


}
