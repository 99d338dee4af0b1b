package com.taobao.phenix.toolbox; public class ImageLoader {}
