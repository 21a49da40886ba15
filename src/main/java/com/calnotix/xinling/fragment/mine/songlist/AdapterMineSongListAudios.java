/*
 * Backs a list of song-list entries. setArrayList copies the non-null entries into
 * listDatasAudios, and getView binds each entry to a recycled row with a cover, title, singer and
 * artist text, a downloaded label and a more button. Colours come from the current skin on every
 * bind. The row whose album and audio ids PlayListManager reports as playing gets a translucent
 * skin-coloured background. Each more button carries its row's entry as a tag, and the adapter
 * itself handles the click by opening ActivityMusicSongCtrl with options chosen from that entry.
 */
package com.calnotix.xinling.fragment.mine.songlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.music.ActivityMusicSongCtrl;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance is the click listener for the more button on every row, and it tells rows
 * apart by the button's tag.
 */
public class AdapterMineSongListAudios extends BaseAdapter implements
        android.view.View.OnClickListener
{

    /**
     * Host activity, used for the inflater, for colour resources and to start the control screen
     * with its transition.
     */
    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Backing list read by getCount and getItem. It is public so the owning fragment can read it
     * directly, and it holds no null entries when filled through setArrayList.
     */
    public ArrayList<DatasMusicSongListAudio> listDatasAudios = new ArrayList<DatasMusicSongListAudio>();

    // 映表ViewHolder
    class ViewHolder
    {
        ViewGroup layoutBackground;

        ImageButton imageButtonMore;

        ImageView imageViewCover;

        TextView textViewName;

        TextView textViewArtist;

        /**
         * Shown only for entries whose isDownloaded flag is set.
         */
        TextView textViewDonwloaded;
    }

    public AdapterMineSongListAudios(Activity activity)
    {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the contents rather than appending. A null or empty list leaves the adapter empty,
     * and null items are dropped, so [a, null, b] gives two rows. Callers must call
     * notifyDataSetChanged afterwards to redraw.
     */
    public void setArrayList(List<DatasMusicSongListAudio> list)
    {
        listDatasAudios.clear();

        if (list != null && list.size() > 0)
        {
            for (DatasMusicSongListAudio item : list)
            {
                if (item != null)
                {
                    listDatasAudios.add(item);
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return listDatasAudios.size();
    }

    @Override
    public DatasMusicSongListAudio getItem(int position)
    {
        // Out-of-range positions return null instead of throwing, so a caller can pass a
        // header-shifted position such as -1 and just check for null.
        if (listDatasAudios != null && position >= 0
                && position < listDatasAudios.size())
        {
            return listDatasAudios.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are only positions, so they change whenever setArrayList reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder = null;

        // Child views are looked up only for freshly inflated rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.mine_songlist_audios_item, null);

            holder.layoutBackground = (ViewGroup) convertView
                    .findViewById(R.id.layout_background);

            holder.imageViewCover = (ImageView) convertView
                    .findViewById(R.id.imageView_songlist_audios_item_audio_cover);

            holder.textViewName = (TextView) convertView
                    .findViewById(R.id.textView_songlist_audios_item_audio_name);

            holder.textViewArtist = (TextView) convertView
                    .findViewById(R.id.textView_songlist_audios_item_audio_artist);

            holder.textViewDonwloaded = (TextView) convertView
                    .findViewById(R.id.textView_songlist_audios_item_audio_downloaded);

            holder.imageButtonMore = (ImageButton) convertView
                    .findViewById(R.id.imageButton_songlist_audios_item_audio_more);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        DatasMusicSongListAudio datasMusicSongListAudio = getItem(position);

        if (datasMusicSongListAudio != null
                && datasMusicSongListAudio.datasMusicAudio != null)
        {
            VolleyImageLoader.displayImage(
                    datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle,
                    holder.imageViewCover,
                    R.drawable.image_default_album_middle);

            holder.textViewName.setText(datasMusicSongListAudio.datasMusicAudio.nameSong);

            // The artist line reads as singers, a dash, then the artist name.
            holder.textViewArtist.setText(datasMusicSongListAudio.datasMusicAudio.strSingers
                    + " - "
                    + datasMusicSongListAudio.datasMusicAudio.nameArtist);

            // The skin is read on each bind, so a skin change followed by notifyDataSetChanged
            // recolours every visible row.
            SkinObject skinObject = SkinControllerCenter.getInstance()
                    .getCurrentSkinObject();

            holder.textViewDonwloaded
                    .setVisibility(datasMusicSongListAudio.isDownloaded ? View.VISIBLE
                            : View.GONE);

            holder.textViewDonwloaded.setTextColor(skinObject.getBaseColor());

            holder.imageButtonMore
                    .getDrawable()
                    .setColorFilter(skinObject.getBaseColor(),
                            PorterDuff.Mode.MULTIPLY);

            // Re-tagged on every bind, so a recycled button always points at the entry it
            // currently shows when onClick reads the tag.
            holder.imageButtonMore.setTag(datasMusicSongListAudio);
            holder.imageButtonMore.setOnClickListener(this);

            if (PlayListManager.getInstance().isPlayingItem(
                    datasMusicSongListAudio.datasMusicAudio.idAlbum,
                    datasMusicSongListAudio.datasMusicAudio.idAudio))
            {
                // Keeps the skin colour's RGB but sets alpha to 50 of 255, about 20 percent; for
                // example, base 0xFF3366CC becomes 0x323366CC.
                int colorSlected = Color.argb(50, Color.red(skinObject
                        .getBaseColor()), Color.green(skinObject
                        .getBaseColor()), Color.blue(skinObject.getBaseColor()));

                holder.layoutBackground.setBackgroundColor(colorSlected);
            }
            else
            {
                // This branch is needed because a recycled row may still carry the highlight from
                // the song it showed before.
                holder.layoutBackground.setBackgroundColor(activity
                        .getResources().getColor(R.color.color_base_white_10));
            }

        }

        return convertView;
    }

    @Override
    public void onClick(View view)
    {
        // Clicks from views without an entry tag are ignored.
        if (view == null || view.getTag() == null
                || !(view.getTag() instanceof DatasMusicSongListAudio))
        {
            return;
        }

        DatasMusicSongListAudio datasMusicSongListAudio = (DatasMusicSongListAudio) view
                .getTag();

        if (datasMusicSongListAudio != null
                && datasMusicSongListAudio.datasMusicAudio != null)
        {
            Intent intentPlayMusic = new Intent(activity,
                    ActivityMusicSongCtrl.class);

            intentPlayMusic.putExtra("DatasMusicAudio",
                    datasMusicSongListAudio.datasMusicAudio);

            // Download is offered only when the song is not already downloaded, and song-list
            // download is always off. Like, share and delete-from-song-list are on, and the folder
            // name tells the control screen which song list to delete from.
            intentPlayMusic.putExtra("CtrlItem_Download",
                    !datasMusicSongListAudio.isDownloaded);

            intentPlayMusic.putExtra("CtrlItem_Like", true);

            intentPlayMusic.putExtra("CtrlItem_SongListDownload", false);

            intentPlayMusic.putExtra("CtrlItem_Share", true);

            intentPlayMusic.putExtra("CtrlItem_Delete_SongList", true);

            intentPlayMusic.putExtra("CtrlItem_Delete_SongList_FolderName",
                    datasMusicSongListAudio.folderName);

            activity.startActivity(intentPlayMusic);
            activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to,
                    R.anim.slide_out_bottom_fade_out);
        }
    }
}
