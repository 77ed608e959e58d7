/*
 * Extends the default item animator so that each pre-layout and post-layout snapshot of a game
 * card also records its title text and icon drawable. It does this by returning GameHolderInfo
 * objects in place of the default info. Change animations are turned off, so a changed card shows
 * its rebound content with no change animation, and the same holder is reused for updates. Every
 * holder passed in must be a GameHolder, or the casts throw ClassCastException.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GameItemAnimator extends DefaultItemAnimator {

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo obtainHolderInfo(){
        // Every snapshot comes from here, which is what lets the record methods below cast the
        // super result to GameHolderInfo.
        return new GameHolderInfo();
    }

    /**
     * Writes the title and icon into info and returns the same object. This repeats what setFrom
     * has already stored, because the super record methods fill info through setFrom.
     */
    private RecyclerView.ItemAnimator.ItemHolderInfo getItemInfoHolder(GameHolder holder, GameHolderInfo info){
        info.titleString = (String)holder.titleText.getText();
        info.iconDrawable = holder.iconImage.getDrawable();
        return info;
    }

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state,
                                                                               @NonNull RecyclerView.ViewHolder viewHolder,
                                                                               int changeFlags,
                                                                               @NonNull List<Object> payloads){
        GameHolderInfo info = (GameHolderInfo) super.recordPreLayoutInformation(state,viewHolder,changeFlags,payloads);
        return getItemInfoHolder((GameHolder)viewHolder, info);
    }

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPostLayoutInformation(@NonNull RecyclerView.State state,
                                                                                @NonNull RecyclerView.ViewHolder viewHolder){
        GameHolderInfo info = (GameHolderInfo) super.recordPostLayoutInformation(state, viewHolder);
        return getItemInfoHolder((GameHolder)viewHolder, info);

    }
    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldViewHolder,
                                 @NonNull RecyclerView.ViewHolder newViewHolder,
                                 @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo,
                                 @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo){
        // Returning false tells RecyclerView that no change animation is pending for this pair.
        return false;
    }

    // Always reuse the updated ViewHolder
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder){
        // With true, RecyclerView passes the same holder as both old and new, rather than binding
        // a second holder for the change.
        return true;
    }


    // Class saving the values we care about from the viewHolder
    class GameHolderInfo extends RecyclerView.ItemAnimator.ItemHolderInfo{
        String titleString;
        Drawable iconDrawable;

        @Override
        public RecyclerView.ItemAnimator.ItemHolderInfo setFrom(@NonNull RecyclerView.ViewHolder holder, int flags){
            // The super call records the holder's bounds before the title and icon are added.
            super.setFrom(holder, flags);
            GameHolder gameHolder = (GameHolder) holder;
            titleString = (String)gameHolder.titleText.getText();
            iconDrawable = gameHolder.iconImage.getDrawable();
            return this;
        }
    }

}
