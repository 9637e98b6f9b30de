/*
 * Click callbacks for a list row and for the row's menu.
 */
package com.welnetec.excel_reader.mInterface;

import android.view.View;

import com.welnetec.excel_reader.model.ModelFile;

public interface onRecyclerViewItemClick {
    void onItemClick(Object object);

    void onMenuItemClick(int position, ModelFile file, View view);
}
