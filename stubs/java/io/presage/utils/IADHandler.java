/* Stand-in for the Ogury ad SDK's callback interface (io.presage), which is not rebuilt here. */
package io.presage.utils;

public interface IADHandler
{
    void onAdNotFound();
    void onAdFound();
    void onAdClosed();
}
