/*
 * Single-method abstraction that gives callers a device identifier without exposing its source.
 */
package app.device;

/**
 * Supplies an identifier of this device, or null when none is available.
 */
public interface DeviceIdProvider {
    String getDeviceId();
}
