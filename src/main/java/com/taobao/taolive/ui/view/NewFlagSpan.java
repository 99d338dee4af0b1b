package com.taobao.taolive.ui.view;

public class NewFlagSpan {
}
