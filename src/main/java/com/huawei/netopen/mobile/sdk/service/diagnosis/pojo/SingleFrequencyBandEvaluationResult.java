/*
 * Carries a summary of a set of point tests between JSON and Java. The JSON constructor reads
 * seven keys with defaults, and toJSONObject writes the same seven back. Every value is stored as
 * supplied, so nothing here computes averages, extremes or the reach percentage from individual
 * tests.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluation of one group of point tests: how many points, their average, lowest and highest
 * scores, the average HTTP download rate (kbit/s) and what share of the contracted bandwidth it
 * reaches (percent).
 */
public class SingleFrequencyBandEvaluationResult implements IJSONObject {
    private static final String TAG = SingleFrequencyBandEvaluationResult.class.getSimpleName();

    /**
     * Nothing checks that lowestScore ≤ averageScore ≤ highestScore or that testPointCount is
     * positive; values pass through as read.
     */
    private int testPointCount;

    private int averageScore;

    private int lowestScore;

    private int highestScore;

    private float averageDownloadRate;

    /**
     * contractBandwidth is kept as the int it was given; no unit conversion happens here.
     */
    private int contractBandwidth;

    /**
     * bandwidthReachRate is not recalculated when averageDownloadRate or contractBandwidth changes
     * through a setter, so the three values can drift apart.
     */
    private int bandwidthReachRate;

    public SingleFrequencyBandEvaluationResult() {
    }

    /**
     * Absent keys read as 0. optInt truncates fractions, so a reach of 87.6 becomes 87, while
     * averageDownloadRate keeps its fraction as a float.
     */
    public SingleFrequencyBandEvaluationResult(JSONObject json) {
        testPointCount = json.optInt("testPointCount");
        averageScore = json.optInt("averageScore");
        lowestScore = json.optInt("lowestScore");
        highestScore = json.optInt("highestScore");
        averageDownloadRate = (float) json.optDouble("averageDownloadRate", 0);
        contractBandwidth = json.optInt("contractBandwidth");
        bandwidthReachRate = json.optInt("bandwidthReachRate");
    }

    public int getTestPointCount() {
        return testPointCount;
    }

    public void setTestPointCount(int testPointCount) {
        this.testPointCount = testPointCount;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public int getLowestScore() {
        return lowestScore;
    }

    public void setLowestScore(int lowestScore) {
        this.lowestScore = lowestScore;
    }

    public int getHighestScore() {
        return highestScore;
    }

    public void setHighestScore(int highestScore) {
        this.highestScore = highestScore;
    }

    public float getAverageDownloadRate() {
        return averageDownloadRate;
    }

    public void setAverageDownloadRate(float averageDownloadRate) {
        this.averageDownloadRate = averageDownloadRate;
    }

    public int getContractBandwidth() {
        return contractBandwidth;
    }

    public void setContractBandwidth(int contractBandwidth) {
        this.contractBandwidth = contractBandwidth;
    }

    public int getBandwidthReachRate() {
        return bandwidthReachRate;
    }

    public void setBandwidthReachRate(int bandwidthReachRate) {
        this.bandwidthReachRate = bandwidthReachRate;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("testPointCount", testPointCount);
            json.put("averageScore", averageScore);
            json.put("lowestScore", lowestScore);
            json.put("highestScore", highestScore);
            // The float is widened to double, so float rounding can appear in the output, for
            // example 12.3f as 12.300000190734863. A NaN or infinite value throws; this is logged
            // and contractBandwidth and bandwidthReachRate are then left out.
            json.put("averageDownloadRate", (double) averageDownloadRate);
            json.put("contractBandwidth", contractBandwidth);
            json.put("bandwidthReachRate", bandwidthReachRate);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
