package com.ixrorix.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrorix.sdk.ZYSplashActivity;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.model.OrderInfo;
import com.ixrorix.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric, as the README's start command does: the splash, the
 * game activity after it, SDK init and the login dialog. The name and password given as
 * -Dname and -Dpassword are typed into the dialog and sent to the server stand-in, then one order
 * is paid. In fusion mode the channel logs in without a dialog and the same order is paid.
 * Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StubServer.start(new File("stubs/server.properties"), new File("target/stub.jks"), "changeit");
        ZYSplashActivity splash = Robolectric.buildActivity(ZYSplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started " + next);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        waitFor(() -> game.codes.contains(546) || ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        if (dialog != null) {
            System.out.println("login dialog shown; typing name " + System.getProperty("name", "demo"));
            EditText name = dialog.findViewById(com.ixrorix.sdk.R.id.et_user_name);
            EditText pass = dialog.findViewById(com.ixrorix.sdk.R.id.et_user_pass);
            name.setText(System.getProperty("name", "demo"));
            pass.setText(System.getProperty("password", "demo123"));
            dialog.findViewById(com.ixrorix.sdk.R.id.btn_login).performClick();
            waitFor(() -> game.codes.contains(546) || !dialog.isShowing() || ShadowToast.shownToastCount() > toasts);
        }
        if (SDKCore.get().isLogin()) {
            OrderInfo order = new OrderInfo();
            order.fee = 600;
            order.productId = "gem60";
            order.subject = "60 gems";
            order.orderId = "game-order-1";
            SDKCore.get().getPay().pay(game, order, "https://game.example/notify");
            waitFor(() -> game.codes.contains(819));
        } else if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            System.out.println("not logged in: wrong name or password");
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
