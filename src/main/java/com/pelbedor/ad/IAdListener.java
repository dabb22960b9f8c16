package com.pelbedor.ad;

/**
 * Receives the events of one ad request. The params are whatever the ad source reports, such as
 * the position as text.
 */
public interface IAdListener {
	public void onAdClick(Object... params);

	public void onAdFailed(Object... params);

	public void onAdHide(Object... params);

	public void onAdShow(Object... params);
}
