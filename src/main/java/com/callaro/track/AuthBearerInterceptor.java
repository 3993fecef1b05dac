/*
 * Adds an "Authorization: Bearer <token>" header to each request through the OkHttp client it is
 * installed on, using Account's static cache; with no cached token the request goes on unchanged.
 */
package com.callaro.track;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the cached access token on every backend call.
 */
public class AuthBearerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = Account.getCachedAccessToken();
        if (token != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return chain.proceed(request);
    }
}
