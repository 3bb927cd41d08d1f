/*
 * Runs one in-app purchase as a chain of asynchronous callbacks. onCreate stores the item code and
 * pass-through parameter in SessionManager. It then requests an order, submits it, checks the
 * payment app and hands the payment to another app through an implicit intent built from the
 * returned app code. The result comes back as a broadcast to completionReceiver, which either
 * consumes the purchase or sends it for server verification. If the payment-app check fails, an
 * APK is downloaded and installed instead, and onDestroy re-enables paying in SessionManager.
 */
package com.brivozo.aysdk.acitivity.pay;

import sdk.internal.core.install.check.PurchaseVerifier;
import sdk.internal.core.base.BaseActivity;
import sdk.internal.core.data.SessionManager;
import sdk.internal.core.module.pay.ConsumeHelper;
import sdk.internal.core.module.pay.OrderQuery;
import sdk.internal.core.module.pay.OrderRequester;
import sdk.internal.core.module.pay.PaymentManager;
import sdk.internal.core.module.pay.UpdateHelper;
import sdk.internal.core.widget.MessageDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 支付入口
 *
 */

public class AYPayActivity extends BaseActivity {
    /**
     * Product code from the launching intent; it is sent with the order request and forwarded to
     * the payment app.
     */
    public String itemCode;
    /**
     * Pass-through parameter from the caller's "param" extra, sent unchanged with the order
     * submission, the order query and verification.
     */
    public String payParam;
    /**
     * Created in startVerification and reused by downloadAndInstallApk, which is only reached from
     * that method's success branch.
     */
    public UpdateHelper purchaseHelper;
    /**
     * Holds the return value of registerReceiver; onDestroy unregisters completionReceiver only
     * when this is non-null.
     */
    public Intent stickyIntent;
    /**
     * Kept as a field because requestPurchase submits on the same requester that fetched the order
     * in launchPurchaseFlow.
     */
    public OrderRequester orderRequester;
    /**
     * Receives the payment app's result broadcast once registerCompletionReceiver has run.
     */
    public BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intentData) {
            // A failure flag ends the flow before the action is looked at.
            if (intentData.getBooleanExtra("isFailure", false)) {
                AYPayActivity.this.finish();
                return;
            }
            String actionName = intentData.getAction();
            // Only the "<package>.completed" action, the one registered in
            // registerCompletionReceiver, is handled.
            if ((getPackageName() + ".completed").equals(actionName)) {
                String purchaseData = null;
                String dataSignature = null;
                // The extra reads are guarded, so a bad payload leaves both values null, and the
                // empty check below then finishes the activity.
                try {
                    purchaseData = intentData.getStringExtra("purchaseData");
                    dataSignature = intentData.getStringExtra("dataSignature");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The purchase data and its signature must both be present; if either is missing,
                // the activity closes without verifying.
                if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(dataSignature)) {
                    AYPayActivity.this.finish();
                } else {
                    try {
                        // isConsume chooses the path: true hands the pair to ConsumeHelper, and
                        // false sends it to server verification.
                        boolean isConsume = intentData.getBooleanExtra("isConsume", false);
                        if (isConsume) {
                            new ConsumeHelper().consume(purchaseData, dataSignature);
                        } else {
                            verifyPurchase(dataSignature, purchaseData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PaymentManager is initialised before any order work starts.
        new PaymentManager().init();

        // AYSDK.aySDKPay puts both keys into the bundle it launches this activity with.
        itemCode = getIntent().getExtras().getString("itemCode");
        payParam = getIntent().getExtras().getString("param");
        // Kept in the session so later steps, such as queryOrderStatus, read the values from there
        // rather than from the intent.
        SessionManager.getInstance().setPayParam(payParam);
        //记录itemCode,订单号的时候需要使用
        SessionManager.getInstance().setItemCode(itemCode);

        // Starts the chain launchPurchaseFlow, then requestPurchase, then startVerification, then
        // launchPaymentIntent.
        startPurchase();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reopens the pay gate that AYSDK.aySDKPay closed before launching this activity, so the
        // next pay call goes through without the 30-second wait.
        SessionManager.getInstance().setPayEnabled(true);
        // Wrapped because the receiver is only registered once launchPaymentIntent has got a
        // positive check, and unregistering a receiver that was never registered throws.
        try {
            if ((completionReceiver != null && stickyIntent != null)) {
                unregisterReceiver(completionReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used when UpdateHelper reports an error: it queries the order with the session token and
     * item code. A result goes to verifyPurchase, and an error is shown in a dialog whose
     * dismissal finishes the activity.
     */
    public final void queryOrderStatus() {
        showProgress();

        OrderQuery.getInstance(this).queryOrder(
                SessionManager.getInstance().getToken(),
                SessionManager.getInstance().getItemCode(),
                payParam, new OrderQuery.Callback() {
                    @Override
                    public void onSuccess(String orderID, String receipt) {
                        // Progress stays visible here until verifyPurchase gets its answer.
                        verifyPurchase(orderID, receipt);
                    }

                    @Override
                    public void onError(String error) {
                        dismissProgress();
                        new MessageDialog(AYPayActivity.this).setMessage(error).setOnDismissListener(
                                new MessageDialog.DismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                }
                        ).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }


    public final void startPurchase() {
        launchPurchaseFlow();
    }

    /**
     * Passes the given text as the download argument with isUpdate false; launchPaymentIntent
     * calls this with the app name.
     */
    public final void downloadUpdate(String description) {
        downloadAndInstallApk(false, description);
    }

    /**
     * Runs once order submission has started; on success it hides progress and checks the payment
     * app, and on error it falls back to queryOrderStatus.
     */
    public final void startVerification() {
        purchaseHelper = new UpdateHelper();
        purchaseHelper.start(new UpdateHelper.Callback() {
            @Override
            public void onSuccess(String appCode, String appName, String description) {
                dismissProgress();
                launchPaymentIntent(appCode, appName, description);
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                queryOrderStatus();
            }
        });
    }


    /**
     * Shows progress and requests an order for itemCode. Success moves to requestPurchase with the
     * returned app code, name and description; an error shows the message and closes the activity.
     */
    public final void launchPurchaseFlow() {
        showProgress();

        orderRequester = new OrderRequester();
        orderRequester.requestOrder(new OrderRequester.Callback() {
            @Override
            public void onSuccess(String appCode, String appName, String description) {
                requestPurchase(appCode, appName, description);
            }

            @Override
            public void onError(String error) {
                showError(error);
                dismissProgress();
                finish();
            }
        }, itemCode);
    }

    /**
     * Registered just before the payment intent starts, so the payment app's reply reaches
     * completionReceiver.
     */
    public final void registerCompletionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".completed");
        stickyIntent = registerReceiver(completionReceiver, intentFilter);
    }

    /**
     * Submits the purchase with the order's app details plus payParam. The reference number from
     * onStarted is not used; the flow moves straight on to startVerification.
     */
    public final void requestPurchase(String appCode, String appName, String description) {
        orderRequester.submitPurchase(new OrderRequester.PurchaseCallback() {
            @Override
            public void onStarted(String referenceNumber) {
                startVerification();
            }

            @Override
            public void onError(String errorMessage) {
                showError(errorMessage);
                dismissProgress();
                finish();
            }
        }, appCode, appName, description, payParam);
    }

    /**
     * PurchaseVerifier checks the app named by appCode. True launches the payment activity, and
     * false downloads and installs an APK through downloadUpdate.
     */
    public final void launchPaymentIntent(final String appCode, final String appName, String description) {
        PurchaseVerifier.getInstance().prepare(this, appCode)
                .verify(new PurchaseVerifier.ResultListener() {
                    @Override
                    public void onResult(boolean verificationResult) {
                        dismissProgress();
                        if (verificationResult) {
                            registerCompletionReceiver();
                            // The action is appCode + ".action", so appCode "x.y" gives
                            // "x.y.action". The extras carry this package name for the reply
                            // broadcast and the item code; "orderid" is filled from
                            // SessionManager's item code.
                            Intent intentAction = new Intent(appCode + ".action");
                            intentAction.putExtra("packageName", getPackageName());
                            intentAction.putExtra("itemCode", itemCode);
                            intentAction.putExtra("orderid", SessionManager.getInstance().getItemCode());
                            startActivity(intentAction);
                        } else {
                            downloadUpdate(appName);
                        }
                    }
                });
    }

    /**
     * Downloads the APK through purchaseHelper, opens the system installer on it and finishes; a
     * download error shows the message and finishes.
     */
    public final void downloadAndInstallApk(boolean isUpdate, String downloadUrl) {
        showProgress();

        purchaseHelper.downloadApk(isUpdate, downloadUrl, new UpdateHelper.DownloadCallback() {
            @Override
            public void onDownloaded(File downloadedFile) {
                dismissProgress();
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(AYPayActivity.this, getPackageName() + ".provider", downloadedFile);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                } else {
                    fileUri = Uri.fromFile(downloadedFile);
                    installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                }
                startActivity(installIntent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                dismissProgress();
                showError(errorMessage);
                finish();
            }
        });
    }

    /**
     * Last step of both the broadcast path and the order-query path. It sends the token, payParam,
     * order id and receipt to PaymentManager.verify, and either answer finishes the activity.
     */
    public final void verifyPurchase(String orderId, String receipt) {
        new PaymentManager().verify( SessionManager.getInstance().getToken(),  payParam,  orderId, receipt, new PaymentManager.Callback() {
            @Override
            public void onError(String errorMessage) {
                showError(errorMessage);
                dismissProgress();
                // 没购买成功
                finish();
            }

            @Override
            public void onSuccess(String info) {
                dismissProgress();
                // 购买成功
                showError("Purchase complete!");
                finish();
            }
        });
    }

}
