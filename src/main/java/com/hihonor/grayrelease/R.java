package com.hihonor.grayrelease;

/**
 * 资源文件
 */
public final class R {
    private R() {
    }

    /**
     * dialog id 定义
     */
    public static final class DialogViewIds {
        /**
         * 版本升级界面标题ID
         */
        public static final int dialog_title = 0x7f0902d4;
        /**
         * 版本描述
         */
        public static final int dialog_content = 0x7f0902cc;
        /**
         * 取消按钮ID
         */
        public static final int dialog_cancel = 0x7f0902cb;
        /**
         * 确认按钮ID
         */
        public static final int dialog_submit = 0x7f0902d3;

        private DialogViewIds() {
        }
    }

    /**
     * 版本升级界面布局ID
     */
    public static final class layout {
        /**
         * 版本升级界面
         */
        public static final int version_dialog = 0x7f0c037a;

        private layout() {
        }
    }

    /**
     * R.color
     */
    public static final class color {
        /**
         * R.color black
         */
        public static final int black = 0x7f06003e;

        /**
         * R.color purple_200
         */
        public static final int purple_200 = 0x7f060a48;

        /**
         * R.color purple_500
         */
        public static final int purple_500 = 0x7f060a49;

        /**
         * R.color purple_700
         */
        public static final int purple_700 = 0x7f060a4a;

        /**
         * R.color teal_200
         */
        public static final int teal_200 = 0x7f060ae7;

        /**
         * R.color teal_700
         */
        public static final int teal_700 = 0x7f060ae8;

        /**
         * R.color white
         */
        public static final int white = 0x7f060b34;

        public static final int CS_blue = 0x7f060000;
        public static final int CS_red_color = 0x7f060001;
        public static final int color_100 = 0x7f06009c;
        public static final int color_101 = 0x7f06009d;


        private color() {
        }
    }

    /**
     * R.drawable
     */
    public static final class drawable {
        /**
         * 取消按钮
         */
        public static final int cancel_button_style = 0x7f080302;
        /**
         * 提交按钮
         */
        public static final int submit_button_style = 0x7f0811de;

        public static final int upgrade_dialog_style = 0x7f08120b;


        private drawable() {
        }
    }

    /**
     * R.string
     */
    public static final class string {
        /**
         * 应用名称
         */
        public static final int app_name = 0x7f1100bf;

        private string() {
        }
    }
}
