package com.taobao.phenix.volley.requests; public class Request {}
