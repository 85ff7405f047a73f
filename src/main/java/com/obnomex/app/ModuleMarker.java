/*
 * Member-less class that component builder and component constructors take as a parameter; the
 * callers here pass null.
 */
package com.obnomex.app;

class ModuleMarker {
}
