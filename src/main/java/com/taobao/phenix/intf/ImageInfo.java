package com.taobao.phenix.intf; public class ImageInfo {}
