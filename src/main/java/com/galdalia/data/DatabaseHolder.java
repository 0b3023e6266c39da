/*
 * Keeps a single MyDB reference in a public static field that any code in the process can read or
 * replace.
 */
package com.galdalia.data;

public final class DatabaseHolder {
    public static MyDB database;
}
