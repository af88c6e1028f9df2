package com.caltezo.core.widget;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import com.caltezo.multitype.adapter.DelegatingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Wraps a MultiTypeAdapter and shows only the items of its list (the list it held when wrapped,
 * which the caller keeps filling) whose text matches the filter's query. An empty query shows
 * them all. The text of an item is {@link #getFilterText} (or {@link #convertResultToString}).
 */
public class FilterAdapter extends DelegatingAdapter<RecyclerView.ViewHolder> implements Filterable {

    public enum MatchPattern {
        CONTAINS,
        /** Contains the query; a pinyin table is not in the app, so initials match only as text. */
        CONTAINS_OR_START_WITH_PINYIN
    }

    private final MultiTypeAdapter adapter;
    private final List<?> source;
    private final MatchPattern pattern;
    private Filter filter;

    public FilterAdapter(MultiTypeAdapter adapter, MatchPattern pattern) {
        super(adapter);
        this.adapter = adapter;
        this.source = adapter.getItems();
        this.pattern = pattern;
    }

    public String getFilterText(Object resultValue) {
        return String.valueOf(resultValue);
    }

    public String convertResultToString(Object resultValue) {
        return getFilterText(resultValue);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                    List<Object> matched = new ArrayList<>();
                    for (Object item : new ArrayList<>(source)) {
                        if (query.isEmpty() || FilterAdapter.this.convertResultToString(item).toLowerCase(Locale.ROOT).contains(query)) {
                            matched.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = query.isEmpty() ? source : matched;
                    results.count = matched.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    adapter.setItems((List<?>) results.values);
                    adapter.notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
