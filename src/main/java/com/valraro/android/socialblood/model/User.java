/*
 * Serializable so a whole account can travel as an Intent extra, as the profile screens receive
 * it; the boxed Boolean, Double and Integer fields can hold null when a value is absent.
 */
package com.valraro.android.socialblood.model;

import java.io.Serializable;

/**
 * A Regen account as the server sends it. The field names are the server's JSON names.
 */
public class User implements Serializable {
    public long UserID;
    public String FisrtName;
    public String LastName;
    public String Email;
    public String Mobile;
    public String Password;
    public Boolean Sex;
    public String Address;
    public Double longitudeX;
    public Double latitudeY;
    public Integer BloodTypeID;
    public String IdentifyCard;
    public String avatar;
}
