/*
 * Shows the tags of one channel category in a pull-to-refresh grid and opens an album page when a
 * tag is tapped. setChannelCategories must run before the view is created, because onCreateView
 * fetches tags using the category's id. While the request runs a frame animation spins; the
 * callback stops it, keeps only DatasChannelTags results, refills the adapter and ends any pull.
 * Navigation swaps fragments by hand: the back button removes this fragment and shows its parent,
 * and a tag tap adds an album fragment and hides this one, so the album's back button can reveal
 * it again.
 */
package com.calnotix.xinling.fragment.channel.categories;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.channel.album.FragmentChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelCategories;
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;

import java.util.ArrayList;

public class FragmentChannelCategories extends LinkedFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private View viewContent; // 当前视图的View
	private TextView textViewTitle;// 栏目标题
	private ImageButton imageButtonLeft, imageButtonRight;

	private DatasChannelCategories datasChannelCategories;
	private PullToRefreshGridView pullToRefreshGridViewChannelCategories;
	private GridView gridViewChannelCategories;
	private AdapterChannelCategories adapterChannelCategories;
	private ImageView imageViewLoading;

	private int currentPageIndex;

	/**
	 * Root and parent are stored on the base class; the parent is what the back button shows
	 * again.
	 */
	public static FragmentChannelCategories newInstance(LinkedFragment lastFragmentRoot, LinkedFragment lastFragmet) {
		FragmentChannelCategories f = new FragmentChannelCategories();

		f.setFragmentRoot(lastFragmentRoot);
		f.setFragmentParent(lastFragmet);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewContent = inflater.inflate(R.layout.channel_categories, container, false);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Order matters: loadDatasContentBar uses the loading view and the adapter, so both must
		// be set up before it runs.
		loadUITitleBarInfos();
		loadUILoading();
		loadUIContentBarInfos();
		loadDatasContentBar();

		return viewContent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void updateViewControllerSkin(SkinObject skin) {
		super.updateViewControllerSkin(skin);

		if (skin != null) {
			int color = skin.getBaseColor();
			// MULTIPLY tints both button icons with the skin's base color; a null skin leaves them
			// unchanged.
			imageButtonLeft.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}

	public void playerOnStateChange(final boolean isPlay) {
		super.playerOnStateChange(isPlay);
	}

	public void setChannelCategories(DatasChannelCategories channelCategories) {
		// Must be set before onCreateView, because loadDatasContentBar reads idCategories from it
		// without a null check.
		datasChannelCategories = channelCategories;
	}

	private void loadUITitleBarInfos() {
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);

		// With no category set, the title keeps whatever text the layout gives it.
		if (datasChannelCategories != null) {
			textViewTitle.setText(datasChannelCategories.title);
		}

		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}

	private void loadUILoading() {
		imageViewLoading = (ImageView) viewContent.findViewById(R.id.imageView_loading);
	}

	private void loadUIContentBarInfos() {
		pullToRefreshGridViewChannelCategories = (PullToRefreshGridView) viewContent
				.findViewById(R.id.gridView_categories);
		adapterChannelCategories = new AdapterChannelCategories(getActivity());
		gridViewChannelCategories = pullToRefreshGridViewChannelCategories.getRefreshableView();
		gridViewChannelCategories.setFocusable(false);
		gridViewChannelCategories.setVerticalScrollBarEnabled(false);
		// Column counts match those the adapter uses to size covers, so cells fill the row.
		if (XinLingApplication.getInstance().isPhoneInLandscape()
				|| XinLingApplication.getInstance().isTabletInLandscape()) {
			gridViewChannelCategories.setNumColumns(4);
		} else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
			gridViewChannelCategories.setNumColumns(3);
		} else if (XinLingApplication.getInstance().isTabletInPortrait()) {
			gridViewChannelCategories.setNumColumns(2);
		}

		gridViewChannelCategories.setAdapter(adapterChannelCategories);
		gridViewChannelCategories.setOnItemClickListener(this);

		pullToRefreshGridViewChannelCategories.setOnRefreshListener(this);
		pullToRefreshGridViewChannelCategories.setOnLastItemVisibleListener(this);
	}

	private void loadDatasContentBar() {
		imageViewLoading.setVisibility(View.VISIBLE);
		// The cast requires the loading view's drawable to be an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable) imageViewLoading.getDrawable();
		animation.start();

		// Every call fetches the full tag list again and replaces the grid's contents, for the
		// first load and for pulls alike.
		NetworkManager.getInstance().getChannelCategoriesTags(datasChannelCategories.idCategories,
				new OnNKResponseBlockArray() {

					@Override
					public void nkResponseBlockArray(ArrayList<?> listArrays) {
						AnimationDrawable animation = (AnimationDrawable) imageViewLoading.getDrawable();
						animation.stop();
						imageViewLoading.setVisibility(View.GONE);

						// Drops nulls and any other type; a null response gives an empty grid.
						ArrayList<DatasChannelTags> listDatasChannelTags = new ArrayList<DatasChannelTags>();

						if (listArrays != null) {
							for (int i = 0; i < listArrays.size(); i++) {
								Object datas = listArrays.get(i);
								if ((datas != null) && (datas instanceof DatasChannelTags)) {
									listDatasChannelTags.add((DatasChannelTags) datas);
								}
							}
						}

						// The adapter copies the list, then notifyDataSetChanged redraws the grid,
						// and onRefreshComplete hides the pull indicator even when no pull started
						// the load.
						adapterChannelCategories.setArrayList(listDatasChannelTags);
						adapterChannelCategories.notifyDataSetChanged();
						pullToRefreshGridViewChannelCategories.onRefreshComplete();
					}

				});
	}

	private void dynamicLoadDatasContentBar() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(XinLingApplication.getInstance(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Stamps the pull header with the current date and time in abbreviated form.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Reloads only when pulled from the top.
		if (pullToRefreshGridViewChannelCategories.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadDatasContentBar();
		}
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.imageButtonLeft) {
			LinkedFragment lastFragment = getFragmentParent();
			if (lastFragment != null) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
				// Removing this fragment rather than hiding it drops it entirely;
				// commitAllowingStateLoss lets the swap go through even after the activity saved
				// its state.
				ft.remove(this);
				ft.show(lastFragment);
				ft.commitAllowingStateLoss();
			}
		} else if (id == R.id.imageButtonRight) {
			// The right button always opens the current player page, whatever this page shows.
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int idView = parent.getId();

		// Acts only on taps from this fragment's grid.
		if (idView == gridViewChannelCategories.getId()) {
			DatasChannelTags datasChannelTags = adapterChannelCategories.getItem(position);
			if (datasChannelTags != null) {
				// This fragment becomes both root and parent of the album page, so the album's
				// back button shows this grid again.
				FragmentChannelAlbum fragmetAlbum = FragmentChannelAlbum.newInstance(this, this);
				fragmetAlbum.setDatasChannelTags(datasChannelTags);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
				// Adds the album into the channel_content container and hides this fragment,
				// keeping its views and loaded tags for when it is shown again.
				ft.add(R.id.channel_content, fragmetAlbum);
				ft.hide(this);
				ft.commitAllowingStateLoss();
			}
		}
	}
}
