/*
 * Single no-argument callback through which callers report a timeout.
 */
package app.checkout;

public interface TimeoutListener {
    void onTimeout();
}
