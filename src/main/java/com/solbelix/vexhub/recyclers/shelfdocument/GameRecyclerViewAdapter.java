/*
 * Binds the shelf's games to game cards. Each bind sets the title, loads the game's icon file from
 * the documents database through Picasso or falls back to a placeholder, and shows the status
 * image or spinning ring according to the game's state. It also gives the card's nested horizontal
 * recycler a fresh DocumentRecyclerViewAdapter for that game's documents. Document taps reach the
 * shared listener with the card's current position, which getDocument turns back into a Document.
 * Neither setGames nor setSubscriptionState notifies the RecyclerView, so callers must request a
 * rebind for changes to show.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.data.Game;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameRecyclerViewAdapter extends RecyclerView.Adapter<GameHolder> {
    public static final String TAG = "GameRecyclerViewAdapter";
    /**
     * This empty list is replaced in the constructor by the list passed in, which is kept by
     * reference.
     */
    private List<Game> mGames = new ArrayList<>();
    private final GameHolder.GameHolderClickListener mListener;

    private Context mContext;

    public GameRecyclerViewAdapter(Context context, GameHolder.GameHolderClickListener listener, List<Game> games){
        mListener = listener;
        mContext = context;
        mGames = games;
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item,parent,false);
        return new GameHolder(mListener, view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        Game game = mGames.get(position);
        holder.titleText.setText(game.getName());

        DocumentsDb db = DocumentsDb.getInstance(mContext);
        // A null file means there is no icon to load, and the else branch shows the placeholder.
        File gameIconFile = db.getGameIconFile(mContext, game.getGameId());
        if (gameIconFile != null) {
            // Picasso replaces any earlier request for this image view, and shows the placeholder
            // if the file fails to load.
            Picasso.get()
                    .load(gameIconFile)
                    .error(R.drawable.placeholder_logo)
                    .into(holder.iconImage);
        } else {
            // A load still pending for the game this holder showed before must not land here.
            Picasso.get().cancelRequest(holder.iconImage);
            holder.iconImage.setImageResource(R.drawable.placeholder_logo);
        }

        // Not subscribed shows the status image, updating shows the spinner. Any other state means
        // subscribed with neither shown.
        int state = game.getState();
        if (state == Game.STATE_NOT_SUBSCRIBED) {
            // GameHolder reads this flag to label its popup's subscribe item.
            holder.subscribed = false;
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.circleProgressView.setVisibility(View.INVISIBLE);
        } else if (state == Game.STATE_SUBSCRIBED_UPDATING) {
            holder.subscribed = true;
            holder.circleProgressView.spin();
            holder.circleProgressView.setSpinningBarLength(60);
            holder.circleProgressView.setSpinBarColor(
                    ContextCompat.getColor(mContext, R.color.progressBarRing));
            holder.circleProgressView.setSpinSpeed(7);
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.circleProgressView.setVisibility(View.VISIBLE);
        } else {
            holder.subscribed = true;
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.circleProgressView.setVisibility(View.INVISIBLE);
        }

        DocumentRecyclerViewAdapter adapter;

        // Set up HorizontalRecyclerView
        holder.documentRecycler.setHasFixedSize(true);
        // A rebound holder keeps the divider it got on its first bind.
        if (holder.documentRecycler.getItemDecorationCount() == 0) {
            holder.documentRecycler.addItemDecoration(new DocumentDividerItemDecoration(mContext, 0.7f));
        }
        // Each bind replaces the layout manager set on the previous bind.
        holder.documentRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // A new document adapter is built on every bind. A document click reports the card's
        // adapter position at click time, so a card that moved since its bind reports where it is now.
        adapter = new DocumentRecyclerViewAdapter(mContext, new DocumentHolder.DocumentHolderClickListener(){
            @Override
            public void onDocumentClick(View view) {
                // getAdapterPosition returns -1 while the card has no current position, for
                // example during removal, and that value is passed on as it is.
                mListener.onDocumentClick(holder.getAdapterPosition(), view);
            }
        },game.getDocuments());
        holder.documentRecycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mGames.size();
    }

    @Nullable
    public Game getGame(int position){
        try {
            return mGames.get(position);
        } catch (IndexOutOfBoundsException e){
            return null;
        }
    }

    public Document getDocument(int gamePosition, int documentPosition){
        // getGame returns null for an out-of-range position and this line then throws
        // NullPointerException, so gamePosition must be valid.
        return getGame(gamePosition).getDocument(documentPosition);
    }

    public List<Game> getGames(){
        return mGames;
    }

    public void setGames(List<Game> games){
        mGames = games;
    }

    /**
     * Changes only the game object, and an out-of-range position is ignored. Subscribing sets the
     * plain subscribed state, so after a rebind neither the status image nor the spinner shows.
     */
    public void setSubscriptionState(int position, boolean subscribed){
        Game game = getGame(position);
        if (game != null){
            if (subscribed){
                game.setState(Game.STATE_SUBSCRIBED);
            } else {
                game.setState(Game.STATE_NOT_SUBSCRIBED);
            }
        }
    }
}
