/*
 * Backs a list of audio search results and handles taps on each row's download button. Callers
 * fill it with setArrayList to replace the rows or addArrayList to append them, and both skip null
 * entries. getView reuses inflated rows through a ViewHolder tag and shows the cover, title,
 * artist, play count, creation date and favorites count. Each download button carries its audio as
 * its tag and uses this adapter as its click listener. onClick reads the tag, checks the download
 * database for that audio id, and either opens quality selection or shows an already-downloaded
 * toast.
 */
package com.calnotix.xinling.activity.channel.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelSelectQuality;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收听频道搜索，声音列表适配器
 */
public class AdapterChannelSearchAudios extends BaseAdapter implements View.OnClickListener {
    /**
     * Used both to get the inflater and as the context for starting the quality screen and showing
     * toasts in onClick.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * This field is public, so other code can read or change the rows directly. The methods here
     * add only non-null entries.
     */
    public ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<>();

    /**
     * 构建函数
     */
    public AdapterChannelSearchAudios(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置数组，覆盖数组
     */
    public void setArrayList(List<DatasChannelAudio> list) {
        // This is a full replacement, so a null or empty argument leaves zero rows. No
        // notifyDataSetChanged call is made here.
        listDatasAudios.clear();
        if (list != null && list.size() > 0) {
            for (DatasChannelAudio audio : list) {
                if (audio != null) {
                    listDatasAudios.add(audio);
                }
            }
        }
    }

    /**
     * 添加到数组(向后添加)
     */
    public void addArrayList(List<DatasChannelAudio> list) {
        // Appends after the existing rows, for example a following page of results, so existing
        // rows keep their positions.
        if (list != null && list.size() > 0) {
            for (DatasChannelAudio album : list) {
                if (album != null) {
                    listDatasAudios.add(album);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return listDatasAudios.size();
    }

    @Override
    public DatasChannelAudio getItem(int position) {
        // Returns null for out-of-range positions, and getView then skips filling the row.
        if (listDatasAudios != null && position >= 0 && position < listDatasAudios.size()) {
            return listDatasAudios.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored as their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.search_channel_audio_item, null);
            viewHolder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_channe_audios_item_audio_cover);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_name);
            viewHolder.textViewArtist = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_artist);
            viewHolder.textViewPlayCount = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_playcount);
            viewHolder.textViewUpdateTime = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_updatetime);
            viewHolder.textViewLikeCount = (TextView) convertView.findViewById(R.id.textView_channel_audios_item_audio_likecount);
            viewHolder.ButtonDownload = (Button) convertView.findViewById(R.id.button_channel_audios_item_audio_download);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DatasChannelAudio audio = getItem(position);
        if (audio != null) {
            VolleyImageLoader.displayImage(audio.urlCoverSmall, viewHolder.imageViewCover, R.drawable.image_default_audio_middle);
            viewHolder.textViewName.setText(audio.title);
            viewHolder.textViewArtist.setText(audio.nickName);
            String strPlayCount;
            // Above 10000, plays are shown in tens of thousands with one decimal. For example,
            // 25000 gives 2.5 and prints "播放：2.5万". A count of 10000 or less prints the raw
            // number.
            if (audio.playsCount > 10000) {
                strPlayCount = String.format("播放：%#.1f万", (audio.playsCount / 10000.0f));
            } else {
                strPlayCount = String.format("播放：%d", audio.playsCount);
            }
            viewHolder.textViewPlayCount.setText(strPlayCount);
            // Keeps only the date part of the creation timestamp string.
            String strTime = ConvertObject.stringToFormatString("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd", audio.createTime);
            viewHolder.textViewUpdateTime.setText(strTime);
            String strLike;
            // Uses the same ten-thousand rule as plays. For example, 9999 prints "喜欢：9999", and
            // 15300 gives 1.53, which rounds to "喜欢：1.5万".
            if (audio.favoritesCount > 10000) {
                strLike = String.format("喜欢：%#.1f万", (audio.favoritesCount / 10000.0f));
            } else {
                strLike = String.format("喜欢：%d", audio.favoritesCount);
            }
            viewHolder.textViewLikeCount.setText(strLike);
            // The tag is rewritten on every bind, so a recycled button always points at the audio
            // its row currently shows.
            viewHolder.ButtonDownload.setTag(audio);
            // One listener instance serves every row, so onClick can tell rows apart only by the
            // button's tag.
            viewHolder.ButtonDownload.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from views whose tag is not an audio.
        if (view != null && view.getTag() != null && view.getTag() instanceof DatasChannelAudio) {
            DatasChannelAudio audio = (DatasChannelAudio) view.getTag();
            if (audio != null) {
                // A count of zero for this audio id means no download record exists for it yet.
                int count = DBChannelDownload.getInstance().getCount(audio.idAudio);
                if (count == 0) {
                    // Only audios without a record reach the quality selection screen; the rest
                    // get a short toast instead.
                    ActivityChannelSelectQuality.openActivity(activity, audio, true, true);
                } else {
                    Toast.makeText(activity, "已经下载！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class ViewHolder {
        ImageView imageViewCover;
        TextView textViewName;
        TextView textViewArtist;
        TextView textViewPlayCount;
        TextView textViewUpdateTime;
        TextView textViewLikeCount;
        Button ButtonDownload;
    }
}
