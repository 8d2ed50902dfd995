/*
 * Accumulates ErrorDesc lists handed in by PWValidator through the package-private addErrDescs,
 * and exposes them only as read-only views.
 */
package com.huawei.netopen.cbb.pwvt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outcome of PWValidator.validate: every error reported by the rules, in rule order. A valid
 * password has no errors; its first error is then the VALID description.
 */
public final class ValidateResult {

    public static final String VALID = "VALID";

    private final List<ErrorDesc> errDescs = new ArrayList<ErrorDesc>();

    void addErrDescs(List<ErrorDesc> descs) {
        errDescs.addAll(descs);
    }

    public boolean isValid() {
        return errDescs.isEmpty();
    }

    public List<ErrorDesc> getErrDescs() {
        return Collections.unmodifiableList(errDescs);
    }

    public ErrorDesc getFirstErrDesc() {
        // This never returns null: with no errors, a fresh ErrorDesc keyed VALID is returned, so
        // callers can always read a key.
        return errDescs.isEmpty() ? new ErrorDesc(VALID) : errDescs.get(0);
    }

}
