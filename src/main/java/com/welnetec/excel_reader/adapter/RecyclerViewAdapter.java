/*
 * Filterable RecyclerView adapter for ModelFile rows, told which tab uses it through fromFragment
 * (0 from the search screen). Each row shows the name, time and size, a fixed icon, and a star
 * that reflects isFavoriteFile. Tapping the star flips the model's flag and rewrites the favourite
 * path set in SharedPrefs. The option icon opens MainActivity's bottom sheet, whose callbacks
 * remove rows from the shown list or, for delete, confirm first and hand the file's Uri to
 * TestActivity through the static deletedFileUri. Filtering is delegated to CustomFilter, which
 * receives the unfiltered list and this adapter.
 */
package com.welnetec.excel_reader.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetec.excel_reader.MainActivity;
import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.activity.TestActivity;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.mInterface.OnBottomSheetItemClick;
import com.welnetec.excel_reader.mInterface.onRecyclerViewItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.sharedPrefs.SharedPrefs;
import com.welnetec.excel_reader.utiliy.Singleton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public List<Object> mRecyclerViewItems;
    public List<Object> mRecyclerViewFileterItems;
    private final Context mContext;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    CustomFilter filter;
    onRecyclerViewItemClick onRecyclerViewItemClick;
    SharedPrefs prefs;
    /**
     * Replaced by Singleton's list on every star toggle, so the empty initial list only matters
     * before the first toggle.
     */
    ArrayList<String> favoriteFiles = new ArrayList<>();
    /**
     * Static so TestActivity can read it after being started; it holds the last confirmed file's
     * Uri until the next delete overwrites it.
     */
    public static Uri deletedFileUri;
    DatabaseHelper mDatabaseHelper;
    /**
     * Tab code chosen by the caller; the only value tested here is 2, in the remove-from-favourite
     * callback.
     */
    int fromFragment = 0;

    public RecyclerViewAdapter(Context mContext, List<Object> modelFiles, int fromFragment) {
        this.mContext = mContext;
        prefs = new SharedPrefs(mContext);
        mRecyclerViewItems = modelFiles;
        // Both fields start as the same list; getFilter passes mRecyclerViewFileterItems to
        // CustomFilter as its source.
        mRecyclerViewFileterItems = modelFiles;
        this.fromFragment = fromFragment;
    }

    @Override
    public Filter getFilter() {
        // The list reference is captured once, when the filter is first created.
        if (filter == null) {
            filter = new CustomFilter(mRecyclerViewFileterItems, RecyclerViewAdapter.this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tracking_info_row, parent, false);
        return new MenuItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hol, int position) {
        MenuItemViewHolder holder = (MenuItemViewHolder) hol;
        // Every item must be a ModelFile; null entries skip binding.
        ModelFile menuItem = (ModelFile) mRecyclerViewItems.get(position);

        if (menuItem != null) {
            String titleText = menuItem.getFileName();
            String pdf = ".pdf";
            // Every ".pdf" occurrence is removed, e.g. "notes.pdf" is shown as "notes".
            if (titleText.contains(pdf)) {
                titleText = titleText.replace(pdf, "");
            }
            holder.fileNameTv.setText(titleText);
            holder.fileDetailTv.setText(menuItem.getFileLastUpdateTime() + "  " + menuItem.getFileSize());
            // All rows get the same icon, whatever the file type.
            holder.fileIcon.setImageResource(R.drawable.ppt);

            // The star image is set on every bind, so a recycled holder never keeps the previous
            // row's state.
            if (menuItem.isFavoriteFile()) {
                holder.favoriteFile.setImageResource(R.drawable.ic_favourite);

            } else {
                holder.favoriteFile.setImageResource(R.drawable.ic_un_favoirate);
            }
            holder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerViewItemClick.onItemClick(menuItem);
                }
            });
            holder.favoriteFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped first, so updateFavoirateFile receives the new state.
                    menuItem.setFavoriteFile(!menuItem.isFavoriteFile());
                    // The toggle starts from the paths saved now, so stars given elsewhere stay.
                    updateFavoirateFile(menuItem.getFilePath(), menuItem.isFavoriteFile());
                }
            });
            holder.optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casting mContext means the adapter must be built with a FragmentActivity for
                    // the option menu to work.
                    MainActivity.showBottomSheetDialogFragment((FragmentActivity) mContext, menuItem, fromFragment, new OnBottomSheetItemClick() {
                        @Override
                        public void onDelete(ModelFile modelFile) {
                            // Deletion goes through a confirmation dialog rather than acting
                            // immediately.
                            deleteFile(modelFile);
                        }

                        @Override
                        public void onRename(ModelFile modelFile) {

                        }

                        @Override
                        public void onRemoveFromRecent(ModelFile modelFile) {
                            // The row is removed from the shown list by equality in every tab, and
                            // all rows are redrawn.
                            mRecyclerViewItems.remove(modelFile);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onRemoveFromFavourite(ModelFile modelFile) {
                            // Only the Favourite tab lists favourites, so only there the row goes.
                            if (fromFragment == 2) {
                                mRecyclerViewItems.remove(modelFile);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    public void setOnRecyclerViewItemClick(onRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private TextView fileNameTv;
        private TextView fileDetailTv;
        private ImageView optionView;
        private ImageView fileIcon, favoriteFile;
        LinearLayout fileLayout;

        MenuItemViewHolder(View view) {
            super(view);
            fileNameTv = view.findViewById(R.id.fileNameTv);
            fileDetailTv = view.findViewById(R.id.fileDetailTv);
            optionView = view.findViewById(R.id.optionView);
            fileIcon = view.findViewById(R.id.fileIcon);
            favoriteFile = view.findViewById(R.id.favoriteFile);
            fileLayout = view.findViewById(R.id.fileLayout);

        }
    }


    /**
     * Rebuilds the saved favourite set from Singleton's current list, so changes made elsewhere
     * are kept.
     */
    private void updateFavoirateFile(String path, boolean value) {
        favoriteFiles = Singleton.getInstance().getFavoriteFiles(mContext);

        // Removing first and then adding for a star keeps each path at most once. For example,
        // with ["a","b"], starring "a" gives ["b","a"], and then unstarring "b" gives ["a"].
        favoriteFiles.remove(path);

        if (value)
            favoriteFiles.add(path);


        // SharedPrefs takes a Set, so list order is not kept in storage.
        Set<String> updatedList = new HashSet<String>();
        updatedList.addAll(favoriteFiles);
        prefs.setFavoriteFiles(updatedList);
        // Redraws all rows so their stars match the model flags.
        notifyDataSetChanged();

    }


    private void deleteFile(ModelFile modelFile) {

        // The dialog needs an Activity context, which the constructor is expected to receive.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder
                .setTitle("Delete")
                .setMessage("Are you sure you want to delete " + modelFile.getFileName() + " ?")
                .setIcon(R.drawable.ic_delete)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Stored before startActivity, so the Uri is already in place when
                            // TestActivity starts.
                            deletedFileUri = modelFile.getUriFilePath();
                            File fileToDelete = new File(modelFile.getFilePath());
                            fileToDelete.exists();

                            // the actual deletion is handled by TestActivity using deletedFileUri
                            mContext.startActivity(new Intent(mContext, TestActivity.class));

                        } catch (Exception exception) {
                            // If anything before the launch throws, the stack trace is printed,
                            // the dialog closes, and TestActivity is not started.
                            exception.printStackTrace();
                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, leaving the file and the list unchanged.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
 

}
