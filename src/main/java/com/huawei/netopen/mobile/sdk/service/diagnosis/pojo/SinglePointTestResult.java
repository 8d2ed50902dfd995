/*
 * Holds one point test's result and moves it to and from JSON. The JSONObject constructor rebuilds
 * every nested part through that part's own JSON constructor, and toJSONObject writes the same
 * keys back, leaving out any part that is null. While the test runs, plusProgress advances
 * progress by a step derived from totalProgressWeight, so that weight must be set before the first
 * tick. The nested measurement types supply their own JSON form, which this class only calls.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a test at one point: where and when, the group, progress while it runs, every item's
 * score, the total score (percent of the points) and the measurements behind the scores.
 */
public class SinglePointTestResult implements IJSONObject {
    private static final String TAG = SinglePointTestResult.class.getSimpleName();

    /**
     * Length of one ticker interval and the numerator of the step formula in plusProgress, so
     * changing the tick rate without changing this makes progress run early or late.
     */
    private static final int PROGRESS_TICK_SECONDS = 2;

    /**
     * Cap on progress while the test runs; anything above it is reached only by setting progress
     * directly.
     */
    private static final int MAX_RUNNING_PROGRESS = 95;

    private long id;

    private SingleTestPosition testPosition;

    private WiFiTestGroup group;

    private ProgressStatus progressStatus;

    /**
     * Percent complete, driven by plusProgress and setProgress; the setter does no range check.
     */
    private int progress;

    /**
     * Divisor of the progress step; zero or a negative value makes each tick add 1.
     */
    private int totalProgressWeight;

    private Date testDate;

    /**
     * An absent value in JSON reads as 0, the same as a real score of 0.
     */
    private int totalScore;

    /**
     * Keyed by item name strings; stays null, not empty, when the JSON has no such object.
     */
    private Map<String, TestItemResult> testItemResult;

    /**
     * Null when the JSON has no suggestHTMLList array; an empty array gives an empty list.
     */
    private List<String> suggestHTMLList;

    private NativeWifiInfo wifiInfo;

    private NativeNeighborInterferenceSourceInfo neighborInterferenceSourceInfo;

    private WiFiTestPingResult pingResult;

    private HttpGetResult httpGetResult;

    private HttpDownloadResult httpDownloadResult;

    private FtpDownloadResult ftpDownloadResult;

    public SinglePointTestResult() {
    }

    /**
     * Missing numbers become 0 and missing objects or arrays leave their fields null, so a partial
     * JSON still builds an object.
     */
    public SinglePointTestResult(JSONObject json) {
        id = json.optLong("id");
        JSONObject testPositionJson = json.optJSONObject("testPosition");
        testPosition = testPositionJson == null ? null : new SingleTestPosition(testPositionJson);
        // valueOf needs the exact constant name: a present but unknown or empty group string
        // throws IllegalArgumentException out of the constructor, while an absent key yields null.
        group = json.has("group") ? WiFiTestGroup.valueOf(json.optString("group")) : null;
        // Same rule as group: only an absent key is tolerated, and a wrong name throws.
        progressStatus = json.has("progressStatus") ? ProgressStatus.valueOf(json.optString("progressStatus")) : null;
        progress = json.optInt("progress");
        totalProgressWeight = json.optInt("totalProgressWeight");
        // The date travels as epoch milliseconds, matching getTime in toJSONObject.
        testDate = json.has("testDate") ? new Date(json.optLong("testDate")) : null;
        totalScore = json.optInt("totalScore");
        JSONObject testItemResultJson = json.optJSONObject("testItemResult");
        if (testItemResultJson != null) {
            testItemResult = new HashMap<String, TestItemResult>();
            Iterator<String> keys = testItemResultJson.keys();
            while (keys.hasNext()) {
                String itemKey = keys.next();
                // Entries whose value is not a JSON object are skipped, so the map may hold fewer
                // items than the JSON had keys.
                JSONObject item = testItemResultJson.optJSONObject(itemKey);
                if (item != null) {
                    testItemResult.put(itemKey, new TestItemResult(item));
                }
            }
        }
        JSONArray suggestHTMLListArray = json.optJSONArray("suggestHTMLList");
        if (suggestHTMLListArray != null) {
            suggestHTMLList = new ArrayList<String>();
            for (int i = 0; i < suggestHTMLListArray.length(); i++) {
                suggestHTMLList.add(suggestHTMLListArray.optString(i));
            }
        }
        JSONObject wifiInfoJson = json.optJSONObject("wifiInfo");
        wifiInfo = wifiInfoJson == null ? null : new NativeWifiInfo(wifiInfoJson);
        JSONObject neighborInterferenceSourceInfoJson = json.optJSONObject("neighborInterferenceSourceInfo");
        neighborInterferenceSourceInfo = neighborInterferenceSourceInfoJson == null ? null : new NativeNeighborInterferenceSourceInfo(neighborInterferenceSourceInfoJson);
        JSONObject pingResultJson = json.optJSONObject("pingResult");
        pingResult = pingResultJson == null ? null : new WiFiTestPingResult(pingResultJson);
        JSONObject httpGetResultJson = json.optJSONObject("httpGetResult");
        httpGetResult = httpGetResultJson == null ? null : new HttpGetResult(httpGetResultJson);
        JSONObject httpDownloadResultJson = json.optJSONObject("httpDownloadResult");
        httpDownloadResult = httpDownloadResultJson == null ? null : new HttpDownloadResult(httpDownloadResultJson);
        JSONObject ftpDownloadResultJson = json.optJSONObject("ftpDownloadResult");
        ftpDownloadResult = ftpDownloadResultJson == null ? null : new FtpDownloadResult(ftpDownloadResultJson);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public SingleTestPosition getTestPosition() {
        return testPosition;
    }

    public void setTestPosition(SingleTestPosition testPosition) {
        this.testPosition = testPosition;
    }

    public WiFiTestGroup getGroup() {
        return group;
    }

    public void setGroup(WiFiTestGroup group) {
        this.group = group;
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalProgressWeight() {
        return totalProgressWeight;
    }

    public void setTotalProgressWeight(int totalProgressWeight) {
        this.totalProgressWeight = totalProgressWeight;
    }

    public Date getTestDate() {
        return testDate;
    }

    public void setTestDate(Date testDate) {
        this.testDate = testDate;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public Map<String, TestItemResult> getTestItemResult() {
        return testItemResult;
    }

    public void setTestItemResult(Map<String, TestItemResult> testItemResult) {
        this.testItemResult = testItemResult;
    }

    public List<String> getSuggestHTMLList() {
        return suggestHTMLList;
    }

    public void setSuggestHTMLList(List<String> suggestHTMLList) {
        this.suggestHTMLList = suggestHTMLList;
    }

    public NativeWifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(NativeWifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public NativeNeighborInterferenceSourceInfo getNeighborInterferenceSourceInfo() {
        return neighborInterferenceSourceInfo;
    }

    public void setNeighborInterferenceSourceInfo(NativeNeighborInterferenceSourceInfo neighborInterferenceSourceInfo) {
        this.neighborInterferenceSourceInfo = neighborInterferenceSourceInfo;
    }

    public WiFiTestPingResult getPingResult() {
        return pingResult;
    }

    public void setPingResult(WiFiTestPingResult pingResult) {
        this.pingResult = pingResult;
    }

    public HttpGetResult getHttpGetResult() {
        return httpGetResult;
    }

    public void setHttpGetResult(HttpGetResult httpGetResult) {
        this.httpGetResult = httpGetResult;
    }

    public HttpDownloadResult getHttpDownloadResult() {
        return httpDownloadResult;
    }

    public void setHttpDownloadResult(HttpDownloadResult httpDownloadResult) {
        this.httpDownloadResult = httpDownloadResult;
    }

    public FtpDownloadResult getFtpDownloadResult() {
        return ftpDownloadResult;
    }

    public void setFtpDownloadResult(FtpDownloadResult ftpDownloadResult) {
        this.ftpDownloadResult = ftpDownloadResult;
    }

    /**
     * One progress step of the 2-second ticker. The total progress weight is about the seconds the
     * enabled items take, so the steps reach 95 percent around the expected end; progress never
     * passes 95 here, the last 5 come with the final result.
     */
    public void plusProgress() {
        // Example: a weight of 40 gives 2*100/40 = 5 per tick, so 19 ticks (about 38 seconds)
        // reach 95. A weight of 300 gives 200/300 = 0 by integer division, which max raises to 1.
        // A weight of 0 skips the division and also steps by 1.
        int step = totalProgressWeight > 0 ? Math.max(1, PROGRESS_TICK_SECONDS * 100 / totalProgressWeight) : 1;
        // Because of the min, a tick after progress was set above 95 pulls it back to 95, so
        // ticking must stop before the final value is set.
        progress = Math.min(MAX_RUNNING_PROGRESS, progress + step);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Primitive fields are always written, even when 0, whereas null object fields are
            // left out; reading that output back restores the same nulls and values.
            json.put("id", id);
            if (testPosition != null) {
                json.put("testPosition", testPosition.toJSONObject());
            }
            if (group != null) {
                // Enums are written by name(), the form valueOf in the constructor expects.
                json.put("group", group.name());
            }
            if (progressStatus != null) {
                json.put("progressStatus", progressStatus.name());
            }
            json.put("progress", progress);
            json.put("totalProgressWeight", totalProgressWeight);
            if (testDate != null) {
                json.put("testDate", testDate.getTime());
            }
            json.put("totalScore", totalScore);
            if (testItemResult != null) {
                // Each item is nested under its own key, the shape the constructor's key loop
                // reads.
                JSONObject map = new JSONObject();
                for (Map.Entry<String, TestItemResult> entry : testItemResult.entrySet()) {
                    map.put(entry.getKey(), entry.getValue().toJSONObject());
                }
                json.put("testItemResult", map);
            }
            if (suggestHTMLList != null) {
                // Wraps the list in a JSONArray so the strings come back in order through
                // optJSONArray.
                json.put("suggestHTMLList", new JSONArray(suggestHTMLList));
            }
            if (wifiInfo != null) {
                json.put("wifiInfo", wifiInfo.toJSONObject());
            }
            if (neighborInterferenceSourceInfo != null) {
                json.put("neighborInterferenceSourceInfo", neighborInterferenceSourceInfo.toJSONObject());
            }
            if (pingResult != null) {
                json.put("pingResult", pingResult.toJSONObject());
            }
            if (httpGetResult != null) {
                json.put("httpGetResult", httpGetResult.toJSONObject());
            }
            if (httpDownloadResult != null) {
                json.put("httpDownloadResult", httpDownloadResult.toJSONObject());
            }
            if (ftpDownloadResult != null) {
                json.put("ftpDownloadResult", ftpDownloadResult.toJSONObject());
            }
        } catch (JSONException e) {
            // On failure the error is only logged and the object filled so far is returned, so
            // callers get a partial JSON rather than an exception.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
