/*
 * Reply that lists notices. Each notice has a type, image and text, an optional button with a jump
 * target, and a display frequency.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

/** Notices shown after entering the game. */
public class NoticeBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String type; // IMAGE, ACT, TEXT, CLOSESERVER
        public String pic;
        public String title;
        public String content;
        public String button_text;
        public String jump_menu;
        public String jump_link;
        public String freq; // EVERY_TIME, ONCE_PER_DAY
        /**
         * Local display flag, not set from the reply; it starts false.
         */
        public boolean isShow;
    }
}
