/*
 * Carries two boxed Float speeds, v and w, set by the two-argument constructor or left null by the
 * no-arg one. Because they are boxed, unboxing a value that was never set throws
 * NullPointerException.
 */
package com.jalrorel.mvp.model.entity;

public class RemoteSpeed {
   private Float speed_v;
   private Float speed_w;
   public RemoteSpeed(Float v,Float w){
       this.speed_v=v;
       this.speed_w=w;
   }

    public Float getSpeed_v() {
        return speed_v;
    }

    public Float getSpeed_w() {
        return speed_w;
    }

    public void setSpeed_v(Float speed_v) {
        this.speed_v = speed_v;
    }

    public void setSpeed_w(Float speed_w) {
        this.speed_w = speed_w;
    }

    public RemoteSpeed() {

    }
}
