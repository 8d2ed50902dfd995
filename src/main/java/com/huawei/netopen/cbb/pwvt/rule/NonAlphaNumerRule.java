/*
 * Feeds the parser's count of characters that are neither letters nor digits into
 * CharacterCountRule, with num and INSUFFICIENT_NONALPHANUMERIC; only count is overridden.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.PWParser;

/**
 * Needs at least num characters that are neither letters nor digits.
 */
public class NonAlphaNumerRule extends CharacterCountRule {

    public static final String ERROR_CODE = "INSUFFICIENT_NONALPHANUMERIC";

    public NonAlphaNumerRule(int num) {
        super(num, ERROR_CODE);
    }

    @Override
    protected int count(PWParser parser) {
        return parser.getNoAlphaNumerNum();
    }

}
