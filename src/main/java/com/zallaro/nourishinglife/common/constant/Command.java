/*
 * Defines integer request command codes, grouped by feature in nested classes. The circle and
 * topic codes run from 1000 to 1024, and the upload and download codes lie between 3000 and 3006.
 * The topic upload token codes 3001 to 3003 fall inside the range that Common uses. No two
 * constants shown here share a value, so each code identifies a single request.
 */
package com.zallaro.nourishinglife.common.constant;

/**
 * <p>Description: 请求命令类型
 */
public final class Command {

    /**
     * Holds a single circle code, 1000, just below the topic list codes.
     */
    public static final class Circle{
        public static final int CIRCLE = 1000;
    }

    public static final class Topic{

        /**
         * The topic codes rise by one from 1001 to 1024 with no gaps.
         */
        public static final int TOPIC_LIST = 1001;
        public static final int TOPIC_PUBLISH = 1002;
        public static final int TOPIC_COLLECTION = 1003;
        public static final int TOPIC_CANCEL = 1004;
        public static final int SUBJECT_LIST = 1005;
        public static final int TOPIC_DETAIL = 1006;
        public static final int TOPIC_REPLY = 1007;
        public static final int TOPIC_COMMENT = 1008;
        public static final int TOPIC_COMMENT_TO_COMMENT = 1009;
        public static final int TOPIC_MORE_LIST = 1010;
        public static final int TOPIC_SUBJECT_LIST = 1011;
        public static final int TOPIC_SUBJECT_DETAIL = 1012;
        public static final int TOPIC_REPLY_DETAIL = 1013;
        public static final int TOPIC_COMMENT_DETAIL = 1014;
        public static final int TOPIC_REPORT = 1015;
        public static final int TOPIC_REPLY_REPORT = 1016;
        public static final int MY_TOPIC_LIST = 1017;
        public static final int TOPIC_ALL_REPLY_COMMENT_TO_COMMENT = 1018;
        public static final int TOPIC_ALL_REPLY_COMMENT = 1019;
        public static final int TOPIC_ALL_REPLY_REPLY =	1020;
        public static final int TOPIC_ALL_COMMENT_DETAIL =	1021;
        public static final int TOPIC_REPLY_DETAIL2 = 1022;
        public static final int TOPIC_COMMENT_DETAIL2 = 1023;
        //查询评论详情
        public static final int	TOPIC_ALL_COMMENT_DETAIL2 =	1024;

        /**
         * These three share the 3000 range with Common, which uses 3000 and 3004 to 3006, so any
         * new code in either class has to avoid the values taken in the other.
         */
        public static final int PUBLISH_TOPIC_UPLOAD_TOKEN = 3001;
        public static final int REPLY_TOPIC_UPLOAD_TOKEN = 3002;
        public static final int ALL_REPLY_TOPIC_UPLOAD_TOKEN = 3003;
    }

    public static final class Common{
        //获取上传文件令牌
        public static final int UPLOAD_TOKEN = 3000;
        /**
         * Continues the 3000 range from 3004, after the topic upload token codes 3001 to 3003.
         */
        public static final int DOWNLOAD_TRAFFIC_FILE = 3004;
        public static final int DOWNLOAD_TRAFFIC_AUDIO = 3005;
        public static final int UPLOAD_IMAGE = 3006;
    }

}
