/*
 * Pairs a traceroute's state with its output text; traceResult stays null until set, so check
 * traceStatus before reading it.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Status of a gateway traceroute; traceResult is set when it completes.
 */
public class TracerouteResult {
    private TraceStatus traceStatus;

    /**
     * Kept as one string, not parsed into hops.
     */
    private String traceResult;

    public TraceStatus getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(TraceStatus traceStatus) {
        this.traceStatus = traceStatus;
    }

    public String getTraceResult() {
        return traceResult;
    }

    public void setTraceResult(String traceResult) {
        this.traceResult = traceResult;
    }
}
