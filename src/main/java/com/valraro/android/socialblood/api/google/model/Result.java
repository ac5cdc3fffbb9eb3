package com.valraro.android.socialblood.api.google.model;

public class Result {
    public String formatted_address;
    public Geometry geometry;

    public static class Geometry {
        public LatLng location;
    }

    public static class LatLng {
        public double lat;
        public double lng;
    }
}
