/*
 * Shows a bottom sheet of actions for one file: share, add or remove favourite, remove from
 * recents, and delete. The caller passes the file and a number naming the list it came from, and
 * that number decides which rows are visible. The favourite and recent actions write through
 * DatabaseHelper. Removal and delete actions then report to the host through
 * OnBottomSheetItemClick, which the host must set beforehand. Every click closes the sheet.
 */
package com.welnetec.excel_reader.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.mInterface.OnBottomSheetItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.utiliy.Utility;

import java.io.File;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    LinearLayout addToFavouriteLayout;
    LinearLayout removeFavouriteLayout;
    LinearLayout removeRecentLayout;
    LinearLayout deleteLayout;

    ModelFile modelFile;
    /**
     * Selects the action set: 0 shows favourite toggle plus delete, 1 shows favourite toggle plus
     * remove-from-recent, 2 shows only remove-favourite; any other value leaves share as the only
     * action.
     */
    int fromFragment = 0;
    DatabaseHelper mDatabaseHelper;
    OnBottomSheetItemClick mOnBottomSheetItemClick;
    public BottomSheetFragment(ModelFile modelFile, int fromFragment) {
        this.modelFile = modelFile;
        this.fromFragment = fromFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The helper has to exist before onCreateView, because that method queries the favourite
        // table to choose which rows to show.
        mDatabaseHelper = new DatabaseHelper(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_main, container, false);

        TextView tvDocumentName = view.findViewById(R.id.fileNameTv);
        TextView tvDocumentDetails = view.findViewById(R.id.fileDetailTv);
        tvDocumentName.setText(modelFile.getFileName());
        tvDocumentDetails.setText(modelFile.getFileLastUpdateTime() + "  " + modelFile.getFileSize());

        addToFavouriteLayout = view.findViewById(R.id.addToFavouriteLayout);
        removeFavouriteLayout = view.findViewById(R.id.removeFavouriteLayout);
        removeRecentLayout = view.findViewById(R.id.removeRecentLayout);
        deleteLayout = view.findViewById(R.id.deleteLayout);

        view.findViewById(R.id.shareLayout).setOnClickListener(this::onClick);
        addToFavouriteLayout.setOnClickListener(this::onClick);
        removeFavouriteLayout.setOnClickListener(this::onClick);
        removeRecentLayout.setOnClickListener(this::onClick);
        deleteLayout.setOnClickListener(this::onClick);


        // All optional rows start hidden so that only the rows chosen below for fromFragment
        // become visible.
        addToFavouriteLayout.setVisibility(View.GONE);
        removeFavouriteLayout.setVisibility(View.GONE);
        removeRecentLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        if (fromFragment == 0 || fromFragment == 1) {
            // With a favourite file, only the remove row appears; otherwise only the add row
            // appears, so one sheet never shows both.
            if (mDatabaseHelper.isFileIsFavourite(modelFile)) {
                removeFavouriteLayout.setVisibility(View.VISIBLE);
            } else {
                addToFavouriteLayout.setVisibility(View.VISIBLE);
            }

            if (fromFragment == 0)
                deleteLayout.setVisibility(View.VISIBLE);

            if (fromFragment == 1)
                removeRecentLayout.setVisibility(View.VISIBLE);
        } else if (fromFragment == 2) {
            removeFavouriteLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }


    /**
     * Must be called before the sheet is shown when it can offer remove or delete actions, since
     * those clicks call the listener directly.
     */
    public void setOnBottomSheetItemClick(OnBottomSheetItemClick mOnBottomSheetItemClick)
    {
        this.mOnBottomSheetItemClick = mOnBottomSheetItemClick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.shareLayout:
                // A content URI is shared as it is; a "file:" URI goes through the FileProvider,
                // whose authority string must match the one declared in the manifest.
                Uri fileUri = modelFile.getUriFilePath();
                if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
                    fileUri = FileProvider.getUriForFile(getActivity(),
                            "com.welnetec.ppt.reader.viewer.provider", new File(fileUri.getPath()));
                }
                final Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, "Share using"));

                break;
            // The host is not told about an addition, so any list already on screen stays as it
            // was until reloaded.
            case R.id.addToFavouriteLayout:

                mDatabaseHelper.insertIntoTblFavouriteFile(modelFile);
                Utility.Toast(getActivity(),"Add to favourite successfully");
                break;

            // The row is deleted first, so the host's callback runs after the database no longer
            // lists the file.
            case R.id.removeFavouriteLayout:

                mDatabaseHelper.removeFavouriteFile(modelFile.getUriFilePath().toString());
                mOnBottomSheetItemClick.onRemoveFromFavourite(modelFile);
                Utility.Toast(getActivity(),"Remove favourite successfully");
                break;

            case R.id.removeRecentLayout:

                mDatabaseHelper.removeRecentFile(modelFile.getUriFilePath().toString());
                mOnBottomSheetItemClick.onRemoveFromRecent(modelFile);
                Utility.Toast(getActivity(),"Removed successfully");

                break;

            // Nothing is changed here; removing the file and its rows is left to the listener.
            case R.id.deleteLayout:
                mOnBottomSheetItemClick.onDelete(modelFile);
                break;



        }
        // Runs after every branch, including ids not matched by any case.
        dismiss();
    }


}
