/*
 * An immutable value that pairs an error key with an ordered map of parameters. Rules create one
 * on failure and ValidateResult collects them. Callers use the key to pick a message template and
 * getValues for its arguments.
 */
package com.huawei.netopen.cbb.pwvt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One validation error: an error key and its named parameters, in the order they were added.
 */
public final class ErrorDesc {

    private final String errKey;

    private final Map<String, Object> parameters;

    public ErrorDesc(String errKey) {
        this(errKey, null);
    }

    public ErrorDesc(String errKey, Map<String, Object> parameters) {
        if (errKey == null) {
            throw new IllegalArgumentException("Error key cannot be null.");
        }
        this.errKey = errKey;
        // The given map is copied into a LinkedHashMap in the order it iterates, so later changes
        // to the caller's map do not reach this object. A null map becomes an empty one.
        this.parameters = parameters == null ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(parameters);
    }

    public String getErrKey() {
        return errKey;
    }

    public Map<String, Object> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    /**
     * The parameter values in insertion order, as format arguments for a message template.
     */
    public Object[] getValues() {
        // For example, parameters {successCount=1, minimumRequired=3, ruleCount=4} give [1, 3, 4].
        return parameters.values().toArray();
    }

    @Override
    public String toString() {
        return String.format("%s:%s", errKey, parameters);
    }

}
