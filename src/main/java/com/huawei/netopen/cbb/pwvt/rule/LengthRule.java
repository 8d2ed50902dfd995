/*
 * Checks the total character count the parser reports against an optional lower and upper bound,
 * and reports at most one error. The lower bound is tested first, so a password that breaks both
 * bounds gets only TOO_SHORT. This can happen when minLength is larger than maxLength.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.ErrorDesc;
import com.huawei.netopen.cbb.pwvt.PWParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The password length must lie in [minLength, maxLength]; a null bound is not checked.
 */
public class LengthRule implements Rule {

    /**
     * Error key for a count below minLength. It takes priority over ERROR_CODE_MAX.
     */
    public static final String ERROR_CODE_MIN = "TOO_SHORT";

    public static final String ERROR_CODE_MAX = "TOO_LONG";

    private final Integer minLength;

    private final Integer maxLength;

    public LengthRule(Integer minLength, Integer maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public List<ErrorDesc> validate(PWParser parser) {
        int length = parser.getAllCharNum();
        // Stays null when the password passes, or when both bounds are null, and an empty list is
        // then returned.
        String errKey = null;
        if (minLength != null && length < minLength) {
            errKey = ERROR_CODE_MIN;
        } else if (maxLength != null && length > maxLength) {
            errKey = ERROR_CODE_MAX;
        }
        if (errKey == null) {
            return Collections.emptyList();
        }
        // Both bounds go into the parameters whichever side failed, in insertion order, and an
        // unset bound is stored as null. For example, min 8, max 16 and length 20 gives TOO_LONG
        // with minimumLength=8 and maximumLength=16.
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("minimumLength", minLength);
        parameters.put("maximumLength", maxLength);
        return Collections.singletonList(new ErrorDesc(errKey, parameters));
    }

}
