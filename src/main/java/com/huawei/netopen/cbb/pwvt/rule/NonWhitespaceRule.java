/*
 * Rejects a password as soon as the parser reports any whitespace. Any count above zero gives the
 * same single ILLEGAL_WHITESPACE error with no parameters, so three spaces still produce one
 * entry.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.ErrorDesc;
import com.huawei.netopen.cbb.pwvt.PWParser;

import java.util.Collections;
import java.util.List;

/**
 * The password must hold no whitespace character.
 */
public class NonWhitespaceRule implements Rule {

    public static final String ERROR_CODE = "ILLEGAL_WHITESPACE";

    @Override
    public List<ErrorDesc> validate(PWParser parser) {
        if (parser.getWhitespaceNum() == 0) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new ErrorDesc(ERROR_CODE));
    }

}
