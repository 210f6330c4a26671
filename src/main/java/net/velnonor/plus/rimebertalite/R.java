package net.velnonor.plus.rimebertalite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int menuitem1=0x7f070000;
        public static final int menuitem2=0x7f070001;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class raw {
        public static final int unitintro1=0x7f030000;
        public static final int unitintro2=0x7f030001;
        public static final int unitintro3=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int menu_twitter_post1=0x7f040001;
        public static final int menu_twitter_post2=0x7f040002;
        public static final int menu_twitter_setting=0x7f040003;
        public static final int msg_device_error=0x7f040006;
        public static final int msg_load_error=0x7f040004;
        public static final int msg_obb_error=0x7f040005;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
    }
}
