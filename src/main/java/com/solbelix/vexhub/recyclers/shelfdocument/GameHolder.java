/*
 * Holds the views of one game card: title, icon, status image, download progress ring, a nested
 * recycler of document icons and a menu icon. The adapter writes these public fields directly on
 * bind, including subscribed, which this holder reads only to label the popup's subscribe item.
 * Tapping the menu icon opens a popup whose subscribe item tells the listener whether the user
 * wants to subscribe or unsubscribe.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.solbelix.vexhub.R;

public class GameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface GameHolderClickListener {
        void onDocumentClick(int position, View view);
        void onSubscribeClick(View view, boolean toSubscribe);
    }

    /**
     * Set by the adapter on each bind: false for a game that is not subscribed, true for any other
     * state.
     */
    public boolean subscribed;
    public CircleProgressView circleProgressView;
    public CardView cardView;
    public ViewGroup container;
    public RecyclerView documentRecycler;
    public ImageView iconImage;
    public ImageView menuIcon;
    public ImageView statusImage;
    public TextView titleText;

    private final GameHolderClickListener mListener;

    public GameHolder(GameHolderClickListener listener, View itemView) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
        // container and cardView use the same id, so both refer to the one card view. container is
        // the view passed to onSubscribeClick.
        container = itemView.findViewById(R.id.card_view);
        titleText = itemView.findViewById(R.id.gameName);
        iconImage = itemView.findViewById(R.id.gameIcon);
        statusImage = itemView.findViewById(R.id.statusImage);
        circleProgressView = itemView.findViewById(R.id.downloadProgress);
        cardView = itemView.findViewById(R.id.card_view);
        documentRecycler = itemView.findViewById(R.id.documentRecyclerView);
        menuIcon = itemView.findViewById(R.id.menuIcon);
        menuIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The item view also registers this holder, so taps anywhere on the card arrive here, and
        // this check ignores them.
        if (v == menuIcon) {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.inflate(R.menu.shelf_game_menu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.subscribed) {
                        // The choice comes from the item's current title. A title equal to the
                        // subscribed string means unsubscribe (false), and any other title means
                        // subscribe (true). So a game bound as subscribed reports false.
                        boolean wantsSubscribe = !item.getTitle().equals(container.getContext().getString(R.string.game_subscribed));
                        mListener.onSubscribeClick(container, wantsSubscribe);
                        // true marks the click as handled; any other item returns false and is not
                        // consumed here.
                        return true;
                    }
                    return false;
                }
            });
            // Set correct check message
            MenuItem subMenuItem = popup.getMenu().findItem(R.id.subscribed);
            // The label must be set before show(), because the click handler above reads this
            // title to decide the direction.
            if (subscribed){
                subMenuItem.setTitle(R.string.game_subscribed);
            } else {
                subMenuItem.setTitle(R.string.game_not_subscribed);
            }

            popup.show();

        }
    }
}
