/*
 * Turns ErrorDesc values into readable messages using a Properties table, by default loaded from
 * messages.properties next to this class. A key found in the table is used as a String.format
 * pattern filled with the descriptor's values. A missing key falls back to the key itself, with
 * its parameters appended when there are any.
 */
package com.huawei.netopen.cbb.pwvt;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class MessageHelper {

    public static final String DEFAULT_MESSAGE = "messages.properties";

    private Properties msgProperties;

    public MessageHelper() {
        // The default table is loaded on every no-argument construction. A read failure surfaces
        // as IllegalStateException.
        this(getDefaultProperties());
    }

    public MessageHelper(Properties msgProperties) {
        if (msgProperties == null) {
            throw new IllegalArgumentException("Properties cannot be null.");
        }
        this.msgProperties = msgProperties;
    }

    public String getErrMsg(ErrorDesc errorDesc) {
        String key = errorDesc.getErrKey();

        String msg = this.msgProperties.getProperty(key);
        if (msg != null) {
            msg = String.format(msg, errorDesc.getValues());

            return msg;
        }

        // Without a pattern, the output is "key:" plus the parameters' own string form when there
        // are any, otherwise just the key.
        if (!errorDesc.getParameters().isEmpty()) {
            return String.format("%s:%s", key, errorDesc.getParameters());
        }
        return String.format("%s", key);
    }

    private static Properties getDefaultProperties() {
        InputStream inputStream = null;
        Properties properties = new Properties();
        try {
            // The resource name is relative, so it is resolved in this class's package, not the
            // classpath root.
            inputStream = MessageHelper.class.getResourceAsStream(DEFAULT_MESSAGE);
            properties.load(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException("loading default message properties error.", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) { // NOSONAR
                    // do nothing
                }
            }
        }
        return properties;
    }

}
