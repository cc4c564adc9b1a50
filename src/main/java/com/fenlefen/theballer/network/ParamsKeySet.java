/*
 * Request parameter names as string constants, grouped by feature. Some constants share a value,
 * so either name sends the same key; FORM, for example, holds from.
 */
package com.fenlefen.theballer.network;

public class ParamsKeySet {
    /*界面跳转*/
    public static final String FORM = "from";
    public static final String SOURCE = "source";
    public static final String SOURCE_ID = "source_id";
    public static final String DESCRIPTION = "description";
    /*公用的*/
    public static final String USER_ID = "user_id";
    /**
     * USER_ID and ACCESS_TOKEN match the keys HttpClient reads from token responses.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String NICK_NAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String SORT = "sort";
    /**
     * The page keys are camelCase, unlike the snake_case keys elsewhere, so they must be sent
     * exactly as written.
     */
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_SIZE = "pageSize";
    public static final String RECOMMEND = "recommend";
    /*频道的*/
    public static final String TAB_ID = "tab_id";
    /**
     * channel_id is also the key startIntent looks for in push extras.
     */
    public static final String CHANNEL_ID = "channel_id";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    /*文章的*/
    public static final String ARTICLE_ID = "article_id";
    public static final String MESSAGE = "message";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";
    public static final String IMAGE_URL = "image_url";
    /*登录注册的*/
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String NEW_PWD = "new_password";
    public static final String VERIFY_CODE = "verify_code";
    /*意见反馈的*/
    public static final String FEED_BACK_CONTENT = "feedback_content";
    public static final String FEED_BACK_PICTURE = "feedback_picture";
    public static final String FEED_BACK_PHONE = "feedback_phone";
    /**
     * Same value as FEED_BACK_CONTENT, so either constant sends the same key.
     */
    public static final String FEEDBACK_CONTENT = "feedback_content";
    /*评论的*/
    public static final String COMMENT_CONTENT = "content";
    public static final String COMMENT_ID = "comment_id";
    /*举报的*/
    public static final String REPORT_REASON = "report_reason";
}
