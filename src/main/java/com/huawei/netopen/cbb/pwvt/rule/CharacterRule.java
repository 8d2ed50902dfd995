/*
 * Composite rule that runs every child rule on the same parser and counts how many report no
 * errors. It succeeds when that count reaches the required number. The children's own errors are
 * dropped and replaced by one summary error.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.ErrorDesc;
import com.huawei.netopen.cbb.pwvt.PWParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups character rules: the password passes when at least requiredRule of them pass (all of them
 * when requiredRule is not set).
 */
public class CharacterRule implements Rule {

    public static final String ERROR_CODE = "INSUFFICIENT_CHARACTERISTICS";

    private final List<Rule> rules = new ArrayList<Rule>();

    /**
     * -1 means unset, in which case every child rule must pass.
     */
    private int requiredRule = -1;

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    public void setRequiredRule(int requiredRule) {
        this.requiredRule = requiredRule;
    }

    @Override
    public List<ErrorDesc> validate(PWParser parser) {
        // For example, 4 rules with requiredRule 3 and only 2 passing give 2 < 3 and one error
        // {successCount=2, minimumRequired=3, ruleCount=4}. With no rules and requiredRule unset,
        // required is 0 and the rule passes.
        int required = requiredRule < 0 ? rules.size() : requiredRule;
        int successCount = 0;
        for (Rule rule : rules) {
            if (rule.validate(parser).isEmpty()) {
                successCount++;
            }
        }
        if (successCount >= required) {
            return Collections.emptyList();
        }
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("successCount", successCount);
        parameters.put("minimumRequired", required);
        parameters.put("ruleCount", rules.size());
        return Collections.singletonList(new ErrorDesc(ERROR_CODE, parameters));
    }

}
