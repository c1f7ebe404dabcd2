package com.melmerix.assuta_doctors.archive.softcommon;

/**
 * Общие инструменты приложений
 */
@SuppressWarnings("unused")
public class SoftCommon {
}
