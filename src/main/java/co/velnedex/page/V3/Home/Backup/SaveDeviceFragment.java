/*
 * Browses device storage from /sdcard/, listing folders and files whose names contain ".pgl". In
 * WRITE mode it shows a file-name field and creates a new .pgl file in the folder currently shown.
 * In READ mode tapping a file picks it. The created or picked file is passed to the hosting
 * activity, which onAttach requires to implement FragmentSaveDeviceDelegate. The operation type
 * travels from newInstance through the arguments Bundle to onCreate, and each folder tap calls
 * fill again with a new adapter.
 */
package co.velnedex.page.V3.Home.Backup;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import co.velnedex.page.R;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.adapter.FileArrayAdapter;
import co.velnedex.page.databinding.FragmentSaveDeviceBinding;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.FileItem;
import co.velnedex.page.models.PlatformEnum;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SaveDeviceFragment extends Fragment {

    private FragmentSaveDeviceBinding binding;
    /**
     * The folder currently listed. Tapping a folder or ".." updates it, and createFile writes into
     * it.
     */
    private File currentDir;
    private FileArrayAdapter adapter;

    PlatformEnum.FileOperationType operationType;


    /**
     * Set in onAttach and used both for created files (WRITE) and picked files (READ).
     */
    FragmentSaveDeviceDelegate delegate;

    public SaveDeviceFragment() {
    }

    public interface FragmentSaveDeviceDelegate {
        void moveBack(File file);
    }

    public static SaveDeviceFragment newInstance(PlatformEnum.FileOperationType operationType) {

        SaveDeviceFragment fragment = new SaveDeviceFragment();
        Bundle args = new Bundle();
        // The key "choosetype" must match the one read in onCreate.
        args.putSerializable("choosetype", operationType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments operationType stays null, which is neither WRITE nor READ: the
            // file creator is hidden and tapping a file does nothing.
            operationType = (PlatformEnum.FileOperationType)getArguments().getSerializable("choosetype");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_save_device, container, false);

        View view = binding.getRoot();


        binding.fileCreator.setVisibility(operationType == PlatformEnum.FileOperationType.WRITE ? View.VISIBLE : View.GONE);

        // etxtFileName
        binding.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // matches("") is true only for empty text, so a name made of spaces is accepted.
                if (binding.etxtFileName.getText().toString().matches("")){
                    DialogUtil.showAlertWithMessages(getActivity(), "Enter file name?");
                }
                else
                {
                    try {
                        // ".pgl" is appended: typing "backup" while in /sdcard/Docs creates
                        // /sdcard/Docs/backup.pgl.
                        File file = createFile(binding.etxtFileName.getText().toString());
                        delegate.moveBack(file);
                    } catch (Exception e) {
                        CommonDialog.showAlertWithMessages(getActivity(), e.getLocalizedMessage());
                    }
                }
            }
        });

        // fill relies on this folder being named "sdcard" to leave out the ".." row at the start.
        currentDir = new File("/sdcard/");
        fill(currentDir);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails when the fragment is attached rather than at the first callback, if the host
            // does not implement the delegate.
            delegate = (FragmentSaveDeviceDelegate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentSaveDeviceDelegate");
        }
    }


    /**
     * createFile throws a plain Exception with a message the caller shows in an alert.
     * createNewFile returns false without throwing when the file already exists, so an existing
     * file of that name is returned as it is.
     */
    private File createFile(String userFileName) throws Exception {

        File mediaStorageDir = new File(currentDir.getPath());
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            throw new Exception("Error creating file path");
        }
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + userFileName + ".pgl" );
        mediaFile.createNewFile();
        if (!mediaFile.exists()) {
            throw new Exception("Error creating file path");
        }

        return mediaFile;
    }

    private void fill(File f)
    {
        // listFiles returns null for a folder that cannot be read. Iterating null then throws, the
        // catch drops it, and the list shows only the ".." row.
        File[]dirs = f.listFiles();
        List<FileItem>dir = new ArrayList<FileItem>();
        List<FileItem>fls = new ArrayList<FileItem>();
        try{
            for(File ff: dirs)
            {
                Date lastModDate = new Date(ff.lastModified());
                DateFormat formater = DateFormat.getDateTimeInstance();
                String date_modify = formater.format(lastModDate);
                if(ff.isDirectory()){


                    File[] fbuf = ff.listFiles();
                    int itemCount = 0;
                    if(fbuf != null){

                        File[] arrPglites = ff.listFiles();
                        for (File fff : arrPglites) {
                            // contains() matches ".pgl" anywhere in the name. Example: two
                            // subfolders plus a.pgl and b.txt give "3 items"; a folder with
                            // exactly one match gives "1 item".
                            if (fff.isDirectory()) itemCount++;
                            else if (fff.getName().contains(".pgl")) itemCount++;
                        }
                    } else {
                        itemCount = 0;
                    }

                    String num_item = String.valueOf(itemCount);
                    if(itemCount == 1) num_item = num_item + " item";
                    else num_item = num_item + " items";

                    dir.add(new FileItem(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),PlatformEnum.FileItemType.FOLDER));
                }
                else
                {
                    if(ff.getName().contains(".pgl")) {
                        fls.add(new FileItem(ff.getName(), ff.length() + " Byte", date_modify, ff.getAbsolutePath(), PlatformEnum.FileItemType.FILE));
                    }
                }
            }
        }catch(Exception e)
        {

        }
        // Folders come first, then files, each group in FileItem's natural order.
        Collections.sort(dir);
        Collections.sort(fls);
        dir.addAll(fls);
        // The ".." row is left out for any folder named sdcard, in any letter case; its path is
        // the parent folder, which the click listener then lists.
        if(!f.getName().equalsIgnoreCase("sdcard"))
            dir.add(0,new FileItem("..","Parent Directory","",f.getParent(),PlatformEnum.FileItemType.PARENT_FOLDER));
        adapter = new FileArrayAdapter(getActivity(),dir);
        binding.listview.setAdapter(adapter);
        binding.listview.setOnItemClickListener(listItemClick);

    }

    private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            FileItem item = adapter.getItem(position);
            // Folders and ".." navigate in both modes; a file is returned only in READ mode, so in
            // WRITE mode tapping a file does nothing.
            if(item.getType()== PlatformEnum.FileItemType.FOLDER||item.getType()== PlatformEnum.FileItemType.PARENT_FOLDER){
                currentDir = new File(item.getPath());
                fill(currentDir);
            }
            else if (operationType == PlatformEnum.FileOperationType.READ) {
                delegate.moveBack(new File(item.getPath()));
            }
        }
    };

}
