/*
 * Serializable wrapper that MessageTransmitterFragment.onActivityResult fills by parsing the
 * returned JSON string; data holds the Item list that sendBaobei iterates.
 */
package com.taobao.ishopping.chat.ui.activity;

import java.io.Serializable;
import java.util.List;

public class ItemEntity implements Serializable{
    private List<Item> data;
    private boolean sync;

    public List<Item> getData(){
        return data;
    }

    public void setData(List<Item> data){
        this.data = data;
    }

    public boolean getSync(){
        return sync;
    }

    public void setSync(boolean sync){
        this.sync = sync;
    }
}
