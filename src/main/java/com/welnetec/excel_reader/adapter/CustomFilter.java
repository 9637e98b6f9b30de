/*
 * Filters the adapter's rows by file name: performFiltering builds a new list from the full list
 * given to the constructor, and publishResults swaps that list into the adapter and redraws it.
 * The full list is kept apart from the shown one, so a shorter query after a longer one still
 * searches every file.
 */
package com.welnetec.excel_reader.adapter;

import android.widget.Filter;

import com.welnetec.excel_reader.model.ModelFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the files whose name contains the typed text, ignoring case; empty text keeps them all.
 * The result replaces the rows the adapter shows.
 */
public class CustomFilter extends Filter {
    private final List<Object> filterList;
    private final RecyclerViewAdapter adapter;

    public CustomFilter(List<Object> filterList, RecyclerViewAdapter adapter) {
        this.filterList = filterList;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Both sides are lowered with Locale.ROOT, so "DECK" matches "Quarterly Deck.pptx"; a null
        // or empty query keeps every name, because contains("") is true.
        String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
        List<Object> filtered = new ArrayList<>();
        for (Object item : filterList) {
            if (((ModelFile) item).getFileName().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.count = filtered.size();
        results.values = filtered;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.mRecyclerViewItems = (List<Object>) results.values;
        adapter.notifyDataSetChanged();
    }
}
