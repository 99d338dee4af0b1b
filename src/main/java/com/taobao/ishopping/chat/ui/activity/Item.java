/*
 * Serializable bean for one shared product, holding a group id, item id, image, link and title as
 * plain strings with a getter and setter each; MessageTransmitterFragment.sendBaobei reads the
 * link, image and title of each Item to build a product message.
 */
package com.taobao.ishopping.chat.ui.activity;

import java.io.Serializable;

public class Item implements Serializable{
    private String group_id;
    private String item_id;
    private String img;
    private String link;
    private String title;

    public String getGroupId(){
        return group_id;
    }

    public void setGroupId(String group_id){
        this.group_id = group_id;
    }

    public String getItemId(){
        return item_id;
    }

    public void setItemId(String item_id){
        this.item_id = item_id;
    }

    public String getImg(){
        return img;
    }

    public void setImg(String img){
        this.img = img;
    }

    public String getLink(){
        return link;
    }

    public void setLink(String link){
        this.link = link;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }
}
