/*
 * Checks a password against length, whitespace, control-character and character-mix rules, and
 * turns the validator's first error key into a string resource ID. The length bounds are read from
 * HwSharedPreferences on each call. The error key passes through a numeric code before it is
 * grouped into one of four messages.
 */
package com.fenvato.smarthome.common.utils;

import com.huawei.netopen.cbb.pwvt.PWValidator;
import com.huawei.netopen.cbb.pwvt.rule.CharacterRule;
import com.huawei.netopen.cbb.pwvt.rule.IllegalCharRule;
import com.huawei.netopen.cbb.pwvt.rule.LengthRule;
import com.huawei.netopen.cbb.pwvt.rule.LowercaseCharRule;
import com.huawei.netopen.cbb.pwvt.rule.NonAlphaNumerRule;
import com.huawei.netopen.cbb.pwvt.rule.NonWhitespaceRule;
import com.huawei.netopen.cbb.pwvt.rule.NumberCharRule;
import com.huawei.netopen.cbb.pwvt.rule.Rule;
import com.huawei.netopen.cbb.pwvt.rule.UppercaseCharRule;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class PasswordValidator {

    /**
     * @param password 密码校验，长度范围取自配置（默认6~32位），必须包含至少 3 种类型（大小写字母、数字、特殊字符）
     * @return 校验不通过时的提示字符串资源ID，无对应提示时为0
     */
    public static int validatePassword(String password) {
        // A blank password returns before preferences are read or any rule is built.
        if (StringUtils2.isBlank(password)) {
            return R.string.checked_pwd_null;
        }
        String len1 = HwSharedPreferences.getString("pwdLengthMin") == null ? "" : HwSharedPreferences.getString("pwdLengthMin");
        String len2 = HwSharedPreferences.getString("pwdLengthMax") == null ? "" : HwSharedPreferences.getString("pwdLengthMax");
        // A missing or empty setting falls back to 6 and 32. A stored value that is not a number
        // makes parseInt throw NumberFormatException out of this method.
        len1 = "".equals(len1) ? "6" : len1;
        len2 = "".equals(len2) ? "32" : len2;
        Integer minLengthValue = Integer.parseInt(len1);
        Integer maxLengthValue = Integer.parseInt(len2);

        // Tab, carriage return and line feed are listed as illegal characters, in addition to the
        // separate NonWhitespaceRule.
        IllegalCharRule spaceRule = new IllegalCharRule(new char[]{'\t', '\r', '\n'});// 不能输入非法字符
        CharacterRule characterRule = new CharacterRule();
        characterRule.addRule(new NumberCharRule(1));// 数字
        characterRule.addRule(new NonAlphaNumerRule(1));// 特殊字符
        characterRule.addRule(new UppercaseCharRule(1));// 大写
        characterRule.addRule(new LowercaseCharRule(1));// 小写
        List<Rule> ruleList = new ArrayList();
        ruleList.add(new LengthRule(minLengthValue, maxLengthValue));
        ruleList.add(new NonWhitespaceRule());
        ruleList.add(spaceRule);
        // Each of the four character classes needs at least one character, and any three satisfy
        // the rule. For example, "Abcdef12" has upper, lower and digit but no special character.
        characterRule.setRequiredRule(3);
        ruleList.add(characterRule);
        String errKey = (new PWValidator(ruleList)).validate(password).getFirstErrDesc().getErrKey();
        int result;
        // Unknown keys map to -1, which the second switch turns into 0.
        switch (errKey) {
            case "INSUFFICIENT_CHARACTERISTICS":
                result = 1;
                break;
            case "TOO_LONG":
                result = 2;
                break;
            case "TOO_SHORT":
                result = 3;
                break;
            case "ILLEGAL_MATCH":
                result = 4;
                break;
            case "ILLEGAL_CHAR":
                result = 5;
                break;
            case "ALLOWED_CHAR":
                result = 6;
                break;
            case "ILLEGAL_SEQUENCE":
                result = 7;
                break;
            case "ILLEGAL_WHITESPACE":
                result = 8;
                break;
            case "INSUFFICIENT_CHARACTERS":
                result = 0;
                break;
            default:
                result = -1;
        }

        // For example, "TOO_SHORT" becomes 3 and then checked_pwd_length. Codes 0 and 1 share
        // checked_pwd_rule, and the illegal match, char and sequence codes share pwd_rule_zz.
        switch (result) {
            case 0:
            case 1:
                return R.string.checked_pwd_rule;
            case 2:
            case 3:
            case 6:
                return R.string.checked_pwd_length;
            case 4:
            case 5:
            case 7:
                return R.string.pwd_rule_zz;
            case 8:
                return R.string.checked_pwd_spaces;
            default:
                return 0;
        }
    }
}
