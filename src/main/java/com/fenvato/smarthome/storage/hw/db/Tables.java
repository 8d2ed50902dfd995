/*
 * Holds SQLite table names and column names as string constants, so the statements in DbHelper and
 * the code reading the tables use one spelling. Top-level constants name the tables, and each
 * nested class groups column names for one table; columns not listed, such as id and msgType in
 * TB_MESSAGE, appear as literals in DbHelper.
 */
package com.fenvato.smarthome.storage.hw.db;

/**
 * 此处使用 Tables 来区分数据库的表
 *
 */

public class Tables {

    //登录表
    public static final String TB_LOGIN_ACCOUNT_INFO = "TB_LOGIN_ACCOUNT_INFO";

    //消息项表
    public static final String TB_MESSAGEACTION = "TB_MESSAGEACTION";

    //消息表
    public static final String TB_MESSAGE = "TB_MESSAGE";

    //上传任务表
    public static final String TB_UPLOAD_TASK = "TB_UPLOAD_TASK";

    //下载任务表
    public static final String TB_DOWNLOAD_TASK = "TB_DOWNLOAD_TASK";

    //文件表
    public static final String TB_ONT_FILE_INFO = "TB_ONT_FILE_INFO";

    //应用未读消息表
    public static final String TB_NOTREADMESSAGE = "TB_NOTREADMESSAGE";

    //消息分类表
    public static final String TB_MESSAGECATEGORY = "TB_MESSAGECATEGORY";

    //OMUSERINFO
    public static final String TB_OMUSER = "TB_OMUSER";
    /**
     * Columns of TB_LOGIN_ACCOUNT_INFO besides its literal id key; loginTime is stored as TEXT.
     */
    public static final class LoginAcountInfoTable
    {
        public static final String LOGIN_ACCOUNT = "account";
        
        public static final String LOGIN_TIME = "loginTime";
    }

    // 消息项表
    public static final class MessageAction
    {
        /**
         * Used by CREATE_T_MESSAGEACTION and by the version 3 step that adds sound to older
         * tables.
         */
        public static final String ID = "id";
        public static final String ACCOUNT = "account";
        public static final String ACTION = "action";
        public static final String EVENTTYPE = "eventType";
        public static final String SOUND = "sound";
    }

    
    // 消息表
    public static final class Message
    {
        /**
         * Changing a value here renames the column only in new databases or tables rebuilt by an
         * upgrade step; existing TB_MESSAGE tables keep the old name until a migration changes it.
         */
        public static final String FAMILYID = "familyId";
        public static final String FAMILYMSGID = "familyMsgId";
        public static final String MSGID = "msgId";                 //msgId
        public static final String CATEGORYTYPE = "categoryType";
        public static final String CATEGORYNAMEID = "categoryNameID";
        public static final String CATEGORYNAME = "categoryName";
        public static final String AYSNCFLAG = "aysncFlag";
        public static final String MSGSRCTYPE = "msgSrcType";
        public static final String MSGSRC = "msgSrc";
        public static final String MSGSRCNAME = "msgSrcName";
        public static final String MSGTIME = "msgTime";
        public static final String MSGEVENT = "msgEvent";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String SYMBOLICNAME = "symbolicName";
        public static final String DETAILVIEW = "detailView";
        public static final String APPNAME = "appName";
        public static final String PARAMS = "params";
        public static final String MSGSTATE = "msgState";
        public static final String SENDSTATE = "sendState";
    }
    

    // 上传任务信息表
    public static final class UploadTaskTable
    {
        /**
         * Only the key is named here; DbHelper writes the other upload task columns as literals.
         */
        public static final String ID = "id";           //id
    }

    // 消息分类表
    public static final class MessageCategoryInfo
    {
        /**
         * These values become column names in CREATE_T_MESSAGECATEGORY, so the text each constant
         * holds, not its Java name, is the column that code reading the table must use.
         */
        public static final String ID = "id";
        public static final String ACCOUNT = "familyId";
        public static final String FAMILYID = "account";
        public static final String ACTION = "action";
        public static final String CATEGORYTYPE = "categoryType";
        public static final String CATEGORYNAMEID = "categoryNameID";
        public static final String CATEGORYNAME = "categoryName";
        public static final String COUNT = "count";
        public static final String SOUND = "sound";
    }

    // OMUSER表
    public static final class OmuserInfo
    {
        /**
         * Columns of TB_OMUSER; its id key and sessionId are written as literals in
         * CREATE_TB_OMUSER.
         */
        public static final String ACCOUNTID = "accountId";
        public static final String DESTACCOUNT = "destAccount";
        public static final String PHONE = "phone";
        public static final String COUNT = "count";
    }

}
