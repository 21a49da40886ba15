/*
 * Shows five buttons, each of which fetches one kind of music data through the shared XiamiSDK
 * client and prints its fields into a single text view. onCreate binds the views and registers the
 * activity as the click listener for all five, and onClick picks a branch by view id and starts an
 * AsyncTaskProxy with a ProxyTask. In each task, runnableBody stores the SDK result in a field of
 * the anonymous task, and completedTask reads that field back to build the text. The two steps
 * share state only through that field.
 */
package com.calnotix.xinling.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;
import com.selvanix.sdk.utils.Encryptor;

import java.util.List;

public class XiaMiTestActivity extends Activity implements View.OnClickListener {
    /**
     * Output area; every task replaces its whole content with setText rather than appending.
     */
    private TextView textViewContent;
    
    private Button buttonWeekHotAlbumsSync;
    private Button buttonCollectsRecommendSync;
    private Button buttonAlbumsDetailSync;
    private Button buttonSongByIdSync;
    /**
     * Bound to the view id buttonSongBySearch, which is also the id onClick matches for the search
     * branch.
     */
    private Button buttonSongSearch;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_testxiami);
		
		this.textViewContent = (TextView) this.findViewById(R.id.textViewContent);
		this.buttonWeekHotAlbumsSync = (Button) this.findViewById(R.id.buttonWeekHotAlbumsSync);
		this.buttonCollectsRecommendSync = (Button) this.findViewById(R.id.buttonCollectsRecommendSync);
		this.buttonAlbumsDetailSync = (Button) this.findViewById(R.id.buttonAlbumsDetailSync);
		this.buttonSongByIdSync = (Button) this.findViewById(R.id.buttonSongByIdSync);
		this.buttonSongSearch = (Button) this.findViewById(R.id.buttonSongBySearch);
		
		// All five buttons share this one listener, so onClick must tell them apart by view id; a
		// click from a view whose id matches no branch does nothing.
		this.buttonWeekHotAlbumsSync.setOnClickListener(this);
		this.buttonCollectsRecommendSync.setOnClickListener(this);
		this.buttonAlbumsDetailSync.setOnClickListener(this);
		this.buttonSongByIdSync.setOnClickListener(this);
		this.buttonSongSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each click creates a fresh task, so repeated clicks start independent tasks that each
		// replace the text when they complete.
		if (view.getId() == R.id.buttonWeekHotAlbumsSync) {
			new AsyncTaskProxy(new ProxyTask() {
				// Starts null so that completedTask can tell a missing result from a fetched one.
				List<OnlineAlbum> listWeekHotAlbums = null;
				@Override
				public void readyTask() {
					
				}
	
				@Override
				public void runnableBody() {
					// The arguments 20 and 1 go to the SDK as given; the returned list, possibly
					// null, is kept for completedTask.
					listWeekHotAlbums = XiaMiManager.getInstance().getXiaMiSDK().getWeekHotAlbumsSync(20, 1);
				}
	
				@Override
				public void completedTask(boolean result) {
					// The result flag is not consulted; a null list leaves the text empty, which
					// clears whatever an earlier click displayed. For a list of two albums, the
					// text is one count line followed by two blocks of a separator and five
					// fields; null entries are skipped but still counted in Count.
					String textContent = "";
					if (listWeekHotAlbums != null) {
						textContent += ("Count : " + listWeekHotAlbums.size() + "\n");
						
						for (int i = 0; i < listWeekHotAlbums.size(); i++) {
							OnlineAlbum onlineAlbum = listWeekHotAlbums.get(i);
							if (onlineAlbum != null) {
								textContent += ("\n==========================\n");
								textContent += ("Album Id: " + onlineAlbum.getAlbumId() + "\n");
								textContent += ("Album name: " + onlineAlbum.getAlbumName() + "\n");
								textContent += ("Album ArtistName: " + onlineAlbum.getArtistName() + "\n");
								textContent += ("Album Description: " + onlineAlbum.getDescription() + "\n");
								textContent += ("Album ImageUrl: " + onlineAlbum.getImageUrl() + "\n");
							}
						}
					}
					
					XiaMiTestActivity.this.textViewContent.setText(textContent);
				}
			}).execute();
		} else if (view.getId() == R.id.buttonCollectsRecommendSync) {
			// Same flow as the album branch, but entries are OnlineCollect records labelled by
			// list id, collect name and user name.
			new AsyncTaskProxy(new ProxyTask() {
				List<OnlineCollect> listOnlineCollects = null;
				@Override
				public void readyTask() {
					
				}
	
				@Override
				public void runnableBody() {
					listOnlineCollects = XiaMiManager.getInstance().getXiaMiSDK().getCollectsRecommendSync(20, 1);
				}
	
				@Override
				public void completedTask(boolean result) {
					String textContent = "";
					if (listOnlineCollects != null) {
						textContent += ("Count : " + listOnlineCollects.size() + "\n");
						
						for (int i = 0; i < listOnlineCollects.size(); i++) {
							OnlineCollect onlineCollect = listOnlineCollects.get(i);
							if (onlineCollect != null) {
								textContent += ("\n==========================\n");
								textContent += ("Collect Id: " + onlineCollect.getListId() + "\n");
								textContent += ("Collect name: " + onlineCollect.getCollectName() + "\n");
								textContent += ("Collect UserName: " + onlineCollect.getUserName() + "\n");
								textContent += ("Collect Description: " + onlineCollect.getDescription() + "\n");
								textContent += ("Collect ImageUrl: " + onlineCollect.getImageUrl() + "\n");
							}
						}
					}
					
					XiaMiTestActivity.this.textViewContent.setText(textContent);
				}
			}).execute();
		} else if (view.getId() == R.id.buttonAlbumsDetailSync) {
			new AsyncTaskProxy(new ProxyTask() {
				OnlineAlbum onlineAlbum = null;
				@Override
				public void readyTask() {
					
				}
	
				@Override
				public void runnableBody() {
					// Fetches a single album by a fixed id; the result is one object, so no count
					// line is written.
					onlineAlbum = XiaMiManager.getInstance().getXiaMiSDK().getAlbumsDetailSync(219478250L);
				}
	
				@Override
				public void completedTask(boolean result) {
					String textContent = "";
					if (onlineAlbum != null) {
						textContent += ("\n==========================\n");
						textContent += ("Album Id: " + onlineAlbum.getAlbumId() + "\n");
						textContent += ("Album name: " + onlineAlbum.getAlbumName() + "\n");
						textContent += ("Album ArtistName: " + onlineAlbum.getArtistName() + "\n");
						textContent += ("Album Description: " + onlineAlbum.getDescription() + "\n");
						textContent += ("Album ImageUrl: " + onlineAlbum.getImageUrl() + "\n");
						
						// Each song of the album adds four lines after the album's own fields,
						// with no separator between songs.
						for (int i = 0; i < onlineAlbum.getSongs().size(); i++) {
							OnlineSong onlineSong = onlineAlbum.getSongs().get(i);
							if (onlineSong != null) {
								textContent += ("Song Id: " + onlineSong.getSongId() + "\n");
								textContent += ("Song Name: " + onlineSong.getSongName() + "\n");
								textContent += ("Song Singers: " + onlineSong.getSingers() + "\n");
								textContent += ("Song CdSerial: " + onlineSong.getCdSerial() + "\n");
							}
						}
					}
					
					XiaMiTestActivity.this.textViewContent.setText(textContent);
				}
			}).execute();
		} else if (view.getId() == R.id.buttonSongByIdSync) {
			new AsyncTaskProxy(new ProxyTask() {
				OnlineSong onlineSong = null;
				@Override
				public void readyTask() {
					
				}
	
				@Override
				public void runnableBody() {
					// Looks up a fixed song id with quality level OnlineSong.Quality.L.
					onlineSong = XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(1773833632L, OnlineSong.Quality.L);
				}
	
				@Override
				public void completedTask(boolean result) {
					String textContent = "";
					if (onlineSong != null) {
						textContent += ("\n==========================\n");
						textContent += ("Song Id: " + onlineSong.getSongId() + "\n");
						textContent += ("Song name: " + onlineSong.getSongName() + "\n");
						textContent += ("Song CdSerial: " + onlineSong.getCdSerial() + "\n");
						textContent += ("Song Track(): " + onlineSong.getTrack() + "\n");
						// The listen file value is passed through Encryptor.decryptUrl before
						// display, while the logo and lyric values are shown as returned.
						textContent += ("Song ListenFile: " + Encryptor.decryptUrl(onlineSong.getListenFile()) + "\n");
						textContent += ("Song Logo: " + onlineSong.getLogo() + "\n");
						textContent += ("Song LyricFile: " + onlineSong.getLyricFile() + "\n");
						textContent += ("Song Singers(): " + onlineSong.getSingers() + "\n");
					}
					
					XiaMiTestActivity.this.textViewContent.setText(textContent);
				}
			}).execute();
		} else if (view.getId() == R.id.buttonSongBySearch) {
			new AsyncTaskProxy(new ProxyTask() {
				Pair<QueryInfo, List<OnlineSong>> pairQuery = null;
				@Override
				public void readyTask() {
					
				}
	
				@Override
				public void runnableBody() {
					// Searches for a fixed query string with arguments 20 and 1; the result pairs
					// a QueryInfo with the matching songs.
					pairQuery = XiaMiManager.getInstance().getXiaMiSDK().searchSongSync("小苹果", 20, 1);
				}
	
				@Override
				public void completedTask(boolean result) {
					String textContent = "";
					// All three parts must be non-null, yet only the result count from QueryInfo
					// is shown; the song list itself is not printed.
					if (pairQuery != null && pairQuery.first != null && pairQuery.second != null) {
						textContent += ("\n==========================\n");
						textContent += ("Query ResultCount: " + pairQuery.first.getResultCount() + "\n");
					}
					
					XiaMiTestActivity.this.textViewContent.setText(textContent);
				}
			}).execute();
		}
	}
}
