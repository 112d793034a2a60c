package app.main.event;

/**
 * EventBus event asking the per-robot settings screen to rebuild its rows from the stored device.
 */
public class FlushEvent {
}
