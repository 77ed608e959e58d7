/*
 * Holds one document icon in a horizontal shelf row and passes a tap on the item to the listener
 * given at construction, along with the tapped view. The icon is set either from a resource id or
 * from a StateListDrawable that changes with pressed and focused state.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;

public class DocumentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface DocumentHolderClickListener {
        void onDocumentClick(View view);
    }
    public AppCompatImageView mIconImage;
    private final DocumentHolderClickListener mListener;

    public DocumentHolder(DocumentHolderClickListener listener, View itemView) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
        mIconImage = itemView.findViewById(R.id.iconImage);
    }

    @Override
    public void onClick(View v) {
        // Only the item view registers this holder as click listener, so the view passed on is
        // always the item view.
        mListener.onDocumentClick(v);
    }

    public void setIcon(int resource){
        mIconImage.setImageResource(resource);
    }
    public void setIcon(StateListDrawable stateListDrawable){
        mIconImage.setImageDrawable(stateListDrawable);
    }
}
