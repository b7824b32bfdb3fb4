/*
 * Hosts the example game: onCreate shows a TextView and starts SDK init with this activity as both
 * host and callback, and each result is printed, logged, appended on screen and recorded in codes.
 * Login starts only from the callback, when code 273 arrives with success, so it always follows a
 * successful init report.
 */
package com.ixrorix.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.model.LoginModel;

import java.util.ArrayList;

/**
 * The example game: inits the SDK, logs in once init is reported, and prints every callback.
 */
public class GameActivity extends Activity implements ZYCallback {
    /** Every callback code received, in order. */
    public final ArrayList<Integer> codes = new ArrayList<>();
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
        SDKCore.get().init(this, this);
    }

    @Override
    public <T> void onResult(int code, boolean success, T result) {
        // A LoginModel result is shown as its openId and token, and any other result goes through
        // String.valueOf, so a null result prints as "null".
        String text = result instanceof LoginModel
                ? "openId=" + ((LoginModel) result).getOpenId() + " token=" + ((LoginModel) result).getToken()
                : String.valueOf(result);
        String line = "callback code=" + code + " success=" + success + " result=" + text;
        System.out.println(line);
        Log.i("GameActivity", line);
        textView.append(line + "\n");
        codes.add(code);
        if (code == 273 && success) {
            SDKCore.get().getUser().login(this);
        }
    }
}
