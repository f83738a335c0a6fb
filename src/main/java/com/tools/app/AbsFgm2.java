package com.tools.app;

/**
 * The fragment base of the POI icon page: AbsFgm under its second name.
 */
public abstract class AbsFgm2 extends AbsFgm {
}
