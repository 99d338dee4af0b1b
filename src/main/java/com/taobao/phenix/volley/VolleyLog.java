package com.taobao.phenix.volley; public class VolleyLog {}
