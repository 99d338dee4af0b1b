package com.taobao.taolive.business.taoke;

public class TaokeBusiness {
}
