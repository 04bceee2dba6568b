/*
 * Lists viewing history stored in Realm. init opens the default Realm and prepares the list.
 * loadHistories queries all History entries newest first, deletes those past the seven-day limit
 * and hands the rest to the adapter, and eventListeners wires a clear-all button. The adapter and
 * the fragment share the same mHistories list, so clearing it and notifying the adapter empties
 * the screen.
 */
package com.tallerio.official.fragments;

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

import com.tallerio.official.R;
import com.tallerio.official.adapters.HistoryListRecyclerAdapter;
import com.tallerio.official.models.History;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private TextView mTv_clearAllHistoryOption;
    private List<History> mHistories;
    private HistoryListRecyclerAdapter mRecyclerAdapter;
    private Realm mRealm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        init(view);
        // init must run first, since loadHistories uses mRealm, mHistories and mRecyclerView.
        loadHistories();
        eventListeners();

        return view;
    }

    private void eventListeners() {
        mTv_clearAllHistoryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by tapping outside it, so the user has to choose
                // Cancel or Confirm.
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
                                // Realm writes must happen inside a transaction, and this one
                                // removes every History object at once.
                                mRealm.beginTransaction();
                                mRealm.delete(History.class);
                                mRealm.commitTransaction();

                                // The database is cleared first and then the shared list, so the
                                // adapter redraws with no rows.
                                mHistories.clear();
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    private void loadHistories() {
        RealmResults<History> history_results = mRealm.where(History.class)
                .sort("date_time", Sort.DESCENDING).findAll();
        // Filtering runs before the adapter is built, so the adapter starts with only unexpired
        // entries in newest-first order.
        removeExpiredHistories(history_results);

        mRecyclerAdapter = new HistoryListRecyclerAdapter(mHistories, getActivity());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void removeExpiredHistories(RealmResults<History> history_results) {
        for (History history : history_results) {
            // entries older than seven days are deleted
            if (history.getDate_time() + 604800000L <= System.currentTimeMillis()) {
                // Each expired entry is removed in its own transaction after being found again by
                // its date_time value.
                mRealm.beginTransaction();
                History history_expired = mRealm.where(History.class)
                        .equalTo("date_time", history.getDate_time()).findFirst();
                history_expired.deleteFromRealm();
                mRealm.commitTransaction();
            } else {
                mHistories.add(history);
            }
        }
    }

    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.history_recyclerView);
        mTv_clearAllHistoryOption = view.findViewById(R.id.history_clear_all);
        mHistories = new ArrayList<History>();
        mRealm = Realm.getDefaultInstance();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRealm.close();
    }
}
