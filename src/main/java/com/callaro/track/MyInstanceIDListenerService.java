/*
 * Posts the Firebase push token as plain text to the backend's account/fcm endpoint whenever
 * Firebase reports a refreshed token; sendRegistrationToServer can also be called directly. The
 * call is asynchronous and carries the bearer token from Account's cache. That cache is filled
 * only by getAccessToken, so the request identifies the account only after that method has run.
 */
package com.callaro.track;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each new push token to the backend.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
    }

    public static void sendRegistrationToServer(String token) {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new AuthBearerInterceptor())
                .build();
        Request request = new Request.Builder()
                .url("https://backend.example/account/fcm")
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), token))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response frees its connection; its status and body are not read.
                response.close();
            }
        });
    }
}
