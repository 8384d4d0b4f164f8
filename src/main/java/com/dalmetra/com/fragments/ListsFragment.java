package com.dalmetra.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmetra.com.AppState;
import com.dalmetra.com.R;
import com.dalmetra.com.adapters.ListAdapter;
import com.dalmetra.com.navigation.NavigationBus;

// the lists of the backend's config; a tap opens the list's items
public class ListsFragment extends Fragment {
    private ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ListAdapter(getActivity());
        adapter.setOnItemClickListener((item, position) -> NavigationBus.selectItem(item.title, item.listId));
        recyclerView.setAdapter(adapter);

        if (AppState.getInstance().data != null && AppState.getInstance().data.configuration.homeLists != null)
            adapter.setItems(AppState.getInstance().data.configuration.homeLists);
    }
}
