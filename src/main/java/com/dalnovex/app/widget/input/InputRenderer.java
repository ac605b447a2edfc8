/*
 * Implemented by custom editors that InputDialog creates by class name, passing itself and its
 * root layout, before calling render.
 */
package com.dalnovex.app.widget.input;

public interface InputRenderer {
    public void render();
}
