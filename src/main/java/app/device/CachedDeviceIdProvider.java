/*
 * Supplies the device ID from DeviceUtils, fetching it on the first call and returning the stored
 * value on every later call.
 */
package app.device;

import android.content.Context;

import util.DeviceUtils;

public class CachedDeviceIdProvider implements DeviceIdProvider {

    private String cachedValue;
    /**
     * Marks that the lookup has run, which cachedValue alone cannot show when the ID is null.
     */
    private boolean loaded = false;
    private final Context context;

    public CachedDeviceIdProvider(final Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        // Looked up only once; a null result is cached as well
        if (!loaded) {
            cachedValue = DeviceUtils.getDeviceId(context);
            loaded = true;
        }

        if (cachedValue != null) {
            return cachedValue;
        }

        return null;
    }
}
