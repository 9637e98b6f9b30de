/*
 * RecyclerView adapter that shows ModelFile rows using tracking_info_row, with the name,
 * last-update time and size, and with the favourite star hidden. Row taps and option-icon taps are
 * forwarded to the onRecyclerViewItemClick listener, which must be set before any tap because the
 * click handlers call it without a null check. It renders the list it was given, and the
 * constructor stores that same reference in both item fields. removeFromFavorite drops a path from
 * the supplied favourites list and writes the remainder to SharedPrefs as a set.
 */
package com.welnetec.excel_reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.mInterface.onRecyclerViewItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.sharedPrefs.SharedPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public  class FavouriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Both item fields refer to one list; item count and binding read only mRecyclerViewItems.
     */
    public List<Object> mRecyclerViewItems;
    public List<Object> mRecyclerViewFileterItems;
    private final Context mContext;
    CustomFilter filter;
    onRecyclerViewItemClick onRecyclerViewItemClick;
    SharedPrefs prefs;
    ArrayList<String> favoriteFiles;



    /**
     * modelFiles must contain ModelFile objects, because onBindViewHolder casts every item.
     */
    public FavouriteListAdapter(Context mContext, List<Object> modelFiles, ArrayList<String> favoriteFiles) {
        this.mContext = mContext;
        prefs = new SharedPrefs(mContext);
        mRecyclerViewItems = modelFiles;
        mRecyclerViewFileterItems = modelFiles;
        this.favoriteFiles = favoriteFiles;
    }


    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 0, which keeps the MenuItemViewHolder cast in onBindViewHolder
        // consistent with onCreateViewHolder.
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
            ModelFile menuItem = (ModelFile) mRecyclerViewItems.get(position);

            // A null entry is skipped, and its holder keeps whatever it showed last.
            if (menuItem != null) {
                String titleText = menuItem.getFileName();
                String pdf = ".pdf";
                // replace removes every occurrence, so "report.pdf" shows as "report" and
                // "a.pdf.pdf" as "a".
                if (titleText.contains(pdf)) {
                    titleText = titleText.replace(pdf, "");
                }
                holder.fileNameTv.setText(titleText);
                // Time and size are joined by two spaces in a single text view.
                holder.fileDetailTv.setText(menuItem.getFileLastUpdateTime() + "  " + menuItem.getFileSize());
                // The star is hidden in this list, so favourites cannot be toggled from these
                // rows.
                holder.favoriteFile.setVisibility(View.GONE);
                holder.fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRecyclerViewItemClick.onItemClick(menuItem);
                    }
                });
                holder.optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time is passed along with the file and the
                        // tapped view.
                        onRecyclerViewItemClick.onMenuItemClick(position, menuItem,view);
                    }
                });
            }
        }


    public void setOnRecyclerViewItemClick(onRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById.
     */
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
     * Saves the favourites as a set built from the list after the removal, then redraws every row.
     */
    private void removeFromFavorite(String path) {
        // List.remove drops only the first equal entry; the HashSet below then collapses any
        // remaining duplicates before saving.
        favoriteFiles.remove(path);
        Set<String> removeFilter = new HashSet<String>();
        removeFilter.addAll(favoriteFiles);
        prefs.setFavoriteFiles(removeFilter);
        notifyDataSetChanged();

    }

}
