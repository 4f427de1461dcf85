package com.bridevan.custom;

import h.g.e.b;

/**
 * Empty subclass; all behaviour comes from b.
 */
public class GenericFileProvider extends b {
}
