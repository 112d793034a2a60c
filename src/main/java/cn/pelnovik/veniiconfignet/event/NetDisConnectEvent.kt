/*
 * Empty class with no members, so an instance carries nothing but its type.
 */
package cn.pelnovik.veniiconfignet.event

class NetDisConnectEvent {
}
