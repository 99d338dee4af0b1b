// Stand-in for the account SDK: the app's look for the SDK's buttons.
package com.ali.user.mobile.common.api;

public class ButtonStyle {
    public int background;
    public int textColor;
}
