/*
 * Declares no members and has no behavior.
 */
package com.taobao.ishopping.service;

public class DetailService {

}
