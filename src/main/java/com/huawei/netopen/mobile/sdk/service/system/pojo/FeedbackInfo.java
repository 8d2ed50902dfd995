/*
 * Mutable feedback form passed to ISystemService.feedback. It holds the user's description,
 * contact email and phone, a UserFeedbackCategory, and paths to a log file and a screenshot. Every
 * field stays null until its setter runs, and nothing here checks formats. An empty email or a
 * missing log path reaches the service unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedbackCategory;

/**
 * 用户建议反馈信息
 */
public class FeedbackInfo {

    /**
     * 反馈内容
     */
    private String description;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 电话
     */
    private String phone;

    /**
     * 反馈分类
     */
    private UserFeedbackCategory feedbackCategory;

    /**
     * 日志文件路径
     */
    private String logFileUrl;

    /**
     * 截图文件路径
     */
    private String screenshotFileUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public UserFeedbackCategory getFeedbackCategory() {
        return feedbackCategory;
    }

    public void setFeedbackCategory(UserFeedbackCategory feedbackCategory) {
        this.feedbackCategory = feedbackCategory;
    }

    public String getLogFileUrl() {
        return logFileUrl;
    }

    /**
     * Both file fields hold path strings, not file contents or streams.
     */
    public void setLogFileUrl(String logFileUrl) {
        this.logFileUrl = logFileUrl;
    }

    public String getScreenshotFileUrl() {
        return screenshotFileUrl;
    }

    public void setScreenshotFileUrl(String screenshotFileUrl) {
        this.screenshotFileUrl = screenshotFileUrl;
    }
}
