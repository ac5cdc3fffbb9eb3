package com.valraro.android.socialblood.api.regen;

import com.valraro.android.socialblood.api.ServiceFactory;

/**
 * The Regen server's client. The client is built anew when baseUrl changes.
 */
public class RegenApi {

    /**
     * Where the Regen server answers: the stand-in of stubs/ on this machine.
     */
    public static String baseUrl = "http://localhost:8080/";

    private static RegenApi instance;

    private final String url;
    private final RegenService apiService;

    private RegenApi(String url) {
        this.url = url;
        apiService = ServiceFactory.create(url, RegenService.class);
    }

    public static synchronized RegenApi getInstance() {
        if (instance == null || !instance.url.equals(baseUrl)) {
            instance = new RegenApi(baseUrl);
        }
        return instance;
    }

    public RegenService getApiService() {
        return apiService;
    }
}
