/*
 * Builds one Retrofit lazily and hands the same instance to every caller.
 */
package com.telvolio.webapp.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A Retrofit for calls to other servers, by full URL, that also takes plain-text answers.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit retrofit;

    private RetrofitManager() {
        // Converters are tried in order: scalars takes String and primitive bodies as plain text
        // and Gson takes the rest; the base URL only serves relative paths.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://graph.qq.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
