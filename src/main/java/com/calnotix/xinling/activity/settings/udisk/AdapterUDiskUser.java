/*
 * Feeds a ListView with the authorised U-disk users held by ActivityUDiskUserList, one row per
 * non-null DatasUDiskUser. getView fills a recycled row with the avatar, the name and an
 * account-type label. Depending on the user's state, it then shows either a skin-tinted more
 * button or an out-of-date button. Each button carries its row's DatasUDiskUser as its tag and
 * uses this adapter as its click listener. onClick reads the tag back, either to open the
 * unauthorise screen or to ask the activity to delete the expired authorisation.
 */
package com.calnotix.xinling.activity.settings.udisk;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.datas.user.ThirdSDKType;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterUDiskUser extends BaseAdapter implements View.OnClickListener {

    /**
     * Owning screen, used for the inflater, to start the unauthorise activity and to call
     * deleteOutDateAuth on expired entries.
     */
    private ActivityUDiskUserList activity;
    // 定义一个LayoutInflater填充器
    private LayoutInflater inflater;
    /**
     * Adapter-owned copy of the rows; it never holds null, because setArrayList filters nulls out.
     */
    private ArrayList<DatasUDiskUser> listDatasUDiskUser = new ArrayList<DatasUDiskUser>();

    public AdapterUDiskUser(ActivityUDiskUserList activity) {
        super();
        this.activity = activity;
        // 获得填充器对象
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with the non-null elements of the given list; null or empty input leaves
     * the adapter empty. It does not call notifyDataSetChanged, so the caller must do that to
     * refresh the list.
     */
    public void setArrayList(List<DatasUDiskUser> listDatasUDiskUser) {
        this.listDatasUDiskUser.clear();
        if (listDatasUDiskUser != null && listDatasUDiskUser.size() > 0) {
            for (DatasUDiskUser datasUDiskUser : listDatasUDiskUser) {
                if (datasUDiskUser != null)
                    this.listDatasUDiskUser.add(datasUDiskUser);
            }
        }
    }

    @Override
    public int getCount() {
        return listDatasUDiskUser.size();
    }

    /**
     * Returns null instead of throwing for a position outside 0 to getCount()-1, e.g. -1 or 3 when
     * there are three rows.
     */
    @Override
    public DatasUDiskUser getItem(int positon) {
        if (positon >= 0 && positon < listDatasUDiskUser.size()) {
            DatasUDiskUser datasUDiskUser = this.listDatasUDiskUser.get(positon);
            return datasUDiskUser;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {

        // 获得相应的DatasUDiskUser实体类
        final DatasUDiskUser datasUDiskUser = getItem(positon);
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.udisk_userlist_item, null);

            viewHolder.imageViewCover = (ImageView) convertView.findViewById(R.id.imageView_audisk_userlist_item_cover);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_udisk_userlist_item_name);
            viewHolder.textViewType = (TextView) convertView.findViewById(R.id.textView_udisk_userlist_item_type);
            viewHolder.imageButtonMore = (ImageButton) convertView.findViewById(R.id.imageButton_udisk_userlist_item_more);
            viewHolder.buttonOutDate = (Button) convertView.findViewById(R.id.button_udisk_userlist_item_outdate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (datasUDiskUser != null) {
            // 设置封面
            if (!TextUtils.isEmpty(datasUDiskUser.userheadshot)) {
                VolleyImageLoader.displayImage(datasUDiskUser.userheadshot, viewHolder.imageViewCover, R.drawable.icon_mine_headshot_default);
            } else {
                viewHolder.imageViewCover.setImageResource(R.drawable.icon_mine_headshot_default);
            }
            // 设置标题
            viewHolder.textViewName.setText(datasUDiskUser.username);
            // 设置类型
            ThirdSDKType thirdSDKType = ThirdSDKType.valueOf(datasUDiskUser.usertype);
            if (thirdSDKType == ThirdSDKType.ThirdSDKType_User) {
                viewHolder.textViewType.setText("新聆用户");
            } else if (thirdSDKType == ThirdSDKType.ThirdSDKType_WeiXin) {
                viewHolder.textViewType.setText("微信用户");
            } else if (thirdSDKType == ThirdSDKType.ThirdSDKType_QQ) {
                viewHolder.textViewType.setText("QQ用户");
            } else if (thirdSDKType == ThirdSDKType.ThirdSDKType_WeiBo) {
                viewHolder.textViewType.setText("新浪微博用户");
            } else if (thirdSDKType == ThirdSDKType.ThirdSDKType_Qzone) {
                viewHolder.textViewType.setText("QQ空间用户");
            } else if (thirdSDKType == ThirdSDKType.ThirdSDKType_None) {
                viewHolder.textViewType.setText("未知用户");
            }
            // 是否过期
            if (datasUDiskUser.state == 0) {
                viewHolder.imageButtonMore.setVisibility(View.VISIBLE);
                viewHolder.buttonOutDate.setVisibility(View.GONE);

                // Tints the more icon with the current skin's base colour on every bind, so rows
                // follow skin changes when they are redrawn.
                SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
                viewHolder.imageButtonMore.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
                // The tag binds the button to this row's user; onClick reads it back, since the
                // button itself carries no position.
                viewHolder.imageButtonMore.setTag(datasUDiskUser);
                viewHolder.imageButtonMore.setOnClickListener(this);
            } else {
                viewHolder.buttonOutDate.setVisibility(View.VISIBLE);
                viewHolder.imageButtonMore.setVisibility(View.GONE);
                viewHolder.buttonOutDate.setTag(datasUDiskUser);
                viewHolder.buttonOutDate.setOnClickListener(this);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both row buttons share this listener, and the view id tells which one was pressed. The
        // instanceof check skips a tag that is absent or of another type.
        int idClick = v.getId();
        if (idClick == R.id.imageButton_udisk_userlist_item_more) {
            if (v.getTag() != null && v.getTag() instanceof DatasUDiskUser) {
                DatasUDiskUser datasUDiskUser = (DatasUDiskUser) v.getTag();
                if (datasUDiskUser != null) {
                    // Passes the user as an extra under the key DatasUDiskUser and slides the new
                    // screen in from the bottom.
                    Intent intentUDiskUserUnauth = new Intent(activity, ActivityUDiskUserUnauth.class);
                    intentUDiskUserUnauth.putExtra("DatasUDiskUser", datasUDiskUser);
                    activity.startActivity(intentUDiskUserUnauth);
                    activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
                }
            }

        } else if (idClick == R.id.button_udisk_userlist_item_outdate) {
            if (v.getTag() != null && v.getTag() instanceof DatasUDiskUser) {
                DatasUDiskUser datasUDiskUser = (DatasUDiskUser) v.getTag();
                if (datasUDiskUser != null) {
                    // Deleting the expired authorisation is left to the activity, which owns the
                    // list data.
                    activity.deleteOutDateAuth(datasUDiskUser);
                }
            }
        }
    }

    /**
     * Caches a row's child views; it is created once per inflated row and reused through the view
     * tag.
     */
    class ViewHolder {
        ImageView imageViewCover;
        TextView textViewName;
        TextView textViewType;
        Button buttonOutDate;
        ImageButton imageButtonMore;
    }
}
