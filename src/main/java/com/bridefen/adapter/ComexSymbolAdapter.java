/*
 * Forwards every adapter call to a private MainRateAdapter, so the row layout, view types and
 * binding all come from that adapter. This class adds two things. It copies each incoming list
 * into a list of the base bean type. It notifies its own RecyclerView after a refill.
 */
package com.bridefen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bridefen.models.LiverateSymbolModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the spot (Comex) symbols row by row as MainRateAdapter shows the main products, with the
 * same columns and up and down colours.
 */
public class ComexSymbolAdapter extends RecyclerView.Adapter <MainRateAdapter.LiveRateViewHolder> {

    /**
     * Never set on a RecyclerView. Only this outer adapter is attached to the list.
     */
    private final MainRateAdapter rows;

    public ComexSymbolAdapter( List <? extends LiverateSymbolModel.GeneralPremiumBean> symbolModelsList, Context context ) {
        // The copy turns a list of any bean subtype, such as ComexBean or MCXBean, into a List of
        // the base type. The rows hold that snapshot, not the caller's list.
        rows = new MainRateAdapter( new ArrayList <LiverateSymbolModel.GeneralPremiumBean>( symbolModelsList ), context );
    }

    public void refillData( List <? extends LiverateSymbolModel.GeneralPremiumBean> symbolModelsList ) {
        rows.refillData( new ArrayList <LiverateSymbolModel.GeneralPremiumBean>( symbolModelsList ) );
        // Needed because rows is attached to no view, so its own notifications redraw nothing.
        // This call is what makes the visible list rebind.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainRateAdapter.LiveRateViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        return rows.onCreateViewHolder( parent, viewType );
    }

    @Override
    public void onBindViewHolder( @NonNull MainRateAdapter.LiveRateViewHolder holder, int position ) {
        rows.onBindViewHolder( holder, position );
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }

    @Override
    public int getItemViewType( int position ) {
        return rows.getItemViewType( position );
    }
}
