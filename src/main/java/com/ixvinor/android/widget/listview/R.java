package com.ixvinor.android.widget.listview;

public final class R {
    public static final class color {
        public static final int transparent=0x7f080003;
        public static final int black=0x7f080000;
        public static final int pull_refresh_textview=0x7f080001;
        public static final int gold=0x7f080002;
        public static final int footer_bg=0x7f080004;
        public static final int footer_top_line_color=0x7f080005;
        public static final int foot_txt_color=0x7f080006;
    }
    public static final class string {
        public static final int p2refresh_release_refresh=0x7f060006;
        public static final int p2refresh_pull_to_refresh=0x7f060007;
        public static final int p2refresh_head_load_more=0x7f060003;
        public static final int p2refresh_doing_end_refresh=0x7f060009;
        public static final int p2refresh_doing_head_refresh=0x7f060008;
        public static final int p2refresh_refresh_lasttime=0x7f06000a;
        public static final int image_desc=0x7f06000b;
        public static final int footer_txt_info=0x7f06000c;
        public static final int p2refresh_end_click_load_more=0x7f060005;
        public static final int p2refresh_end_load_more=0x7f060004;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02003f;
        public static final int arrow=0x7f020009;
        public static final int progressbar_bg=0x7f02004f;
        public static final int ic_pulltorefresh_arrow=0x7f020040;
    }
    public static final class layout {
        public static final int pull_to_refresh_head=0x7f03002f;
        public static final int pull_to_refresh_load_more=0x7f030030;
    }
    public static final class id {
        public static final int head_contentLayout=0x7f0a0096;
        public static final int head_arrowImageView=0x7f0a0097;
        public static final int head_progressBar=0x7f0a0098;
        public static final int head_tipsTextView=0x7f0a0099;
        public static final int head_lastUpdatedTextView=0x7f0a009a;
        public static final int pull_to_refresh_progress=0x7f0a009b;
        public static final int load_more=0x7f0a009c;
    }
}
