package com.solbelix.vexhub.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.manual.data.ManualChapter;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.solbelix.vexhub.manual.ui.ChapterListDividerItemDecorator;
import com.solbelix.vexhub.recyclers.manualchapter.ChapterHolder;
import com.solbelix.vexhub.recyclers.manualchapter.ChapterRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Our fragment for the left navigation view that lists all the chapters for the given document (resource)
 */
public class ManualNavigationChapterSelectFragment extends Fragment implements ChapterHolder.ChapterHolderClickListener {
    private static final String ARG_DOCUMENT = "document";

    // TAG for logging
    public static final String TAG = ManualNavigationChapterSelectFragment.class.getName();

    private RecyclerView mChapterRecyclerView;
    private ChapterRecyclerViewAdapter mChapterListAdapter;

    // The current document we're working with
    private Document mDocument;

    // Listener implemented by the attached activity
    private ChapterSelectFragmentListener mListener;

    private Context mContext;

    public ManualNavigationChapterSelectFragment() {
        // Fragments need a public no-argument constructor
    }

    /**
     * Passing the document in the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static ManualNavigationChapterSelectFragment newInstance(Document doc) {
        ManualNavigationChapterSelectFragment fragment = new ManualNavigationChapterSelectFragment();

        // Set Fragment arguments
        Bundle args = new Bundle();
        args.putParcelable(ARG_DOCUMENT, doc);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used below without a check, so this fragment must be created through
        // newInstance.
        View rootView = inflater.inflate(R.layout.fragment_manual_navigation_selection, container, false);

        // Get our document from the passed arguments
        mDocument = getArguments().getParcelable(ARG_DOCUMENT);

        // Get our recycler view and define how it should function and display data
        mChapterRecyclerView = rootView.findViewById(R.id.chapterList);
        // mContext was set in onAttach, which runs before onCreateView.
        mChapterRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mChapterRecyclerView.addItemDecoration(new ChapterListDividerItemDecorator(mContext));

        // Populate our recycler view with the data collected from the manual db
        mChapterListAdapter = new ChapterRecyclerViewAdapter(getActivity(), this, getChapterList());
        mChapterRecyclerView.setAdapter(mChapterListAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

        if (context instanceof ChapterSelectFragmentListener) {
            mListener = (ChapterSelectFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ChapterSelectFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Get the list of chapters for the recycler view
     * @return List of ManualChapters defining the chapter list for the given document
     */
    private ArrayList<ManualChapter> getChapterList() {
        // The do-while reads before calling moveToNext, so a non-null cursor must already be on
        // its first row, and it yields at least one chapter.
        ArrayList<ManualChapter> chapterList = new ArrayList<>();

        // Get DB of TOC for the given resource
        ManualDb manualDb = ManualDb.getInstance(mContext, mDocument.getGameId());
        Cursor cursor = manualDb.getSectionList();

        if (cursor != null) {
            do {
                String filename = cursor.getString(ManualDb.COL_SECTION_FILENAME);
                String title = cursor.getString(ManualDb.COL_SECTION_TITLE);
                // This is the 1-based position in the list: the first row gets "1" and the third
                // gets "3".
                String textID = Integer.toString(chapterList.size() + 1);

                chapterList.add(new ManualChapter(textID, title, filename));
            } while (cursor.moveToNext());

            cursor.close();
        }

        return chapterList;
    }

    /**
     * Click handler for the recylcer view items. Will notify the parent activity via the listener that
     * the user has selected a new file to display
     * @param view The view that was clicked
     */
    @Override
    public void onChapterClick(View view) {
        // The adapter position of the clicked row is used directly as the chapter index, so the
        // list order must match the adapter's order.
        int index = mChapterRecyclerView.getChildAdapterPosition(view);
        ManualChapter chapter = mChapterListAdapter.getChapter(index);

        // Notify activity of the file that was selected
        mListener.onChapterClick(chapter);
    }

    /**
     * Use this interface to listen to Fragment interactions.
     *
     * Calling activity must implement to use ManualNavigationChapterSelectFragment.
     */
    public interface ChapterSelectFragmentListener {
        void onChapterClick(ManualChapter chapter);
    }

}
