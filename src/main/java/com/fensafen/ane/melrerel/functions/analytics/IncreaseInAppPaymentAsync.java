/*
 * Background task that passes one amount to Melrerel.increaseInAppPayment; the int from
 * IncreaseInAppPayment is widened to float here, so 5 becomes 5.0.
 */
package com.fensafen.ane.melrerel.functions.analytics;

import android.os.AsyncTask;

import com.melrerel.Melrerel;

class IncreaseInAppPaymentAsync extends AsyncTask<Void, Void, Void>
{
	private float quantity;
	
    public IncreaseInAppPaymentAsync (float quantity)
    {
        this.quantity = quantity;
    }
    
    @Override
    protected Void doInBackground (Void... params)
    {
		Melrerel.increaseInAppPayment(quantity);
		return null;
    }
}
