package com.taobao.interact.publish.constants;

public interface Constants {
    /** broadcast action name */
    public static final String BROADCAST_ACTION = "com.taobao.interact.publish.action.IMAGE_RESULT";
    /**
     * Only receivers holding this permission get the result broadcast sent with BROADCAST_ACTION.
     */
    public static final String BROADCAST_PERMISSION = "com.taobao.interact.publish.permission";

    public static final int REQUEST_FROM_CAMERA = 1;
    
    /**图片拍摄**/
    public static final int REQUEST_FROM_GALLERY = 2; 

    /**
     * Request code for the processing step. The fragment handles it like 4: forward the result
     * data, then finish.
     */
    public static final int REQUEST_FROM_PROCESS = 3;

    /** The file suffix that should be included on saved image */
    public static final String FILE_SUFFIX_PNG = ".jpg";
    public static final String KEY_POSITION = "position";
    public static final String KEY_IMAGESNAPSHOT = "KEY_IMAGESNAPSHOT";

}
