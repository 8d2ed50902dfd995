/*
 * Feeds the parser's uppercase-letter count into CharacterCountRule, passing num and
 * INSUFFICIENT_UPPERCASE; count is the only method overridden.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.PWParser;

/**
 * Needs at least num uppercase letters.
 */
public class UppercaseCharRule extends CharacterCountRule {

    public static final String ERROR_CODE = "INSUFFICIENT_UPPERCASE";

    public UppercaseCharRule(int num) {
        super(num, ERROR_CODE);
    }

    @Override
    protected int count(PWParser parser) {
        return parser.getUppercasesNum();
    }

}
