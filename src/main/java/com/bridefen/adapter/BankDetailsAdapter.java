/*
 * Renders a list of bank accounts in a RecyclerView, one bankdetail_row per BankDetailsModel. Each
 * row has text for account name, bank, account number, IFSC and branch, plus a logo image. The
 * list is kept by reference rather than copied, so BankDetailsFragment refills that same list and
 * then calls notifyDataSetChanged to update the rows.
 */
package com.bridefen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridefen.R;
import com.bridefen.models.BankDetailsModel;
import com.bridefen.utils.Calisto;
import com.bridefen.utils.CommonUtils;

import java.util.List;

public class BankDetailsAdapter extends RecyclerView.Adapter <BankDetailsAdapter.ViewHolder> {

    /**
     * This list is shared with the caller and its size is the item count, so it must not be null
     * when the RecyclerView asks for the count.
     */
    private List <BankDetailsModel> symbolModelsList;
    private Context context;

    public BankDetailsAdapter( List <BankDetailsModel> symbolModelsList, Context context) {
        this.symbolModelsList = symbolModelsList;
        this.context = context;

    }

    @NonNull
    @Override
    public BankDetailsAdapter.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.bankdetail_row, parent, false );
        return new BankDetailsAdapter.ViewHolder( view );
    }

    @Override
    public void onBindViewHolder( @NonNull BankDetailsAdapter.ViewHolder holder, int position ) {
        BankDetailsModel bankDetailsModel = symbolModelsList.get( position );
        holder.tvAccountName.setText( bankDetailsModel.getAccountName() );
        holder.tvBankName.setText( bankDetailsModel.getBankName() );
        holder.tvAccountNumber.setText( bankDetailsModel.getAccountNo() );
        holder.tvIFSCCode.setText( bankDetailsModel.getIfsc());
        holder.tvBranchName.setText( bankDetailsModel.getBranchName() );

        // The logo address is the fixed media base path followed directly by getBankLogo as given,
        // with no separator added in between.
        CommonUtils.displayNormalImage( context, "http://rates.example/media/" + bankDetailsModel.getBankLogo(), holder.ivBankLogo );

    }



    @Override
    public int getItemCount() {
        return symbolModelsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        Calisto tvAccountName, tvBankName, tvAccountNumber, tvIFSCCode,tvBranchName;
        AppCompatImageView ivBankLogo;

        /**
         * Each child view is looked up once per holder, so binding only sets values on views
         * already found.
         */
        ViewHolder( View item ) {
            super( item );

            tvAccountName =  item.findViewById( R.id.tvAccountName );
            tvBankName =  item.findViewById( R.id.tvBankName );
            tvAccountNumber =  item.findViewById( R.id.tvAccountNo );
            tvIFSCCode =  item.findViewById( R.id.tvIFSCCode );
            tvBranchName =  item.findViewById( R.id.tvBranchName );
            ivBankLogo =  item.findViewById( R.id.ivBankLogo );

        }
    }


}
