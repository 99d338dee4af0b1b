package com.taobao.phenix.volley.requests; public class RequestQueue {}
