package com.valraro.android.socialblood.api.google;

import com.valraro.android.socialblood.api.ServiceFactory;
import com.valraro.android.socialblood.api.google.model.GeocodeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Geocoding in the Google Geocoding JSON form. The client is built anew when baseUrl changes.
 */
public class GoogleGeocodingApi {

    /**
     * Where geocoding answers: the stand-in of stubs/ on this machine.
     */
    public static String baseUrl = "http://localhost:8080/maps/api/geocode/";

    private static GoogleGeocodingApi instance;

    private final String url;
    private final GeocodingService service;

    interface GeocodingService {
        @GET("json")
        Call<GeocodeResponse> geocode(@Query("address") String address);

        @GET("json")
        Call<GeocodeResponse> reverseGeocode(@Query("latlng") String latLng);
    }

    private GoogleGeocodingApi(String url) {
        this.url = url;
        service = ServiceFactory.create(url, GeocodingService.class);
    }

    public static synchronized GoogleGeocodingApi getInstance() {
        if (instance == null || !instance.url.equals(baseUrl)) {
            instance = new GoogleGeocodingApi(baseUrl);
        }
        return instance;
    }

    /**
     * The address may carry '+' for its spaces.
     */
    public Call<GeocodeResponse> geocode(String address) {
        return service.geocode(address);
    }

    public Call<GeocodeResponse> reverseGeocode(double lat, double lng) {
        return service.reverseGeocode(lat + "," + lng);
    }
}
