package com.solbelix.vexhub.manual.search.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;

/*
 *  SearchResultsHolder is a RecyclerView.ViewHolder used for displaying
 *  an individual item in the set of Search Results
 *
 *  SearchResultsHolder objects implement the View.OnClickListener
 *  interface, and instances report their document location (filename and tag)
 *  when touched (from the view.onClick method).
 *
 *  This class also contains a callback interface "SearchResultsHolderClickListener"
 *  allowing classes implement this interface to respond to clicks on a given
 *  SearchResultsHolder instance
 */

public class SearchResultsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView mKeywordText, mDefinitionText;
    private String mFilename, mTag;
    private CardView mCardView;
    private final SearchResultsHolderClickListener mListener;

    public CardView getCardView() {
        return mCardView;
    }


    public SearchResultsHolder(SearchResultsHolderClickListener listener, View itemView) {
        super(itemView);
        mListener = listener;
        // The holder itself is the row's click listener, so a tap anywhere on the item reports its
        // document location.
        itemView.setOnClickListener(this);
        mKeywordText = itemView.findViewById(R.id.keywordText);
        mDefinitionText = itemView.findViewById(R.id.definitionText);
        mCardView = itemView.findViewById(R.id.card_view);
    }

    @Override
    public void onClick(View v) {
        // Reports whatever location the last setDocumentLocation call stored; both values are null
        // until the first bind.
        mListener.onSearchResultItemClick(mFilename, mTag);

    }

    public void setDefinition(String definition) {
        mDefinitionText.setText(definition);
    }

    public void setKeyword(String keyword) {
        mKeywordText.setText(keyword);
    }


    /**
     * Must be called on every bind, because holders are recycled and a reused row would otherwise
     * report the previous item's location.
     */
    public void setDocumentLocation(String fileName, String tag) {
        mFilename = fileName;
        mTag = tag;
    }

    public interface SearchResultsHolderClickListener {
        void onSearchResultItemClick(String filename, String tag);
    }
}
