/*
 * Shows a list of manual chapters as rows. It inflates one ChapterHolder per row it needs and
 * fills the section and title from the chapter at each bound position. The chapter list is kept by
 * reference, so later changes to that list show up only when rows are bound again. Taps go to the
 * listener given at construction, which can call getChapter to map a position back to a chapter.
 */
package com.solbelix.vexhub.recyclers.manualchapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.manual.data.ManualChapter;

import java.util.ArrayList;

public class ChapterRecyclerViewAdapter extends RecyclerView.Adapter<ChapterHolder> {

    private ArrayList<ManualChapter> mChapters;
    private final ChapterHolder.ChapterHolderClickListener mListener;
    private Context mContext;

    public ChapterRecyclerViewAdapter(Context context, ChapterHolder.ChapterHolderClickListener listener, ArrayList<ManualChapter> chapters){
        mListener = listener;
        mChapters = chapters;
        mContext = context;
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, while the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_list_item, parent, false);
        return new ChapterHolder(mListener, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterHolder holder, int position) {
        ManualChapter chapter = mChapters.get(position);
        holder.setSection(chapter.getSection());
        holder.setTitle(chapter.getTitle());
    }

    @Override
    public int getItemCount() {
        return mChapters.size();
    }

    @Nullable
    public ManualChapter getChapter(int position){
        // An out-of-range position such as -1, or one equal to the list size, returns null instead
        // of throwing.
        try {
            return mChapters.get(position);
        } catch (IndexOutOfBoundsException e){
            return null;
        }
    }
}
