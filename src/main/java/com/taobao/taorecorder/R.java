package com.taobao.taorecorder;

public final class R {
    public static final class anim {
        public static final int taorecorder_alpha_hide = 2130968629;
        public static final int taorecorder_alpha_reverse = 2130968630;
        public static final int taorecorder_arrow_notice = 2130968631;
        public static final int taorecorder_push_left_in = 2130968633;
        public static final int taorecorder_push_left_out = 2130968634;
        public static final int taorecorder_scale_reverse = 2130968637;
        public static final int taorecorder_mintime_notice = 2130968632;
        public static final int taorecorder_push_right_in = 2130968635;
        public static final int taorecorder_push_right_out = 2130968636;
    }

    public static final class color {
        public static final int taorecorder_guang_alphared = 2131493187;
        public static final int taorecorder_guang_red = 2131493188;
        public static final int taorecorder_timeline_bg = 2131493189;
        public static final int taorecorder_xianyu_alphayellow = 2131493190;
        public static final int taorecorder_xianyu_yellow = 2131493191;
        public static final int taorecorder_xianyu_yellowpressed = 2131493192;
    }

    /**
     *  <p>The drawable resources.</p>
     *  */
    public static final class drawable {
        public static final int confirm_button = 2130837729;
        public static final int dialog_alert_bg = 2130837733;
        public static final int taoplayer_playbtn = 2130838028;
        public static final int taoplayer_replaybtn = 2130838029;
        public static final int taoplayer_seekbar = 2130838030;
        public static final int taorecorde_okbg_selector = 2130838031;
        public static final int taorecorde_oktext_selector = 2130838032;
        public static final int taorecorder_arrow = 2130838033;
        public static final int taorecorder_back = 2130838034;
        public static final int taorecorder_back_pressed = 2130838035;
        public static final int taorecorder_back_selector = 2130838036;
        public static final int taorecorder_backdelete_active = 2130838037;
        public static final int taorecorder_backdelete_normal = 2130838038;
        public static final int taorecorder_backdelete_selector = 2130838039;
        public static final int taorecorder_btn_video_play = 2130838040;
        public static final int taorecorder_camera = 2130838041;
        public static final int taorecorder_camera_pressed = 2130838042;
        public static final int taorecorder_camera_selector = 2130838043;
        public static final int taorecorder_flashlight_active = 2130838044;
        public static final int taorecorder_flashlight_normal = 2130838045;
        public static final int taorecorder_hint = 2130838046;
        public static final int taorecorder_img_tutorial_b = 2130838048;
        public static final int taorecorder_img_tutorial_cf = 2130838049;
        public static final int taorecorder_img_tutorial_e = 2130838050;
        public static final int taorecorder_layerlist_bg = 2130838051;
        public static final int taorecorder_nitification_recordlimit = 2130838052;
        public static final int taorecorder_ovalbg_stroke = 2130838053;
        public static final int taorecorder_playfill = 2130838054;
        public static final int taorecorder_progressbar_color = 2130838055;
        public static final int taorecorder_record_ovalbg = 2130838056;
        public static final int taorecorder_rectbg_time = 2130838057;
        public static final int taorecorder_savevideo = 2130838058;
        public static final int taorecorder_stoprecord = 2130838059;
        public static final int taorecorder_timeline_clip_selector = 2130838060;
        public static final int taorecorder_uik_shape_waitview = 2130838061;
        public static final int video_delete_active = 2130838134;
        public static final int video_delete_normal = 2130838135;
        public static final int video_ok_disable = 2130838136;
        public static final int video_ok_enable = 2130838137;
        public static final int video_select_local = 2130838138;
        public static final int taorecorder_img_tutorial_adg = 2130838047;
    }

    public static final class id {
        public static final int scrollView = 2131558593;
        public static final int iv_playbutton = 2131559072;
        public static final int layout_videoview = 2131559321;
        public static final int sv_videoview = 2131559322;
        public static final int sv_wvvideo = 2131559344;
        public static final int textureView = 2131559345;
        public static final int min_capture_duration_spacer = 2131559351;
        public static final int sv_video = 2131559070;
        public static final int camera_frame = 2131559327;
        public static final int iv_light = 2131559325;
        public static final int clip_list = 2131559352;
        public static final int camera_view = 2131559328;
        public static final int timeline_underlay = 2131559350;
        public static final int iv_back = 2131559324;
        public static final int sfl_video = 2131559069;
        public static final int btn_delete_last_clip = 2131559332;
        public static final int btn_select_local = 2131559333;
        public static final int camera_background = 2131559329;
        public static final int confirm_button = 2131558778;
        public static final int imageView = 2131559346;
        public static final int iv_Recorder = 2131559335;
        public static final int iv_Recorderbg = 2131559334;
        public static final int iv_arrow = 2131559338;
        public static final int iv_camerarotate = 2131559326;
        public static final int iv_firstguide = 2131559348;
        public static final int iv_notice_recordlimit = 2131559331;
        public static final int iv_ok = 2131559336;
        public static final int iv_timepoint = 2131559353;
        public static final int ll_firstguide = 2131559330;
        public static final int record_timeline = 2131559349;
        public static final int rl_bottom = 2131559341;
        public static final int rl_center = 2131559343;
        public static final int rl_top = 2131559340;
        public static final int taorecorder_uik_circularProgress = 2131559354;
        public static final int taorecorder_uik_progressText = 2131559355;
        public static final int tv_error_msg = 2131558777;
        public static final int tv_error_title = 2131558776;
        public static final int tv_filepath = 2131559323;
        public static final int tv_firstguide = 2131559347;
        public static final int tv_previewok = 2131559342;
        public static final int tv_recordtime = 2131559337;
        public static final int view_dialog = 2131559339;
    }

    public static final class string {
        public static final int taorecorder_app_name = 2131165536;
        public static final int taorecorder_audio_permission_deny = 2131165537;
        public static final int taorecorder_neterror = 2131165543;
        public static final int taorecorder_nosdcard = 2131165544;
        public static final int taorecorder_play = 2131165548;
        public static final int taorecorder_playurl = 2131165549;
        public static final int taorecorder_playurlTextureView = 2131165550;
        public static final int taorecorder_preview = 2131165551;
        public static final int taorecorder_previewtitle = 2131165552;
        public static final int taorecorder_recordvideo0 = 2131165554;
        public static final int taorecorder_recordvideo1 = 2131165555;
        public static final int taorecorder_recordvideo2 = 2131165556;
        public static final int taorecorder_reocordtitle = 2131165557;
        public static final int uikit_invalid_video_title = 2131165872;
        public static final int uikit_open_audio_error_title = 2131165873;
        public static final int uikit_open_camera_error_title = 2131165875;
        public static final int uikit_too_short_error_title = 2131165878;
        public static final int uikit_too_short_instruction = 2131165879;
        public static final int taorecorder_recordtime = 2131165553;
        public static final int taorecorder_resethint = 2131165558;
        public static final int taorecorder_dlg_record_quit_cancel = 2131165539;
        public static final int taorecorder_dlg_record_quit_confirm = 2131165540;
        public static final int taorecorder_dlg_record_quit_message = 2131165541;
        public static final int taorecorder_delete = 2131165538;
        public static final int taorecorder_doing = 2131165542;
        public static final int taorecorder_notsupport = 2131165545;
        public static final int taorecorder_ok = 2131165546;
        public static final int taorecorder_opencameraerror = 2131165547;
        public static final int taorecorder_saving = 2131165560;
        public static final int taorecorder_upload = 2131165561;
        public static final int taorecorder_uploaderror = 2131165562;
        public static final int taorecorder_uploading = 2131165563;
        public static final int taorecorder_videoerror = 2131165564;
        public static final int taorecorder_write_sdcard_permission_deny = 2131165565;
        public static final int taorecorder_save = 2131165559;
        public static final int uikit_invalid_video_instruction = 2131165871;
        public static final int uikit_open_audio_instruction = 2131165874;
        public static final int uikit_open_camera_instruction = 2131165876;
    }

    public static final class layout {
        public static final int dialog_error_alert = 2130903121;
        public static final int taorecorder_activity_main = 2130903285;
        public static final int taorecorder_activity_recorder = 2130903286;
        public static final int taorecorder_activity_taowvplayvideo = 2130903288;
        public static final int taorecorder_activity_taoplayvideo = 2130903287;
        public static final int taorecorder_activity_xianyuplayer = 2130903289;
        public static final int taorecorder_activity_xianyuscrollview = 2130903290;
        public static final int taorecorder_guide = 2130903291;
        public static final int taorecorder_timeline = 2130903292;
        public static final int taoplayer_xianyuvideoview = 2130903284;
        public static final int taorecorder_uik_circular_progress = 2130903293;
    }
}
