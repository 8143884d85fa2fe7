/*
 * Accumulates a hash by folding each appended value into a running int with result = multiple ×
 * result + value. Calls chain, and getHash returns the value so far.
 */
package com.lanrofen.core.util;

/**
 * Provides a static and typed method pattern for building hashcodes based on multiple hashes.
 */
public class HashBuilder {

    private int mResult;
    private int mMultiple;

    public HashBuilder(int primeStart, int primeMultiple) {
        mResult = primeStart;
        mMultiple = primeMultiple;
    }

    public HashBuilder append(boolean next) {
        // Int overflow wraps silently; for example, new HashBuilder(17, 31).append(5).append(true)
        // gives 31×17+5 = 532, then 31×532+1 = 16493.
        mResult = mMultiple * mResult + (next ? 1 : 0);
        return this;
    }

    public HashBuilder append(byte next) {
        mResult = mMultiple * mResult + next;
        return this;
    }

    public HashBuilder append(char next) {
        mResult = mMultiple * mResult + next;
        return this;
    }

    public HashBuilder append(short next) {
        mResult = mMultiple * mResult + next;
        return this;
    }

    public HashBuilder append(int next) {
        mResult = mMultiple * mResult + next;
        return this;
    }

    public HashBuilder append(long next) {
        // A long is folded to an int by XORing its high and low 32 bits.
        mResult = mMultiple * mResult + (int)(next ^ (next >>> 32));
        return this;
    }

    public HashBuilder append(float next) {
        // Raw bit patterns are used, so 0.0f and -0.0f hash differently.
        return append(Float.floatToIntBits(next));
    }

    public HashBuilder append(double next) {
        return append(Double.doubleToLongBits(next));
    }

    public int getHash() {
        return mResult;
    }

}
