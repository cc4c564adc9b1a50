/*
 * Holds the server endpoint addresses as string constants. Every entry except PREFIX and
 * PREFIX_IMG is built by appending an /api/... path to PREFIX, so changing PREFIX moves all of
 * those endpoints at once. The presenters pass these constants to HttpClient.postHttpWithSK along
 * with a parameter map.
 */
package com.fenlefen.theballer.network;

public class TheBallerUrls {
    /**
     * Has no trailing slash, and each path appended below starts with one, so plain concatenation
     * gives a single separator.
     */
    public static final String PREFIX = "http://www.sample-host.example/index.php";
    public static final String REPORT = PREFIX + "/api/report/create";
    public static final String ARTICLES = PREFIX + "/api/article/articles";
    public static final String CHANNELS = PREFIX + "/api/channel/channels";
    public static final String MY_ARTICLES = PREFIX + "/api/user/myArticles";
    /**
     * Both presenters send article_id and access_token here. The article list flips its cached
     * entry on success, while the comment screen only notifies its view.
     */
    public static final String LIGHT_ARTICLE = PREFIX + "/api/article/light";
    /**
     * On success the comment presenter flips is_light and adjusts the like count on its cached
     * copy, without fetching the list again.
     */
    public static final String LIGHT_COMMENT = PREFIX + "/api/comment/light";//评论点赞
    public static final String COMMENT_LIST = PREFIX + "/api/comment/list";//评论列表
    public static final String CREATE_COMMENT = PREFIX + "/api/comment/create";//创建评论
    public static final String LOGIN = PREFIX + "/api/user/login";
    public static final String SMS_LOGIN = PREFIX + "/api/sms/login";
    public static final String SMS_SEND = PREFIX + "/api/sms/send";
    public static final String MY_CHANNELS = PREFIX + "/api/user/myChannels";
    public static final String DELETE_ARTICLE = PREFIX + "/api/article/delete";
    public static final String CREATE_CHANNEL = PREFIX + "/api/channel/create";
    public static final String GET_MESSAGE = PREFIX + "/api/user/getUnreadCount";
    public static final String MOD_PHONE = PREFIX + "/api/user/modifyPhone";
    public static final String FEEDBACK = PREFIX + "/api/feedback/create";
    public static final String MODIFY_PWD = PREFIX + "/api/user/modifyPassword";
    public static final String CREATE_ARTICLE = PREFIX + "/api/article/create";
    public static final String USER_INFO = PREFIX + "/api/user/user";//用户信息
    public static final String USER_MOMENT = PREFIX + "/api/user/message";//用户的消息
    public static final String CHANNEL_FAV = PREFIX + "/api/user/focus";//用户关注关注的频道
    public static final String MODIFY_AVATAR = PREFIX + "/api/user/modifyAvatar";//修改头像
    public static final String MODIFY_NICK_NAME = PREFIX + "/api/user/modifyNickname";//修改昵称
    //第三方登录
    public static final String THIRD_PARTY = PREFIX + "/api/user/thirdparty";
    /**
     * The same request both follows and unfollows. ArticleListPresenterImp.payAttention tells the
     * two outcomes apart only by the server's message text.
     */
    public static final String FOCUS = PREFIX + "/api/channel/focus";//关注频道
    public static final String UPLOAD = PREFIX + "/api/file/upload";//上传图片

    public static final String TAB = PREFIX + "/api/channel/tabs";
    /**
     * Not built from PREFIX, and unlike PREFIX it ends with a slash.
     */
    public static final String PREFIX_IMG = "http://203.0.113.10/";//专门用来处理服务器存放图片的位置
    public static final String REGISTER = PREFIX + "/api/user/register";//客户注册接口
    public static final String RESET_PWD = PREFIX + "/api/user/resetPassword";//客户重置密码接口
}
