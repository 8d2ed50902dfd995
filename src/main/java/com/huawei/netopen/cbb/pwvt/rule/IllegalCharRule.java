/*
 * Checks the parsed characters against a fixed set of forbidden characters. It reports one
 * ErrorDesc for each forbidden character that occurs, however many times it occurs.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.ErrorDesc;
import com.huawei.netopen.cbb.pwvt.PWParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The password must hold none of the given characters; one error per illegal character found.
 */
public class IllegalCharRule implements Rule {

    public static final String ERROR_CODE = "ILLEGAL_CHAR";

    private final char[] illegalChars;

    public IllegalCharRule(char[] illegalChars) {
        // The array is cloned, so later changes by the caller do not alter the rule. A null array
        // means no forbidden characters, and the rule then always passes.
        this.illegalChars = illegalChars == null ? new char[0] : illegalChars.clone();
    }

    @Override
    public List<ErrorDesc> validate(PWParser parser) {
        List<ErrorDesc> errDescs = new ArrayList<ErrorDesc>();
        char[] allChars = parser.getAllChar();
        for (char illegalChar : illegalChars) {
            for (char c : allChars) {
                if (c == illegalChar) {
                    Map<String, Object> parameters = new LinkedHashMap<String, Object>();
                    parameters.put("illegalCharacter", illegalChar);
                    errDescs.add(new ErrorDesc(ERROR_CODE, parameters));
                    // Scanning stops at the first match, so "aa" with forbidden 'a' yields a
                    // single error. Errors follow the order of illegalChars, not the order of
                    // characters in the password.
                    break;
                }
            }
        }
        return errDescs;
    }

}
