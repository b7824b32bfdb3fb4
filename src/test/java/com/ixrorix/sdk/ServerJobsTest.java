/*
 * Drives the SDK's own login dialog and its pay entry against StubServer, the way a game would,
 * and checks what reaches the recording callback. Every test first calls initSdk, which waits for
 * the init result. It then types into the most recently shown dialog and clicks its login button.
 * Results are awaited with waitFor, which runs the main looper. The callback keeps every result it
 * gets, so a wait that follows an earlier result of the same code must look for something new, not
 * just for any result.
 */
package com.ixrorix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Own-account login and pay against the server stand-in, as a game drives them. */
public class ServerJobsTest extends SdkTestBase {

    /**
     * JUnit runs the base class's resetSdk before this method. StubServer.start returns at once
     * when a server is already running, so every test can call it.
     */
    @Before
    public void server() throws Exception {
        startServer();
    }

    /**
     * Opens the login dialog, fills in name and password, and clicks login. It returns without
     * waiting, so callers wait for the outcome themselves. The dialog is taken as the latest one
     * shown, so login must have shown it before getLatestDialog runs.
     */
    private Dialog typeIntoLoginDialog(Activity activity, String name, String password) {
        SDKCore.get().getUser().login(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_user_pass)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        return dialog;
    }

    /**
     * Builds an order for the same product, with only the id and the fee changing. A fee of 0 is
     * how the pay test gets an order refused.
     */
    private OrderInfo order(String orderId, int fee) {
        OrderInfo order = new OrderInfo();
        order.orderId = orderId;
        order.fee = fee;
        order.productId = "gem60";
        order.subject = "60 gems";
        return order;
    }

    @Test
    public void loginByDialogStoresTheAccountsUser() {
        typeIntoLoginDialog(initSdk(), "demo", "demo123");
        // Code 546 carries the login outcome, with a LoginModel as its result. The token handed to
        // the game must equal the one SDKCore keeps.
        waitFor(() -> callback.last(546) != null);
        assertEquals(true, callback.last(546)[1]);
        assertEquals("u10001", ((LoginModel) callback.last(546)[2]).getOpenId());
        assertEquals(SDKCore.get().getUserInfo().token, ((LoginModel) callback.last(546)[2]).getToken());
        // The server's isReal and mobile answers for this account show up here as real-name and
        // mobile-bound.
        assertTrue(SDKCore.get().getUser().isRealName());
        assertTrue(SDKCore.get().getUser().isMobileBind());
    }

    @Test
    public void wrongPasswordIsReportedAndTheDialogStaysForAnotherTry() {
        Dialog dialog = typeIntoLoginDialog(initSdk(), "demo", "demo124");
        waitFor(() -> callback.last(546) != null);
        assertEquals(false, callback.last(546)[1]);
        assertFalse(SDKCore.get().isLogin());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_user_pass)).setText("demo123");
        dialog.findViewById(R.id.btn_login).performClick();
        // last(546) already holds the failed try, so the wait is on the login state instead. A
        // successful login also closes the dialog.
        waitFor(() -> SDKCore.get().isLogin());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payAfterLoginIsPaidAndARefusedOrderIsNot() {
        Activity activity = initSdk();
        typeIntoLoginDialog(activity, "guest", "guest123");
        waitFor(() -> SDKCore.get().isLogin());
        assertFalse(SDKCore.get().getUser().isRealName());

        SDKCore.get().getPay().pay(activity, order("o-1", 600), "https://game.example/notify");
        waitFor(() -> callback.last(819) != null);
        assertEquals(true, callback.last(819)[1]);
        assertEquals("o-1", callback.last(819)[2]);

        SDKCore.get().getPay().pay(activity, order("o-2", 0), "https://game.example/notify");
        // last(819) already holds o-1's answer, so the wait looks for o-2's order id. A fee of 0
        // is refused, giving success false.
        waitFor(() -> "o-2".equals(callback.last(819)[2]));
        assertEquals(false, callback.last(819)[1]);
    }
}
