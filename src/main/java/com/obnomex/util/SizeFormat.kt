package com.obnomex.util

import java.util.Locale

/**
 * A byte count for the reader: megabytes below [gigabyteFrom] bytes, gigabytes with one decimal
 * from there on.
 */
fun formatSizeSmart(bytes: Long, gigabyteFrom: Long = 1000L * 1024 * 1024): String =
    if (bytes < gigabyteFrom) String.format(Locale.GERMAN, "%d MB", bytes / (1024 * 1024))
    else String.format(Locale.GERMAN, "%.1f GB", bytes / (1024.0 * 1024 * 1024))
