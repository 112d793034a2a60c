/*
 * Keeps one static int that every caller reads and writes directly; it starts at -1.
 */
package app.state;

public class ConnectStatus {
    public static int state = -1;
}
