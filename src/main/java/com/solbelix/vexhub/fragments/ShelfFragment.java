package com.solbelix.vexhub.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbelix.vexhub.MainActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.data.Game;
import com.solbelix.vexhub.dbsync.DbSyncService;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.solbelix.vexhub.recyclers.shelfdocument.DocumentRecyclerViewAdapter;
import com.solbelix.vexhub.recyclers.shelfdocument.GameHolder;
import com.solbelix.vexhub.recyclers.shelfdocument.GameItemAnimator;
import com.solbelix.vexhub.recyclers.shelfdocument.GameRecyclerViewAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of all VEX games, expandable to include documents in each game.
 */
public class ShelfFragment extends Fragment implements GameHolder.GameHolderClickListener {

    /**
     * Fully qualified name, usable as a unique fragment tag.
     */
    public static final String TAG =
            "com.solbelix.vexhub.fragments.ShelfFragment";

    private int mColumnCount = 2;

    private ShelfFragmentListener mListener;

    private Context mContext;

    private RecyclerView mGameRecyclerView;
    private GameRecyclerViewAdapter mGameRecyclerAdapter;
    private SwipeRefreshLayout mGameSwipeRefreshLayout;
    private GameItemAnimator mGameItemAnimator;
    private TextView mEmptyListText;
    private ImageView mEmptyListRefreshButton;
    private ViewGroup mEmptyListView;
    private ProgressBar mEmptyListProgress;

    public interface ShelfFragmentListener {
        void onSwipeToRefreshGames();
        void onDocumentClick(Document document);
    }

    private static final String ARG_COLUMN_COUNT = "column-count";

    public static ShelfFragment newInstance() {
        ShelfFragment fragment = new ShelfFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, 2);
        fragment.setArguments(args);

        return fragment;
    }

    public ShelfFragment() {
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Progress is hidden on every action before branching. The manual-contents branch
            // never shows it again.
            mEmptyListProgress.setVisibility(View.INVISIBLE);

            if (action.equals(DbSyncService.ACTION_DOCUMENTS_LIST_STARTED)) {
                // Show progress item
                setEmptyListProgressVisibility(true);
            } else if (action.equals(DbSyncService.ACTION_DOCUMENTS_LIST_UPDATED)
                    || action.equals(MainActivity.ACTION_DATABASE_CLEARED)) {
                // Update list of documents
                setEmptyListProgressVisibility(false);
                updateGameRecyclerView();
            } else if (action.equals(DbSyncService.ACTION_DOCUMENTS_LIST_UPDATE_FAILED)) {
                // Show an error message
                Snackbar.make(mGameRecyclerView, "Error updating document list", Snackbar.LENGTH_SHORT).show();
                setEmptyListProgressVisibility(false);
                updateGameRecyclerView();
            } else if (action.equals(DbSyncService.ACTION_MANUAL_CONTENTS_UPDATE_STARTED)
                    || action.equals(DbSyncService.ACTION_MANUAL_CONTENTS_UPDATED)
                    || action.equals(DbSyncService.ACTION_MANUAL_CONTENTS_UPDATE_FAILED)) {
                // Update list of sections in each game

                List<Game> newGames = DocumentsDb.getInstance(getContext()).getGames();
                // Only per-game section content changes here, so a full redraw is used instead of
                // diffing.
                mGameRecyclerAdapter.setGames(newGames);
                mGameRecyclerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * This stops the swipe spinner, diffs in the new games, and then switches between the list and
     * the empty view.
     */
    private void updateGameRecyclerView() {
        List<Game> newGames = DocumentsDb.getInstance(getContext()).getGames();
        mGameSwipeRefreshLayout.setRefreshing(false);
        setGames(newGames);
        setRecyclerViewVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent. newInstance always stores 2.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        // Register for status update broadcasts
        IntentFilter filter = new IntentFilter();

        filter.addAction(DbSyncService.ACTION_MANUAL_CONTENTS_UPDATE_STARTED);
        filter.addAction(DbSyncService.ACTION_MANUAL_CONTENTS_UPDATED);
        filter.addAction(DbSyncService.ACTION_MANUAL_CONTENTS_UPDATE_FAILED);

        filter.addAction(DbSyncService.ACTION_DOCUMENTS_LIST_STARTED);
        filter.addAction(DbSyncService.ACTION_DOCUMENTS_LIST_UPDATED);
        filter.addAction(DbSyncService.ACTION_DOCUMENTS_LIST_UPDATE_FAILED);
        filter.addAction(MainActivity.ACTION_DATABASE_CLEARED);

        // The receiver lives from onCreate until the matching unregister in onDestroy, not just
        // while the view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_document_list, container, false);

        // Setup game RecyclerView and adapter
        List<Game> games = DocumentsDb.getInstance(getContext()).getGames();

        mGameRecyclerView = view.findViewById((R.id.documentList));
        mGameRecyclerView.setHasFixedSize(true);
        mGameRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mGameItemAnimator = new GameItemAnimator();
        mGameRecyclerView.setItemAnimator(mGameItemAnimator);
        mGameRecyclerAdapter = new GameRecyclerViewAdapter(getActivity(), this, games);
        mGameRecyclerView.setAdapter(mGameRecyclerAdapter);

        // Setup the empty view
        mEmptyListText = view.findViewById(R.id.emptyListText);
        mEmptyListView = view.findViewById(R.id.emptyListLayout);
        mEmptyListRefreshButton = view.findViewById(R.id.emptyListRefreshButton);
        mEmptyListProgress = view.findViewById(R.id.emptyListProgress);
        mEmptyListRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmptyListRefreshClick();
            }
        });
        // mContext is set in onAttach, which runs before onCreateView.
        mEmptyListProgress.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(mContext, R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);

        mGameSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mGameSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mListener.onSwipeToRefreshGames();
            }
        });

        // With no games, this shows the empty text and refresh button without a progress
        // indicator.
        if (mGameRecyclerAdapter.getItemCount() == 0) {
            setEmptyListProgressVisibility(false);
        }
        // The post runs after onCreateView returns, so the visibility switch happens once the view
        // is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setRecyclerViewVisibility();
            }
        });

        return view;
    }

    /**
     * This hides the empty message and shows progress before asking the host to refresh.
     */
    private void onEmptyListRefreshClick() {
        mEmptyListText.setVisibility(View.INVISIBLE);
        setEmptyListProgressVisibility(true);
        mListener.onSwipeToRefreshGames();
    }

    /**
     * This has no effect while the adapter holds any games. It toggles the empty-state text,
     * progress and refresh button: while updating only the progress shows.
     */
    private void setEmptyListProgressVisibility(boolean isUpdating) {
       if (mGameRecyclerAdapter.getItemCount() == 0) {
           mEmptyListText.setVisibility(isUpdating ? View.INVISIBLE : View.VISIBLE);
           mEmptyListProgress.setVisibility(isUpdating ? View.VISIBLE : View.INVISIBLE);
           mEmptyListRefreshButton.setVisibility(isUpdating ? View.INVISIBLE : View.VISIBLE);
       }
    }

    private void setRecyclerViewVisibility() {
        int newItemCount = mGameRecyclerAdapter.getItemCount();
        mGameRecyclerView.setVisibility(newItemCount == 0 ? View.GONE : View.VISIBLE);
        mEmptyListView.setVisibility(newItemCount == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails immediately.
        if (context instanceof ShelfFragmentListener) {
            mListener = (ShelfFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ShelfFragmentListener");
        }
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the swipe and refresh handlers have no listener to call.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * Event triggered when a document is selected.
     * @param parentIndex index of the parent game containing this document.
     * @param docView view of the selected document.
     */
    @Override
    public void onDocumentClick(int parentIndex, View docView) {
        // The document position is taken from the view's adapter position and paired with the
        // parent game index.
        int childIdx = mGameRecyclerView.getChildAdapterPosition(docView);
        Document document =
                mGameRecyclerAdapter.getDocument(parentIndex, childIdx);
        mListener.onDocumentClick(document);
    }

    /**
     * Event triggered when the user changes the subscription state of a game.
     * @param view view of the selected game.
     * @param isSubscribed true if the game needs to be downloaded, false otherwise.
     */
    @Override
    public void onSubscribeClick(View view, boolean isSubscribed) {
        // Update the RecyclerView
        int position = mGameRecyclerView.getChildAdapterPosition(view);
        // The game is read before its subscription state changes, and its id is used for the
        // database and file work below.
        Game game = mGameRecyclerAdapter.getGame(position);
        mGameRecyclerAdapter.setSubscriptionState(position, isSubscribed);
        mGameRecyclerAdapter.notifyDataSetChanged();

        // Update the database
        DocumentsDb db = DocumentsDb.getInstance(getContext());
        if (isSubscribed) {
            db.setState(game.getGameId(), Game.STATE_SUBSCRIBED);
        } else {
            db.setState(game.getGameId(), Game.STATE_NOT_SUBSCRIBED);
        }

        if (isSubscribed) {
            // Schedule download
            DbSyncService.requestFullUpdate(getActivity());
        } else {
            // Delete the downloaded contents and database
            ManualDb.getInstance(getContext(), game.getGameId()).close();
            getContext().deleteDatabase(ManualDb.getDbName(game.getGameId()));
        }
    }

    public void setGames(List<Game> games) {
        final List<Game> oldGames = mGameRecyclerAdapter.getGames();
        final List<Game> newGames = games;

        // Added indices point into newGames and removed indices into oldGames. Example: old
        // [A,B,C] and new [A,D,C] give added [1] and removed [1], which the next step folds into
        // changed [1].
        final ArrayList<Integer> addedIndices = buildAddedIndices(oldGames, newGames);
        final ArrayList<Integer> removedIndices = buildRemovedIndices(oldGames, newGames);
        // This call also mutates addedIndices and removedIndices in place, so those lists only
        // hold pure inserts and removals afterwards.
        ArrayList<Integer> changedIndices = buildUpdatedIndices(addedIndices, removedIndices);
        final ArrayList<Integer> changedDocumentIndices =
                buildChangedDocIndices(oldGames, newGames, addedIndices, removedIndices, changedIndices);

        mGameRecyclerAdapter.setGames(newGames);

        // If either list is empty there is nothing to match position by position, so the whole
        // list is redrawn instead.
        if (newGames.size() > 0 && oldGames.size() > 0) {
            // Removals (old positions) go first, from the highest index down, so each earlier
            // removal does not shift positions still to be notified. Inserts (new positions)
            // follow.
            for (int i = removedIndices.size() - 1; i >= 0; i--) {
                mGameRecyclerAdapter.notifyItemRemoved(removedIndices.get(i));
            }
            for (Integer idx : addedIndices) {
                mGameRecyclerAdapter.notifyItemInserted(idx);
            }
            for (Integer idx : changedIndices) {
                mGameRecyclerAdapter.notifyItemChanged(idx);
            }
            for (Integer idx : changedDocumentIndices) {
                // idx is an adapter position, not a child index. A card that is not on screen gets
                // its new documents when it is bound again.
                RecyclerView.ViewHolder card = mGameRecyclerView.findViewHolderForAdapterPosition(idx);
                if (card == null) {
                    mGameRecyclerAdapter.notifyItemChanged(idx);
                    continue;
                }
                RecyclerView docRecyclerView =
                        card.itemView.findViewById(R.id.documentRecyclerView);
                DocumentRecyclerViewAdapter docAdapter = (DocumentRecyclerViewAdapter)docRecyclerView.getAdapter();
                List<Document> oldDocs = docAdapter.getDocuments();
                List<Document> newDocs = newGames.get(idx).getDocuments();

                ArrayList<Integer> addedDocIndices = buildAddedIndices(oldDocs, newDocs);
                ArrayList<Integer> removedDocIndices = buildRemovedIndices(oldDocs, newDocs);
                ArrayList<Integer> changedDocIndices = buildUpdatedIndices(addedDocIndices, removedDocIndices);

                docAdapter.setDocuments(newDocs);

                // Update the RecyclerView display
                if (newDocs.size() > 0) {
                    for (Integer docIdx : addedDocIndices) {
                        docAdapter.notifyItemInserted(docIdx);
                    }
                    for (int i = removedDocIndices.size() - 1; i >= 0; i--) {
                        docAdapter.notifyItemRemoved(removedDocIndices.get(i));
                    }
                    for (Integer docIdx : changedDocIndices) {
                        docAdapter.notifyItemChanged(docIdx);
                    }
                } else {
                    docAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Update the RecyclerView display
            mGameRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves indices present in both the added and removed lists into a separate list of updated indices.
     */
    private ArrayList<Integer> buildUpdatedIndices(ArrayList<Integer> addedIndices,
                                            ArrayList<Integer> removedIndices) {

        ArrayList<Integer> updatedIndices = new ArrayList<>();
        // Walks backward so that removing entry i from addedIndices does not shift entries not yet
        // visited.
        for (int i = addedIndices.size() - 1; i >= 0; i--) {
            int index = removedIndices.indexOf(addedIndices.get(i));
            if (index != -1) {
                updatedIndices.add(addedIndices.get(i));
                addedIndices.remove(i);
                // index is an int, so this removes by position, not by value.
                removedIndices.remove(index);
            }
        }

        return updatedIndices;
    }

    /**
     * Builds a list of indices on all objects that exist in the new array but not in the old array.
     * @param oldList list of objects that currently exist in the GameRecyclerView.
     * @param newList list of objects to insert in the GameRecyclerView.
     * @param <T> data type of objects in the list.
     * @return list containing the index of all new objects in the new list.
     */
    protected <T> ArrayList<Integer> buildAddedIndices(List<T> oldList, List<T> newList) {
        ArrayList<Integer> addedIdxList = new ArrayList<>();

        for (int i = 0; i < newList.size(); i++) {
            T newObject = newList.get(i);
            boolean found = false;
            for (int j = 0; j < oldList.size(); j++) {
                T oldObject = oldList.get(j);
                if (newObject.equals(oldObject)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                addedIdxList.add(i);
            }
        }

        return addedIdxList;
    }

    /**
     * Builds a list of indices on all objects that exist in the old array but not in the new array.
     * @param oldList list of objects that currently exist in the GameRecyclerView.
     * @param newList list of objects to insert in the GameRecyclerView.
     * @param <T> data type of objects in the list.
     * @return list containing the index of all removed objects in the old list.
     */
    protected <T> ArrayList<Integer> buildRemovedIndices(List<T> oldList, List<T> newList) {
        ArrayList<Integer> removedIdxList = new ArrayList<>();

        for (int i = 0; i < oldList.size(); i++) {
            T oldObject = oldList.get(i);
            boolean found = false;
            for (int j = 0; j < newList.size(); j++) {
                T newObject = newList.get(j);
                if (oldObject.equals(newObject)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                removedIdxList.add(i);
            }
        }

        return removedIdxList;
    }

    /**
     * Games are matched by getGameId, not equals, so a game whose metadata changed can still have
     * its documents compared. List.equals is order-sensitive: the same documents in a new order
     * count as changed.
     */
    private ArrayList<Integer> buildChangedDocIndices(final List<Game> oldGames,
                                                      final List<Game> newGames,
                                                      final ArrayList<Integer> addedIndices,
                                                      final ArrayList<Integer> removedIndices,
                                                      final ArrayList<Integer> changedIndices) {
        ArrayList<Integer> changedDocsIdxList = new ArrayList<>();

        for (int i = 0; i < newGames.size(); i++) {
            if (addedIndices.indexOf(i) != -1
                    && removedIndices.indexOf(i) != -1
                    && changedIndices.indexOf(i) != -1) {
                continue;
            }
            for (int j = 0; j < oldGames.size(); j++) {
                if (newGames.get(i).getGameId().equals(oldGames.get(j).getGameId())) {
                    List<Document> oldDocs = oldGames.get(j).getDocuments();
                    List<Document> newDocs = newGames.get(i).getDocuments();
                    if (!newDocs.equals(oldDocs)) {
                        changedDocsIdxList.add(i);
                    }
                    // Only the first old game with the same id is compared.
                    break;
                }
            }
        }

        return changedDocsIdxList;
    }
}
