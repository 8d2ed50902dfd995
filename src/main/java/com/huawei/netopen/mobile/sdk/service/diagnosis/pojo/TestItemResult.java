/*
 * Holds one item's score and the total it is out of, with a JSON form using the keys score and
 * total in both directions.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Score of one test item out of its total points.
 */
public class TestItemResult implements IJSONObject {
    private static final String TAG = TestItemResult.class.getSimpleName();

    private int score;

    private int total;

    public TestItemResult() {
    }

    public TestItemResult(JSONObject json) {
        // Both values default to 0 when absent, so a missing total reads as 0 and any ratio of
        // score to total must guard against it.
        score = json.optInt("score");
        total = json.optInt("total");
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("score", score);
            json.put("total", total);
        } catch (JSONException e) {
            // Logs and returns what was written.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
