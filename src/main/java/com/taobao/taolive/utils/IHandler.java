package com.taobao.taolive.utils;

public interface IHandler {
}
