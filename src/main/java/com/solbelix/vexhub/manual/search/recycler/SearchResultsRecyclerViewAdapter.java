package com.solbelix.vexhub.manual.search.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.manual.search.SearchData;

import java.util.List;

/*
 * SearchResultsRecyclerViewAdapter is a basic RecyclerView.Adapter for displaying a list of
 * search results (List<SearchData>, "mSearchData").
 *
 * The SearchResultsRecyclerViewAdapter defers to the SearchResultsHolder class for managing the
 * display of a single Search Result, and to handle onClick events for these objects.
 *
 * The SearchResultsRecyclerViewAdapter also contains a reference to a Context object, for
 * accessing color resources used for the card backgrounds for search results.
 *
 */

public class SearchResultsRecyclerViewAdapter extends RecyclerView.Adapter<SearchResultsHolder> {
    private List<SearchData> mSearchData;
    private final SearchResultsHolder.SearchResultsHolderClickListener mListener;
    private Context mContext;

    /**
     * The context is kept only to resolve the card background colors in onBindViewHolder; the list
     * is stored as given, not copied.
     */
    public SearchResultsRecyclerViewAdapter(Context context, SearchResultsHolder.SearchResultsHolderClickListener listener, List<SearchData> searchData) {
        mListener = listener;
        this.mSearchData = searchData;
        mContext = context;
    }

    @Override
    public SearchResultsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so layout params declared on the item's root element are not
        // applied against the RecyclerView.
        View view = inflater.inflate(R.layout.search_results_list_item, null);
        return new SearchResultsHolder(mListener, view);
    }

    @Override
    public void onBindViewHolder(SearchResultsHolder holder, int position) {
        SearchData searchData = mSearchData.get(position);

        // Alternate card background colors between rows
        int id = position % 2;
        // Even positions get the dark color and odd positions get the light one; for example,
        // position 3 gives 3 % 2 = 1, which is light.
        if (id == 0) {
            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.searchresult_dark_line));
        } else {
            holder.getCardView().setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.searchresult_light_line));
        }

        holder.setKeyword(searchData.getTitle());
        holder.setDefinition(searchData.getDescription());

        // The result's id becomes the tag that the holder passes to the click listener along with
        // the filename.
        holder.setDocumentLocation(searchData.getFilename(), searchData.getId());
    }

    @Override
    public int getItemCount() {
        // Reads the stored list directly, so changes to that list appear only after the adapter is
        // notified.
        return mSearchData.size();
    }
}
