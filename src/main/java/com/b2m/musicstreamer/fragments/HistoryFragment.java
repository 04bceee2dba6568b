/*
 * Lists stored History records from Realm newest first, deleting any older than seven days while
 * loading, and offers a confirmed action that deletes them all. init opens the Realm instance and
 * creates the list that loadHistories fills; that same list is handed to the adapter, so clearing
 * it and notifying the adapter updates the screen. The Realm instance opened in init is closed in
 * onDestroyView.
 */
package com.b2m.musicstreamer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.adapters.HistoryListRecyclerAdapter;
import com.b2m.musicstreamer.models.History;
import com.tallerio.official.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private List<History> mHistories;
    private HistoryListRecyclerAdapter mRecyclerAdapter;
    private Realm mRealm;
    private TextView mTv_clearAllHistoryOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        init(view);
        loadHistories();
        eventListeners();
        return view;
    }

    private void eventListeners() {
        mTv_clearAllHistoryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Are you sure to clear all histories?")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Realm writes must run inside a transaction; this one removes
                                // every History row at once.
                                mRealm.beginTransaction();
                                mRealm.delete(History.class);
                                mRealm.commitTransaction();
                                // The shown list is a separate ArrayList, so it must be emptied as
                                // well, or the deleted rows would still be listed.
                                mHistories.clear();
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Load Histories.
     */
    private void loadHistories() {
        removeExpiredHistories(mRealm.where(History.class).sort("date_time", Sort.DESCENDING).findAll());
        mRecyclerAdapter = new HistoryListRecyclerAdapter(mHistories, getActivity());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void removeExpiredHistories(RealmResults<History> allHistories) {
        for (History history : allHistories) {
            // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, small enough for int arithmetic before it
            // widens to long.
            long sevenDayInMills = (1000 * 60 * 60 * 24) * 7; // expire date
            // A record expires once now reaches date_time plus seven days: one stamped at 1,000 is
            // deleted from 604,801,000 on.
            if ((history.getDate_time() + sevenDayInMills) <= System.currentTimeMillis()) {
                // if old histories, delete from local database.
                mRealm.beginTransaction();
                // The record is found again by its date_time, so among records with equal
                // date_time the first match is the one deleted.
                mRealm.where(History.class).equalTo("date_time", history.getDate_time()).findFirst().deleteFromRealm();
                mRealm.commitTransaction();
            } else {
                // Kept records are added in the descending query order, so the adapter shows the
                // newest first.
                mHistories.add(history);
            }
        }
    }

    /**
     * Init Views and helper objects
     */
    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.history_recyclerView);
        mTv_clearAllHistoryOption = view.findViewById(R.id.history_clear_all);
        mHistories = new ArrayList<>();
        mRealm = Realm.getDefaultInstance();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in init; after this, the Realm objects held in mHistories
        // can no longer be read.
        mRealm.close();
    }
}
