/*
 * Feeds the parser's digit count into CharacterCountRule, with num and INSUFFICIENT_DIGIT; count
 * is the only method overridden.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.PWParser;

/**
 * Needs at least num digits.
 */
public class NumberCharRule extends CharacterCountRule {

    public static final String ERROR_CODE = "INSUFFICIENT_DIGIT";

    public NumberCharRule(int num) {
        super(num, ERROR_CODE);
    }

    @Override
    protected int count(PWParser parser) {
        return parser.getDigitNum();
    }

}
