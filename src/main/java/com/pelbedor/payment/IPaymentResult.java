package com.pelbedor.payment;

/**
 * The outcome of one billing request, with its billing id and any extra values.
 */
public interface IPaymentResult {
	public void onSuccess(int billingId, Object... params);

	public void onFailure(int billingId, Object... params);

	public void onTimesOut(int billingId, Object... params);

	public void onCancel(int billingId, Object... params);
}
