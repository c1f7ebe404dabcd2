/*
 * Generic marker interface declaring no members; it imposes nothing on implementers.
 */
package com.melmerix.assuta_doctors.archive.softcommon.collections;

public interface IPredicate<T> {
}
