/*
 * Feeds the parser's lowercase-letter count into CharacterCountRule, passing num and
 * INSUFFICIENT_LOWERCASE up; count is the only hook overridden here.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.PWParser;

/**
 * Needs at least num lowercase letters.
 */
public class LowercaseCharRule extends CharacterCountRule {

    public static final String ERROR_CODE = "INSUFFICIENT_LOWERCASE";

    public LowercaseCharRule(int num) {
        super(num, ERROR_CODE);
    }

    @Override
    protected int count(PWParser parser) {
        return parser.getLowercasesNum();
    }

}
