package app.core.event;

/**
 * Posted by the control screen after a setting that the robot reported (volume, mop re-wash
 * interval, map collection, base station settings) was stored in DeviceConfig.deviceInfo. It
 * carries nothing: subscribers read the stored values.
 */
public class DeviceInfoUpdateEvent {
}
