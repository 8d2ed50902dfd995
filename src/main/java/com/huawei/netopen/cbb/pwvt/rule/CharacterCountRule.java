/*
 * Template for count-based rules. A subclass supplies count, and validate compares it with the
 * minimum: it returns no errors on success, or one ErrorDesc carrying minimumRequired on failure.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.ErrorDesc;
import com.huawei.netopen.cbb.pwvt.PWParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the rules that need at least a number of characters of one kind.
 */
abstract class CharacterCountRule implements Rule {

    private final int num;

    private final String errKey;

    CharacterCountRule(int num, String errKey) {
        // Zero is allowed, and a minimum of 0 passes whenever count is not negative. errKey must
        // be non-null for a failure to be reported, because ErrorDesc rejects a null key.
        if (num < 0) {
            throw new IllegalArgumentException("Number of characters cannot be negative.");
        }
        this.num = num;
        this.errKey = errKey;
    }

    protected abstract int count(PWParser parser);

    @Override
    public List<ErrorDesc> validate(PWParser parser) {
        // For example, with num 2 a count of 1 fails with {minimumRequired=2}, while a count of 2
        // or more returns the shared empty list.
        if (count(parser) >= num) {
            return Collections.emptyList();
        }
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("minimumRequired", num);
        return Collections.singletonList(new ErrorDesc(errKey, parameters));
    }

}
