package com.norbelor.appcm;

public final class R {
    public static final class anim {
        public static final int com_norbelor_appcm_left_in=0x7f040000;
        public static final int com_norbelor_appcm_left_out=0x7f040001;
        public static final int com_norbelor_appcm_right_in=0x7f040002;
        public static final int com_norbelor_appcm_right_out=0x7f040003;
    }
    public static final class attr {
        public static final int secret_key=0x7f010000;
    }
    public static final class color {
        public static final int com_norbelor_appcm_dialog_button=0x7f070000;
        public static final int com_norbelor_appcm_dialog_button_pressed=0x7f070001;
    }
    public static final class drawable {
        public static final int ic_close=0x7f020092;
        public static final int ic_close_pressed=0x7f020093;
        public static final int ic_reload=0x7f020098;
        public static final int ic_reload_pressed=0x7f020099;
        public static final int ic_sound_off=0x7f02009a;
        public static final int ic_sound_off_pressed=0x7f02009b;
        public static final int ic_sound_on=0x7f02009c;
        public static final int ic_sound_on_pressed=0x7f02009d;
        public static final int com_norbelor_appcm_button_close=0x7f02004d;
        public static final int com_norbelor_appcm_button_pause=0x7f02004e;
        public static final int com_norbelor_appcm_button_pause01=0x7f02004f;
        public static final int com_norbelor_appcm_button_pause02=0x7f020050;
        public static final int com_norbelor_appcm_button_reload=0x7f020051;
        public static final int com_norbelor_appcm_checkbox_volume=0x7f020052;
        public static final int com_norbelor_appcm_popup_button_cancel=0x7f020053;
        public static final int com_norbelor_appcm_popup_button_exit=0x7f020054;
        public static final int com_norbelor_appcm_popup_finish_movie_background=0x7f020055;
        public static final int com_norbelor_appcm_popup_movie_background=0x7f020056;
        public static final int com_norbelor_appcm_popup_tab_background=0x7f020057;
        public static final int move05_32=0x7f0200d9;
        public static final int play05_32=0x7f0200e8;
    }
    public static final class id {
        public static final int close=0x7f0c003b;
        public static final int com_norbelor_appcm_btn01=0x7f0c0033;
        public static final int com_norbelor_appcm_btn02=0x7f0c0036;
        public static final int divider=0x7f0c003c;
        public static final int exit=0x7f0c003d;
        public static final int textView=0x7f0c003a;
        public static final int wrap=0x7f0c0039;
        public static final int btn_web=0x7f0c0034;
        public static final int text_video=0x7f0c0038;
        public static final int text_web=0x7f0c0035;
        public static final int btn_video=0x7f0c0037;
    }
    public static final class layout {
        public static final int com_norbelor_appcm_pause=0x7f03000a;
        public static final int com_norbelor_appcm_popup=0x7f03000b;
        public static final int com_norbelor_appcm_popup_finish=0x7f03000c;
        public static final int com_norbelor_appcm_popup_finish_custom=0x7f03000d;
    }
    public static final class string {
        public static final int com_norbelor_appcm_btn_cancel=0x7f080002;
        public static final int com_norbelor_appcm_btn_exit=0x7f080001;
        public static final int com_norbelor_appcm_pause_web_jump=0x7f080004;
        public static final int com_norbelor_appcm_pause_video_return=0x7f080003;
        public static final int com_norbelor_appcm_popup_title=0x7f080000;
    }
    public static final class styleable {
        public static final int[] AppCMInFeedView = {
            0x7f010000
        };
        public static final int AppCMInFeedView_secret_key = 0;
    }
}
