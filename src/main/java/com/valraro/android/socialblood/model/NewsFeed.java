/*
 * Holds one feed entry in public, mutable fields, with no logic or checks.
 */
package com.valraro.android.socialblood.model;

/**
 * A call for blood as it reached one donor. UserID is the poster's.
 */
public class NewsFeed {
    public long UserID;
    public String UserName;
    public String Message;
    public long Time;
}
