package com.mimeno.login.interfaces;

/**
 * Single-method callback for reacting to a press of the back key.
 */
public interface OnBackKeyPressedListener {

	public void onBackKeyPressed();
}
