/*
 * Shows a game's documents as a horizontal row of icons, one DocumentHolder per document. Each
 * bind picks an icon pair by document type, manual or calculator, and wraps it in a
 * StateListDrawable so the icon changes when pressed or focused. The document list is held by
 * reference. setDocuments swaps that list without notifying the RecyclerView, so callers must
 * request a refresh themselves. Taps pass straight through to the listener given at construction.
 */
package com.solbelix.vexhub.recyclers.shelfdocument;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.R;
import com.solbelix.vexhub.data.Document;

import java.util.List;

public class DocumentRecyclerViewAdapter extends RecyclerView.Adapter<DocumentHolder> {
    public static final String TAG = "DocumentRecyclerViewAdapter";
    private List<Document> mDocuments;
    private final DocumentHolder.DocumentHolderClickListener mListener;
    private final Context mContext;

    public DocumentRecyclerViewAdapter(Context context, DocumentHolder.DocumentHolderClickListener listener, List<Document> documents){
        mListener = listener;
        mDocuments = documents;
        mContext = context;
    }

    @NonNull
    @Override
    public DocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_item, parent,false);
        return new DocumentHolder(mListener, view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentHolder holder, int position) {
        // A type other than the two known ones is only logged, and the holder keeps whatever icon
        // it already shows.
        int type = mDocuments.get(position).getType();
        if (type == Document.TYPE_MANUAL){
            // Pressed and focused both use the pressed artwork, and only the resting state uses
            // the plain icon. The drawables are built again on every bind.
            Drawable pressed = AppCompatResources.getDrawable(mContext, R.drawable.ic_manual_shelf_pressed);
            Drawable focused = AppCompatResources.getDrawable(mContext, R.drawable.ic_manual_shelf_pressed);
            Drawable normal = AppCompatResources.getDrawable(mContext, R.drawable.ic_manual_shelf);

            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first entry whose states match. The empty state set
            // matches everything, so it must be added last, or the pressed icon would never show.
            drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
            drawable.addState(new int[] {android.R.attr.state_focused}, focused);
            drawable.addState(new int[] {}, normal);

            holder.setIcon(drawable);
        } else if (type == Document.TYPE_CALCULATOR) {
            Drawable pressed = AppCompatResources.getDrawable(mContext, R.drawable.ic_calculator_shelf_pressed);
            Drawable focused = AppCompatResources.getDrawable(mContext, R.drawable.ic_calculator_shelf_pressed);
            Drawable normal = AppCompatResources.getDrawable(mContext, R.drawable.ic_calculator_shelf);

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
            drawable.addState(new int[] {android.R.attr.state_focused}, focused);
            drawable.addState(new int[] {}, normal);

            holder.setIcon(drawable);
        } else {
            Log.e(TAG, "Unknown document type " + type);
        }
    }

    @Override
    public int getItemCount() {
        return mDocuments.size();
    }

    /**
     * Does not notify the RecyclerView; the new list shows only after a notify call or a rebind.
     */
    public void setDocuments(List<Document> documents){
        mDocuments = documents;
    }
    public List<Document> getDocuments(){return mDocuments;}
}
