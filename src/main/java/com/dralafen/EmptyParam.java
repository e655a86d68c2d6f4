/*
 * A NamedValue whose value is always null, made only through the protected constructor.
 */
package com.dralafen;

public final class EmptyParam extends NamedValue {
    protected EmptyParam() {
        super(null);
    }
}
