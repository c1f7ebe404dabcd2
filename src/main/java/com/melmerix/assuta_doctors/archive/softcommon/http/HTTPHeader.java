package com.melmerix.assuta_doctors.archive.softcommon.http;

import com.melmerix.assuta_doctors.archive.softcommon.utils.Assertion;
import com.melmerix.assuta_doctors.archive.softcommon.utils.StringUtils;

@SuppressWarnings("JavaDoc")
public final class HTTPHeader {
    /**
     * The name.
     */
    public final String Name;
    /**
     * The value.
     */
    public final String Value;

    /**
     * Initializes a new instance of the HTTPHeader class.
     *
     * @param name  Name of the header.
     * @param value The value.
     */
	public HTTPHeader(final String name, final String value) {
		// Both name and value must be non-blank, so a header with an empty value cannot be built.
		Assertion.isTrue(!StringUtils.isNullOrWhiteSpace(name), "Parameter \"name\" cannot be null or white space");
		Assertion.isTrue(!StringUtils.isNullOrWhiteSpace(value), "Parameter \"value\" cannot be null or white space");
		Name = name;
		Value = value;
	}

    /**
     * Serves as a string representation of an object.
     */
	public String toString() {
		// Formats as the header line would appear, e.g. "Accept: text/plain".
		return String.format("%s: %s", Name, Value);
	}
}
