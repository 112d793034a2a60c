/*
 * Holds int constants for two layout entries, main and main_scan.
 */
package app.resource;

/**
 * 简 述：Layout IDs
 */
public final class LayoutIds {

    public static final int main = 2131558400;
    public static final int main_scan = 2131558401;
}
