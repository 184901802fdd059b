/*
 * Background task that passes the count given at construction to
 * Melrerel.increaseNumProductPurchased; as with any AsyncTask, each instance runs once.
 */
package com.fensafen.ane.melrerel.functions.analytics;

import android.os.AsyncTask;

import com.melrerel.Melrerel;

class IncreaseNumProductPurchasedAsync extends AsyncTask<Void, Void, Void>
{
	private int quantity;
	
    public IncreaseNumProductPurchasedAsync (int quantity)
    {
        this.quantity = quantity;
    }
    
    @Override
    protected Void doInBackground (Void... params)
    {
    	Melrerel.increaseNumProductPurchased(quantity);
		return null;
    }
}
