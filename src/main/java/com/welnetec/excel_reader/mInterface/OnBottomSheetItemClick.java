/*
 * Callbacks for file actions: delete, rename, and removal from recents or favourites.
 */
package com.welnetec.excel_reader.mInterface;

import com.welnetec.excel_reader.model.ModelFile;

public interface OnBottomSheetItemClick {
    void onDelete(ModelFile file);

    void onRename(ModelFile file);

    void onRemoveFromRecent(ModelFile file);

    void onRemoveFromFavourite(ModelFile file);
}
