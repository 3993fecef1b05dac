/*
 * Subscription page that shows the account number and subscription status and lets the user buy a
 * weekly or monthly plan. The status comes from a GET to the backend. After a successful status
 * reply, or after a network failure, the purchases held by the billing client are queried, and a
 * newly found plan is posted back to the same endpoint. The static subscriptions bit mask is
 * shared by every instance, and the buy buttons read it to decide whether a purchase replaces the
 * other plan. Purchases completed in the billing flow arrive at onPurchasesUpdated and are posted
 * as well.
 */
package com.callaro.track.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.callaro.track.Account;
import com.callaro.track.AuthBearerInterceptor;
import com.callaro.track.MyInstanceIDListenerService;
import com.callaro.track.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SetupFragment extends Fragment implements PurchasesUpdatedListener {
    /**
     * Bit 0x01 marks a weekly plan and 0x02 a monthly one; being static, the mask outlives any
     * single instance of this fragment.
     */
    protected static int subscriptions = 0;
    private Button btnSubWeekly, btnSubMonthly;
    private TextView txtStatus;
    private BillingClient mBillingClient;

    public SetupFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        btnSubWeekly = view.findViewById(R.id.sub_weekly);
        btnSubMonthly = view.findViewById(R.id.sub_monthly);
        btnSubMonthly.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_deal, 0, 0, 0);
        txtStatus = view.findViewById(R.id.txt_status);
        TextView txtNumber = view.findViewById(R.id.txt_number);

        // The fragment itself receives purchase updates, and the connection is opened further down
        // by startServiceConnection.
        mBillingClient = BillingClient.newBuilder(getContext()).setListener(this).build();

        btnSubWeekly.setOnClickListener(v -> {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku("sub.week")
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            // If the monthly bit is set, the weekly purchase replaces the monthly plan with
            // proration. For example, with subscriptions at 2, 2 & 2 is non-zero and the old plan
            // list becomes ["sub.month"].
            if ((subscriptions & 2) != 0) {
                ArrayList<String> oldSkus = new ArrayList<>(1);
                oldSkus.add("sub.month");
                flowParams = BillingFlowParams.newBuilder()
                        .setSku("sub.week")
                        .setType(BillingClient.SkuType.SUBS)
                        .setReplaceSkusProration(true)
                        .setOldSkus(oldSkus)
                        .build();
            }

            mBillingClient.launchBillingFlow(getActivity(), flowParams);
        });

        btnSubMonthly.setOnClickListener(v -> {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku("sub.month")
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            // This mirrors the weekly button: if the weekly bit is set, the monthly purchase
            // replaces the weekly plan.
            if ((subscriptions & 1) != 0) {
                ArrayList<String> oldSkus = new ArrayList<>(1);
                oldSkus.add("sub.week");
                flowParams = BillingFlowParams.newBuilder()
                        .setSku("sub.month")
                        .setType(BillingClient.SkuType.SUBS)
                        .setReplaceSkusProration(true)
                        .setOldSkus(oldSkus)
                        .build();
            }

            mBillingClient.launchBillingFlow(getActivity(), flowParams);
        });

        txtNumber.setText(Account.getInstance(getContext()).getNumber());

        // The connection starts with no follow-up work; queryPurchases later reconnects through
        // executeServiceRequest if the client is not ready.
        startServiceConnection(null);
        getAccountSubscription();
        return view;
    }

    private void getAccountSubscription() {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new AuthBearerInterceptor())
                .build();

        // postPurchaseToServer posts to this same address.
        Request request = new Request.Builder().url("https://backend.example/account/subscription/android").build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the purchases held on the device are still checked.
                queryPurchases();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that is not successful changes nothing and does not query purchases.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String strStatus;
                        // isNull is true both for a missing key and for a null value, and either
                        // one means the account is on trial.
                        if (jsonObject.isNull("subleft")) {
                            strStatus = SetupFragment.this.getString(R.string.trial_status);
                        } else {
                            int subLeft = jsonObject.getInt("subleft");
                            int subExpires = jsonObject.getInt("subexpires");
                            boolean autoRenew = jsonObject.getBoolean("autorenew");
                            // subexpires is in seconds, so it is multiplied by 1000L in long
                            // arithmetic to avoid int overflow; for example, 86400 becomes
                            // 86,400,000 ms.
                            Date expiryDate = new Date(subExpires * 1000L);
                            String formattedDate = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy MMM d hms a "), Locale.getDefault()).format(expiryDate);
                            // With time left, the mask is reset and rebuilt from the server's
                            // product, so the server's view replaces earlier bits, and an unknown
                            // product leaves it at 0.
                            if (subLeft > 0) {
                                subscriptions = 0;
                                if ("sub.week".equals(jsonObject.optString("product"))) {
                                    subscriptions |= 0x01;
                                } else if ("sub.month".equals(jsonObject.optString("product"))) {
                                    subscriptions |= 0x02;
                                }

                                // A plan that does not auto-renew shows its expiry date; a
                                // renewing plan shows a thank-you message instead.
                                if (!autoRenew) {
                                    strStatus = String.format(SetupFragment.this.getString(R.string.subscription_status), SetupFragment.this.getString(R.string.expires), formattedDate);
                                } else {
                                    strStatus = SetupFragment.this.getString(R.string.purchase_thanks);
                                }
                            } else {
                                strStatus = String.format(SetupFragment.this.getString(R.string.subscription_status), SetupFragment.this.getString(R.string.expired), formattedDate);
                            }
                        }

                        // The callback runs on an OkHttp background thread, so the view is updated
                        // on the UI thread, and this step is skipped once the fragment has no
                        // activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                txtStatus.setText(strStatus);
                                queryPurchases();
                            });
                        }

                        // When the server reports that it has no push token, the current one is
                        // sent.
                        if (jsonObject.has("isFCMTokenNull") && jsonObject.optBoolean("isFCMTokenNull", false)) {
                            MyInstanceIDListenerService.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
                        }
                    } catch (Exception e) {
                        // This catch also covers JSON errors and getString calls that throw
                        // because the fragment is no longer attached.
                        Log.e("WS-APP", e.getMessage(), e);
                    }


                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connection is ended only if the client is ready.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    private void queryPurchases() {
        Runnable queryToExecute = () -> {
            // queryPurchases reads purchases from the billing client without a network round trip,
            // and only an OK result is passed on.
            Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                onQueryPurchasesFinished(subscriptionResult);
            }
        };
        executeServiceRequest(queryToExecute);
    }

    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Quit if there is no billing client or the result code is bad
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponse.OK) {
            return;
        }

        // Update the purchases inventory with the new list of purchases
        List<Purchase> purchases = result.getPurchasesList();
        // The snapshot detects newly set bits. For example, if the server left 0 and a "sub.week"
        // purchase is found, the mask becomes 1, differs from the snapshot and is non-zero, so the
        // first purchase is posted. Bits are only added here, never cleared.
        int cachedSubscriptions = subscriptions;
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals("sub.week")) {
                subscriptions |= 1;
            } else if (purchase.getSku().equals("sub.month")) {
                subscriptions |= 2;
            }
        }

        if (cachedSubscriptions != subscriptions && subscriptions != 0) {
            postPurchaseToServer(purchases.get(0));
        }
    }

    private void executeServiceRequest(Runnable runnable) {
        // If the client is ready the work runs now; otherwise it runs from onBillingSetupFinished
        // once a new connection is set up.
        if (mBillingClient.isReady()) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // This runs whatever responseCode is, and the runnable from queryPurchases checks
                // the result code itself.
                if (executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Once the service disconnects, both buy buttons stay disabled, because nothing in
                // this class enables them again.
                btnSubMonthly.setEnabled(false);
                btnSubWeekly.setEnabled(false);
            }
        });
    }

    public void postPurchaseToServer(Purchase purchase) {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new AuthBearerInterceptor())
                .build();
        final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is the purchase's original JSON string, sent unchanged.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, purchase.getOriginalJson());
        Request request = new Request.Builder()
                .url("https://backend.example/account/subscription/android")
                .post(requestBody)
                .build();

        // Both the response and any failure are ignored.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        //Handle the signed purchase data
        if (BillingClient.BillingResponse.OK == responseCode && purchases != null && purchases.size() > 0) {
            Purchase purchase = purchases.get(0);
            postPurchaseToServer(purchase);
        }
    }
}
