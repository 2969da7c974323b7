package com.LANLAVO.MMVMF;

/**
 *  R類存放所有有被指定的id, int, String等資源
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int facebook_icon=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int iconerror=0x7f020003;
        public static final int iconinfo=0x7f020004;
        public static final int iconquestion=0x7f020005;
        public static final int toastborder=0x7f020006;
    }
    public static final class id {
        public static final int Subtitles=0x7f060008;
        public static final int VideoPlayerSurface=0x7f060007;
        public static final int close=0x7f060003;
        public static final int image=0x7f060005;
        public static final int mainLayout=0x7f060000;
        public static final int report=0x7f060002;
        public static final int text=0x7f060006;
        public static final int toast_layout_root=0x7f060004;
        public static final int txtView=0x7f060001;
    }
    public static final class layout {
        public static final int crashhandler=0x7f030000;
        public static final int main=0x7f030001;
        public static final int toast=0x7f030002;
        public static final int video=0x7f030003;
    }
    public static final class raw {
        public static final int game=0x7f040000;
        public static final int menu=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int close=0x7f050004;
        public static final int crash_preamble=0x7f050008;
        public static final int crash_subject=0x7f050007;
        public static final int crashed=0x7f050002;
        public static final int crashtitle=0x7f050001;
        public static final int report=0x7f050003;
        public static final int starting_email=0x7f050005;
        public static final int support_email=0x7f050006;
        public static final int unknown_version=0x7f050009;
    }
}
