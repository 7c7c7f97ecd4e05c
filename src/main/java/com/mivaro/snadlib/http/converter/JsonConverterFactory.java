package com.mivaro.snadlib.http.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * JSON converter of the Retrofit APIs: request bodies and replies go through Gson.
 */
public class JsonConverterFactory {

    private JsonConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
