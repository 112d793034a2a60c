package cn.pelnovik.veniimqtt.entity;

/**
 * Marker event with no fields; listeners use only its type.
 */
public class NetOffLineEvent {
}
