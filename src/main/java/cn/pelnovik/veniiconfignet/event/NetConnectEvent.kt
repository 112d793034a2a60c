/*
 * Empty class with no members; an instance carries only its type.
 */
package cn.pelnovik.veniiconfignet.event

class NetConnectEvent {
}
