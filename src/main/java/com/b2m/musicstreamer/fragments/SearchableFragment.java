/*
 * Shows a placeholder search result: it reads the "query" argument and writes it, with a
 * not-implemented message, into a text view, while the RecyclerView is looked up but given no
 * adapter.
 */
package com.b2m.musicstreamer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class SearchableFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TextView mTvMismatchReport;

    private String mSearchQuery;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchable, container, false);
        init(view);
        mTvMismatchReport.setText("Results for " + mSearchQuery + ":\nFunctionality not implemented yet.");
        return view;
    }

    private void init(View view) {
        // An arguments Bundle is required; a missing "query" key gives null, which the message
        // then shows as the text "null".
        mSearchQuery = getArguments().getString("query", null);
        mRecyclerView = view.findViewById(R.id.searchable_recyclerView);
        mTvMismatchReport = view.findViewById(R.id.searchable_mismatch_report);
    }
}
