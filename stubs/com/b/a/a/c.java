// Stand-in for com.b.a.a.c, the rule type of an outside XML rule parser that has no served package.
package com.b.a.a;

/**
 * How a rule reads its element: ATTRIBUTE hands over the named attributes, TEXT the element's text.
 */
public enum c {
    ATTRIBUTE,
    TEXT
}
