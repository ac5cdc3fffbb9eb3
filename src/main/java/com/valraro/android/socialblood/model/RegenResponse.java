/*
 * Data's type is chosen per call, for example a User, a list of feeds or a Boolean.
 */
package com.valraro.android.socialblood.model;

/**
 * The envelope of every Regen server reply.
 */
public class RegenResponse<T> {
    public boolean Success;
    public String Message;
    public T Data;
}
