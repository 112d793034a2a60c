// Stand-in for AndroidAutoSize (not served): the extra unit the adaptation may use.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    MM
}
