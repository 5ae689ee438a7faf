package com.ralviria.gallery1;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends Fragment implements FilterAdapter.OnFilterClickListener {


    RecyclerView recyclerView;
    FilterAdapter adapter;
    List<b.d.a.f.a_2> filters;
    FilterSelectListener listener;

    public interface FilterSelectListener {
        public void onFilterSelected(Filter filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        filters = new ArrayList<>();
        adapter = new FilterAdapter(d(), filters, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(d(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 8dp converted to pixels, for example 16px at density 2.0.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new HorizontalSpacingDecoration(spacing));
        recyclerView.setAdapter(adapter);

        // preparing filter list
        loadFilters(null);
        return view;
    }

    /**
     * Builds the thumbnails off the UI thread, then refreshes the adapter on the UI thread,
     * because views may only be touched there.
     */
    public void loadFilters(final Bitmap source) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (source == null) {
                    // falling back to the editor's bitmap
                    bitmap = Edit.originalBitmap;
                } else {
                    // Scaled to 100x100 regardless of aspect ratio, without bilinear filtering.
                    bitmap = Bitmap.createScaledBitmap(source, 100, 100, false);
                }

                // If there is no bitmap from either source, the list stays as it was.
                if (bitmap == null) {
                    return;
                }
                b.d.a.f.b_2.a();


                filters.clear();

                // adding normal bitmap as first filter
                b.d.a.f.a_2 normalFilter = new b.d.a.f.a_2();
                normalFilter.b = bitmap;
                normalFilter.a = b(R.string.filter_normal);
                b.d.a.f.b_2.a(normalFilter);

                // adding the default filters
                for (Filter filter : b.d.a.a_2.i(d())) {
                    b.d.a.f.a_2 f = new b.d.a.f.a_2();
                    f.b = bitmap;
                    f.c = filter;
                    f.a = filter.getName();
                    b.d.a.f.b_2.a(f);
                }

                // collecting the thumbnail items
                filters.addAll(b.d.a.f.b_2.a(d()));

                // The adapter must be notified on the UI thread.
                d().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    public void setFilterListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFilterClick(Filter filter) {
        if (listener != null) {
            listener.onFilterSelected(filter);
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }
}
