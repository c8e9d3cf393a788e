// Stand-in for com.andrognito.pinlockview.PinLockListener of the PinLockView library (not served by any
// registry here): the callbacks PinLockView makes as digits are typed or deleted.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
