/*
 * Shows the song passed in the intent together with a list of share targets, and posts the song as
 * a music share through the Umeng social service held by ThirdPartyManager. onCreate reads the
 * DatasMusicAudio extra, builds a DatasAudioShare from it, and binds the title bar, song info and
 * share list. It then registers the WeChat, WeChat moments, QQ, Qzone and Sina handlers with the
 * social SDK. Tapping a list item maps its MusicShareType to a SHARE_MEDIA platform, posts the
 * share from sharePort and then closes the screen.
 */
package com.calnotix.xinling.activity.share;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.thirdparty.ThirdPartyManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityMusicShare extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key under which callers put a Serializable DatasMusicAudio.
     */
    public static final String Extras_Key_DatasMusicAudio = "DatasMusicAudio";

    // 顶部标题布局
    private TextView textViewTitle;
    private ImageButton imageButtonLeft;

    // 歌曲分享的信息
    private ImageView imageViewSongCover;
    private TextView textViewSongName;
    private TextView textViewSongArtist;

    // 分享适配器
    private ListView listViewMusicShare;
    private AdapterMusicShare adapterMusicShare;

    /**
     * Share payload derived from datasMusicAudio in loadContentIntent. It stays null when the
     * extra is missing or of another type, and in that case sharePort does nothing.
     */
    private DatasAudioShare datasAudioShare;
    private DatasMusicAudio datasMusicAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_share);
        loadContentIntent(); // 加载Intent内容
        loadUITitleBarInfos(); // 加载顶部标题UI
        loadUISongInfos(); // 加载歌曲信息UI
        loadUIShareList(); // 加载分享列表UI
        loadDatasSongInfos(); // 加载Intent歌曲信息
        loadDatasShareList(); // 加载分享列表信息
        addWXPlatform(); // 微信分享
        addQQQZonePlatform(); // QQ 和 QQ 空间分享
        addSinaPlatform(); // 新浪微博分享
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void playerOnStateChange(boolean isPlaying) {
        super.playerOnStateChange(isPlaying);
    }

    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
        super.updateViewControllerSkin(skinObject);
        if (skinObject != null) {
            int skinBaseColor = skinObject.getBaseColor();
            imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Accepts the extra only if it is a DatasMusicAudio; otherwise both datasMusicAudio and
     * datasAudioShare stay null.
     */
    private void loadContentIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(Extras_Key_DatasMusicAudio);
            if (serializable != null && serializable instanceof DatasMusicAudio) {
                this.datasMusicAudio = (DatasMusicAudio) serializable;
            }
        }

        if (this.datasMusicAudio != null) {
            // Maps song fields to share fields. The album name fills both albumTitle and details,
            // urlPlay32 becomes urlDatas, and the page URL is a fixed song-page prefix followed by
            // idAudio, so id 42 gives a page URL ending in 42.
            datasAudioShare = new DatasAudioShare();
            datasAudioShare.idAudio = this.datasMusicAudio.idAudio;
            datasAudioShare.title = this.datasMusicAudio.nameSong;
            datasAudioShare.actor = this.datasMusicAudio.nameArtist;
            datasAudioShare.albumTitle = this.datasMusicAudio.nameAlbum;
            datasAudioShare.details = this.datasMusicAudio.nameAlbum;
            datasAudioShare.urlDatas = this.datasMusicAudio.urlPlay32;
            datasAudioShare.urlPage = "http://m.selvanix.com/song/" + this.datasMusicAudio.idAudio;
            datasAudioShare.urlImageCover = this.datasMusicAudio.urlCoverMiddle;
        }
    }

    private void loadUITitleBarInfos() {
        textViewTitle = (TextView) findViewById(R.id.textView_title);
        imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
        imageButtonLeft.setOnClickListener(this);
    }

    private void loadUISongInfos() {
        imageViewSongCover = (ImageView) findViewById(R.id.imageView_music_share_song_cover);
        textViewSongName = (TextView) findViewById(R.id.textView_music_share_song_name);
        textViewSongArtist = (TextView) findViewById(R.id.textView_music_share_song_artist);
    }

    private void loadUIShareList() {
        listViewMusicShare = (ListView) findViewById(R.id.listView_music_share);
        adapterMusicShare = new AdapterMusicShare(ActivityMusicShare.this);
        listViewMusicShare.setAdapter(adapterMusicShare);
        listViewMusicShare.setOnItemClickListener(this);
    }

    /**
     * Without song data the cover falls back to the default image and both texts are cleared. With
     * data, the second line reads strSingers, a dash, then nameArtist.
     */
    private void loadDatasSongInfos() {
        if (this.datasMusicAudio != null) {
            VolleyImageLoader.displayImage(this.datasMusicAudio.urlCoverMiddle, imageViewSongCover, R.drawable.image_default_audio_middle);
            this.textViewSongName.setText(this.datasMusicAudio.nameSong);
            this.textViewSongArtist.setText(this.datasMusicAudio.strSingers + " - " + this.datasMusicAudio.nameArtist);
        } else {
            imageViewSongCover.setImageResource(R.drawable.image_default_audio_middle);
            this.textViewSongName.setText("");
            this.textViewSongArtist.setText("");
        }
    }

    /**
     * Five targets are offered in this order, and ShareType_WeChat_Favorite is not among them.
     * notifyDataSetChanged is needed because setArrayList does not refresh the list itself.
     */
    private void loadDatasShareList() {
        ArrayList<MusicShareType> listMusicShareTypes = new ArrayList<MusicShareType>();
        listMusicShareTypes.add(MusicShareType.ShareType_WeChat_Timeline);
        listMusicShareTypes.add(MusicShareType.ShareType_WeChat_Session);
        listMusicShareTypes.add(MusicShareType.ShareType_QQ);
        listMusicShareTypes.add(MusicShareType.ShareType_Qzone);
        listMusicShareTypes.add(MusicShareType.ShareType_Sina);

        adapterMusicShare.setArrayList(listMusicShareTypes);
        adapterMusicShare.notifyDataSetChanged();
    }

    /**
     * Two WeChat handlers are registered with the same credentials. The second one, with
     * setToCircle(true), is the handler for the moments platform.
     */
    private void addWXPlatform() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(ActivityMusicShare.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(ActivityMusicShare.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * The QQ and Qzone handlers use the same app id and key, and each is added to the social SDK.
     */
    private void addQQQZonePlatform() {
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ActivityMusicShare.this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ActivityMusicShare.this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Sina gets an SSO handler set on the shared service's config instead of one added with
     * addToSocialSDK.
     */
    private void addSinaPlatform() {
        ThirdPartyManager.getInstance().getUMSocialService().getConfig()
                .setSsoHandler(new SinaSsoHandler());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it closes the screen with a slide-down animation.
        int idClick = v.getId();
        if (idClick == R.id.imageButtonLeft) {
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch compares enum ids. ShareType_WeChat_Timeline posts to WEIXIN,
        // ShareType_WeChat_Session to WEIXIN_CIRCLE, and the QQ, Qzone and Sina entries to their
        // matching platforms.
        MusicShareType musicShareType = adapterMusicShare.getItem(position);
        if (musicShareType != null) {
            // 微信
            if (musicShareType.getId() == MusicShareType.ShareType_WeChat_Timeline.getId()) {
                sharePort(SHARE_MEDIA.WEIXIN);
            } else if (musicShareType.getId() == MusicShareType.ShareType_WeChat_Session.getId()) {
                sharePort(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (musicShareType.getId() == MusicShareType.ShareType_WeChat_Favorite.getId()) {

            }
            // QQ
            else if (musicShareType.getId() == MusicShareType.ShareType_QQ.getId()) {
                sharePort(SHARE_MEDIA.QQ);
            } else if (musicShareType.getId() == MusicShareType.ShareType_Qzone.getId()) {
                sharePort(SHARE_MEDIA.QZONE);
            }
            // 新浪微博
            else if (musicShareType.getId() == MusicShareType.ShareType_Sina.getId()) {
                sharePort(SHARE_MEDIA.SINA);
            }
        }

        // The screen closes after every tap, right after any postShare call, whatever target was
        // chosen and even when there was nothing to share.
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Builds a UMusic from datasAudioShare and uses urlDatas as both the constructor URL and the
     * media URL. urlPage becomes the target link and the cover URL the thumbnail. The title is
     * also set as the share text before posting to the given platform. The post uses
     * ActivityMain.instance as its activity, and its listener ignores both the start and the
     * completion result.
     */
    private void sharePort(SHARE_MEDIA share_media) {
        if (datasAudioShare != null) {
            // [友盟分享] 获取音乐的URL(此处为音乐的URL)
            UMusic music = new UMusic(datasAudioShare.urlDatas);
            // [友盟分享] 音乐的艺术家
            music.setAuthor(datasAudioShare.actor);
            // [友盟分享] 音乐缩略图
            music.setThumb(datasAudioShare.urlImageCover);
            // [友盟分享] 设置音乐分享title
            music.setTitle(datasAudioShare.title);
            // [友盟分享] 设置音乐分享的mediaUrl(需设置音乐URL)
            music.setMediaUrl(datasAudioShare.urlDatas);
            // [微信分享] 设置音乐分享的targetUrl(歌曲页面URL)
            music.setTargetUrl(datasAudioShare.urlPage);

            ThirdPartyManager.getInstance().getUMSocialService().setShareContent(datasAudioShare.title);
            ThirdPartyManager.getInstance().getUMSocialService().setShareMedia(music);
            ThirdPartyManager.getInstance().getUMSocialService().postShare(ActivityMain.instance, share_media, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                }
            });
        }
    }

    /**
     * Share targets shown in the list. Each has a numeric id that onItemClick uses to pick the
     * platform, a drawable resource name that AdapterMusicShare resolves at runtime, and a display
     * title.
     */
    public enum MusicShareType {
        ShareType_WeChat_Timeline(1001, "image_share_wechat_session_icon", "分享给微信好友"),
        ShareType_WeChat_Session(1002, "image_share_wechat_timeline_icon", "分享到微信朋友圈"),
        ShareType_WeChat_Favorite(1003, "image_share_wechat_favorite_icon", "分享到微信收藏"),
        ShareType_QQ(1004, "image_share_qq_icon", "分享给QQ好友"),
        ShareType_Qzone(1005, "image_share_qzone_icon", "分享到QQ空间"),
        ShareType_Sina(1006, "image_share_sina_icon", "分享到新浪微博");

        private int id;
        private String title;
        private String image;

        /**
         * Arguments come as id, image, title, matching the order of the constant declarations
         * rather than the order of the fields.
         */
        private MusicShareType(int id, String image, String title) {
            this.id = id;
            this.image = image;
            this.title = title;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }


        public String getImage() {
            return this.image;
        }
    }
}
