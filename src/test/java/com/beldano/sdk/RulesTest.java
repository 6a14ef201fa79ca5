/*
 * Checks rules the SDK's flows depend on, with no game running: every layout inflates, ID card,
 * phone, code and password checks, an XXTEA round trip with a key, and the socket frame's header
 * and encoded body.
 */
package com.beldano.sdk;

import android.view.LayoutInflater;

import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.SocketUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, without the game running: layouts, input checks, the XXTEA of the
 * server's keys and the socket frame.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        // The inflation below reads this, and nothing else sets it when no game starts the SDK.
        AwSDK.mApplication = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        for (Field layout : R.layout.class.getFields()) {
            // Every field of the generated R.layout is a layout id; the field name labels a
            // failure.
            assertNotNull(layout.getName(), LayoutInflater.from(AwSDK.mApplication).inflate(layout.getInt(null), null));
        }
    }

    @Test
    public void idCardNeedsProvinceDateAndCheckDigit() {
        assertTrue(Kits.checkIdCard("11010519491231002X"));
        // A lowercase check letter is accepted like the uppercase one.
        assertTrue(Kits.checkIdCard("11010519491231002x"));
        assertFalse(Kits.checkIdCard("110105194912310021"));
        assertFalse(Kits.checkIdCard("990105194912310028"));
        // Cases rejected by check digit, region prefix, date (1900 was not a leap year, so no
        // February 29) and length.
        assertFalse(Kits.checkIdCard("110105190002290020"));
        assertFalse(Kits.checkIdCard("1101051949123100"));
        // At least one failed check showed a toast.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCodeAndPasswordRules() {
        assertTrue(Kits.checkPhone("13800138000"));
        assertFalse(Kits.checkPhone("12800138000"));
        assertFalse(Kits.checkPhone("1380013800"));
        assertTrue(Kits.checkVerifyCode("123456"));
        assertFalse(Kits.checkVerifyCode("12a4"));
        assertTrue(Kits.checkPW("secret1"));
        assertFalse(Kits.checkPW("12345"));
        assertFalse(Kits.checkPW("has space"));
    }

    @Test
    public void xxteaDecryptsWhatTheServerEncrypts() {
        String sealed = XXTeaUtil.encryptToBase64String("dc-key-value", "app-key");
        assertEquals("dc-key-value", XXTeaUtil.decryptBase64StringToString(sealed, "app-key"));
        // A wrong key yields null, not garbage text or an exception.
        assertNull(XXTeaUtil.decryptBase64StringToString(sealed, "other-key"));
    }

    @Test
    public void socketFrameCarriesItsLengthAndEncodedBody() {
        byte[] body = "{\"item\":\"level\"}".getBytes(StandardCharsets.UTF_8);
        SocketMessageProtocol message = new SocketMessageProtocol((short) Constants.CmdType.GET_GAME_CONFIG, 0x12345678,
                Constants.MsgId.GET_GAME_CONFIG_DATA, body.clone());
        byte[] frame = message.pack();
        SocketMessageLengthProtocol protocol = new SocketMessageLengthProtocol();
        byte[] header = Arrays.copyOf(frame, protocol.getHeaderLength());
        // The length is read big-endian from a header of the protocol's own size and counts only
        // the body.
        assertEquals(body.length, protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN));
        // The test takes the sent body from offset 14 of the frame.
        byte[] sent = Arrays.copyOfRange(frame, 14, frame.length);
        assertFalse(Arrays.equals(body, sent));
        // The body goes out encoded; decodeBody with 0x56 and 0x78, the two low bytes of the value
        // passed to the constructor, restores it.
        assertArrayEquals(body, SocketUtils.decodeBody(sent, (byte) 0x56, (byte) 0x78));
    }
}
