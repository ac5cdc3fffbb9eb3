package com.valraro.android.socialblood.api.google.model;

import java.util.List;

public class GeocodeResponse {
    public String status;
    public List<Result> results;
}
