/*
 * Three app bar positions: fully open, fully closed, or between.
 */
package com.obnomex.app.audio.list

enum class AppBarState {

    EXPANDED,
    COLLAPSED,
    IDLE;
}
