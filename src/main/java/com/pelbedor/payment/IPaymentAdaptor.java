/*
 * Declares the calls Facade makes on a billing channel: set up with an activity and JSON info,
 * quit, more games, music and billing queries, billing by point with or without a pay type and
 * call id, and forwarding of activity results.
 */
package com.pelbedor.payment;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A billing channel that Facade drives.
 */
public interface IPaymentAdaptor {
	public void setContext(Activity context);

	public boolean onCreate(Activity context, JSONObject info);

	public boolean onQuit();

	public boolean moreGame();

	public boolean isMusicOn();

	public boolean isBillingSupported();

	public boolean isBillingPurchased(int billingPoint);

	public void doBilling(int billingPoint);

	public void doBilling(int billingPoint, int payType, String callId);

	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
