/*
 * For each position it inflates update_row and fills title, description and date from the
 * UpdateModel at that index. The list is read afresh on every bind and count. Entries the owner
 * adds to it therefore appear after the owner notifies the adapter.
 */
package com.bridefen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridefen.R;
import com.bridefen.models.UpdateModel;

import java.util.List;

/**
 * Binds the updates. It keeps the caller's list, which its owner fills in place.
 */
public class UpdateAdapter extends RecyclerView.Adapter <UpdateAdapter.ViewHolder> {

    private List <UpdateModel> updateModelList;

    public UpdateAdapter( List <UpdateModel> updateModelList, Context context ) {
        this.updateModelList = updateModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.update_row, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position ) {
        UpdateModel updateModel = updateModelList.get( position );
        holder.tvTitle.setText( updateModel.getTitle() );
        holder.tvDescription.setText( updateModel.getDescription() );
        holder.tvDate.setText( updateModel.getDate() );
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so it follows in-place additions once the adapter
        // is notified.
        return updateModelList.size();
    }

    /**
     * Looks up the three text views once per inflated row, so rebinding a recycled row needs no
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvDate;

        ViewHolder( View item ) {
            super( item );
            tvTitle = item.findViewById( R.id.tvTitle );
            tvDescription = item.findViewById( R.id.tvDescription );
            tvDate = item.findViewById( R.id.tvDate );
        }
    }
}
