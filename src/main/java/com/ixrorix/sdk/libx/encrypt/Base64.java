/*
 * Base64 encoding and decoding of strings, byte arrays and files on top of java.util.Base64.
 * Encoding always goes through a MIME encoder. With MIME=false the line separator is empty, giving
 * one unbroken line; with MIME=true, lines of 76 characters are joined by CRLF. Decoding picks the
 * basic decoder, which rejects line breaks, or the MIME decoder, which skips characters outside
 * the alphabet. Byte and string methods let exceptions propagate, while file methods print them
 * and return false.
 */
package com.ixrorix.sdk.libx.encrypt;

import java.util.Base64.Decoder;
import java.util.Base64.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64 {

  /**
   * 编码
   *
   */
  public byte[] encode(String src) {
    return encode(src, false);
  }

  /**
   * 编码
   *
   */
  public byte[] encode(byte[] src) {
    return encode(src, false);
  }

  /**
   * 编码
   *
   */
  public byte[] encode(String src, boolean MIME) {
    // getBytes uses the platform default charset.
    byte[] bytes = src.getBytes();
    return encode(bytes, MIME);
  }

  /**
   * 编码
   *
   */
  public byte[] encode(byte[] src, boolean MIME) {
    int length = 76;
    String rn = "";
    if (MIME) {
      rn = "\r\n";
    }
    // The encoder rounds lineLength down to a multiple of 4 and puts no separator after the last
    // line.
    Encoder encoder = java.util.Base64.getMimeEncoder(length, rn.getBytes());
    return encoder.encode(src);
  }

  /**
   * 编码
   *
   * @param lineLength 每行字符个数(RFC2045规定每行最长76)
   * @param rn 每行结尾字符
   */
  public byte[] encode(String src, int lineLength, String rn) {
    byte[] bytes = src.getBytes();
    return encode(bytes, lineLength, rn);
  }

  /**
   * 编码
   *
   * @param rn 每行结尾字符
   */
  public byte[] encode(byte[] bytes, int lineLength, String rn) {
    // Values 1 to 3 round down to 0, which turns off line splitting; rn must not contain Base64
    // alphabet characters, or the encoder throws IllegalArgumentException.
    if (lineLength < 1) {
      throw new IllegalArgumentException("lineLength must be greater than 1");
    }
    Encoder encoder = java.util.Base64.getMimeEncoder(lineLength, rn.getBytes());
    return encoder.encode(bytes);
  }

  public boolean encode(File src, File dest) {
    return encode(src, dest, false);
  }

  public boolean encode(File src, File dest, boolean MIME) {
    int length = 76;
    String rn = "";
    if (MIME) {
      rn = "\r\n";
    }
    return encode(src, dest, length, rn);
  }

  public boolean encode(File src, File dest, int lineLength, String rn) {
    if (lineLength < 1) {
      throw new IllegalArgumentException("lineLength must be greater than 1");
    }
    // Resources close in reverse order, so the input closes first; closing the encoding stream
    // then writes the final partial group and its padding.
    try (OutputStream out = java.util.Base64.getMimeEncoder(lineLength, rn.getBytes())
          .wrap(new FileOutputStream(dest));
        InputStream is = new FileInputStream(src)) {
      byte[] buffer = new byte[4096];
      int len;
      while ((len = is.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 解码
   *
   */
  public byte[] decode(String src) {
    return decode(src, false);
  }

  /**
   * 解码
   *
   */
  public byte[] decode(byte[] src) {
    return decode(src, false);
  }

  /**
   * 解码
   *
   */
  public byte[] decode(String src, boolean MIME) {
    byte[] bytes = src.getBytes();
    return decode(bytes, MIME);
  }

  /**
   * 解码
   *
   */
  public byte[] decode(byte[] src, boolean MIME) {
    if (!MIME) {
      return java.util.Base64.getDecoder().decode(src);
    }
    return java.util.Base64.getMimeDecoder().decode(src);
  }

  /**
   * 解码
   *
   */
  public boolean decode(File src, File dest) {
    return decode(src, dest, false);
  }

  /**
   * 解码
   *
   */
  public boolean decode(File src, File dest, boolean MIME) {
    try {
      Decoder decoder;
      if (!MIME) {
        decoder = java.util.Base64.getDecoder();
      } else {
        decoder = java.util.Base64.getMimeDecoder();
      }
      // The decoding stream wraps the input, so dest receives decoded bytes; on failure dest may
      // already hold partial output.
      try (InputStream is = decoder.wrap(new FileInputStream(src));
          FileOutputStream fos = new FileOutputStream(dest)) {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
          fos.write(buffer, 0, len);
        }
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
