/*
 * Holds one path record, made of an id, four int path fields and a nested list of integers. It is
 * built either from constructor arguments or from JSON through objectFromData, and every field can
 * be changed through its setter.
 */
package com.jalrorel.db.table;

import com.google.gson.Gson;

import java.util.List;

    public class DevicePath {
        private Long id;

        private int pathID;

        private int startPos;

        private int pointCounts;

        private int totalPoints;

        /**
         * The getter and setter hand out and store this same list object, so a change made to it
         * through either one shows up here.
         */
        private List<List<Integer>> posArray;

        public DevicePath(Long id, int pathID, int startPos, int pointCounts, int totalPoints, List<List<Integer>> posArray) {
            this.id = id;
            this.pathID = pathID;
            this.startPos = startPos;
            this.pointCounts = pointCounts;
            this.totalPoints = totalPoints;
            this.posArray = posArray;
        }

        /**
         * Gson matches JSON keys to the field names id, pathID, startPos, pointCounts, totalPoints
         * and posArray and creates the object through the no-argument constructor. Absent keys
         * leave 0 or null, a null string returns null, and malformed JSON throws
         * JsonSyntaxException.
         */
        public static DevicePath objectFromData(String str) {

            return new Gson().fromJson(str, DevicePath.class);
        }

        public Long getId() {
            return this.id;
        }

        public int getPathID() {
            return this.pathID;
        }


        public int getPointCounts() {
            return this.pointCounts;
        }

        public List<List<Integer>> getPosArray() {
            return this.posArray;
        }

        public int getStartPos() {
            return this.startPos;
        }

        public int getTotalPoints() {
            return this.totalPoints;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setPathID(int pathID) {
            this.pathID = pathID;
        }

        public void setPointCounts(int pointCounts) {
            this.pointCounts = pointCounts;
        }

        public void setPosArray(List<List<Integer>> posArray) {
            this.posArray = posArray;
        }

        public void setStartPos(int startPos) {
            this.startPos = startPos;
        }

        public void setTotalPoints(int totalPoints) {
            this.totalPoints = totalPoints;
        }

        public DevicePath() {
        }
    }
