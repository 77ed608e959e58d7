/*
 * Holds the two text views of one chapter row and passes any tap on the row to the listener given
 * at construction. The listener receives the row view, not a position. The adapter fills the texts
 * through the two setters after it builds the holder.
 */
package com.solbelix.vexhub.recyclers.manualchapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;

public class ChapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface ChapterHolderClickListener {
        void onChapterClick(View view);
    }

    private TextView mSectionText;
    private TextView mTitleText;
    private final ChapterHolderClickListener mListener;

    /**
     * The row layout must contain views with the section and title ids, because the setters call
     * setText on whatever these lookups return.
     */
    public ChapterHolder(ChapterHolderClickListener listener, View itemView) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
        mSectionText = itemView.findViewById(R.id.sectionNumber);
        mTitleText = itemView.findViewById(R.id.chapterTitle);
    }

    @Override
    public void onClick(View v) {
        // No null check is made here, so the listener passed to the constructor must not be null.
        mListener.onChapterClick(v);
    }

    public void setSection(String name){
        mSectionText.setText(name);
    }

    public void setTitle(String title){
        mTitleText.setText(title);
    }
}
