/*
 * Public string constants that serve as event names, grouped by their comments into client
 * startup, resource download, and login or registration stages. Each value is the lowercase form
 * of its constant's name.
 */
package com.brivozo.aysdk.core.event;

public class EventType {
    //客户端启动
    public static final String INIT_THIRTY_ONE = "init_thirty_one";
    public static final String INIT_SIXTY_ONE = "init_sixty_one";
    public static final String INIT_ELEVEN = "init_eleven";
    public static final String INIT_FINISH = "init_finish";
    //资源下载
    public static final String START_GAME = "start_game";
    public static final String INIT_RESOURCE= "init_resource";
    public static final String DFIRST_RESOURCE = "dfirst_resource";
    public static final String DSECOND_RESOURCE = "dsecond_resource";
    //登录注册
    public static final String CLICK_GUEST = "click_guest";
    public static final String CLICK_FB = "click_fb";
    public static final String FB_lOGIN_SUCCESS = "fb_login_success";
    public static final String CLICK_GOOGLE = "click_google";
    public static final String GOOGLE_LOGIN_SUCCESS = "google_login_success";
    public static final String CLICK_REGISTER = "click_register";
    public static final String REGISTER_SUCCESS = "register_success";
    public static final String GUEST_SUCCESS = "guest_success";
}
