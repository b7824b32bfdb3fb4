/*
 * Checks the libx helpers that the SDK's jobs use: phone-number validation, Base64 in plain and
 * MIME form over strings, bytes and files, MD5 to hex, AES with a string key, and Reflect's access
 * to members by name. Each test works alone on fixed inputs. Files go in a TemporaryFolder that
 * JUnit deletes after each test.
 */
package com.ixrorix.sdk.libx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorix.sdk.libx.encrypt.AesDes;
import com.ixrorix.sdk.libx.encrypt.Base64;
import com.ixrorix.sdk.libx.encrypt.EncryptX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The libx rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibxTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        // Accepted numbers have exactly 11 digits and start with 1. A leading 2, 10 or 12 digits,
        // a letter, the empty string and null are all refused, and null is refused without an
        // exception.
        assertTrue(RegularCheck.checkPhoneNumber("13800138000"));
        assertFalse(RegularCheck.checkPhoneNumber("23800138000"));
        assertFalse(RegularCheck.checkPhoneNumber("1380013800"));
        assertFalse(RegularCheck.checkPhoneNumber("138001380001"));
        assertFalse(RegularCheck.checkPhoneNumber("1380013800a"));
        assertFalse(RegularCheck.checkPhoneNumber(""));
        assertFalse(RegularCheck.checkPhoneNumber(null));
    }

    @Test
    public void base64PlainAndMimeBothWays() throws Exception {
        Base64 base64 = new Base64();
        // The 100 bytes are i*7 cast to byte, so the values wrap past 127 into negatives and cover
        // many bit patterns.
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String plain = new String(base64.encode(data));
        // Plain output has no line breaks. 100 bytes make 34 groups of 3 (the last one padded),
        // each encoded as 4 characters, so 136 characters.
        assertEquals(136, plain.length());
        String mime = new String(base64.encode(data, true));
        // MIME output breaks with CRLF after 76 characters and is otherwise the same text as the
        // plain output.
        assertEquals(76, mime.indexOf("\r\n"));
        assertEquals(plain, mime.replace("\r\n", ""));
        assertArrayEquals(data, base64.decode(plain));
        assertArrayEquals(data, base64.decode(mime, true));
        // The String overload encodes the text's bytes: two bytes give three characters plus one
        // padding character.
        assertEquals("aGk=", new String(base64.encode("hi")));

        File src = folder.newFile();
        File encoded = folder.newFile();
        File decoded = folder.newFile();
        Files.write(src.toPath(), data);
        // The file forms report success with true and write the same MIME text that the in-memory
        // encoder gives.
        assertTrue(base64.encode(src, encoded, true));
        assertEquals(mime, new String(Files.readAllBytes(encoded.toPath())));
        assertTrue(base64.decode(encoded, decoded, true));
        assertArrayEquals(data, Files.readAllBytes(decoded.toPath()));
    }

    @Test
    public void md5OfStringBytesAndFileIsLowercaseHex() throws Exception {
        // The expected value is the MD5 of abc in lowercase hex. It is the same whether the input
        // is a String, its bytes or a file holding them.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptX.md5().encode("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptX.md5().encode("abc".getBytes()));
        File file = folder.newFile();
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptX.md5().encode(file));
        // /proc/self/fd lists this process's open file descriptors. Fifty encodes of the file must
        // not leave one open each, and fewer than 25 new descriptors are allowed for other
        // activity.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            EncryptX.md5().encode(file);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
    }

    @Test
    public void aesRoundTripsAndRejectsABadKey() {
        AesDes aes = new AesDes("AES");
        // The key has 16 ASCII characters, a valid AES key length. The text includes non-ASCII
        // characters, so the conversion between text and bytes is exercised in both directions.
        byte[] encoded = aes.encode("hello 世界", "0123456789abcdef");
        assertEquals("hello 世界", new String(aes.decode(encoded, "0123456789abcdef")));
        // Encoding the same text with the same key twice must give different bytes, so encode is
        // not deterministic, yet decode still recovers the text.
        assertFalse(Arrays.equals(encoded, aes.encode("hello 世界", "0123456789abcdef")));
        // A 5-character key is refused with null rather than an exception.
        assertNull(aes.encode("hello", "short"));
    }

    /**
     * Base holds a private field and a private method that Child inherits but cannot name, so
     * Reflect must search superclasses to reach them.
     */
    static class Base {
        private String secret = "s";

        private String hidden(String suffix) {
            return secret + suffix;
        }
    }

    static class Child extends Base {
        /**
         * make is static, so objectFromClassName can call it without an instance.
         */
        public static String make(String value) {
            return "made " + value;
        }
    }

    @Test
    public void reflectReachesInheritedPrivateMembersAndAnswersNullOnMisses() {
        Child child = new Child();
        // invokeMethod finds hidden on Base through a Child instance, matching by name and
        // parameter types.
        assertEquals("s!", Reflect.invokeMethod(child, "hidden", new Class[]{String.class}, new Object[]{"!"}));
        // setFieldValue reports success as a boolean, and the new value is then read back through
        // getFieldValue.
        assertTrue(Reflect.setFieldValue(child, "secret", "t"));
        assertEquals("t", Reflect.getFieldValue(child, "secret"));
        // Misses give false or null instead of throwing, and so does a null target.
        assertFalse(Reflect.setFieldValue(child, "missing", "x"));
        assertNull(Reflect.invokeMethod(child, "missing", new Class[]{}, new Object[]{}));
        assertNull(Reflect.invokeMethod(null, "hidden", new Class[]{String.class}, new Object[]{"!"}));
        // objectFromClassName loads the class by name, calls the named static method and returns
        // its value. An unknown class gives null.
        assertEquals("made x", Reflect.objectFromClassName(Child.class.getName(), "make",
                new Class[]{String.class}, new Object[]{"x"}));
        assertNull(Reflect.objectFromClassName("com.example.Missing", "get"));
    }
}
