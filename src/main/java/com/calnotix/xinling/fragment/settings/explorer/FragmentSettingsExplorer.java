/*
 * Shows the top level of a settings file browser: a title bar with two image buttons and a list of
 * three fixed USB disk entries. onCreateView inflates the layout, wires the title bar, creates the
 * list adapter and only then fills it, because loadDatasContent needs the adapter to exist.
 * Tapping an entry opens a FragmentSettingsExplorerFolder with a root and start path chosen by
 * list position, and hides this fragment underneath it. The left title button removes this
 * fragment and shows the parent given to newInstance.
 */
package com.calnotix.xinling.fragment.settings.explorer;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import java.util.ArrayList;

public class FragmentSettingsExplorer extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View viewContent;
    private ImageButton buttonTitleLeft;
    private ImageButton buttonTitleRight;
    private TextView textViewTitle;
    private ListView listViewRoot;
    private AdapterSettingsExplorerRoot adapterSettingsExplorer;
    /**
     * Root and parent links are set before the fragment is attached; the parent is what the left
     * title button later shows again.
     */
    public static FragmentSettingsExplorer newInstance(LinkedFragment root, LinkedFragment parent) {
        FragmentSettingsExplorer instance = new FragmentSettingsExplorer();
        instance.setFragmentRoot(root);
        instance.setFragmentParent(parent);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied, which
        // is why MATCH_PARENT is set by hand on the next statement.
        LayoutInflater inflaterContent = LayoutInflater.from(this.getActivity());
        viewContent = inflaterContent.inflate(R.layout.settings_explorer, null);
        viewContent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The order matters: the title bar and the adapter must exist before
        // updateViewControllerSkin or loadDatasContent touch them.
        loadUITitleBarInfos();
        loadUIContent();
        loadDatasContent();
        return viewContent;
    }

    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
        super.updateViewControllerSkin(skinObject);
        // A null skin leaves the current tint and rows as they are.
        if (skinObject != null) {
            int skinBaseColor = skinObject.getBaseColor();
            // MULTIPLY multiplies each icon pixel by the base color, so white areas take that
            // color and transparent areas stay transparent.
            buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            // Redraws the rows so they are rebuilt under the new skin.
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
        listViewRoot = (ListView) viewContent.findViewById(R.id.listView_settings_explorer);
        adapterSettingsExplorer = new AdapterSettingsExplorerRoot(this.getActivity());
        listViewRoot.setAdapter(adapterSettingsExplorer);
        listViewRoot.setOnItemClickListener(this);
    }

    private void loadDatasContent() {
        // The order of these three entries is relied on by onItemClick, which picks the folder
        // paths by position 0, 1 and 2; reordering them changes which folder each row opens.
        ArrayList<DatasExplorerRoot> listDatasFolders = new ArrayList();

        DatasExplorerRoot datasExplorerRootMusic = new DatasExplorerRoot();
        datasExplorerRootMusic.iconNameFolder = "image_folder_icon_3";
        datasExplorerRootMusic.iconNameFile = "image_folder_icon_3";
        datasExplorerRootMusic.name = "U盘音乐";
        datasExplorerRootMusic.from = "来自：U盘";
        listDatasFolders.add(datasExplorerRootMusic);

        DatasExplorerRoot datasExplorerRootChannel = new DatasExplorerRoot();
        datasExplorerRootChannel.iconNameFolder = "image_folder_icon_4";
        datasExplorerRootChannel.iconNameFile = "image_folder_icon_4";
        datasExplorerRootChannel.name = "U盘频道";
        datasExplorerRootChannel.from = "来自：U盘";
        listDatasFolders.add(datasExplorerRootChannel);

        DatasExplorerRoot datasExplorerRootAll = new DatasExplorerRoot();
        datasExplorerRootAll.iconNameFolder = "image_folder_icon_5";
        datasExplorerRootAll.iconNameFile = "image_folder_icon_5";
        datasExplorerRootAll.name = "U盘所有文件";
        datasExplorerRootAll.from = "来自：U盘";
        listDatasFolders.add(datasExplorerRootAll);
        // The adapter gets the list first and is then told to redraw, so the three rows appear at
        // once.
        adapterSettingsExplorer.setArrayList(listDatasFolders);
        adapterSettingsExplorer.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int idView = view.getId();
        switch (idView) {
            case R.id.imageButton_left: {
                LinkedFragment lastFragment = getFragmentParent();
                if (lastFragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The same left_in/right_out pair is used for enter/exit and for pop,
                    // mirroring the right_in/left_out used when a folder is opened.
                    fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out,
                            R.anim.left_in, R.anim.right_out);
                    // Removing this fragment and showing the parent reverses an add-and-hide step
                    // like the one in onItemClick; commitAllowingStateLoss lets the commit run
                    // even after the activity has saved its state.
                    fragmentTransaction.remove(this);
                    fragmentTransaction.show(lastFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
            }
            // The right title button has no action here.
            case R.id.imageButton_right: {
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DatasExplorerRoot datasExplorerRoot = adapterSettingsExplorer.getItem(position);
        if (datasExplorerRoot != null) {
            // This fragment is passed as both root and parent, so the folder view's left button
            // comes back here.
            FragmentSettingsExplorerFolder fragmentSettingsExplorerFolder = FragmentSettingsExplorerFolder.newInstance(this, this);
            fragmentSettingsExplorerFolder.setDatasExplorerRoot(datasExplorerRoot);
            // Position 0 opens "/etc/disk/Music/" and position 1 opens "/etc/disk/Channel/", both
            // with root "/etc/disk/"; one level up from either start folder is the root, so going
            // back from the start folder leaves the folder view.
            if (position == 0) {
                fragmentSettingsExplorerFolder.setRootPath("/etc/disk/");
                fragmentSettingsExplorerFolder.setCurrentPath("/etc/disk/Music/");
            } else if (position == 1) {
                fragmentSettingsExplorerFolder.setRootPath("/etc/disk/");
                fragmentSettingsExplorerFolder.setCurrentPath("/etc/disk/Channel/");
            } else if (position == 2) {
                // Here the root is one level above the start folder, so "/etc/disk/" itself is the
                // topmost folder shown.
                fragmentSettingsExplorerFolder.setRootPath("/etc/");
                fragmentSettingsExplorerFolder.setCurrentPath("/etc/disk/");
            }
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out,
                    R.anim.right_in, R.anim.left_out);
            // Adding the folder view and hiding this one, rather than replacing it, keeps this
            // fragment's view and list alive so it can be shown again without being rebuilt.
            fragmentTransaction.add(R.id.settings_content, fragmentSettingsExplorerFolder);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
