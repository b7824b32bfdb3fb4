/*
 * Shows a modal dialog that cannot be cancelled and takes an account name and password. The
 * layout, view ids and theme are looked up by name through ResourceX. A click with both trimmed
 * fields non-empty disables the button and calls ZYApiCore.login. A reply with data closes the
 * dialog, stores the UserInfo and reports 546 success through SDKCore's callback; any other
 * outcome reports 546 failure and leaves the dialog open. Both fields get input filters that drop
 * spaces and a set of ASCII and full-width punctuation.
 */
package com.ixrorix.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.ZYApiCore;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.libx.ResourceX;
import com.ixrorix.sdk.model.ApiResult;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginDialog extends Dialog {

    public LoginDialog(@NonNull Context context) {
        // The theme is looked up at runtime by the name "ZYDialogTheme".
        super(context, ResourceX.getStyle(context, "ZYDialogTheme"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourceX.getLayoutId(context, "base_sdk_login"));
        // Back presses do not close the dialog, so it closes only through the dismiss on a
        // successful login.
        setCancelable(false);
        final EditText editName = findViewById(ResourceX.getId(context, "et_user_name"));
        final EditText editPass = findViewById(ResourceX.getId(context, "et_user_pass"));
        setEditTextInhibitInputSpaceAndSpecialChar(editName);
        setEditTextInhibitInputSpaceAndSpecialChar(editPass);
        final Button loginButton = findViewById(ResourceX.getId(context, "btn_login"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = editName.getText().toString().trim();
                String userPass = editPass.getText().toString().trim();
                // Empty input shows a toast, sends no request and reports no 546.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPass)) {
                    Toast.makeText(getContext(), "账号和密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled while a request is pending so repeated taps cannot send duplicate
                    // logins; both callbacks enable it again.
                    loginButton.setEnabled(false);
                    ZYApiCore.login(userName, userPass, new HttpX.IPlainTextResult() {
                        @Override
                        public void onResult(String result) {
                            ApiResult<UserInfo> apiResult = GsonX.fromJson(result, new TypeToken<ApiResult<UserInfo>>() {
                            }.getType());
                            // Success here depends only on data being present; apiResult.code is
                            // not checked. On failure the message is "code,message" when the reply
                            // parsed, and the raw reply text when it did not.
                            if (apiResult != null && apiResult.data != null) {
                                dismiss();
                                UserInfo userInfo = apiResult.data;
                                SDKCore.get().setUserInfo(userInfo);
                                SDKCore.get().getCallback().onResult(546, true, new LoginModel(userInfo.openid, userInfo.token));
                            } else {
                                // The dialog stays open for another try.
                                SDKCore.get().getCallback().onResult(546, false, apiResult != null ? apiResult.code + "," + apiResult.message : result);
                            }
                            // Runs after both branches, including after dismiss on success.
                            loginButton.setEnabled(true);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            loginButton.setEnabled(true);
                            SDKCore.get().getCallback().onResult(546, false, errorCode + "," + errorMsg);
                        }
                    });
                }
            }
        });
    }

    private void setEditTextInhibitInputSpaceAndSpecialChar(EditText editText) {
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches only when the inserted text is exactly one space, for example a single
                // typed space; a pasted "a b" is not equal to " " and passes this filter.
                if (source.equals(" ")) return "";
                return null;
            }
        };

        InputFilter specialCharFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // rejects input containing special characters
                Pattern pattern = Pattern.compile("[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？]");
                // If any character of the class appears in the inserted text, the whole insertion
                // is dropped: pasting "ab@c" inserts nothing. The class contains a space too, so
                // the "a b" paste is rejected here.
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                else return null;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit set in the
        // layout.
        editText.setFilters(new InputFilter[]{spaceFilter, specialCharFilter});
    }

    public static LoginDialog make(Activity activity) {
        return new LoginDialog(activity);
    }
}
