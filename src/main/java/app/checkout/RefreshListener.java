/*
 * Single no-argument callback through which callers signal a refresh.
 */
package app.checkout;

public interface RefreshListener {
    void refresh();
}
