/*
 * Shows a search results screen that reads the "query" argument and displays it with a
 * not-implemented message; the RecyclerView is bound but never filled.
 */
package com.tallerio.official.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class SearchableFragment extends Fragment {

    private String mSearchQuery;
    private RecyclerView mRecyclerView;
    private TextView mTvMismatchReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchable, container, false);
        init(view);
        mTvMismatchReport.setText("Results for " + mSearchQuery + ":\nFunctionality not implemented yet.");

        return view;
    }

    private void init(View view) {
        // A missing query argument gives null, which appears as the text "null" in the message.
        mSearchQuery = getArguments().getString("query", null);
        mRecyclerView = view.findViewById(R.id.searchable_recyclerView);
        mTvMismatchReport = view.findViewById(R.id.searchable_mismatch_report);
    }
}
