/*
 * Contract shared by all password rules: each one inspects the same PWParser and returns only its
 * own errors.
 */
package com.huawei.netopen.cbb.pwvt.rule;

import com.huawei.netopen.cbb.pwvt.ErrorDesc;
import com.huawei.netopen.cbb.pwvt.PWParser;

import java.util.List;

/**
 * One password rule. validate returns the errors found, an empty list when the password passes.
 */
public interface Rule {

    List<ErrorDesc> validate(PWParser parser);

}
