package com.taobao.taolive.ui.component;

public class BaseViewHolder {
}
