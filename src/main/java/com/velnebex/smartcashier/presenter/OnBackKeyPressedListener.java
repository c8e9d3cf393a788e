package com.velnebex.smartcashier.presenter;

/**
 * A screen that handles the back key itself; MainActivity hands the key to the newest screen
 * that implements this.
 */
public interface OnBackKeyPressedListener {
    void onBackKeyPressed();
}
