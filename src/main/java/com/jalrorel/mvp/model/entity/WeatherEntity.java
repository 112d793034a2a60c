/*
 * Holds two public text values, temp and weather, with no accessors or checks.
 */
package com.jalrorel.mvp.model.entity;

public class WeatherEntity {

    public String temp;
    public String weather;

}
