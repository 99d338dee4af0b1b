package com.taobao.tao.log;

/*
 * Stand-in for the TLog file log SDK's controller: this stand-in keeps the log text as it is,
 * neither compressed nor encrypted.
 */
public class TLogControler {

    public String compress(String content) {
        return content;
    }

    public String ecrypted(String content) {
        return content;
    }
}
