// Stand-in for the account SDK: what the app changes on the login screen; by default nothing.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    public boolean needLoginTitle() { return true; }

    public boolean needLoginBackButton() { return true; }

    public boolean needRegister() { return true; }

    public boolean needFindPwd() { return true; }

    public ButtonStyle getButtonStyle() { return null; }

    public String getUserNameInputHint() { return null; }

    public String getPasswordInputHint() { return null; }

    public String getLoginButtonText() { return null; }
}
