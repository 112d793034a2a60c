/*
 * Declares an empty class with an empty companion object.
 */
package app.udp

class UdpConfig {
    companion object
}
