/*
 * Hosts a horizontal strip of filter previews and passes the filter the user taps to a
 * FilterSelectListener. onCreateView wires a FilterAdapter to a list the fragment owns and adds 8
 * dp of spacing per item. It then runs loadFilters with no source, so the first previews come from
 * the editor's shared original bitmap. loadFilters can run again with a new bitmap; each run
 * rebuilds the thumbnails through ThumbnailsManager's static calls and replaces the contents of
 * the adapter's list. Taps come back through onFilterClick and are dropped while no listener is
 * set.
 */
package com.ralviria.gallery1;

import android.app.Activity;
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

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends Fragment implements FilterAdapter.OnFilterClickListener {


    RecyclerView recyclerView;
    FilterAdapter adapter;
    /**
     * The same list object the adapter holds; loadFilters changes its contents in place and keeps
     * the reference, so the adapter sees the new items.
     */
    List<ThumbnailItem> filters;
    FilterSelectListener listener;

    public interface FilterSelectListener {
        public void onFilterSelected(Filter filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        filters = new ArrayList<>();
        adapter = new FilterAdapter(getActivity(), filters, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Converts 8 dp to whole pixels for this screen; at a density of 1.5 it gives 12.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new HorizontalSpacingDecoration(spacing));
        recyclerView.setAdapter(adapter);

        // preparing filter list
        loadFilters(null);
        return view;
    }

    /**
     * Builds the thumbnails off the UI thread, then swaps them into the adapter's list and
     * refreshes it on the UI thread, because the list and views may only be touched there. The
     * activity is taken now, so the work still ends well if the screen is left meanwhile.
     */
    public void loadFilters(final Bitmap source) {
        final Activity activity = getActivity();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (source == null) {
                    // falling back to the editor's bitmap
                    bitmap = Edit.originalBitmap;
                } else {
                    // A given source is scaled to 100 x 100 pixels without filtering, ignoring its
                    // aspect ratio. The editor's bitmap is used at its own size.
                    bitmap = Bitmap.createScaledBitmap(source, 100, 100, false);
                }

                if (bitmap == null) {
                    return;
                }
                // Empties the manager's thumbnail list, so this run's result holds only the items
                // added below.
                ThumbnailsManager.clearThumbs();


                // adding normal bitmap as first filter
                ThumbnailItem normalFilter = new ThumbnailItem();
                normalFilter.image = bitmap;
                normalFilter.filterName = activity.getString(R.string.filter_normal);
                // Has no filter set, so it stays first with an unchanged image and reports a null
                // filter when tapped.
                ThumbnailsManager.addThumb(normalFilter);

                // adding the default filters
                for (Filter filter : FilterPack.getFilterPack(activity)) {
                    ThumbnailItem f = new ThumbnailItem();
                    f.image = bitmap;
                    f.filter = filter;
                    f.filterName = filter.getName();
                    ThumbnailsManager.addThumb(f);
                }

                // collecting the thumbnail items
                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(activity);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the adapter's list reference.
                        // notifyDataSetChanged rebinds every row, because the count and every
                        // position may have changed.
                        filters.clear();
                        filters.addAll(thumbs);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // Each call starts its own thread and returns at once. Results arrive later through the
        // posted Runnable.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
