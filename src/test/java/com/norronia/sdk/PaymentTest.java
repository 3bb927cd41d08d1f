/*
 * Drives the SDK's payment flow under Robolectric: each test signs in as a guest, asks the game
 * for a payment, and answers the pay screen by broadcasting a completion intent to it. The server
 * object yields the id of the order the screen created and can mark that order paid with an
 * amount, so the tests can check crediting, the result toast, the listener count and the logged
 * purchase event. The pay app must be installed before the payment is requested; if it is not, the
 * pay screen takes the download-and-install path instead.
 */
package com.norronia.sdk;

import static com.norronia.sdk.AppTestSupport.launch;
import static com.norronia.sdk.AppTestSupport.startedScreen;
import static com.norronia.sdk.AppTestSupport.logs;
import static com.norronia.sdk.AppTestSupport.unity;
import static com.norronia.sdk.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brivozo.aysdk.R;
import com.brivozo.aysdk.acitivity.login.AYAutoLoginActivity;
import com.brivozo.aysdk.acitivity.pay.AYPayActivity;
import com.brivozo.aysdk.api.AYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.internal.core.data.SessionManager;
import standin.StandInServer;
import storage.account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private HmlDkmMainActivity game;
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        // Nulls the static AccountStore instance before launch, so the guest sign-in below does
        // not build on one left by an earlier test.
        AccountStore.instance = null;
        SessionManager.getInstance().setPayEnabled(true);
        game = launch();
        game.loginSDK();
        AYAutoLoginActivity login = startedScreen(game, AYAutoLoginActivity.class);
        login.findViewById(R.id.ay_guest).performClick();
        // Setup is complete only once the game has received its login message, so every test
        // starts signed in.
        waitFor(() -> unity().stream().anyMatch(m -> m.startsWith("SDKGameObject.RecLoginMsg(")));
    }

    private AYPayActivity startPayScreen() {
        return startedScreen(game, AYPayActivity.class);
    }

    /**
     * Registers a package named PAY_APP_CODE with the shadow package manager, which is how the pay
     * screen finds the pay app present.
     */
    private void installPayApp() {
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = StandInServer.PAY_APP_CODE;
        shadowOf(game.getPackageManager()).installPackage(payApp);
    }

    private static void complete(AYPayActivity pay, Intent data) throws InterruptedException {
        // The completion action is the app's package name plus ".completed"; the pay screen
        // finishing is the sign that it handled the broadcast.
        pay.sendBroadcast(data.setAction(pay.getPackageName() + ".completed"));
        waitFor(pay::isFinishing);
    }

    @Test
    public void paymentOpensThePayAppAndAnUnpaidOrderIsRefused() throws Exception {
        installPayApp();
        game.payment("{\"productId\":\"gem_60\",\"exStr\":\"role7\"}");
        AYPayActivity pay = startPayScreen();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(StandInServer.PAY_APP_CODE + ".action", payIntent.getAction());
        assertEquals("gem_60", payIntent.getStringExtra("itemCode"));

        // The server never marked this order paid, so the screen refuses it.
        complete(pay, completion(server.lastOrderId()));
        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondPaymentWithinThirtySecondsIsThrottled() throws Exception {
        installPayApp();
        game.payment("{\"productId\":\"gem_60\"}");
        AYPayActivity pay = startPayScreen();
        // The second request comes while the first pay screen is still open and gets only the
        // toast; the wait that follows shows the first payment still reaches the pay app.
        game.payment("{\"productId\":\"gem_60\"}");
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
    }

    @Test
    public void completionWithoutPurchaseDataClosesTheScreen() throws Exception {
        installPayApp();
        game.payment("{\"productId\":\"gem_60\"}");
        AYPayActivity pay = startPayScreen();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // An empty intent carries no purchaseData or dataSignature; the only expectation is that
        // the screen closes.
        complete(pay, new Intent());
    }

    @Test
    public void missingPayAppIsDownloadedAndInstalled() throws Exception {
        // No pay app is installed here, so the screen downloads PAY_APP_NAME into its files
        // directory and starts an ACTION_VIEW install intent through a content URI under the
        // package's ".provider" authority.
        game.payment("{\"productId\":\"gem_60\"}");
        AYPayActivity pay = startPayScreen();
        waitFor(pay::isFinishing);
        Intent install = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(pay.getPackageName() + ".provider", install.getData().getAuthority());
        File downloaded = new File(pay.getFilesDir(), StandInServer.PAY_APP_NAME);
        assertArrayEquals(StandInServer.PAY_APP_FILE, Files.readAllBytes(downloaded.toPath()));
    }

    private static long purchasesLogged(String amount) {
        // Counts purchase events by prefix, e.g. "fb_mobile_purchase 4.99 USD", to prove an order
        // is logged exactly once.
        return logs("FacebookEvents").stream().filter(m -> m.startsWith("fb_mobile_purchase " + amount + " USD")).count();
    }

    /** Pays for the item as the game does, with a listener that counts, and waits for the installed pay app. */
    private AYPayActivity payInPayApp(String item, AtomicInteger paid) throws InterruptedException {
        installPayApp();
        // The listener is paid::incrementAndGet, so paid counts the successful credits.
        AYSDK.getInstance().aySDKPay(game, paid::incrementAndGet, item, "role7");
        AYPayActivity pay = startPayScreen();
        // getNextStartedActivity removes the pay-app intent from the queue, so a later null from
        // the same screen's shadow means no new launch.
        waitFor(() -> shadowOf(pay).getNextStartedActivity() != null);
        return pay;
    }

    private static Intent completion(String orderId) {
        // The order id travels in dataSignature, with a fixed "receipt" as purchaseData.
        return new Intent().putExtra("purchaseData", "receipt").putExtra("dataSignature", orderId);
    }

    @Test
    public void paidOrderIsVerifiedReportedAndLoggedOnce() throws Exception {
        AtomicInteger paid = new AtomicInteger();
        AYPayActivity pay = payInPayApp("gem_300", paid);
        String order = server.lastOrderId();
        // The amount given here is the value that later shows up in the purchase event,
        // "fb_mobile_purchase 4.99 USD".
        server.markPaid(order, "4.99");
        complete(pay, completion(order));
        assertEquals(1, paid.get());
        assertEquals("Purchase complete!", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("FacebookEvents").stream().anyMatch(m -> m.startsWith("fb_mobile_purchase 4.99 USD") && m.contains("fb_content_type=gem_300")));

        // Sends the same completion again without waiting for the screen to finish, since it is
        // already finishing; the toast is what signals that it was handled.
        pay.sendBroadcast(completion(order).setAction(pay.getPackageName() + ".completed"));
        waitFor(() -> "The order was already credited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, paid.get());
        assertEquals(1, purchasesLogged("4.99"));
    }

    @Test
    public void paidOrderWhoseCompletionNeverCameIsVerifiedByTheNextPurchase() throws Exception {
        AtomicInteger paid = new AtomicInteger();
        payInPayApp("gem_120", paid);
        server.markPaid(server.lastOrderId(), "1.99");
        SessionManager.getInstance().setPayEnabled(true); // the app was closed before the completion came

        AYSDK.getInstance().aySDKPay(game, paid::incrementAndGet, "gem_120", "role7");
        AYPayActivity again = startPayScreen();
        waitFor(again::isFinishing);
        assertEquals("Purchase complete!", ShadowToast.getTextOfLatestToast());
        // Null here means the second purchase credited the earlier paid order without opening the
        // pay app.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, paid.get());
        assertEquals(1, purchasesLogged("1.99"));
    }

    @Test
    public void consumedOrderIsNotCreditedAgain() throws Exception {
        AtomicInteger paid = new AtomicInteger();
        AYPayActivity pay = payInPayApp("gem_60", paid);
        String order = server.lastOrderId();
        server.markPaid(order, "0.99");
        // An isConsume completion is logged by AYSDK as "consumed <order>" and does not call the
        // listener; the plain completion that follows is then refused as already credited, leaving
        // paid at 0.
        pay.sendBroadcast(completion(order).putExtra("isConsume", true).setAction(pay.getPackageName() + ".completed"));
        waitFor(() -> logs("AYSDK").stream().anyMatch(m -> m.endsWith("] consumed " + order)));

        complete(pay, completion(order));
        assertEquals("The order was already credited", ShadowToast.getTextOfLatestToast());
        assertEquals(0, paid.get());
    }
}
