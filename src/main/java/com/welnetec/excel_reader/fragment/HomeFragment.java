/*
 * Shows a list of files in a RecyclerView and opens a tapped file in OfficeFileViewActivity. The
 * list comes from Singleton.getInstance().getFiles() and is handed to the adapter as is. Each tap
 * first records the file through DatabaseHelper as a recent file, then starts the viewer with
 * "name" and "path" extras. The inflated view is built once and reused on later onCreateView
 * calls, and onResume only asks the adapter to redraw, so it shows whatever the list holds at that
 * moment.
 */
package com.welnetec.excel_reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.welnetec.excel_reader.MainActivity;
import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.activity.OfficeFileViewActivity;
import com.welnetec.excel_reader.adapter.RecyclerViewAdapter;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.mInterface.onRecyclerViewItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.nativetemplates.TemplateView;
import com.welnetec.excel_reader.utiliy.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeFragment extends Fragment {

    View root;
    RecyclerViewAdapter adapter;
    RecyclerView mRecyclerView;
    /**
     * Same reference that the adapter was built on, so the adapter sees any change made to this
     * list object.
     */
    ArrayList<Object> allFilesList;
    DatabaseHelper mDatabaseHelper;
    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while root is null, so adapter, listeners and database helper are
        // created once and survive the fragment's view being recreated.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_home, container, false);
            mDatabaseHelper = new DatabaseHelper(getActivity());
            allFilesList = Singleton.getInstance().getFiles();
            mRecyclerView = root.findViewById(R.id.recycler_view);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            adapter = new RecyclerViewAdapter(getActivity(), allFilesList, 0);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnRecyclerViewItemClick(new onRecyclerViewItemClick() {
                @Override
                public void onItemClick(Object object) {

                    Intent intent = new Intent(getActivity(), OfficeFileViewActivity.class);
                    ModelFile file = (ModelFile) object;

                    // Recorded before the viewer starts, so the entry exists even if the viewer
                    // fails to open the file.
                    mDatabaseHelper.updateOrInsertRecentFilesValue(file);
                    intent.putExtra("name", file.getFileName());
                    intent.putExtra("path", file.getFilePath());
                    startActivity(intent);
                }

                @Override
                public void onMenuItemClick(int position, ModelFile file, View view) {

                }


            });
        }
   ((MainActivity) getActivity()).isShowBannerAd(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A file that TestActivity deleted has left the shared list meanwhile.
        adapter.notifyDataSetChanged();
    }

    void nativeAdLayout()
    {
        List<NativeAd> nativeAdList = ((MainActivity) getActivity()).getNativeAdList();
        // Requires exactly four loaded ads; nextInt(4) then picks index 0 to 3, always a valid
        // position.
        if (nativeAdList.size() == 4) {
            Random rand = new Random();
            int randomAd = rand.nextInt(4);
            TemplateView nativeadView = root.findViewById(R.id.my_template);
            nativeadView.setVisibility(View.VISIBLE);
            nativeadView.setNativeAd(nativeAdList.get(randomAd));
        }
    }
}
