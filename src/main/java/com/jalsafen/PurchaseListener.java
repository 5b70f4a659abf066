package com.jalsafen;

/**
 * Receives the result of a purchase when the player leaves the purchase screen.
 */
public interface PurchaseListener {

	/**
	 * @param purchased true when the paid amount reached the price
	 */
	public void onPurchaseResult(boolean purchased);
}
