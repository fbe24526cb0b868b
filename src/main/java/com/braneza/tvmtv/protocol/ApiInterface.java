/*
 * Gathers, as public string constants, the service addresses the app calls, grouped by area:
 * account login and registration, the searchable media library, playback authorization,
 * play-history upload and recommendation slots. The class has no state or methods; callers read a
 * constant and build a request from it. Most values end in a question mark, so a caller can append
 * the query parameters directly, e.g. PROPS_LIST followed by count=10 forms one request string.
 * PROPS_TOPLABELS and ACTION_SYNC have no trailing question mark.
 */
package com.braneza.tvmtv.protocol;

public class ApiInterface {

    // --------------------------注册->登录->注册微-----------------------------//

    public final static String PASSPORT_API = "https://accounts.example/passport/api?";
    /**
     * PASSPORT_LOGIN and USER_LOGIN hold the same address, so either constant reaches the same
     * endpoint.
     */
    public final static String PASSPORT_LOGIN = "https://accounts.example/passport/login.php?";
    public final static String SUBSCRIBE_API = "http://portal.example/subscribe/api.php?";//收藏同步
    public final static String SUBSCRIBE_INDEX = "http://portal.example/subscribe/index.php?";//投稿同步
    public final static String USER_LOGIN = "https://accounts.example/passport/login.php?";// 用户登录
    public final static String USER_SIGNUP = "https://users.example/uaserver/registeruser?";// 用户注册
    public final static String USER_VERCODE = "https://users.example/uaserver/validatetvmid?";//验证验证码
    public final static String USER_RESETPASSWORD = "https://users.example/uaserver/resetpassword?";// 重置密码
    /**
     * USER_WXSIGNUP holds the same address as USERINTERFACE_ACTION further down.
     */
    public final static String USER_WXSIGNUP = "https://accounts.example/userinterface/action.php?";// 微信注册

    //--------------------------云媒资库(筛选查询)------------------------------//
    public final static String PROPS_LIST = "http://search.example/fusion/v4/Props/List?";//源站提供标签目录和列表内容接口
    public final static String FEED_QUERY = "http://search.example/fusion/v4/feed-pre/feed?";
    public final static String FEED_REL_FEED = "http://search.example/fusion/v4/feed-rel/feed?";// 热门列表的详情
    public final static String PROPS_TOPLABELS = "http://search.example/fusion/v4/props/TopLabels";// topLabels
    public final static String ACTION_SYNC = "http://search.example/fusion/v4/action/sync";// 同步
    public final static String FUSION_V3_QUERY = "http://search.example/fusion/v4/fusion/v3-query?";

    //--------------------------播放鉴权-------------------------------//

    public final static String RECORD_TCATEGORY = "http://media-api.example/record/tcategory.php?";//获得频道分类
    /**
     * The four approve constants share one host and path prefix and differ only in the last
     * segment: live, vod, capture and epginfo.
     */
    public final static String APPROVE_LIVE = "http://playauth.example/approve/live?";      // 直播鉴权
    public final static String APPROVE_VOD = "http://playauth.example/approve/vod?";         // 回看鉴权
    public final static String APPROVE_CAPTURE = "http://playauth.example/approve/capture?"; // 即刻录播鉴权
    public final static String APPROVE_EPGINFO = "http://playauth.example/approve/epginfo?"; // 节目鉴权
    public final static String TOKEN_UATOKEN = "https://playauth.example/token/uatoken?";
    public final static String USERINTERFACE_ACTION = "https://accounts.example/userinterface/action.php?";
    public final static String FEEDBACK = "http://media-api.example/member/feedback.php?";      // 意见反馈

    //---------------------------保存播放记录-----------------------//

    public final static String VSTAT_ADD = "http://users.example/vstat/add.php?";                  // 历史记录上传

    //-------------------------推荐位对接--------------------------------//
    public final static String LIVE_GETLOGINSTRING = "http://media-api.example/live/getloginstring.php?";//获取登录字符串接口
    public final static String LIVE_GETCHANNEL = "http://media-api.example/live/getchannel?";//获取所有直播频道
    /**
     * Holds the same address as RECORD_TCATEGORY, so both constants reach one endpoint.
     */
    public final static String RECORD_TCATEGORY_LIST = "http://media-api.example/record/tcategory.php?";  //获得一个分类下的回看节目详细信息接口
    public final static String RECORD_TRECOMMEND = "http://recommend.example/record/trecommend.php?";     //推荐内容查询接口
    public final static String RECORD_TRECOMMEND_PUSH = "http://recommend.example/record/trecommend-push.php?";    //推荐内容推送接口


}
