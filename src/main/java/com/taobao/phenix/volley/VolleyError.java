package com.taobao.phenix.volley; public class VolleyError {}
