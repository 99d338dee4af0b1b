package com.tmall.stylekit.listener;

/**
 * Result of parsing a style file.
 */
public interface IParseStyleListener {
    void parseStyleSucc();

    void parseStyleFail();
}
