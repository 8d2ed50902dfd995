/*
 * Stores a user's open count together with an open time and a colseTime, used as the entity mapped
 * by EReportDao.
 */
package com.fenvato.smarthome.entity;

public class EReport {
    private Long id;
    private String userId;
    /**
     * The no-arg constructor keeps this default of 1. The full constructor overwrites it with
     * whatever it is given, including null.
     */
    private Integer openCount = 1;
    private Long openTime;
    private Long colseTime;
    /**
     * Argument order matches the table's column order, which EReportDao.readEntity relies on.
     */
    public EReport(Long id, String userId, Integer openCount, Long openTime,
            Long colseTime) {
        this.id = id;
        this.userId = userId;
        this.openCount = openCount;
        this.openTime = openTime;
        this.colseTime = colseTime;
    }
    public EReport() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public Integer getOpenCount() {
        return this.openCount;
    }
    public void setOpenCount(Integer openCount) {
        this.openCount = openCount;
    }
    public Long getOpenTime() {
        return this.openTime;
    }
    public void setOpenTime(Long openTime) {
        this.openTime = openTime;
    }
    public Long getColseTime() {
        return this.colseTime;
    }
    public void setColseTime(Long colseTime) {
        this.colseTime = colseTime;
    }
}
