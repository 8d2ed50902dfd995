/*
 * Runs each configured rule on a single PWParser built from the password and merges all their
 * errors into one ValidateResult. The rule list is copied at construction, so later edits to the
 * caller's list have no effect.
 */
package com.huawei.netopen.cbb.pwvt;

import com.huawei.netopen.cbb.pwvt.rule.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a password against a list of rules. Every rule is applied, in list order, to one parse of
 * the password; the parse is wiped afterwards.
 */
public class PWValidator {

    private final List<Rule> rules;

    public PWValidator(List<Rule> rules) {
        if (rules == null) {
            throw new IllegalArgumentException("Rules cannot be null.");
        }
        this.rules = new ArrayList<Rule>(rules);
    }

    public ValidateResult validate(String password) {
        if (password == null) {
            throw new IllegalArgumentException("Password cannot be null.");
        }
        ValidateResult result = new ValidateResult();
        PWParser parser = new PWParser(password);
        try {
            for (Rule rule : rules) {
                // Errors from every rule are collected; a failing rule does not stop the rules
                // after it.
                result.addErrDescs(rule.validate(parser));
            }
        } finally {
            // This is in finally, so the parse is destroyed even when a rule throws.
            parser.destroy();
        }
        return result;
    }

}
