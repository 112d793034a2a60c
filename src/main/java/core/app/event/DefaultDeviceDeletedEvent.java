package core.app.event;

/**
 * Posted by the robot list (DeviceManagerActivity.onDeviceDeleted) when the robot it reports on is
 * the default one. It carries nothing.
 */
public class DefaultDeviceDeletedEvent {
}
