package com.jalrorel.mvp.model.entity;

/**
 * One entry of the pet excrement positions that the robot reports (1221). The app parses the list
 * and reads nothing from it.
 */
public class PetShitPosition {
}
