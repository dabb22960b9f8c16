package com.pelbedor.free;

/**
 * Told the amount a rewarded video gives once it is closed.
 */
public interface IFreeResultListener {
	public void onResult(int amount);
}
