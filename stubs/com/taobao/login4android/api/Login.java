// Stand-in for the login4android sign-in library: the api-package name of Login.
package com.taobao.login4android.api;

public class Login extends com.taobao.login4android.Login {
}
