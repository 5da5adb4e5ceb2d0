/*
 * Process-wide holder of the protocol version, the command counter and the signing helper, reached
 * through one eagerly created instance.
 */
package com.pax.egarden.sdkimpl.protocol;

import com.pax.egarden.sdkimpl.util.Base64;
import com.pax.egarden.sdkimpl.util.Hash;

public class ProtocolManage {
    private static final String mVersion = "1.0.0";
    private static Long mCmdCounter = 0L;
    private static final ProtocolManage ourInstance = new ProtocolManage();

    public static ProtocolManage getInstance() {
        return ourInstance;
    }

    private ProtocolManage() {
    }

    public String getVersion() {
        return mVersion;
    }

    public Long getAddCmdCounter() {
        // Pre-increment: the first call returns 1 and the second returns 2.
        return ++mCmdCounter;
    }

    public Long getCmdCounter() {
        return mCmdCounter;
    }

    public String genSignature(String data) {
        // Drop the first and last characters (the enclosing braces of the JSON object) before hashing
        data = data.substring(1);
        // The input needs at least two characters; for example {"a":1} is hashed as "a":1.
        data = data.substring(0, data.length() - 1);

        return Base64.encode(Hash.hash256(data));
    }

    public boolean checkVersion(String ver) {
        // Plain String ordering: this returns false only when the given version sorts after 1.0.0,
        // such as 1.0.1.
        if (getInstance().getVersion().compareTo(ver) < 0) {
            return false;
        } else {
            return true;
        }
    }
}
