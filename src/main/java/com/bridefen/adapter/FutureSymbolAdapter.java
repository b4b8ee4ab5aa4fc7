package com.bridefen.adapter;

import android.content.Context;

import com.bridefen.models.LiverateSymbolModel;

import java.util.List;

/**
 * Shows the future (MCX) symbols; their rows are shown as the spot symbols' are.
 */
public class FutureSymbolAdapter extends ComexSymbolAdapter {

    public FutureSymbolAdapter( List <LiverateSymbolModel.MCXBean> symbolModelsList, Context context ) {
        super( symbolModelsList, context );
    }
}
