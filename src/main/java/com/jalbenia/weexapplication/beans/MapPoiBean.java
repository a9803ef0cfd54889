/*
 * Plain holder for one map place, with its coordinates in a nested object, filled and read through
 * getters and setters.
 */
package com.jalbenia.weexapplication.beans;

/**
 * A place the map shows: id, name, picture and its coordinates.
 */
public class MapPoiBean {
    private String id;
    private String name;
    private String picture;
    /**
     * Null until it is set; readers must check it before reading the coordinates.
     */
    private Location location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Nested object, so the data takes the shape {"location": {"latitude", "longitude"}}.
     */
    public static class Location {
        /**
         * Coordinates are kept as text; whoever uses them has to parse them into numbers.
         */
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
