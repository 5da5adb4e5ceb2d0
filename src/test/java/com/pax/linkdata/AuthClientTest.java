/*
 * Checks AuthClient's permission store and auth data. Refusals are asserted through
 * DeviceClientTest.assertCode with the expected error code. A permission group expands to its
 * items, which can then be changed one at a time, while a group name is refused as an item query.
 * Auth data is set either against its previous value or from an RSA-signed request. The hash read
 * back is compared with the SHA-256 hex that sha256 computes locally.
 */
package com.pax.linkdata;

import android.util.Base64;

import com.pax.linkdata.cmd.auth.PermissionItem.PermissionName;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Collections;

import static com.pax.linkdata.DeviceClientTest.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthClientTest extends LinkTestBase {

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes, two digits per byte via %02x, so 32 digest bytes
     * become 64 characters. It must match the form getAuthDataHash returns.
     */
    static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void setsPermissionsGroupsExpandingToItems() throws Exception {
        AuthClient auth = new AuthClient(app);
        // Enabling the ENUM_FILE group turns on both its read and write items. ENUM_VIDEO_PLAY on
        // its own leaves the screen-record item off.
        auth.setPermission(PermissionName.ENUM_FILE, true);
        auth.setPermission(PermissionName.ENUM_VIDEO_PLAY, true);

        assertTrue(auth.getItemPermission(PermissionName.ENUM_FILE_READ));
        assertTrue(auth.getItemPermission(PermissionName.ENUM_FILE_WRITE));
        assertTrue(auth.getItemPermission(PermissionName.ENUM_VIDEO_PLAY));
        assertFalse(auth.getItemPermission(PermissionName.ENUM_VIDEO_SCREEN_RECORD));

        // Turning one item off leaves its sibling in the same group on.
        auth.setPermission(PermissionName.ENUM_FILE_WRITE, false);
        assertTrue(auth.getItemPermission(PermissionName.ENUM_FILE_READ));
        assertFalse(auth.getItemPermission(PermissionName.ENUM_FILE_WRITE));

        // Asking for the group itself, asking for a null item, or setting a null name is each
        // refused with code 20.
        assertCode(20, () -> auth.getItemPermission(PermissionName.ENUM_FILE));
        assertCode(20, () -> auth.getItemPermission(null));
        assertCode(20, () -> auth.setPermission(null, true));
    }

    @Test
    public void passesThePackageCheckWhenCreatedBeforeTheServiceConnects() throws Exception {
        // Singletons are cleared so the client is built before the SDK is initialised. The package
        // check must still pass once the service connects.
        clearSingletons();
        new AuthClient(app);
        DeviceClientTest.initSdk(app);
        assertTrue(AuthClientImpl.getInstance(app).checkPackageName());
    }

    @Test
    public void setsAuthDataAgainstTheOriginalAndHashesIt() throws Exception {
        AuthClient auth = new AuthClient(app);
        String pkg = app.getPackageName();
        // With no auth data set yet, the hash is the empty string.
        assertEquals("", auth.getAuthDataHash(null));

        auth.setAuthData(null, pkg, "first", "");
        assertEquals(sha256("first"), auth.getAuthDataHash(null));
        // The last argument must equal the current data. The first call passes "" while nothing is
        // set, "wrong" is refused with code 20, and "first" is then accepted.
        assertCode(20, () -> auth.setAuthData(null, pkg, "second", "wrong"));
        auth.setAuthData(null, pkg, "second", "first");
        assertEquals(sha256("second"), auth.getAuthDataHash(null));

        // Device B has its own auth data, still empty. Once B goes offline, the query for it fails
        // with code 12.
        service.device.addDevices(Collections.singletonList(DeviceClientTest.device("B", "")));
        LinkDevice b = new DeviceClient(app).queryDeviceInfoList("B");
        assertEquals("", auth.getAuthDataHash(b));
        service.device.setOnline("B", false);
        assertCode(12, () -> auth.getAuthDataHash(b));
    }

    @Test
    public void setsAuthDataFromASignedRequest() throws Exception {
        AuthClient auth = new AuthClient(app);
        String pkg = app.getPackageName();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        // The signed text is the package, the user ID and the third field concatenated in that
        // order. A call whose third field differs fails verification with code 20.
        signer.update((pkg + "user1" + "20260101").getBytes(StandardCharsets.UTF_8));
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String pub = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertCode(20, () -> auth.setAuthData(null, "user1", "20260102", pkg, true, sign, pub));
        auth.setAuthData(null, "user1", "20260101", pkg, true, sign, pub);
        // A verified request stores the signature string, so the hash is SHA-256 of the Base64
        // signature. The same request with the flag set to false clears the hash back to "".
        assertEquals(sha256(sign), auth.getAuthDataHash(null));
        auth.setAuthData(null, "user1", "20260101", pkg, false, sign, pub);
        assertEquals("", auth.getAuthDataHash(null));
    }
}
