package com.fenterex.lib.utils;

import com.fenterex.RsaDecryptor;

/** {@link RsaDecryptor} under the name that {@link PropertiesLoader} uses. */
public class RsaUtils extends RsaDecryptor {
}
