package com.fenterex.lib.utils;

import com.fenterex.AesDecryptor;

/** {@link AesDecryptor} under the name that {@link PropertiesLoader} uses. */
public class AesUtils extends AesDecryptor {
}
