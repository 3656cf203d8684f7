package com.engine;

/**
 * An input event handed to the native engine. mKeyPad 2 is an accelerometer reading in mX, mY, mZ.
 */
public class EngineEvent {
    public int mKeyPad;
    public float mX, mY, mZ;
}
