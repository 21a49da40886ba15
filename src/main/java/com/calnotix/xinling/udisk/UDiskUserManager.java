/*
 * Keeps a local table of users authorized for the first stored U disk device and decides whether
 * the current user may use it. updateUDiskUserList decrypts that device's id, fetches the
 * authorized users over the network, stores them, then calls updateUDiskUserState to give state 1
 * to each user whose MAC differs from this phone's WiFi MAC. Each completion path sets the
 * finished flag before notifying the registered listeners, and isAllowCurrentUser requires a
 * matching MAC and state 0.
 */
package com.calnotix.xinling.udisk;

import android.content.Context;
import android.text.TextUtils;

import com.calnotix.xinling.model.base.DES;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;
import com.calnotix.xinling.network.NetUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

public class UDiskUserManager {

    private static UDiskUserManager instance = null;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized UDiskUserManager getInstance() {
        if (instance == null) {
            instance = new UDiskUserManager();
        }
        return instance;
    }

    private UDiskUserManager() {
        isInitUpdateUserListFinished = false;
    }

    /**
     * False until an updateUDiskUserList run reaches a completion path; nothing here sets it back
     * to false.
     */
    private boolean isInitUpdateUserListFinished;
    private boolean isSyncingAudios;
    private Timer timerCheckSync;

    // UDiskUserListListener
    private Vector<OnUDiskUserListListener> vectorUserListListeners = new Vector<>();
    public Vector<OnUDiskUserListListener> getVectorUserListListeners() {
        return vectorUserListListeners;
    }
    /**
     * Null and already-registered listeners are ignored, so each listener is called once per
     * notification.
     */
    public void addOnUDiskUserListListener(OnUDiskUserListListener listener) {
        if (listener != null && !vectorUserListListeners.contains(listener)) {
            vectorUserListListeners.add(listener);
        }
    }
    public void removeOnUDiskUserListListener(OnUDiskUserListListener listener) {
        if (listener != null && vectorUserListListeners.contains(listener)) {
            vectorUserListListeners.remove(listener);
        }
    }
    /**
     * Called on every completion path of updateUDiskUserList after the flag is set, so a listener
     * sees isInitUpdateUserListFinished as true.
     */
    public void onUpdateUDiskUserListFinish() {
        Enumeration<OnUDiskUserListListener> enu = vectorUserListListeners.elements();
        while (enu.hasMoreElements()) {
            OnUDiskUserListListener listener = enu.nextElement();
            if (listener != null) {
                listener.onUpdateUDiskUserListFinish();
            }
        }
    }
    // /UDiskUserListListener

    // MAC 地址与本机不一致的U盘用户，状态更新为 1
    public void updateUDiskUserState(Context context) {
        // Users whose MAC matches keep whatever state they already had; this method only ever
        // writes state 1.
        ArrayList<DatasUDiskUser> arrayUDiskUser = DBUDiskUser.getInstance().getAllUDiskUser();
        if (arrayUDiskUser != null) {
            for (int i = 0; i < arrayUDiskUser.size(); i++) {
                DatasUDiskUser datasUDiskUser = arrayUDiskUser.get(i);
                if (datasUDiskUser != null && !TextUtils.isEmpty(datasUDiskUser.udiskid)) {
                    // 如果是同一个热点不更新
                    String strMacAddress = NetUtil.getLocalMacAddressFromWifiInfo(context);
                    // An empty stored MAC counts as a mismatch, so such a user is set to state 1
                    // and later fails isAllowCurrentUser.
                    if (TextUtils.isEmpty(datasUDiskUser.macaddress) || !datasUDiskUser.macaddress.equals(strMacAddress)) {
                        DBUDiskUser.getInstance().updateUDiskUserState(datasUDiskUser.udiskid, datasUDiskUser.usertype, datasUDiskUser.userid, 1);
                    }
                }
            }
        }
    }

    public void updateUDiskUserList(final Context context) {
        // Only the first stored device is considered; with none stored there is nothing to fetch,
        // so the run finishes at once.
        DatasUDiskDevice datasUDiskDevice = DBUDiskDevice.getInstance().getFirstUDiskUser();
        if (datasUDiskDevice == null) {
            isInitUpdateUserListFinished = true;
            onUpdateUDiskUserListFinish();
            return;
        }

        // Starting from an empty code means a decryption exception falls into the empty-code
        // branch below and finishes without a network request.
        String udiskCode = "";
        try {
            udiskCode = DES.decryptDES(datasUDiskDevice.udiskid, UDiskConstants.UDiskDESKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(udiskCode)) {
            isInitUpdateUserListFinished = true;
            onUpdateUDiskUserListFinish();
        } else {
            // In this branch the flag and the listeners are updated only inside the response
            // callback.
            NetworkManager.getInstance().getUDiskAuthUserList(udiskCode, new OnNKResponseBlockArray() {
                @Override
                public void nkResponseBlockArray(ArrayList<?> result) {
                    // A null result keeps the stored users; any non-null list, even an empty one,
                    // replaces them all.
                    if (result != null) {
                        DBUDiskUser.getInstance().removeAllUDiskUser();
                        for (int i = 0; i < result.size(); i++) {
                            Object object = result.get(i);
                            if (object != null && object instanceof DatasUDiskUser) {
                                DatasUDiskUser datasUDiskUser = (DatasUDiskUser) object;
                                DBUDiskUser.getInstance().addDBUDiskUser(datasUDiskUser);
                            }
                        }
                        // Runs after insertion so the fresh server records are checked against
                        // this phone's MAC.
                        UDiskUserManager.getInstance().updateUDiskUserState(context);
                    }
                    UDiskUserManager.this.isInitUpdateUserListFinished = true;
                    UDiskUserManager.this.onUpdateUDiskUserListFinish();
                }
            });
        }
    }

    public boolean isInitUpdateUserListFinished() {
        return isInitUpdateUserListFinished;
    }

    /**
     * For example, a record with the matching MAC but state 1 returns false, as does a missing
     * record or a null datasUser.
     */
    public boolean isAllowCurrentUser(Context context, DatasUser datasUser) {
        boolean isAllow = false;
        if (datasUser != null) {
            DatasUDiskDevice datasUDiskDevice = DBUDiskDevice.getInstance().getFirstUDiskUser();
            if (datasUDiskDevice != null && !TextUtils.isEmpty(datasUDiskDevice.udiskid)) {
                DatasUDiskUser datasUDiskUser = DBUDiskUser.getInstance().getUDiskUser(datasUDiskDevice.udiskid, datasUser.usertype.value(), datasUser.userid);
                if (datasUDiskUser != null && !TextUtils.isEmpty(datasUDiskUser.macaddress)
                        && datasUDiskUser.macaddress.equals(NetUtil.getLocalMacAddressFromWifiInfo(context))
                        && datasUDiskUser.state == 0) {
                    isAllow = true;
                }
            }
        }
        return isAllow;
    }

}
