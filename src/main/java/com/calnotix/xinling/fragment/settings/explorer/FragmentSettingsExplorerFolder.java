/*
 * Browses one folder of the USB disk tree parsed by UDiskFileOperater, listing only entries whose
 * parent path equals currentPath and that DBUDiskFileDelete has not recorded as deleted. The
 * opener must call setDatasExplorerRoot, setRootPath and setCurrentPath before the view is
 * created, because onCreateView builds the adapter from datasExplorerRoot and loads currentPath.
 * Tapping a directory descends into it, while the left title button and the back key each climb
 * one level. At the top, the left button removes this fragment and shows its parent. currentPath
 * is expected to end with "/", and both the climbing and descending string steps depend on that.
 */
package com.calnotix.xinling.fragment.settings.explorer;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.udisk.DBUDiskFileDelete;
import com.calnotix.xinling.udisk.UDiskFileOperater;
import com.calnotix.xinling.udisk.UDiskPathItem;
import com.calnotix.xinling.udisk.UDiskPathItemCtrl;
import com.calnotix.xinling.udisk.UDiskSyncManager;

import java.util.ArrayList;

public class FragmentSettingsExplorerFolder extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View viewContent;
    private ImageButton buttonTitleLeft;
    private ImageButton buttonTitleRight;
    private TextView textViewTitle;
    private ListView listViewRoot;
    private AdapterSettingsExplorerFolder adapterSettingsExplorer;
    private DatasExplorerRoot datasExplorerRoot;
    /**
     * One list object is reused for every load: it is cleared, refilled and handed to the adapter
     * each time.
     */
    private ArrayList<UDiskPathItemCtrl> arrayCurrentItems = new ArrayList<>();
    /**
     * rootPath is the parent of the topmost folder the user may see, and climbing stops when the
     * parent would equal it; for example, with root "/etc/disk/" the top folder is
     * "/etc/disk/Music/".
     */
    private String rootPath = "";
    private String currentPath = "";
    public static FragmentSettingsExplorerFolder newInstance(LinkedFragment root, LinkedFragment parent) {
        FragmentSettingsExplorerFolder instance = new FragmentSettingsExplorerFolder();
        instance.setFragmentRoot(root);
        instance.setFragmentParent(parent);
        return instance;
    }

    /**
     * The setters below only store values; they take effect at the next loadDatasContent or view
     * creation.
     */
    public void setDatasExplorerRoot(DatasExplorerRoot datas) {
        this.datasExplorerRoot = datas;
    }

    public void setRootPath(String path) {
        this.rootPath = path;
    }

    public void setCurrentPath(String path) {
        this.currentPath = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater inflaterContent = LayoutInflater.from(this.getActivity());
        viewContent = inflaterContent.inflate(R.layout.settings_explorer_folder, null);
        viewContent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadUITitleBarInfos();
        loadUIContent();
        loadDatasContent();
        return viewContent;
    }

    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
        super.updateViewControllerSkin(skinObject);
        if (skinObject != null) {
            int skinBaseColor = skinObject.getBaseColor();
            buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            adapterSettingsExplorer.notifyDataSetChanged();
        }
    }

    @Override
    public void playerOnStateChange(boolean isPlaying) {

    }

    private void loadUITitleBarInfos() {
        textViewTitle = (TextView) viewContent.findViewById(R.id.textView_title);
        buttonTitleLeft = (ImageButton) viewContent.findViewById(R.id.imageButton_left);
        buttonTitleRight = (ImageButton) viewContent.findViewById(R.id.imageButton_right);
        buttonTitleLeft.setOnClickListener(this);
        buttonTitleRight.setOnClickListener(this);
    }

    private void loadUIContent() {
        listViewRoot = (ListView) viewContent.findViewById(R.id.listView_settingsexplorer_folder);
        // The adapter is given datasExplorerRoot here, so setDatasExplorerRoot has to be called
        // before the view is created.
        adapterSettingsExplorer = new AdapterSettingsExplorerFolder(this, datasExplorerRoot);
        listViewRoot.setAdapter(adapterSettingsExplorer);
        listViewRoot.setOnItemClickListener(this);
    }

    /**
     * Reloads whatever currentPath holds, so callers change currentPath first and then call this.
     */
    public void loadDatasContent() {
        loadDatasPath(currentPath);
    }

    public void loadDatasPath(final String path) {
        // Clearing first keeps entries from the previously shown folder from lingering.
        arrayCurrentItems.clear();
        UDiskFileOperater.getInstance().parseXMLUDiskPath(new UDiskFileOperater.OnSyncUDiskFileTreeDirArray() {
            @Override
            public void onSyncUDiskResultArray(boolean result, ArrayList<UDiskPathItem> arrayFileList) {
                // A false result, a null list or an empty list leaves the folder empty.
                if (result && arrayFileList != null && arrayFileList.size() > 0) {
                    for (UDiskPathItem udiskPathItem : arrayFileList) {
                        if (udiskPathItem != null) {
                            // This is an exact string match, so "/etc/disk/Music" would not match
                            // items stored under "/etc/disk/Music/".
                            if (path.equals(udiskPathItem.path)) {
                                UDiskPathItemCtrl udiskPathItemCtrl = new UDiskPathItemCtrl();
                                udiskPathItemCtrl.type = udiskPathItem.type;
                                udiskPathItemCtrl.path = udiskPathItem.path;
                                udiskPathItemCtrl.fileSize = udiskPathItem.fileSize;
                                udiskPathItemCtrl.modifyDate = udiskPathItem.modifyDate;
                                udiskPathItemCtrl.content = udiskPathItem.content;
                                // The deletion record is looked up by parent path, entry name and
                                // the type's int value, and matching entries are left out of the
                                // list.
                                udiskPathItemCtrl.isDelete = DBUDiskFileDelete.getInstance().isExist(udiskPathItemCtrl.path, udiskPathItemCtrl.content, udiskPathItemCtrl.type.value());
                                if (!udiskPathItemCtrl.isDelete) {
                                    arrayCurrentItems.add(udiskPathItemCtrl);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The adapter is given the list after parseXMLUDiskPath returns, then redrawn.
        adapterSettingsExplorer.setArrayList(arrayCurrentItems);
        adapterSettingsExplorer.notifyDataSetChanged();
        // The audio-change flag is raised whenever the deletion record has any entry at all, not
        // only entries in this folder.
        if (DBUDiskFileDelete.getInstance().getCount() > 0) {
            UDiskSyncManager.getInstance().setAppAudiosChange(true);
        }
    }

    /**
     * Back key climbs one folder, e.g. "/etc/disk/Music/Sub/" becomes "/etc/disk/Music/" and
     * reloads; once the parent equals rootPath, or for any other key, the key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retKeyDown = false;
        // The string is trimmed twice: "/etc/disk/" first loses its trailing slash to give
        // "/etc/disk", then is cut after the previous slash to give "/etc/".
        String lastPath = this.currentPath.substring(0, this.currentPath.lastIndexOf("/"));
        lastPath = lastPath.substring(0, lastPath.lastIndexOf("/") + 1);
        // When the back key climbs a folder the method returns false; super.onKeyDown decides the
        // result only in the else branch.
        if (keyCode == KeyEvent.KEYCODE_BACK && !lastPath.equals(this.rootPath)) {
            this.currentPath = lastPath;
            loadDatasContent();
        } else {
            retKeyDown = super.onKeyDown(keyCode, event);
        }
        return retKeyDown;
    }

    @Override
    public void onClick(View view) {
        int idView = view.getId();
        switch (idView) {
            case R.id.imageButton_left: {
                // The same two-step trim as onKeyDown gives the parent folder.
                String lastPath = this.currentPath.substring(0, this.currentPath.lastIndexOf("/"));
                lastPath = lastPath.substring(0, lastPath.lastIndexOf("/") + 1);
                if (!lastPath.equals(this.rootPath)) {
                    this.currentPath = lastPath;
                    loadDatasContent();
                } else {
                    // At the top folder the left button leaves this view, whereas the back key at
                    // the top passes the key on to the base class instead.
                    LinkedFragment lastFragment = getFragmentParent();
                    if (lastFragment != null) {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out,
                                R.anim.left_in, R.anim.right_out);
                        fragmentTransaction.remove(this);
                        fragmentTransaction.show(lastFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
                break;
            }
            case R.id.imageButton_right: {
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        UDiskPathItemCtrl udiskPathItem = adapterSettingsExplorer.getItem(position);
        if (udiskPathItem != null) {
            // Files and any type other than a directory are ignored on tap.
            if (udiskPathItem.type != UDiskPathItem.PathItemType.PathItemType_File) {
                if (udiskPathItem.type == UDiskPathItem.PathItemType.PathItemType_Dir) {
                    // The entry's path is its parent folder and content is its name, so path
                    // "/etc/disk/" with content "Music" becomes "/etc/disk/Music/", keeping the
                    // trailing slash that loadDatasPath and the climbing steps expect.
                    this.currentPath = udiskPathItem.path + udiskPathItem.content + "/";
                    loadDatasContent();
                }
            }
        }
    }
}
