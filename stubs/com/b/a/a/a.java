// Stand-in for com.b.a.a.a, the attribute rule of an outside XML rule parser that has no served package.
package com.b.a.a;

/**
 * The rule the app subclasses: a(index, value, target) runs once per named attribute.
 */
@SuppressWarnings("rawtypes")
public abstract class a extends b {
    protected a(c type, String path, String... attributes) {
        super(type, path, attributes);
    }
}
