/*
 * Request bean for IApplicationService.doAction. It names the application, the service and the
 * action, and carries the action's arguments as one JSON string rather than as a structured
 * object.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

/**
 * 应用动作参数
 */
public class ApplicationDoActionParam {

    /**
     * 应用名称
     */
    private String applicationName;

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * 动作
     */
    private String action;

    /**
     * 动作参数(JSON字符串)
     */
    private String parameters;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParameters() {
        return parameters;
    }

    /**
     * The string is stored as given; nothing here parses or validates it as JSON, so malformed
     * text passes through unchanged.
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
