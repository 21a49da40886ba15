/*
 * Talks to two HTTP back ends and hands parsed results to caller-supplied callbacks. One is the
 * app's web service at XinLingServerWebService, reached with a query map (auth_code, device_id,
 * method) that RequestUtil.makeXinLingURL turns into a URL. The other is the channel content host
 * at XiMaLaYaServerHost, reached with hand-built paths that carry CompanyName as i_am. Each public
 * method builds a BaseHttpClient, wraps it in a BaseHttpTask or HttpTaskDo with an anonymous
 * listener, and executes it. Failure and cancellation report a neutral value such as false, -1,
 * null or an empty list. Some responses rewrite local tables through DatabaseApp or the song-list
 * stores, and the private task fields keep one live request per kind.
 */
package com.calnotix.xinling.model.network;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.base.DES;
import com.calnotix.xinling.model.base.Device;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.channel.DatasChannelNavigation;
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.datas.channel.DatasChannelVersion;
import com.calnotix.xinling.model.datas.channel.DatasResultAlbums;
import com.calnotix.xinling.model.datas.channel.DatasResultAudios;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicNavigation;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolder;
import com.calnotix.xinling.model.datas.music.DatasMusicVersion;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.ThirdSDKType;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.http.BaseHttpClient;
import com.calnotix.xinling.model.http.BaseHttpTask;
import com.calnotix.xinling.model.http.HttpTaskDo;
import com.calnotix.xinling.model.json.JsonHelper;
import com.calnotix.xinling.udisk.UDiskConstants;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared through getInstance; the only per-instance state is the set of task fields that remember
 * the last request of each kind, so that a later call can cancel an earlier one.
 */
public class NetworkManager {

    public static String ClientType = "ios";
    public static String OSType = "nonprisonbreak";
    /**
     * Sent as the i_am query value on every channel-host URL built below, in both the format
     * strings and the concatenated search paths.
     */
    public static String CompanyName = "YOUR_XIMALAYA_APP_ID";
    /**
     * Taken from the xinling.server system property, with the literal as its fallback; the
     * property must be set before this class is first loaded to have any effect.
     */
    public static String XinLingServerHost = System.getProperty("xinling.server", "http://203.0.113.17");
    /**
     * Concatenated once, when the class is initialised, so assigning a new XinLingServerHost
     * afterwards does not change this URL; it would have to be reassigned too.
     */
    public static String XinLingServerWebService = NetworkManager.XinLingServerHost + "/WebService.asmx/SDK";
    /**
     * Base of every channel-host path (categories, albums, search); it comes from the
     * xinling.channel system property, with the literal as its fallback.
     */
    public static String XiMaLaYaServerHost = System.getProperty("xinling.channel", "http://3rd.ximalaya.com");

    // -----------------------------------------------------------------
    // ----------------    NetworkManager definition    ----------------
    // -----------------------------------------------------------------

    private static NetworkManager instance = null;

    /**
     * Creates the single instance on first use; the method is synchronized, so two threads calling
     * it at the same moment still see one object.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object and the task fields below are
     * never split across instances.
     */
    private NetworkManager()

    {

    }

    // Doubles single quotes so values can be embedded in SQL string literals
    private static String escapeSql(String value) {
        // A name such as Tom's becomes Tom''s, which SQLite reads back as the original text inside
        // quotes; a null stays null, and string concatenation then writes the four letters null
        // into the statement.
        return value == null ? null : value.replace("'", "''");
    }

    // -----------------------------------------------------------------
    // ---------------    Download Datas UI Requests    ----------------
    // -----------------------------------------------------------------

    //检查音乐更新
    public void checkMusicVersion(final String modelName, final OnMusicUpdateStateListener updateStateListener) {
        // The local version row for modelName must exist; without it the listener gets
        // UpdateState_None and -1 at once, and no request is sent.
        final DatasMusicVersion datasMusicVersion = DatabaseApp.getInstance().getMusicVersionData(modelName);
        if (datasMusicVersion == null) {
            updateStateListener.musicUpdateState(UpdateState.UpdateState_None, -1);
            return;
        }

        // The three keys auth_code, device_id and method identify the caller and the server
        // operation; the same pattern builds every web-service request in this class.
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getMusicVersion");
        String url = RequestUtil.makeXinLingURL(
                XinLingServerWebService, mapParams);
        XinLingApplication.getInstance().mQueue.start();
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        // HttpTaskDo splits the work: doInBackground turns the raw stream into a value, and
        // taskSuccessful receives that value as an Object and checks its type before using it.
        final HttpTaskDo baseHttpTask = new HttpTaskDo(1);
        baseHttpTask.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {

            }

            // Starts from UpdateState_None and -1, so any response that lacks a matching module
            // entry, or has an unchanged version, yields a no-update result rather than an error.
            @Override
            public DatasMusicUpdate doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                DatasMusicUpdate datasMusicUpdate = new DatasMusicUpdate();
                datasMusicUpdate.updateState = UpdateState.UpdateState_None;
                datasMusicUpdate.value = -1;

                // The response body is decoded as UTF-8 text before JSON parsing; JsonHelper may
                // return null, which the check below treats as a no-update result.
                String content = ConvertObject.streamToString(stream, "UTF-8");
                JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                if (jsonObject != null) {
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    JSONArray jsonArrayVersion = jsonObject.getJSONArray("music_config_version");
                    if (jsonArrayVersion != null && jsonArrayVersion.length() != 0) {
                        JSONObject jsonObjectVersion = null;
                        // Linear scan over music_config_version for the entry whose name equals
                        // modelName exactly (case-sensitive String.equals); the first match wins
                        // and the loop stops there.
                        for (int i = 0; i < jsonArrayVersion.length(); i++) {
                            JSONObject jsonObjectVersionTemp = jsonArrayVersion.getJSONObject(i);
                            if (jsonObjectVersionTemp != null) {
                                String nameComponent = jsonObjectVersionTemp.getString("name");
                                if (nameComponent.equals(modelName)) {
                                    jsonObjectVersion = jsonObjectVersionTemp;
                                    break;
                                }
                            }
                        }
                        if (jsonObjectVersion != null) {
                            int idComponent = jsonObjectVersion.getInt("id");
                            int versionComponent = jsonObjectVersion.getInt("version");

                            Log.d(getClass().getSimpleName(), "音乐数据模块:" + modelName + " ServerVersion:" + versionComponent);
                            Log.d(getClass().getSimpleName(), "音乐数据模块:" + modelName + " LocalVersion:" + datasMusicVersion.currentVersion);
                            // Any difference counts, not only a newer one: a server version of 7
                            // against a local 9 still reports UpdateState_Datas with value 7,
                            // which the caller can pass on as the version argument of an update
                            // method.
                            if (versionComponent != datasMusicVersion.currentVersion) {
                                datasMusicUpdate.updateState = UpdateState.UpdateState_Datas;
                                datasMusicUpdate.value = versionComponent;
                            }
                            else {
                                Log.d(getClass().getSimpleName(), "音乐数据无需要更新！");
                            }
                        }
                    }
                }

                return datasMusicUpdate;
            }

            // Only a DatasMusicUpdate is forwarded; any other value, including null, is reported
            // as UpdateState_None with -1.
            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                if (object != null && object instanceof DatasMusicUpdate) {
                    DatasMusicUpdate datasMusicUpdate = (DatasMusicUpdate)object;
                    updateStateListener.musicUpdateState(datasMusicUpdate.updateState, datasMusicUpdate.value);
                }
                else {
                    updateStateListener.musicUpdateState(UpdateState.UpdateState_None, -1);
                }
            }

            // Failure and cancellation both look like no update to the listener, so a caller
            // cannot tell a network error from an up-to-date module.
            @Override
            public void taskFailed(int idTask) {
                updateStateListener.musicUpdateState(UpdateState.UpdateState_None, -1);
            }

            @Override
            public void taskCancelled(int idTask) {
                updateStateListener.musicUpdateState(UpdateState.UpdateState_None, -1);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }
    //更新音乐首界面推荐项
    public void updateMusicNavigationContent(final OnNKResponseBlockBool nkResponseBlock, final int version) {
        // Returns false at once, without a request, when DatabaseApp yields a null music
        // navigation list.
        ArrayList<DatasMusicNavigation> arrayMusicNavigation = DatabaseApp.getInstance().getMusicNavigation();
        if (arrayMusicNavigation == null) {
            nkResponseBlock.nkResponseBlockBool(false);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getMusicNavigation");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        HttpTaskDo baseHttpTask = new HttpTaskDo(1);
        baseHttpTask.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {
            }

            // Builds a list of SQL statements and hands them to DatabaseApp.exeSQLCommand in one
            // call; the returned Boolean becomes the task result.
            @Override
            public Boolean doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                Boolean resultDoIn = false;
                if (stream != null) {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    JSONArray jsonArrayNavigation = jsonObject.getJSONArray("music_navigation");
                    if (jsonArrayNavigation != null && jsonArrayNavigation.length() != 0) {
                        ArrayList<String> arraySql = new ArrayList<String>();
                        // The order matters: the DELETE comes first so the inserts replace the old
                        // rows rather than add to them, and the version update comes last.
                        String sqlCommandDelete = "DELETE FROM music_navigation;";
                        arraySql.add(sqlCommandDelete);
                        Log.d(getClass().getSimpleName(), sqlCommandDelete);

                        for (int i = 0; i < jsonArrayNavigation.length(); i++) {
                            JSONObject jsonObjectNavigation = jsonArrayNavigation.getJSONObject(i);
                            // Each field is read with getString, passed through escapeSql and
                            // wrapped in single quotes; a name such as Kid's Songs is written as
                            // 'Kid''s Songs'.
                            String sqlCommandInsert = "INSERT INTO 'music_navigation' ('id', 'name', 'infos', 'type', 'image', 'url') VALUES (";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("id")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("name")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("infos")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("type")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("image")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("url")) + "');";

                            arraySql.add(sqlCommandInsert);
                            Log.d(getClass().getSimpleName(), sqlCommandInsert);
                        }
                        // Stores the caller's version as currentversion for the music_navigation
                        // row of version_music; version 12 gives "update version_music set
                        // currentversion=12 where modelname='music_navigation';".
                        String sqlCommandUpdate = String.format("update version_music set currentversion=%d where modelname='music_navigation';", version);
                        arraySql.add(sqlCommandUpdate);
                        Log.d(getClass().getSimpleName(), sqlCommandUpdate);

                        resultDoIn = DatabaseApp.getInstance().exeSQLCommand(arraySql);
                        Log.d(getClass().getSimpleName(), "resultSql = " + resultDoIn);
                    }
                }
                // Stays false when the stream is null or the navigation array is empty; no SQL is
                // run in either case, so the existing rows are kept.
                return resultDoIn;
            }

            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                if (object == null || !(object instanceof Boolean)) {
                    nkResponseBlock.nkResponseBlockBool(false);
                }
                nkResponseBlock.nkResponseBlockBool((Boolean) object);
            }

            // Failure and cancellation report false and leave the local tables as they were.
            @Override
            public void taskFailed(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }
    //更新音乐热搜词条
    public void updateMusicSearchContent(final OnNKResponseBlockBool nkResponseBlock, final int version) {
        // Returns false at once, without a request, when DatabaseApp yields a null music
        // navigation list, even though this method refreshes the search keys.
        ArrayList<DatasMusicNavigation> arrayMusicNavigation = DatabaseApp.getInstance().getMusicNavigation();
        if (arrayMusicNavigation == null) {
            nkResponseBlock.nkResponseBlockBool(false);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getMusicSearchKey");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        // BaseHttpTask passes the raw stream straight to taskSuccessful, so parsing and database
        // writes happen inside that callback rather than in a separate step.
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            // Reports false for a null stream or an empty music_searchkey array; otherwise it
            // reports the outcome of the SQL batch.
            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    nkResponseBlock.nkResponseBlockBool(false);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    JSONArray jsonArraySearchKeys = jsonObject.getJSONArray("music_searchkey");
                    if (jsonArraySearchKeys == null || jsonArraySearchKeys.length() == 0) {
                        nkResponseBlock.nkResponseBlockBool(false);
                    }
                    else {
                        ArrayList<String> arraySql = new ArrayList<String>();
                        // Clears music_searchkey, then inserts one row per search_key, then
                        // records the version under modelname music_search; the three kinds of
                        // statement run in that order.
                        String sqlCommandDelete = "DELETE FROM music_searchkey;";
                        arraySql.add(sqlCommandDelete);
                        Log.d(getClass().getSimpleName(), sqlCommandDelete);

                        for (int i=0; i<jsonArraySearchKeys.length(); i++) {
                            JSONObject jsonObjectSearchKey = jsonArraySearchKeys.getJSONObject(i);
                            String sqlCommandInsert = "INSERT INTO 'music_searchkey' ('search_key') VALUES (";
                            // The key text is escaped and quoted, so a key such as rock 'n' roll
                            // is stored as 'rock ''n'' roll'.
                            sqlCommandInsert += "'" + escapeSql(jsonObjectSearchKey.getString("search_key")) + "');";
                            arraySql.add(sqlCommandInsert);
                            Log.d(getClass().getSimpleName(), sqlCommandInsert);
                        }

                        String sqlCommandUpdate = String.format("update version_music set currentversion=%d where modelname='music_search';", version);
                        arraySql.add(sqlCommandUpdate);
                        Log.d(getClass().getSimpleName(), sqlCommandUpdate);

                        boolean resultSql = DatabaseApp.getInstance().exeSQLCommand(arraySql);
                        Log.d(getClass().getSimpleName(), "resultSql = " + resultSql);
                        // The listener receives exactly what exeSQLCommand returned for the whole
                        // batch.
                        nkResponseBlock.nkResponseBlockBool(resultSql);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    //更新频道热搜词条
    public void updateChannelSearchContent(final OnNKResponseBlockBool nkResponseBlock, final int version) {
        // Unlike the music update methods, this one does not check any local data first; it always
        // sends the request.
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getChannelSearchKey");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                boolean resultSql = false;
                if (stream != null) {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    // The two table names and the two JSON arrays are paired by index: element 0
                    // of jsonArraySearchKeys fills tables[0], and element 1 fills tables[1].
                    String[] tables = {"channel_searchalbumskey", "channel_searchaudioskey"};
                    JSONArray[] jsonArraySearchKeys = {jsonObject.getJSONArray(tables[0]), jsonObject.getJSONArray(tables[1])};
                    // Both arrays must be non-empty; if either is empty nothing is written and the
                    // listener gets false, so one table is never replaced while the other is left
                    // stale.
                    if (jsonArraySearchKeys[0].length() != 0 && jsonArraySearchKeys[1].length() != 0) {
                        // Both key tables and the version change together or not at all.
                        SQLiteDatabase dataBase = DatabaseApp.getInstance().getWritableDatabase();
                        // endTransaction in the finally block commits only if
                        // setTransactionSuccessful was reached; an exception from execSQL or from
                        // reading a search_key rolls back the deletes as well, and resultSql stays
                        // false.
                        dataBase.beginTransaction();
                        try {
                            for (int t = 0; t < tables.length; t++) {
                                dataBase.execSQL("DELETE FROM " + tables[t] + ";");
                                for (int i = 0; i < jsonArraySearchKeys[t].length(); i++) {
                                    // The key is passed as a bound argument to the ? placeholder,
                                    // so quotes in it need no escaping, unlike the string-built
                                    // statements elsewhere in this class.
                                    dataBase.execSQL("INSERT INTO " + tables[t] + " (search_key) VALUES (?);", new Object[]{jsonArraySearchKeys[t].getJSONObject(i).getString("search_key")});
                                }
                            }
                            // The version is bound the same way and stored for the channel_search
                            // row of version_channel, inside the same transaction as the key
                            // tables.
                            dataBase.execSQL("update version_channel set currentversion=? where modelname='channel_search';", new Object[]{version});
                            dataBase.setTransactionSuccessful();
                            resultSql = true;
                        } finally {
                            dataBase.endTransaction();
                        }
                    }
                }
                // Reached on every path through taskSuccessful except an exception, so the
                // listener gets true only after a committed transaction.
                nkResponseBlock.nkResponseBlockBool(resultSql);
            }

            @Override
            public void taskFailed(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    public void checkChannelVersion(final String modelName, final OnChannelUpdateStateListener updateStateListener) {

        // The local channel version row for modelName must exist; without it the listener gets
        // UpdateState_None and -1 at once, and no request is sent.
        final DatasChannelVersion datasChannelVersion = DatabaseApp.getInstance().getChannelVersionDatas(modelName);
        if (datasChannelVersion == null) {
            updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getChannelVersion");
        String url = RequestUtil.makeXinLingURL(
                XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        BaseHttpTask baseHttpTask = new BaseHttpTask(
                1, 100L);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            // A successful match calls the listener twice: first with the visibility result, then
            // with the data-version result. A null stream, an empty array or no matching entry
            // calls it once, with None and -1.
            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    JSONArray jsonArrayVersion = jsonObject.getJSONArray("channel_config_version");
                    if (jsonArrayVersion == null || jsonArrayVersion.length() == 0) {
                        updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
                    }
                    else {
                        JSONObject jsonObjectVersion = null;
                        // Same exact-name scan as for music versions, over channel_config_version;
                        // the first entry whose name equals modelName is used.
                        for (int i=0; i<jsonArrayVersion.length(); i++) {
                            JSONObject jsonObjectVersionTemp = jsonArrayVersion.getJSONObject(i);
                            if (jsonObjectVersionTemp != null) {
                                String nameComponent = jsonObjectVersionTemp.getString("name");
                                if (nameComponent.equals(modelName)) {
                                    jsonObjectVersion = jsonObjectVersionTemp;
                                    break;
                                }
                            }
                        }
                        if (jsonObjectVersion == null) {
                            updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
                        }
                        else {
                            int idComponent = jsonObjectVersion.getInt("id");

                            //先判断频道的可视化更新
                            int visiable = jsonObjectVersion.getInt("visiable");
                            // With a local visiable of 0 and a server value of 1, the local row is
                            // updated to 1 and the listener gets UpdateState_Visiable with 1; with
                            // equal values it gets None and -1.
                            if (visiable != datasChannelVersion.visiable) {
                                Log.d(getClass().getSimpleName(), "频道数据需要更新！");
                                // The visibility change is written to version_channel at once;
                                // modelName is escaped because it is placed inside a quoted
                                // literal.
                                String stringUpdate = String.format("update version_channel set visiable=%d where modelname='%s'", visiable, escapeSql(modelName));
                                DatabaseApp.getInstance().exeSQLCommand(stringUpdate);
                                updateStateListener.channelUpdateState(UpdateState.UpdateState_Visiable, visiable);
                            }
                            else {
                                Log.d(getClass().getSimpleName(), "频道数据无需要更新！");
                                updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
                            }

                            // The data version is only reported here, not stored; the stored
                            // version changes only when an update method runs with this value.
                            int versionComponent = jsonObjectVersion.getInt("version");
                            Log.d(getClass().getSimpleName(), "频道数据模块:" + modelName + " ServerVersion:" + versionComponent);
                            Log.d(getClass().getSimpleName(), "频道数据模块:" + modelName + " LocalVersion:" + datasChannelVersion.currentVersion);
                            // A server version of 5 against a local 4 yields UpdateState_Datas
                            // with 5; equal versions yield None and -1 as the second call.
                            if (versionComponent != datasChannelVersion.currentVersion) {
                                updateStateListener.channelUpdateState(UpdateState.UpdateState_Datas, versionComponent);
                            }
                            else {
                                Log.d(getClass().getSimpleName(), "频道数据无需要更新！");
                                updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
                            }
                        }
                    }
                }
            }

            // Failure and cancellation report a single None and -1, with no visibility result.
            @Override
            public void taskFailed(int idTask) {
                updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
            }

            @Override
            public void taskCancelled(int idTask) {
                updateStateListener.channelUpdateState(UpdateState.UpdateState_None, -1);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    public void updateChannelNavigationContent(final OnNKResponseBlockBool nkResponseBlock, final int version) {
        // Returns false at once, without a request, when DatabaseApp yields a null channel
        // navigation list.
        ArrayList<DatasChannelNavigation> arrayChannelNavigation = DatabaseApp.getInstance().getChannelNavigation();
        if (arrayChannelNavigation == null) {
            nkResponseBlock.nkResponseBlockBool(false);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getChannelNavigation");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            // Reports false for a null stream or an empty channel_navigation array; otherwise it
            // reports the result of the SQL batch.
            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    nkResponseBlock.nkResponseBlockBool(false);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    JSONArray jsonArrayNavigation = jsonObject.getJSONArray("channel_navigation");
                    if (jsonArrayNavigation == null || jsonArrayNavigation.length() == 0) {
                        nkResponseBlock.nkResponseBlockBool(false);
                    }
                    else {
                        ArrayList<String> arraySql = new ArrayList<String>();
                        // Same delete-insert-version order as the music navigation refresh,
                        // applied to channel_navigation and to the channel_navigation row of
                        // version_channel.
                        String sqlCommandDelete = "DELETE FROM channel_navigation;";
                        arraySql.add(sqlCommandDelete);
                        Log.d(getClass().getSimpleName(), sqlCommandDelete);

                        for (int i = 0; i < jsonArrayNavigation.length(); i++) {
                            JSONObject jsonObjectNavigation = jsonArrayNavigation.getJSONObject(i);
                            String sqlCommandInsert = "INSERT INTO 'channel_navigation' ('id', 'name', 'infos', 'type', 'image', 'url') VALUES (";
                            // Each of the six columns is escaped and quoted in the same way as in
                            // the music navigation insert.
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("id")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("name")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("infos")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("type")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("image")) + "', ";
                            sqlCommandInsert += "'" + escapeSql(jsonObjectNavigation.getString("url")) + "');";

                            arraySql.add(sqlCommandInsert);
                            Log.d(getClass().getSimpleName(), sqlCommandInsert);
                        }
                        String sqlCommandUpdate = String.format("update version_channel set currentversion=%d where modelname='channel_navigation';", version);
                        arraySql.add(sqlCommandUpdate);
                        Log.d(getClass().getSimpleName(), sqlCommandUpdate);

                        // The whole batch goes to exeSQLCommand in one call; its boolean is the
                        // only success signal the listener receives.
                        boolean resultSql = DatabaseApp.getInstance().exeSQLCommand(arraySql);
                        Log.d(getClass().getSimpleName(), "resultSql = " + resultSql);
                        nkResponseBlock.nkResponseBlockBool(resultSql);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                nkResponseBlock.nkResponseBlockBool(false);
            }

        });
        baseHttpTask.execute(baseHttpClient);
    }

    public void getChannelRecommends(final OnNKResponseBlockArray responseBlockMutableArray) {

        // One list is created before the request and passed on every path, so the callback always
        // gets a list, which is empty after a failure, a cancellation or an empty response.
        final ArrayList<DatasChannelRecommend> arrayDatasRecommends = new ArrayList<DatasChannelRecommend>();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getChannelRecommend");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1, 200L);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            // Recommendations are parsed directly into the shared list; null entries in
            // channel_recommend are skipped.
            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    responseBlockMutableArray.nkResponseBlockArray(arrayDatasRecommends);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    JSONArray jsonArrayRecommend = jsonObject.getJSONArray("channel_recommend");
                    if (jsonArrayRecommend == null || jsonArrayRecommend.length() == 0) {
                        responseBlockMutableArray.nkResponseBlockArray(arrayDatasRecommends);
                    }
                    else {
                        for (int i=0; i<jsonArrayRecommend.length(); i++) {
                            JSONObject jsonObjectRecommend = jsonArrayRecommend.getJSONObject(i);
                            if (jsonObjectRecommend != null) {
                                DatasChannelRecommend datasChannelRecommend = new DatasChannelRecommend();
                                // The server's name field becomes nameTags, and id and category_id
                                // become idRecommends and idCategories.
                                datasChannelRecommend.idRecommends = jsonObjectRecommend.getInt("id");
                                datasChannelRecommend.idCategories = jsonObjectRecommend.getInt("category_id");
                                datasChannelRecommend.nameTags = jsonObjectRecommend.getString("name");
                                datasChannelRecommend.urlCoverSmall = jsonObjectRecommend.getString("cover_url_small");
                                datasChannelRecommend.urlCoverLarge = jsonObjectRecommend.getString("cover_url_large");

                                arrayDatasRecommends.add(datasChannelRecommend);
                            }
                        }

                        Log.d(getClass().getSimpleName(), "arrayDatasRecommends:" + String.valueOf(arrayDatasRecommends));
                        responseBlockMutableArray.nkResponseBlockArray(arrayDatasRecommends);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockMutableArray.nkResponseBlockArray(arrayDatasRecommends);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockMutableArray.nkResponseBlockArray(arrayDatasRecommends);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    public void getChannelCategoriesTags(final int idCategories, final OnNKResponseBlockArray responseBlockMutableArray) {

        // For idCategories 3 the path is host + /categories/3/tags?i_am= + CompanyName + &uni=xxx;
        // the id is formatted with %d, so no encoding is needed.
        String path = String.format("%s/categories/%d/tags?i_am=%s&uni=xxx",
                XiMaLaYaServerHost,
                idCategories,
                CompanyName);
        // As with the recommendations, this list is delivered on every path and is empty unless
        // tags were parsed.
        final ArrayList<DatasChannelTags> arrayDatasTags = new ArrayList<DatasChannelTags>();
        BaseHttpClient baseHttpClient = new BaseHttpClient(path);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1, 200L);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    responseBlockMutableArray.nkResponseBlockArray(arrayDatasTags);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    // Channel-host responses carry their status under ret, while web-service
                    // responses use result.
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("ret"));
                    JSONArray jsonArrayTags = jsonObject.getJSONArray("tags");
                    if (jsonArrayTags == null || jsonArrayTags.length() == 0) {
                        responseBlockMutableArray.nkResponseBlockArray(arrayDatasTags);
                    }
                    else {
                        for (int i=0; i<jsonArrayTags.length(); i++) {
                            JSONObject jsonObjectTags = jsonArrayTags.getJSONObject(i);
                            if (jsonObjectTags != null) {
                                DatasChannelTags datasChannelTags = new DatasChannelTags();
                                // The category id comes from the argument, not from the response,
                                // so every tag in one call shares it.
                                datasChannelTags.idCategories = idCategories;
                                datasChannelTags.name = jsonObjectTags.getString("name");
                                datasChannelTags.urlCoverSmall = jsonObjectTags.getString("cover_url_small");
                                datasChannelTags.urlCoverLarge = jsonObjectTags.getString("cover_url_large");

                                arrayDatasTags.add(datasChannelTags);
                            }
                        }

                        Log.d(getClass().getSimpleName(), "arrayDatasTags:" + String.valueOf(arrayDatasTags));
                        responseBlockMutableArray.nkResponseBlockArray(arrayDatasTags);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockMutableArray.nkResponseBlockArray(arrayDatasTags);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockMutableArray.nkResponseBlockArray(arrayDatasTags);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    public void getChannelAlbumInfos(final int idCategories, String stringTag, int pageNumber, final OnNKResponseBlockResultAlbums responseBlockResultAlbums) {

        // URLEncoder.encode turns spaces into plus signs and non-ASCII text into percent escapes,
        // so the tag rock music is sent as rock+music; if encoding throws, the raw tag is used as
        // it is.
        try {
            stringTag = URLEncoder.encode(stringTag, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The tag is inserted with %s after encoding, and the category and page number with %d.
        String path = String.format("%s/categories/%d/hot_albums?i_am=%s&tag=%s&page=%d&uni=xxx",
                XiMaLaYaServerHost,
                idCategories,
                CompanyName,
                stringTag,
                pageNumber);
        // The same result object reaches the callback on every path; after a failure or
        // cancellation its fields are whatever a new DatasResultAlbums holds.
        final DatasResultAlbums datasResultAlbums = new DatasResultAlbums();
        BaseHttpClient baseHttpClient = new BaseHttpClient(path);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1, 200L);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    responseBlockResultAlbums.nkResponseBlockResultAlbums(datasResultAlbums);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("ret"));
                    // The paging fields are filled before the album array is checked, so a page
                    // with no albums still carries ret, page, per_page and total_count.
                    datasResultAlbums.ret = jsonObject.getInt("ret");
                    datasResultAlbums.idCategory = jsonObject.getInt("category_id");
                    datasResultAlbums.perPage = jsonObject.getLong("per_page");
                    datasResultAlbums.page = jsonObject.getInt("page");
                    datasResultAlbums.totalCount = jsonObject.getInt("total_count");
                    JSONArray jsonArrayAlbums = jsonObject.getJSONArray("albums");
                    if (jsonArrayAlbums == null || jsonArrayAlbums.length() == 0) {
                        responseBlockResultAlbums.nkResponseBlockResultAlbums(datasResultAlbums);
                    }
                    else {
                        LinkedList<DatasChannelAlbum> arrayDatasAlbums = new LinkedList<DatasChannelAlbum>();
                        for (int i=0; i<jsonArrayAlbums.length(); i++) {
                            JSONObject jsonObjectAlbums = jsonArrayAlbums.getJSONObject(i);
                            if (jsonObjectAlbums != null) {
                                DatasChannelAlbum datasChannelAlbum = new DatasChannelAlbum();
                                datasChannelAlbum.idAlbum = jsonObjectAlbums.getLong("id");
                                datasChannelAlbum.title = jsonObjectAlbums.getString("title");
                                datasChannelAlbum.urlCoverSmall = jsonObjectAlbums.getString("cover_url_small");
                                datasChannelAlbum.urlCoverMiddle = jsonObjectAlbums.getString("cover_url_middle");
                                datasChannelAlbum.urlCoverLarge = jsonObjectAlbums.getString("cover_url_large");
                                datasChannelAlbum.intro = jsonObjectAlbums.getString("intro");
                                // Each album takes its category from the response-level
                                // category_id rather than from its own entry.
                                datasChannelAlbum.idCategories = datasResultAlbums.idCategory;
                                datasChannelAlbum.tags = jsonObjectAlbums.getString("tags");
                                datasChannelAlbum.lastUptrackAt = jsonObjectAlbums.getString("last_uptrack_at");
                                datasChannelAlbum.nickName = jsonObjectAlbums.getString("nickname");
                                datasChannelAlbum.urlAvatar = jsonObjectAlbums.getString("avatar_url");
                                datasChannelAlbum.tracksCount = jsonObjectAlbums.getLong("tracks_count");
                                datasChannelAlbum.playsCount = jsonObjectAlbums.getLong("plays_count");

                                arrayDatasAlbums.add(datasChannelAlbum);
                            }
                        }
                        // The album list is set only when the response has at least one album;
                        // otherwise this field is not assigned here.
                        datasResultAlbums.arrayDatasAlbums = arrayDatasAlbums;
                        Log.d(getClass().getSimpleName(), "resultDatasAlbum.arrayDatasAlbums:" + datasResultAlbums.arrayDatasAlbums);
                        responseBlockResultAlbums.nkResponseBlockResultAlbums(datasResultAlbums);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockResultAlbums.nkResponseBlockResultAlbums(datasResultAlbums);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockResultAlbums.nkResponseBlockResultAlbums(datasResultAlbums);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    /**
     * Returns the started task so that the caller can keep it and cancel the search, for example
     * when the query changes.
     */
    public BaseHttpTask getChannelSearchAlbums(String searchKey, int pageNumber, int Count, final OnNKResponseBlockArray resultDatasAlbums) {
        try {
            searchKey = URLEncoder.encode(searchKey, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Built by concatenation: key hello, page 2 and Count 20 give /search/albums?i_am= +
        // CompanyName + &q=hello&page=2&per_page=20&uni=xxx.
        String path = XiMaLaYaServerHost
                + "/search/albums?i_am=" + CompanyName
                + "&q=" + searchKey
                + "&page=" + pageNumber
                + "&per_page=" + Count + "&uni=xxx";

        final ArrayList<DatasChannelAlbum> arrayDatasAlbums = new ArrayList<DatasChannelAlbum>();
        BaseHttpClient baseHttpClient = new BaseHttpClient(path);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            // Reports the shared list on every path; it is filled only when the albums array is
            // non-empty.
            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    resultDatasAlbums.nkResponseBlockArray(arrayDatasAlbums);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    JSONArray jsonArrayAlbums = jsonObject.getJSONArray("albums");
                    if (jsonArrayAlbums == null || jsonArrayAlbums.length() == 0) {
                        resultDatasAlbums.nkResponseBlockArray(arrayDatasAlbums);
                    }
                    else {
                        for (int i=0; i<jsonArrayAlbums.length(); i++) {
                            JSONObject jsonObjectAlbums = jsonArrayAlbums.getJSONObject(i);
                            if (jsonObjectAlbums != null) {
                                DatasChannelAlbum datasChannelAlbum = new DatasChannelAlbum();
                                datasChannelAlbum.idAlbum = jsonObjectAlbums.getLong("id");
                                datasChannelAlbum.title = jsonObjectAlbums.getString("title");
                                datasChannelAlbum.urlCoverSmall = jsonObjectAlbums.getString("cover_url_small");
                                datasChannelAlbum.urlCoverMiddle = jsonObjectAlbums.getString("cover_url_middle");
                                datasChannelAlbum.urlCoverLarge = jsonObjectAlbums.getString("cover_url_large");
                                datasChannelAlbum.intro = jsonObjectAlbums.getString("intro");
                                // Search results map differently from hot albums: each album
                                // carries its own category_id, tags come from category_title, and
                                // lastUptrackAt comes from updated_at.
                                datasChannelAlbum.idCategories = jsonObjectAlbums.getInt("category_id");
                                datasChannelAlbum.tags = jsonObjectAlbums.getString("category_title");
                                datasChannelAlbum.lastUptrackAt = jsonObjectAlbums.getString("updated_at");
                                datasChannelAlbum.nickName = jsonObjectAlbums.getString("nickname");
                                datasChannelAlbum.urlAvatar = jsonObjectAlbums.getString("avatar_url");
                                datasChannelAlbum.tracksCount = jsonObjectAlbums.getLong("tracks_count");
                                datasChannelAlbum.playsCount = jsonObjectAlbums.getLong("plays_count");

                                arrayDatasAlbums.add(datasChannelAlbum);
                            }
                        }
                        resultDatasAlbums.nkResponseBlockArray(arrayDatasAlbums);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                resultDatasAlbums.nkResponseBlockArray(arrayDatasAlbums);
            }

            @Override
            public void taskCancelled(int idTask) {
                resultDatasAlbums.nkResponseBlockArray(arrayDatasAlbums);
            }
        });
        baseHttpTask.execute(baseHttpClient);

        return baseHttpTask;
    }

    public void getChannelAudio(long idAlbum, int numberValue , int perPageValue, final boolean isAsc, final OnNKResponseBlockResultAudios responseBlockResultDatasAudios) {
        // Page and page size come from numberValue and perPageValue; isAsc is written as the
        // literal text true or false.
        String path = String.format("%s/albums/%d/tracks?i_am=%s&page=%d&per_page=%d&is_asc=%s&uni=xxx",
                    XiMaLaYaServerHost,
                    idAlbum,
                    CompanyName,
                    numberValue,
                    perPageValue,
                    isAsc ? "true" : "false");
        final DatasResultAudios datasResultAudios = new DatasResultAudios();
        // A ret of -1 is what the callback sees after a failure or cancellation, because only a
        // parsed response overwrites it.
        datasResultAudios.ret = -1;
        BaseHttpClient baseHttpClient = new BaseHttpClient(path);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1, 200L);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                String content = ConvertObject.streamToString(stream, "UTF-8");
                JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                int resultCode = ConvertObject.ObjectToInt(jsonObject.get("ret"));
                datasResultAudios.ret = jsonObject.getInt("ret");
                datasResultAudios.perPage = jsonObject.getLong("per_page");
                datasResultAudios.page = jsonObject.getInt("page");
                datasResultAudios.totalCount = jsonObject.getInt("total_count");
                // The album object holds both the album fields and the tracks array; the paging
                // fields are read from the top level first.
                JSONObject jsonObjectAlbum = jsonObject.getJSONObject("album");
                if (jsonObjectAlbum == null) {
                    responseBlockResultDatasAudios.nkResponseBlockResultAudios(datasResultAudios);
                }
                else {
                    datasResultAudios.datasChannelAlbum = new DatasChannelAlbum();
                    datasResultAudios.datasChannelAlbum.idAlbum = jsonObjectAlbum.getLong("id");
                    datasResultAudios.datasChannelAlbum.title = jsonObjectAlbum.getString("title");
                    datasResultAudios.datasChannelAlbum.urlCoverSmall = jsonObjectAlbum.getString("cover_url_small");
                    datasResultAudios.datasChannelAlbum.urlCoverMiddle = jsonObjectAlbum.getString("cover_url_middle");
                    datasResultAudios.datasChannelAlbum.urlCoverLarge = jsonObjectAlbum.getString("cover_url_large");
                    datasResultAudios.datasChannelAlbum.intro = jsonObjectAlbum.getString("intro");
                    datasResultAudios.datasChannelAlbum.idCategories = jsonObjectAlbum.getInt("category_id");
                    datasResultAudios.datasChannelAlbum.tags = jsonObjectAlbum.getString("tags");
                    datasResultAudios.datasChannelAlbum.lastUptrackAt = jsonObjectAlbum.getString("last_uptrack_at");
                    datasResultAudios.datasChannelAlbum.nickName = jsonObjectAlbum.getString("nickname");
                    datasResultAudios.datasChannelAlbum.urlAvatar = jsonObjectAlbum.getString("avatar_url");
                    datasResultAudios.datasChannelAlbum.tracksCount = jsonObjectAlbum.getLong("tracks_count");
                    datasResultAudios.datasChannelAlbum.playsCount = jsonObjectAlbum.getLong("plays_count");

                    // Tracks are read from inside the album object, not from the top level of the
                    // response.
                    JSONArray jsonArrayAudios = jsonObjectAlbum.getJSONArray("tracks");
                    if (jsonArrayAudios == null || jsonArrayAudios.length() == 0) {
                        responseBlockResultDatasAudios.nkResponseBlockResultAudios(datasResultAudios);
                    }
                    else {
                        LinkedList<DatasChannelAudio> arrayDatasAudiosTemp = new LinkedList<DatasChannelAudio>();
                        for (int i=0; i<jsonArrayAudios.length(); i++) {
                            JSONObject jsonObjectAudio = jsonArrayAudios.getJSONObject(i);
                            if (jsonObjectAudio != null) {
                                DatasChannelAudio datasChannelAudioTemp = new DatasChannelAudio();
                                datasChannelAudioTemp.idAudio = jsonObjectAudio.getLong("id");
                                datasChannelAudioTemp.title = jsonObjectAudio.getString("title");
                                datasChannelAudioTemp.urlCoverSmall = jsonObjectAudio.getString("cover_url_small");
                                datasChannelAudioTemp.urlCoverMiddle = jsonObjectAudio.getString("cover_url_middle");
                                datasChannelAudioTemp.urlCoverLarge = jsonObjectAudio.getString("cover_url_large");
                                datasChannelAudioTemp.urlPlay32 = jsonObjectAudio.getString("play_url_32");
                                datasChannelAudioTemp.urlPlay64 = jsonObjectAudio.getString("play_url_64");
                                datasChannelAudioTemp.duration = jsonObjectAudio.getString("duration");
                                datasChannelAudioTemp.nickName = jsonObjectAudio.getString("nickname");
                                datasChannelAudioTemp.playsCount = jsonObjectAudio.getLong("plays_count");
                                datasChannelAudioTemp.commentsCount = jsonObjectAudio.getLong("comments_count");
                                datasChannelAudioTemp.favoritesCount = jsonObjectAudio.getLong("favorites_count");
                                datasChannelAudioTemp.createTime = jsonObjectAudio.getString("created_at");

                                // Each track copies its category, album id, album title and album
                                // covers from the enclosing album, since a track entry here does
                                // not carry them.
                                datasChannelAudioTemp.idCategories = datasResultAudios.datasChannelAlbum.idCategories;
                                datasChannelAudioTemp.idAlbum = datasResultAudios.datasChannelAlbum.idAlbum;
                                datasChannelAudioTemp.albumTitle = datasResultAudios.datasChannelAlbum.title;
                                datasChannelAudioTemp.urlAlbumCoverSmall = datasResultAudios.datasChannelAlbum.urlCoverSmall;
                                datasChannelAudioTemp.urlAlbumCoverMiddle = datasResultAudios.datasChannelAlbum.urlCoverMiddle;
                                datasChannelAudioTemp.urlAlbumCoverLarge = datasResultAudios.datasChannelAlbum.urlCoverLarge;

                                arrayDatasAudiosTemp.add(datasChannelAudioTemp);
                            }
                        }
                        // The track list is set only when tracks exist; the callback still
                        // receives the album and paging data when there are none.
                        datasResultAudios.arrayDatasAudios = arrayDatasAudiosTemp;
                        Log.d(getClass().getSimpleName(), "resultDatasAudios.arrayDatasAudioss:" + datasResultAudios.arrayDatasAudios);
                        responseBlockResultDatasAudios.nkResponseBlockResultAudios(datasResultAudios);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockResultDatasAudios.nkResponseBlockResultAudios(datasResultAudios);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockResultDatasAudios.nkResponseBlockResultAudios(datasResultAudios);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    /**
     * Returns the started task so that the caller can cancel a running track search.
     */
    public BaseHttpTask getChannelSearchAudios(String searchKey, int indexSearch, int search_count,final OnNKResponseBlockArray onNKResponseBlockArray) {
        try {
            searchKey = URLEncoder.encode(searchKey, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Built like the album search path, with indexSearch as the page and search_count as the
        // page size.
        String path = XiMaLaYaServerHost
                + "/search/tracks?i_am=" + CompanyName
                + "&q=" + searchKey
                + "&page=" + indexSearch
                + "&per_page=" + search_count
                + "&uni=xxx";

        final ArrayList<DatasChannelAudio> arrayDatasAudios = new ArrayList<DatasChannelAudio>();
        BaseHttpClient baseHttpClient = new BaseHttpClient(path);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    onNKResponseBlockArray.nkResponseBlockArray(arrayDatasAudios);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("ret"));
                    JSONArray jsonArrayAudios = jsonObject.getJSONArray("tracks");
                    if (jsonArrayAudios == null || jsonArrayAudios.length() == 0) {
                        onNKResponseBlockArray.nkResponseBlockArray(arrayDatasAudios);
                    }
                    else {
                        for (int i=0; i<jsonArrayAudios.length(); i++) {
                            JSONObject jsonObjectAudio = jsonArrayAudios.getJSONObject(i);
                            if (jsonObjectAudio != null) {
                                DatasChannelAudio datasChannelAudio = new DatasChannelAudio();
                                datasChannelAudio.idAudio = jsonObjectAudio.getLong("id");
                                datasChannelAudio.title = jsonObjectAudio.getString("title");
                                datasChannelAudio.urlCoverSmall = jsonObjectAudio.getString("cover_url_small");
                                datasChannelAudio.urlCoverMiddle = jsonObjectAudio.getString("cover_url_middle");
                                datasChannelAudio.urlCoverLarge = jsonObjectAudio.getString("cover_url_large");
                                datasChannelAudio.urlPlay32 = jsonObjectAudio.getString("play_url_32");
                                datasChannelAudio.urlPlay64 = jsonObjectAudio.getString("play_url_64");
                                datasChannelAudio.duration = jsonObjectAudio.getString("duration");
                                // Search tracks carry their own category_id, album_id and
                                // album_title, so these come from each entry rather than from an
                                // enclosing album.
                                datasChannelAudio.idCategories = jsonObjectAudio.getLong("category_id");
                                datasChannelAudio.idAlbum = jsonObjectAudio.getLong("album_id");
                                datasChannelAudio.albumTitle = jsonObjectAudio.getString("album_title");
                                datasChannelAudio.nickName = jsonObjectAudio.getString("nickname");
                                datasChannelAudio.createTime = jsonObjectAudio.getString("created_at");
                                datasChannelAudio.playsCount = jsonObjectAudio.getLong("plays_count");
                                datasChannelAudio.commentsCount = jsonObjectAudio.getLong("comments_count");
                                datasChannelAudio.favoritesCount = jsonObjectAudio.getLong("favorites_count");
                                // The album cover URLs are set to empty strings, because the
                                // search response is not read for them.
                                datasChannelAudio.urlAlbumCoverSmall = "";
                                datasChannelAudio.urlAlbumCoverMiddle = "";
                                datasChannelAudio.urlAlbumCoverLarge = "";
                                arrayDatasAudios.add(datasChannelAudio);
                            }
                        }
                        onNKResponseBlockArray.nkResponseBlockArray(arrayDatasAudios);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                onNKResponseBlockArray.nkResponseBlockArray(arrayDatasAudios);
            }

            @Override
            public void taskCancelled(int idTask) {
                onNKResponseBlockArray.nkResponseBlockArray(arrayDatasAudios);
            }
        });
        baseHttpTask.execute(baseHttpClient);

        // The same task is also the one whose listener fills arrayDatasAudios, so cancelling it
        // ends with the callback receiving the list gathered so far.
        return baseHttpTask;
    }

    /**
     * Fetches one page of 100 tracks in ascending order and either finishes or asks for the next
     * page from inside the callback, so pages load one after another and never in parallel.
     */
    private void callbackChannelAudios(final long idAlbum, final int indexPage, final ArrayList<DatasChannelAudio> listAduios, final OnNKResponseBlockArray responseBlockArray) {
        getChannelAudio(idAlbum, indexPage, 100, true, new OnNKResponseBlockResultAudios() {
            @Override
            public void nkResponseBlockResultAudios(DatasResultAudios result) {
                // Only ret 0 appends the page; any other value, including the -1 left by a failed
                // or cancelled request, ends the walk.
                if (result.ret == 0) {
                    listAduios.addAll(result.arrayDatasAudios);
                    // Uses the server's page and per_page: with per_page 100 and total_count 250,
                    // page 1 gives 100 and page 2 gives 200, both below 250, and page 3 gives 300,
                    // which ends the walk with up to 250 tracks.
                    if (result.page*result.perPage >= result.totalCount) {
                        responseBlockArray.nkResponseBlockArray(listAduios);
                    }
                    else {
                        // Recurses with the same list and callback, so the tracks accumulate in
                        // page order.
                        callbackChannelAudios(idAlbum, indexPage + 1, listAduios, responseBlockArray);
                    }
                }
                else {
                    // An error part-way through still delivers the tracks collected from the
                    // earlier pages.
                    responseBlockArray.nkResponseBlockArray(listAduios);
                }
            }
        });
    }

    /**
     * Starts a fresh page walk at page 1 with a new list, so concurrent calls for different albums
     * do not share results.
     */
    public void getChannelAllAudios(long idAlbum, final OnNKResponseBlockArray responseBlockArray) {
        int indexPage = 1;
        ArrayList<DatasChannelAudio> listAduios = new ArrayList<DatasChannelAudio>();
        callbackChannelAudios(idAlbum, indexPage, listAduios, responseBlockArray);
    }

    /**
     * Holds the most recent album-detail task so that a new request can cancel it first.
     */
    private BaseHttpTask baseHttpTaskGetAlbumInfos = null;
    public void getChannelAlbumInfos(final long idAlbum, final OnNKResponseBlockResultAlbum responseBlockResultAlbum) {
        // Cancels the previous album-detail request before starting the new one.
        if (baseHttpTaskGetAlbumInfos != null) {
            baseHttpTaskGetAlbumInfos.cancel(true);
            baseHttpTaskGetAlbumInfos = null;
        }
        // For idAlbum 42 the path is host + /albums/42?i_am= + CompanyName + &uni=xxx.
        String path = String.format("%s/albums/%d?i_am=%s&uni=xxx",
                XiMaLaYaServerHost,
                idAlbum,
                CompanyName);

        BaseHttpClient baseHttpClient = new BaseHttpClient(path);
        baseHttpTaskGetAlbumInfos = new BaseHttpTask(1);

        baseHttpTaskGetAlbumInfos.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            // Delivers a single album, or null when there is no stream or no album object; failure
            // and cancellation also deliver null.
            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    responseBlockResultAlbum.nkResponseBlockResultAlbum(null);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("ret"));
                    JSONObject jsonObjectAlbums = jsonObject.getJSONObject("album");
                    if (jsonObjectAlbums == null) {
                        responseBlockResultAlbum.nkResponseBlockResultAlbum(null);
                    }
                    else {
                        DatasChannelAlbum datasChannelAlbum = new DatasChannelAlbum();
                        datasChannelAlbum.idAlbum = jsonObjectAlbums.getLong("id");
                        datasChannelAlbum.title = jsonObjectAlbums.getString("title");
                        datasChannelAlbum.urlCoverSmall = jsonObjectAlbums.getString("cover_url_small");
                        datasChannelAlbum.urlCoverMiddle = jsonObjectAlbums.getString("cover_url_middle");
                        datasChannelAlbum.urlCoverLarge = jsonObjectAlbums.getString("cover_url_large");
                        datasChannelAlbum.intro = jsonObjectAlbums.getString("intro");
                        datasChannelAlbum.idCategories = jsonObjectAlbums.getInt("category_id");
                        datasChannelAlbum.tags = jsonObjectAlbums.getString("tags");
                        datasChannelAlbum.lastUptrackAt = jsonObjectAlbums.getString("last_uptrack_at");
                        datasChannelAlbum.nickName = jsonObjectAlbums.getString("nickname");
                        datasChannelAlbum.urlAvatar = jsonObjectAlbums.getString("avatar_url");
                        datasChannelAlbum.tracksCount = jsonObjectAlbums.getLong("tracks_count");
                        datasChannelAlbum.playsCount = jsonObjectAlbums.getLong("plays_count");

                        Log.d(getClass().getSimpleName(), "resultDatasAlbum:" + datasChannelAlbum);
                        responseBlockResultAlbum.nkResponseBlockResultAlbum(datasChannelAlbum);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockResultAlbum.nkResponseBlockResultAlbum(null);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockResultAlbum.nkResponseBlockResultAlbum(null);
            }
        });
        baseHttpTaskGetAlbumInfos.execute(baseHttpClient);
    }

    //注册用户
    public void registXinLingUser(final HashMap<String, String> mapParams, final OnNKResponseBlockMap resultBlockMap) {
        // Writes into the caller's map: the three request keys are added here, and the password
        // entry is removed a few lines below, so the map is changed after the call.
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "User_Regist");
        // Taken out before the URL is built, so the password is absent from the query string; if
        // the map has no password key, the value sent is null.
        String password = mapParams.remove("password");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        // the password goes in the form body, not in the URL that servers and logs keep
        BaseHttpClient baseHttpClient = new BaseHttpClient(BaseHttpClient.HttpType.HttpType_Post, url);
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("password", password));
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    resultBlockMap.nkResponseBlockMap(null);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    Log.e("========", "jsonObject=" + jsonObject.toString());
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    // Only the first element of userinfo is used; it is turned into a map with
                    // ConvertObject.getMapForJson, and any empty or missing entry reports null.
                    JSONArray jsonArrayUserInfos = jsonObject.getJSONArray("userinfo");
                    if (jsonArrayUserInfos == null || jsonArrayUserInfos.length() == 0) {
                        resultBlockMap.nkResponseBlockMap(null);
                    }
                    else {
                        JSONObject jsonObjectUserInfos = jsonArrayUserInfos.getJSONObject(0);
                        if (jsonObjectUserInfos != null) {
                            Map<String, Object> mapResult = ConvertObject.getMapForJson(jsonObjectUserInfos);
                            resultBlockMap.nkResponseBlockMap(mapResult);
                        }
                        else {
                            resultBlockMap.nkResponseBlockMap(null);
                        }
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                resultBlockMap.nkResponseBlockMap(null);
            }

            @Override
            public void taskCancelled(int idTask) {
                resultBlockMap.nkResponseBlockMap(null);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    //登录
    public void loginXinLingUser(final HashMap<String, String> mapParams, final OnNKResponseBlockMap resultBlockMap) {
        // Same request shape and response handling as registration, with method User_Login; the
        // caller's map is changed in the same way.
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "User_Login");
        String password = mapParams.remove("password");
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        // the password goes in the form body, not in the URL that servers and logs keep
        BaseHttpClient baseHttpClient = new BaseHttpClient(BaseHttpClient.HttpType.HttpType_Post, url);
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("password", password));
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    resultBlockMap.nkResponseBlockMap(null);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    Log.e("========", "jsonObject=" + jsonObject.toString());
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    // The first userinfo entry, converted to a map, is the login result; null
                    // covers no stream, an empty array, a failure and a cancellation.
                    JSONArray jsonArrayUserInfos = jsonObject.getJSONArray("userinfo");
                    if (jsonArrayUserInfos == null || jsonArrayUserInfos.length() == 0) {
                        resultBlockMap.nkResponseBlockMap(null);
                    }
                    else {
                        JSONObject jsonObjectUserInfos = jsonArrayUserInfos.getJSONObject(0);
                        if (jsonObjectUserInfos != null) {
                            Map<String, Object> mapResult = ConvertObject.getMapForJson(jsonObjectUserInfos);
                            resultBlockMap.nkResponseBlockMap(mapResult);
                        }
                        else {
                            resultBlockMap.nkResponseBlockMap(null);
                        }
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                resultBlockMap.nkResponseBlockMap(null);
            }

            @Override
            public void taskCancelled(int idTask) {
                resultBlockMap.nkResponseBlockMap(null);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    //判断用户是否存在
    public void userIsExist(final ThirdSDKType thirdSDKType, final String userId, final OnNKResponseBlockInt resultBlockInt) {
        // An empty or null userId reports -2 at once; -2 is also reported for a null stream, a
        // failure or a cancellation, while a parsed response passes the server's result code
        // through unchanged.
        if (TextUtils.isEmpty(userId)) {
            resultBlockInt.nkResponseBlockInt(-2);
            return;
        }
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "User_IsExist");
        // The third-party account type is sent as the text of thirdSDKType.value().
        mapParams.put("usertype", "" + thirdSDKType.value());
        mapParams.put("userid", userId);
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    resultBlockInt.nkResponseBlockInt(-2);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    Log.e("========", "jsonObject=" + jsonObject.toString());
                    // The result code is forwarded without interpretation, so its meaning is left
                    // to the caller.
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    resultBlockInt.nkResponseBlockInt(resultCode);
                }
            }

            @Override
            public void taskFailed(int idTask) {
                resultBlockInt.nkResponseBlockInt(-2);
            }

            @Override
            public void taskCancelled(int idTask) {
                resultBlockInt.nkResponseBlockInt(-2);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    //修改密码
    public void userUpdatePsd(final ThirdSDKType thirdSDKType, final String userId, final String password, final OnNKResponseBlockBool resultBlockBool) {
        // An empty userId or password reports false without sending anything.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            resultBlockBool.nkResponseBlockBool(false);
            return;
        }
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "User_UpdatePsd");
        mapParams.put("usertype", "" + thirdSDKType.value());
        mapParams.put("userid", userId);
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        // the password goes in the form body, not in the URL that servers and logs keep
        BaseHttpClient baseHttpClient = new BaseHttpClient(BaseHttpClient.HttpType.HttpType_Post, url);
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("password", password));
        BaseHttpTask baseHttpTask = new BaseHttpTask(1);
        baseHttpTask.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    resultBlockBool.nkResponseBlockBool(false);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    Log.e("========", "jsonObject=" + jsonObject.toString());
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    // Only result 0 counts as success; any other code reports false.
                    if (resultCode == 0) {
                        resultBlockBool.nkResponseBlockBool(true);
                    }
                    else {
                        resultBlockBool.nkResponseBlockBool(false);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                resultBlockBool.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                resultBlockBool.nkResponseBlockBool(false);
            }
        });
        baseHttpTask.execute(baseHttpClient);
    }

    //同步获取用户歌单列表
    private BaseHttpTask taskHttpSyncGetSongList = null;
    /**
     * Replaces the local song-list folders and audios with the server's copy for the given
     * account, reporting true once the rows have been stored.
     */
    public void syncGetUserSongList(final ThirdSDKType thirdSDKType, final String openId, final OnNKResponseBlockBool onNKResponseBlockBool) {
        if (taskHttpSyncGetSongList != null) {
            taskHttpSyncGetSongList.cancel(true);
            taskHttpSyncGetSongList = null;
        }
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "getUserSongList");
        // This request uses the keys userType and userId, unlike usertype and userid in the user
        // and disk requests, so the server's spelling must be matched when copying code between
        // them.
        mapParams.put("userType", "" + thirdSDKType.value());
        mapParams.put("userId", openId);
        String url = RequestUtil.makeXinLingURL(XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        taskHttpSyncGetSongList = new BaseHttpTask(1);
        taskHttpSyncGetSongList.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    onNKResponseBlockBool.nkResponseBlockBool(false);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    Log.e("========", "jsonObject=" + jsonObject.toString());
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    // A non-zero result reports false and returns before anything local is
                    // touched.
                    if (resultCode != 0) {
                        onNKResponseBlockBool.nkResponseBlockBool(false);
                        return;
                    }

                    JSONArray jsonArraySongList = jsonObject.getJSONArray("user_song_list");
                    // An empty or missing list reports false and leaves the local song lists as
                    // they are, so an account with no server rows does not wipe local data.
                    if (jsonArraySongList == null || jsonArraySongList.length() == 0) {
                        onNKResponseBlockBool.nkResponseBlockBool(false);
                    }
                    else {
                        // Both local stores are cleared before any row is added, so the local
                        // state ends up as exactly the rows in this response.
                        DBMusicSongListFolders.getInstance().removeAllDBMusicSongListFolders();
                        DBMusicSongListAudios.getInstance().removeAllDBMusicSongListAudios();
                        for (int i = 0; i < jsonArraySongList.length(); i++) {
                            JSONObject jsonObjectTags = jsonArraySongList.getJSONObject(i);
                            if (jsonObjectTags != null) {
                                //先记录歌单目录
                                DatasMusicSongListFolder datasMusicSongListFolder = new DatasMusicSongListFolder();
                                // A folder record is added for every row, including rows that also
                                // carry an audio, so a folder with two audios arrives as three
                                // rows and addDBMusicSongListFolder is called three times.
                                datasMusicSongListFolder.userId = ConvertObject.ObjectToString(jsonObjectTags.get("userId"));
                                datasMusicSongListFolder.folderName = ConvertObject.ObjectToString(jsonObjectTags.get("folderName"));
                                DBMusicSongListFolders.getInstance().addDBMusicSongListFolder(datasMusicSongListFolder);
                                //再记录歌单曲目
                                long idAudios = ConvertObject.ObjectToLong(jsonObjectTags.get("idAudios"));
                                // Rows with idAudios 0, which syncUserSongList sends for each
                                // folder, carry no audio and stop here.
                                if (idAudios > 0) {
                                    String strTextAudio = ConvertObject.ObjectToString(jsonObjectTags.get("textAudio"));
                                    // textAudio is a JSON object held as a string; its keys match
                                    // the ones syncUserSongList writes, so an upload followed by a
                                    // download gives back the same fields.
                                    Map<String, Object> mapAudio = ConvertObject.getMapForJson(strTextAudio);
                                    if (mapAudio != null) {
                                        DatasMusicSongListAudio datasMusicSongListAudio = new DatasMusicSongListAudio();
                                        datasMusicSongListAudio.folderName = datasMusicSongListFolder.folderName;

                                        datasMusicSongListAudio.datasMusicAudio = new DatasMusicAudio();
                                        datasMusicSongListAudio.datasMusicAudio.idAudio = ConvertObject.ObjectToLong(mapAudio.get("idAudio"));
                                        datasMusicSongListAudio.datasMusicAudio.nameSong = ConvertObject.ObjectToString(mapAudio.get("title"));
                                        datasMusicSongListAudio.datasMusicAudio.urlCoverSmall = ConvertObject.ObjectToString(mapAudio.get("urlCoverSmall"));
                                        datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle = ConvertObject.ObjectToString(mapAudio.get("urlCoverMiddle"));
                                        datasMusicSongListAudio.datasMusicAudio.urlCoverLarge = ConvertObject.ObjectToString(mapAudio.get("urlCoverLarge"));
                                        datasMusicSongListAudio.datasMusicAudio.urlPlay32 = ConvertObject.ObjectToString(mapAudio.get("urlPlay32"));
                                        datasMusicSongListAudio.datasMusicAudio.urlPlay64 = ConvertObject.ObjectToString(mapAudio.get("urlPlay64"));
                                        // The single nickName value fills both strSingers and
                                        // nameArtist, since the uploaded record has only that one
                                        // name field.
                                        datasMusicSongListAudio.datasMusicAudio.strSingers = ConvertObject.ObjectToString(mapAudio.get("nickName"));
                                        datasMusicSongListAudio.datasMusicAudio.nameArtist = ConvertObject.ObjectToString(mapAudio.get("nickName"));
                                        datasMusicSongListAudio.datasMusicAudio.playsCount = ConvertObject.ObjectToLong(mapAudio.get("playsCount"));
                                        datasMusicSongListAudio.datasMusicAudio.commentsCount = ConvertObject.ObjectToLong(mapAudio.get("commentsCount"));
                                        datasMusicSongListAudio.datasMusicAudio.favoritesCount = ConvertObject.ObjectToLong(mapAudio.get("favoritesCount"));
                                        datasMusicSongListAudio.datasMusicAudio.idAlbum = ConvertObject.ObjectToLong(mapAudio.get("idAlbum"));
                                        datasMusicSongListAudio.datasMusicAudio.nameAlbum = ConvertObject.ObjectToString(mapAudio.get("albumTitle"));
                                        datasMusicSongListAudio.datasMusicAudio.urlLrc = ConvertObject.ObjectToString(mapAudio.get("urlSongLrc"));

                                        DBMusicSongListAudios.getInstance().addDBMusicSongListAudio(datasMusicSongListAudio);
                                    }
                                }
                            }
                        }
                        // Reports true after all rows have been processed, whether or not any of
                        // them carried audios.
                        onNKResponseBlockBool.nkResponseBlockBool(true);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                onNKResponseBlockBool.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                onNKResponseBlockBool.nkResponseBlockBool(false);
            }
        });
        taskHttpSyncGetSongList.execute(baseHttpClient);
    }

    //同步用户歌单列表
    private BaseHttpTask taskHttpSyncToServerSongList = null;
    /**
     * Uploads every local folder and audio of the logged-in user as one list, in the shape that
     * syncGetUserSongList reads back.
     */
    public void syncUserSongList(final OnNKResponseBlockBool onNKResponseBlockBool) {
        // A logged-out state reports false at once, without building the list or sending a
        // request.
        if (!UserManager.getInstance().isUserLogin()) {
            onNKResponseBlockBool.nkResponseBlockBool(false);
            return;
        }
        DatasUser datasUser = UserManager.getInstance().getDatasUser();
        if (datasUser == null) {
            return;
        }
        // Cancels the previous upload so that only the latest snapshot of the local lists is sent.
        if (taskHttpSyncToServerSongList != null) {
            taskHttpSyncToServerSongList.cancel(true);
            taskHttpSyncToServerSongList = null;
        }
        // Folders are looked up by the user's openid, which is also sent as userId in each row.
        ArrayList<DatasMusicSongListFolder> arraySongListFolders = DBMusicSongListFolders.getInstance().getDBMusicSongListFolders(datasUser.openid);
        ArrayList<HashMap<String, String>> arrayUserSongList = new ArrayList<HashMap<String, String>>();
        for (DatasMusicSongListFolder datasFolder : arraySongListFolders) {
            if (datasFolder != null) {
                // Each folder is sent first as its own row with idAudios 0 and empty textAudio, so
                // that a folder with no audios still exists on the server.
                HashMap<String, String> mapParamsFolder = new HashMap<String, String>();
                mapParamsFolder.put("userType", "" + datasUser.usertype.value());
                mapParamsFolder.put("userId", datasUser.openid);
                mapParamsFolder.put("folderName", datasFolder.folderName);
                mapParamsFolder.put("idAudios", "0");
                mapParamsFolder.put("textAudio", "");
                arrayUserSongList.add(mapParamsFolder);
                //取该目录中的歌曲
                ArrayList<DatasMusicSongListAudio> arrayAudiosList = DBMusicSongListAudios.getInstance().getDBMusicSongListAudios(datasFolder.folderName);
                if (arrayAudiosList == null || arrayAudiosList.size() == 0) {
                    continue;
                }
                for (DatasMusicSongListAudio datasAudio : arrayAudiosList) {
                    if (datasAudio == null || datasAudio.datasMusicAudio == null) {
                        continue;
                    }
                    // duration and idCategories are sent as 0 and the album cover URLs as empty
                    // strings, because the local audio record does not supply them.
                    HashMap<String, String> mapParamsAudio = new HashMap<String, String>();
                    mapParamsAudio.put("idAudio", "" + datasAudio.datasMusicAudio.idAudio);
                    mapParamsAudio.put("title", datasAudio.datasMusicAudio.nameSong);
                    mapParamsAudio.put("urlCoverSmall", datasAudio.datasMusicAudio.urlCoverSmall);
                    mapParamsAudio.put("urlCoverMiddle", datasAudio.datasMusicAudio.urlCoverMiddle);
                    mapParamsAudio.put("urlCoverLarge", datasAudio.datasMusicAudio.urlCoverLarge);
                    mapParamsAudio.put("urlPlay32", datasAudio.datasMusicAudio.urlPlay32);
                    mapParamsAudio.put("urlPlay64", datasAudio.datasMusicAudio.urlPlay64);
                    mapParamsAudio.put("duration", "0");
                    mapParamsAudio.put("nickName", datasAudio.datasMusicAudio.strSingers);
                    mapParamsAudio.put("playsCount", "" + datasAudio.datasMusicAudio.playsCount);
                    mapParamsAudio.put("commentsCount", "" + datasAudio.datasMusicAudio.commentsCount);
                    mapParamsAudio.put("favoritesCount", "" + datasAudio.datasMusicAudio.favoritesCount);
                    mapParamsAudio.put("idCategories", "0");
                    mapParamsAudio.put("idAlbum", "" + datasAudio.datasMusicAudio.idAlbum);
                    mapParamsAudio.put("albumTitle", datasAudio.datasMusicAudio.nameAlbum);
                    mapParamsAudio.put("urlAlbumCoverSmall", "");
                    mapParamsAudio.put("urlAlbumCoverMiddle", "");
                    mapParamsAudio.put("urlAlbumCoverLarge", "");
                    mapParamsAudio.put("urlSongLrc", datasAudio.datasMusicAudio.urlLrc);

                    // The audio map is serialised to a JSON string and stored in textAudio, so
                    // after the whole list is serialised below, each audio appears as a string
                    // nested inside the outer JSON.
                    String strJsonFolderAudio = JsonHelper.getJsonStringByMap(mapParamsAudio);
                    HashMap<String, String> mapParamsFolderAudio = new HashMap<String, String>();
                    mapParamsFolderAudio.put("userType", "" + datasUser.usertype.value());
                    mapParamsFolderAudio.put("userId", datasUser.openid);
                    mapParamsFolderAudio.put("folderName", datasFolder.folderName);
                    // idAudios holds the audio id as text; any value above 0 marks the row as an
                    // audio when it is read back.
                    mapParamsFolderAudio.put("idAudios", "" + datasAudio.datasMusicAudio.idAudio);
                    mapParamsFolderAudio.put("textAudio", strJsonFolderAudio);
                    arrayUserSongList.add(mapParamsFolderAudio);
                }
            }
        }

        // For one folder holding two songs the array has three maps: the folder row, then one row
        // per song.
        String strTotalSongList = JsonHelper.objectToJsonString(arrayUserSongList);
        Log.e("同步歌单到服务器", strTotalSongList);

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "syncUserSongList");
        // The signature is computed from the three request keys only; the song list and user
        // fields are not part of the map that is signed.
        String signApp = RequestUtil.makeAppSignString(mapParams);

        // Sent as a POST to the bare web-service URL, with every field, including the signature,
        // placed in the form body rather than the query.
        BaseHttpClient baseHttpClient = new BaseHttpClient(BaseHttpClient.HttpType.HttpType_Post, XinLingServerWebService);
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("auth_code", "allapp"));
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("device_id", Device.getUDID()));
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("method", "syncUserSongList"));
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("sign_app", signApp));
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("songlist", strTotalSongList));
        // an empty list still names its user, so the server clears that user's folders
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("userType", "" + datasUser.usertype.value()));
        baseHttpClient.addParamNameValuePair(new BasicNameValuePair("userId", datasUser.openid));
        taskHttpSyncToServerSongList = new BaseHttpTask(1);
        taskHttpSyncToServerSongList.setOnHttpTaskListener(new BaseHttpTask.OnHttpTaskListener() {

            @Override
            public void taskReady(int idTask) {
            }

            @Override
            public void taskSuccessful(int idTask, ByteArrayOutputStream stream) throws Exception {
                if (stream == null) {
                    onNKResponseBlockBool.nkResponseBlockBool(false);
                }
                else {
                    String content = ConvertObject.streamToString(stream, "UTF-8");
                    JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                    Log.e("========", "jsonObject=" + jsonObject.toString());
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    // Only result 0 reports true; the local lists are not changed by this upload
                    // either way.
                    if (resultCode == 0) {
                        onNKResponseBlockBool.nkResponseBlockBool(true);
                    }
                    else {
                        onNKResponseBlockBool.nkResponseBlockBool(false);
                    }
                }
            }

            @Override
            public void taskFailed(int idTask) {
                onNKResponseBlockBool.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                onNKResponseBlockBool.nkResponseBlockBool(false);
            }
        });
        taskHttpSyncToServerSongList.execute(baseHttpClient);
    }

    //取歌词
    private HttpTaskDo baseHttpTaskLRC = null;
    public HttpTaskDo getSongLrc(final String urlLrc, final OnNKResponseBlockString responseBlockString) {
        // Cancels any earlier lyrics request before starting the new one.
        if (baseHttpTaskLRC != null) {
            baseHttpTaskLRC.cancel(true);
            baseHttpTaskLRC = null;
        }

        // urlLrc is used as the full request URL, with no host prefix and no encoding.
        BaseHttpClient baseHttpClient = new BaseHttpClient(urlLrc);
        baseHttpTaskLRC = new HttpTaskDo(1);
        baseHttpTaskLRC.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {
            }

            // The body is returned as UTF-8 text without parsing, so the caller receives the
            // lyrics file as it came.
            @Override
            public String doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                String content = ConvertObject.streamToString(stream, "UTF-8");
                return content;
            }

            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                // Each outcome passes urlLrc back together with the text, or with an empty string
                // on failure, so the caller can match a reply to the song it asked about.
                if (object != null && object instanceof String) {
                    responseBlockString.nkResponseBlockString(urlLrc, (String)object);
                }
                else {
                    responseBlockString.nkResponseBlockString(urlLrc, "");
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockString.nkResponseBlockString(urlLrc, "");
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockString.nkResponseBlockString(urlLrc, "");
            }
        });
        baseHttpTaskLRC.execute(baseHttpClient);
        // Returns the running task so that the caller can cancel it or hold a reference to it.
        return baseHttpTaskLRC;
    }

    /**============= 以下为U盘操作部分 ================*/
    private HttpTaskDo baseHttpTaskAuthId = null;
    //获取U盘授权状态
    public HttpTaskDo getUDiskAuthIdResult(String udiskId, final OnNKResponseBlockBool responseBlockBool) {
        // A new authorisation check cancels the previous one, so only the latest disk id is
        // checked.
        if (baseHttpTaskAuthId != null) {
            baseHttpTaskAuthId.cancel(true);
            baseHttpTaskAuthId = null;
        }
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "UDisk_AuthUDiskId");
        // The disk id is sent exactly as the caller passes it, without the DES step that the other
        // disk calls apply.
        mapParams.put("udiskid", udiskId);

        String url = RequestUtil.makeXinLingURL(
                XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        baseHttpTaskAuthId = new HttpTaskDo(1);
        baseHttpTaskAuthId.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public Boolean doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                String content = ConvertObject.streamToString(stream, "UTF-8");
                JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                // Unparseable JSON counts as not authorised rather than as an error.
                if (jsonObject == null) {
                    return false;
                }
                int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                // Only result 0 means authorised; every other code, failure or cancellation
                // reports false.
                return resultCode == 0 ? true : false;
            }

            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                if (object != null && object instanceof Boolean) {
                    responseBlockBool.nkResponseBlockBool((Boolean)object);
                }
                else {
                    responseBlockBool.nkResponseBlockBool(false);
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockBool.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockBool.nkResponseBlockBool(false);
            }
        });
        baseHttpTaskAuthId.execute(baseHttpClient);
        return baseHttpTaskAuthId;
    }

    /**
     * Holds the last user-list request of this kind so that a new call can cancel it.
     */
    private HttpTaskDo baseHttpTasAuthUserList = null;
    public void getUDiskAuthUserList(String udiskId, final OnNKResponseBlockArray responseBlockArray) {
        // The cancel happens before the empty-id check, so even a call with an empty id stops the
        // previous request.
        if (baseHttpTasAuthUserList != null) {
            baseHttpTasAuthUserList.cancel(true);
            baseHttpTasAuthUserList = null;
        }

        // An empty disk id reports null without sending anything.
        if (TextUtils.isEmpty(udiskId)) {
            responseBlockArray.nkResponseBlockArray(null);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "UDisk_ListAuth");
        mapParams.put("udiskid", udiskId);

        String url = RequestUtil.makeXinLingURL(
                XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        baseHttpTasAuthUserList = new HttpTaskDo(1);
        baseHttpTasAuthUserList.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public ArrayList<DatasUDiskUser> doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                // Stays null unless the server returns result 0; with result 0 the list exists
                // even if it has no users, so a caller can tell an empty list from a failure.
                ArrayList<DatasUDiskUser> listUDiskUser = null;
                String content = ConvertObject.streamToString(stream, "UTF-8");
                JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                if (jsonObject != null) {
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    if (resultCode == 0) {
                        listUDiskUser = new ArrayList<DatasUDiskUser>();
                        JSONArray jsonArrayUser = jsonObject.getJSONArray("udisk_userlist");
                        if (jsonArrayUser != null && jsonArrayUser.length() != 0) {
                            for (int i=0; i<jsonArrayUser.length(); i++) {
                                JSONObject jsonObjectUserTemp = jsonArrayUser.getJSONObject(i);
                                if (jsonObjectUserTemp != null) {
                                    DatasUDiskUser datasUDiskUser = new DatasUDiskUser();
                                    // The server's disk id is encrypted with DES under
                                    // UDiskConstants.UDiskDESKey before it is stored, and
                                    // addUDiskAuthUser and getUDiskUserUnauth decrypt it again
                                    // before sending.
                                    datasUDiskUser.udiskid = DES.encryptDES(jsonObjectUserTemp.getString("udiskid"), UDiskConstants.UDiskDESKey);
                                    datasUDiskUser.usertype = jsonObjectUserTemp.getInt("usertype");
                                    datasUDiskUser.userid = jsonObjectUserTemp.getString("userid");
                                    // username and userheadshot are optional: getString throws
                                    // when a key is missing, and the empty catch leaves the field
                                    // at its default, while a missing macaddress or state still
                                    // throws out of doInBackground.
                                    try {
                                        datasUDiskUser.username = jsonObjectUserTemp.getString("username");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        datasUDiskUser.userheadshot = jsonObjectUserTemp.getString("userheadshot");
                                    } catch (Exception e) {
                                    }
                                    datasUDiskUser.macaddress = jsonObjectUserTemp.getString("macaddress");
                                    datasUDiskUser.state = jsonObjectUserTemp.getInt("state");

                                    listUDiskUser.add(datasUDiskUser);
                                }
                            }
                        }
                    }
                }
                return listUDiskUser;
            }

            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                // Anything that is a List is cast and forwarded; null or another type reports
                // null.
                if (object != null && object instanceof List) {
                    responseBlockArray.nkResponseBlockArray((ArrayList<DatasUDiskUser>)object);
                }
                else {
                    responseBlockArray.nkResponseBlockArray(null);
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockArray.nkResponseBlockArray(null);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockArray.nkResponseBlockArray(null);
            }
        });
        baseHttpTasAuthUserList.execute(baseHttpClient);
    }

    /**
     * Holds the last add-user request so that a new call can cancel it.
     */
    private HttpTaskDo baseHttpTasAddAuthUser = null;
    //增加u盘授权用户
    public void addUDiskAuthUser(DatasUDiskUser datasUDiskUser, final OnNKResponseBlockArray responseBlockArray) {
        if (baseHttpTasAddAuthUser != null) {
            baseHttpTasAddAuthUser.cancel(true);
            baseHttpTasAddAuthUser = null;
        }

        // A null user or empty udiskid reports null without sending anything.
        if (datasUDiskUser == null || TextUtils.isEmpty(datasUDiskUser.udiskid)) {
            responseBlockArray.nkResponseBlockArray(null);
            return;
        }

        String udiskcodeId = "";
        try {
            // The stored id is in encrypted form, so it is decrypted here; if decryption throws,
            // udiskcodeId stays empty and the check below reports null.
            udiskcodeId = DES.decryptDES(datasUDiskUser.udiskid, UDiskConstants.UDiskDESKey);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(udiskcodeId)) {
            responseBlockArray.nkResponseBlockArray(null);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        mapParams.put("method", "UDisk_AuthUser");
        // The decrypted id is what the server receives; the user fields are copied as they stand,
        // including username and userheadshot, which may be unset when they came from a list
        // response.
        mapParams.put("udiskid", udiskcodeId);
        mapParams.put("usertype", "" + datasUDiskUser.usertype);
        mapParams.put("userid", datasUDiskUser.userid);
        mapParams.put("username", datasUDiskUser.username);
        mapParams.put("userheadshot", datasUDiskUser.userheadshot);
        mapParams.put("macaddress", datasUDiskUser.macaddress);

        String url = RequestUtil.makeXinLingURL(
                XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        baseHttpTasAddAuthUser = new HttpTaskDo(1);
        baseHttpTasAddAuthUser.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {

            }

            // The response is parsed exactly like the user-list reply: the server's list after the
            // addition, with each disk id encrypted again for local use.
            @Override
            public ArrayList<DatasUDiskUser> doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                ArrayList<DatasUDiskUser> listUDiskUser = null;
                String content = ConvertObject.streamToString(stream, "UTF-8");
                JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                if (jsonObject != null) {
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    if (resultCode == 0) {
                        listUDiskUser = new ArrayList<DatasUDiskUser>();
                        JSONArray jsonArrayUser = jsonObject.getJSONArray("udisk_userlist");
                        if (jsonArrayUser != null && jsonArrayUser.length() != 0) {
                            for (int i=0; i<jsonArrayUser.length(); i++) {
                                JSONObject jsonObjectUserTemp = jsonArrayUser.getJSONObject(i);
                                if (jsonObjectUserTemp != null) {
                                    DatasUDiskUser datasUDiskUser = new DatasUDiskUser();
                                    datasUDiskUser.udiskid = DES.encryptDES(jsonObjectUserTemp.getString("udiskid"), UDiskConstants.UDiskDESKey);
                                    datasUDiskUser.usertype = jsonObjectUserTemp.getInt("usertype");
                                    datasUDiskUser.userid = jsonObjectUserTemp.getString("userid");
                                    try {
                                        datasUDiskUser.username = jsonObjectUserTemp.getString("username");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        datasUDiskUser.userheadshot = jsonObjectUserTemp.getString("userheadshot");
                                    } catch (Exception e) {
                                    }
                                    datasUDiskUser.macaddress = jsonObjectUserTemp.getString("macaddress");
                                    datasUDiskUser.state = jsonObjectUserTemp.getInt("state");

                                    // Each parsed user is appended in server order; null entries
                                    // in udisk_userlist are skipped.
                                    listUDiskUser.add(datasUDiskUser);
                                }
                            }
                        }
                    }
                }
                return listUDiskUser;
            }

            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                // Forwards the list when it is present; null means the add was not confirmed or
                // the reply could not be read.
                if (object != null && object instanceof List) {
                    responseBlockArray.nkResponseBlockArray((ArrayList<DatasUDiskUser>)object);
                }
                else {
                    responseBlockArray.nkResponseBlockArray(null);
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockArray.nkResponseBlockArray(null);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockArray.nkResponseBlockArray(null);
            }
        });
        baseHttpTasAddAuthUser.execute(baseHttpClient);
    }

    /**
     * Holds the last remove-authorisation request so that a new call can cancel it.
     */
    private HttpTaskDo baseHttpTaskUserUnauth = null;
    public void getUDiskUserUnauth(DatasUDiskUser datasUDiskUser, final OnNKResponseBlockBool responseBlockBool) {
        if (baseHttpTaskUserUnauth != null) {
            baseHttpTaskUserUnauth.cancel(true);
            baseHttpTaskUserUnauth = null;
        }

        // A null user or empty udiskid reports false without sending anything.
        if (datasUDiskUser == null || TextUtils.isEmpty(datasUDiskUser.udiskid)) {
            responseBlockBool.nkResponseBlockBool(false);
            return;
        }

        String udiskcodeId = "";
        try {
            // Decrypts the stored disk id as in addUDiskAuthUser; a thrown error leaves it empty
            // and reports false.
            udiskcodeId = DES.decryptDES(datasUDiskUser.udiskid, UDiskConstants.UDiskDESKey);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(udiskcodeId)) {
            responseBlockBool.nkResponseBlockBool(false);
            return;
        }

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("auth_code", "allapp");
        mapParams.put("device_id", Device.getUDID());
        // The removal sends only the disk id, user type and user id, which is all the server needs
        // to identify the authorisation.
        mapParams.put("method", "UDisk_UnAuthUser");
        mapParams.put("udiskid", udiskcodeId);
        mapParams.put("usertype", "" + datasUDiskUser.usertype);
        mapParams.put("userid", datasUDiskUser.userid);

        String url = RequestUtil.makeXinLingURL(
                XinLingServerWebService, mapParams);
        BaseHttpClient baseHttpClient = new BaseHttpClient(url);
        baseHttpTaskUserUnauth = new HttpTaskDo(1);
        baseHttpTaskUserUnauth.setOnHttpTaskListener(new HttpTaskDo.OnHttpTaskDoListener() {

            @Override
            public void taskReady(int idTask) {

            }

            @Override
            public Boolean doInBackground(int idTask, ByteArrayOutputStream stream) throws Exception {
                // Starts false, so unreadable JSON reports false; otherwise true only for result
                // 0.
                Boolean result = false;
                String content = ConvertObject.streamToString(stream, "UTF-8");
                JSONObject jsonObject = JsonHelper.getJsonObjectByString(content);
                if (jsonObject != null) {
                    int resultCode = ConvertObject.ObjectToInt(jsonObject.get("result"));
                    result = resultCode == 0 ? true : false;
                }
                return result;
            }

            @Override
            public void taskSuccessful(int idTask, Object object) throws Exception {
                // A Boolean result is forwarded as it is; anything else, failure or cancellation
                // reports false.
                if (object != null && object instanceof Boolean) {
                    responseBlockBool.nkResponseBlockBool((Boolean)object);
                }
                else {
                    responseBlockBool.nkResponseBlockBool(false);
                }
            }

            @Override
            public void taskFailed(int idTask) {
                responseBlockBool.nkResponseBlockBool(false);
            }

            @Override
            public void taskCancelled(int idTask) {
                responseBlockBool.nkResponseBlockBool(false);
            }
        });
        baseHttpTaskUserUnauth.execute(baseHttpClient);
    }

}
