/*
 * Shows live quote rows with symbol, buy, sell, high and low values. When a rebind brings a buy or
 * sell price lower or higher than the cell already shows, that cell is flashed red or green. The
 * comparison uses the text left in the holder from its last bind, and because every position has
 * its own view type, a holder is only rebound to its own row. Preferences read through
 * SessionManager decide on each bind which columns are visible. refillData swaps in a new list
 * from the caller and redraws every row.
 */
package com.bridefen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridefen.R;
import com.bridefen.SessionManager.SessionManager;
import com.bridefen.models.LiverateSymbolModel;

import java.util.List;

public class MainRateAdapter extends RecyclerView.Adapter <MainRateAdapter.LiveRateViewHolder> {

    private List <LiverateSymbolModel.GeneralPremiumBean> symbolModelsList;
    private SessionManager sessionManager;
    private Context context;
    /**
     * The colour values are resolved once here, so each bind only sets ints.
     */
    private int red, green, white, black;

    public MainRateAdapter( List <LiverateSymbolModel.GeneralPremiumBean> symbolModelsList, Context context ) {
        this.symbolModelsList = symbolModelsList;
        sessionManager = new SessionManager( context );
        this.context = context;
        red = ContextCompat.getColor(context, R.color.red );
        green = ContextCompat.getColor(context, R.color.green );
        white = ContextCompat.getColor(context, R.color.white );
        black = ContextCompat.getColor(context, R.color.black );

    }

    @NonNull
    @Override
    public LiveRateViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.main_product_row, parent, false );
        return new LiveRateViewHolder( view );
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder( @NonNull LiveRateViewHolder holder, int position ) {

        // Any exception in a bind is logged and ends that bind early, so cells not yet reached
        // keep what they showed. A price that does not parse as a double is one such case.
        try {
            LiverateSymbolModel.GeneralPremiumBean liverateSymbolModel = symbolModelsList.get( position );

            holder.tvSymbolName.setText( liverateSymbolModel.getSymbol() );

            holder.tvHighValue.setText( liverateSymbolModel.getHigh() );
            holder.tvLowValue.setText( liverateSymbolModel.getLow() );


            // A column shows only when its stored preference equals "true" in any letter case. A
            // missing preference reads as "" and hides the column.
            holder.tvBuyValue.setVisibility( sessionManager.getPrefrence( "BUY_value", "" ).equalsIgnoreCase( "true" ) ? View.VISIBLE : View.GONE );
            holder.tvSellValue.setVisibility( sessionManager.getPrefrence( "SELL_value", "" ).equalsIgnoreCase( "true" ) ? View.VISIBLE : View.GONE );
            holder.tvHighValue.setVisibility( sessionManager.getPrefrence( "high__low_value ", "" ).equalsIgnoreCase( "true" ) ? View.VISIBLE : View.GONE );
            holder.tvLowValue.setVisibility( sessionManager.getPrefrence( "high__low_value ", "" ).equalsIgnoreCase( "true" ) ? View.VISIBLE : View.GONE );

            // "--" marks a price with no value: it is shown as is, in black with no background. It
            // also resets the baseline, so the next numeric value is shown without a flash.
            if( liverateSymbolModel.getBid().equalsIgnoreCase("--")) {
                holder.tvBuyValue.setBackgroundResource( 0 );
                holder.tvBuyValue.setText( liverateSymbolModel.getBid() );
                holder.tvBuyValue.setTextColor(black);

            } else {
                // A fresh holder (empty text) or a cell that showed "--" has no previous number to
                // compare with, so the value is shown plainly.
                if ( holder.tvBuyValue.getText().toString().equalsIgnoreCase("--") || TextUtils.isEmpty( holder.tvBuyValue.getText() ) ) {
                    holder.tvBuyValue.setText( liverateSymbolModel.getBid()  );
                    holder.tvBuyValue.setTextColor(black);
                    holder.tvBuyValue.setBackgroundResource( 0 );

                } else if ( Double.parseDouble( liverateSymbolModel.getBid()  ) != Double.parseDouble( holder.tvBuyValue.getText().toString() ) ) {
                    // Example: the cell shows 1850.50 and the new bid is 1849.75, so the lower
                    // price gets the red background with white text; a new bid of 1851.00 would
                    // get green.
                    holder.tvBuyValue.setBackgroundResource( Double.parseDouble(liverateSymbolModel.getBid() ) < Double.parseDouble( holder.tvBuyValue.getText().toString() ) ? R.drawable.liverate_red : R.drawable.liverate_green );
                    holder.tvBuyValue.setText( liverateSymbolModel.getBid() );
                    holder.tvBuyValue.setTextColor(white);
                } else {
                    // Same price as before, so any flash from an earlier change is cleared back to
                    // black text with no background.
                    holder.tvBuyValue.setText( liverateSymbolModel.getBid()  );
                    holder.tvBuyValue.setTextColor(black);
                    holder.tvBuyValue.setBackgroundResource( 0 );
                }

            }

            // The sell cell follows the same rules as the buy cell above, using the ask price.
            if( liverateSymbolModel.getAsk().equalsIgnoreCase("--")) {
                holder.tvSellValue.setBackgroundResource( 0 );
                holder.tvSellValue.setText( liverateSymbolModel.getAsk() );
                holder.tvSellValue.setTextColor(black);

            } else {



                if ( holder.tvSellValue.getText().toString().equalsIgnoreCase("--") || TextUtils.isEmpty( holder.tvSellValue.getText() ) ) {
                    holder.tvSellValue.setText( liverateSymbolModel.getAsk() );
                    holder.tvSellValue.setTextColor(black);
                    holder.tvSellValue.setBackgroundResource( 0 );

                } else if ( Double.parseDouble( liverateSymbolModel.getAsk() ) != Double.parseDouble( holder.tvSellValue.getText().toString() ) ) {


                    holder.tvSellValue.setBackgroundResource( Double.parseDouble( liverateSymbolModel.getAsk() ) < Double.parseDouble( holder.tvSellValue.getText().toString() ) ? R.drawable.liverate_red : R.drawable.liverate_green );
                    holder.tvSellValue.setText( liverateSymbolModel.getAsk() );
                    holder.tvSellValue.setTextColor(white);
                } else {
                    holder.tvSellValue.setText( liverateSymbolModel.getAsk() );
                    holder.tvSellValue.setTextColor(black);
                    holder.tvSellValue.setBackgroundResource( 0 );
                }

            }


        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the list reference rather than copying it. Null is allowed and shows zero rows.
     */
    public void refillData( List <LiverateSymbolModel.GeneralPremiumBean> symbolModelsList ) {
        this.symbolModelsList = symbolModelsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return symbolModelsList == null ? 0 : symbolModelsList.size();
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }

    /**
     * One view type per position keeps holders from being reused for other rows, which the price
     * comparison in onBindViewHolder depends on.
     */
    @Override
    public int getItemViewType( int position ) {
        return position;
    }

    class LiveRateViewHolder extends RecyclerView.ViewHolder {
        TextView tvSymbolName, tvBuyValue, tvSellValue, tvLowValue, tvHighValue, tvBook;


        LiveRateViewHolder( View item ) {
            super( item );
            tvSymbolName = item.findViewById( R.id.tvSymbolName );
            tvBuyValue = item.findViewById( R.id.tvBuyValue );
            tvSellValue =  item.findViewById( R.id.tvSellValue );
            tvHighValue = item.findViewById( R.id.tvHighValue );
            tvLowValue = item.findViewById( R.id.tvLowValue );

        }
    }
}
