/*
 * String tags that identify services, from init and mark point to ad requesters and utility
 * services.
 */
package com.ak.torch.core.constants;

/**
 * Description: Service标签 <br>
 */
public interface ServiceTag {
    String OAID_INIT = "oaid_init";
    String PL_INIT = "plInitService";
    String SCENE_MONITOR = "scene_monitor";
    String MARK_POINT = "mark_point";

    /** 广告请求器Tag标记 */
    String AD_REQUESTER = "ad_requester";
    /**
     * Render splash, unified, reward video, banner, express and semi requester tags end in an
     * underscore, while splash linked and interstitial do not, so code that compares against these
     * tags must keep each one's exact form.
     */
    String RENDER_SPLASH_REQUEST = "render_splash_request_";
    String SPLASH_LINKED_REQUEST = "splash_linked_request";
    String UNIFIED_REQUEST = "unified_request_";
    String INTERSTITIAL_REQUEST = "interstitial_request";
    String REWARD_VIDEO_REQUEST = "reward_video_request_";
    String BANNER_REQUEST = "banner_request_";
    String EXPRESS_REQUEST = "express_request_";
    String SEMI_REQUEST = "semi_request_";

    String TYPE_CAST = "type_cast";
    String INNER_PAGE = "inner_page";
    String DO_ACTION = "do_action";
    String SELF_CHECK = "self_check";
    String DATA_CENTER = "data_center";
    String TORCH_PERMISSION_SETTINGS = "torch_permission_settings";
    /**
     * This tag, like PL_INIT, is written in camel case, while the other tags use snake case.
     */
    String JSON_FORMAT = "JsonFormat";
}
