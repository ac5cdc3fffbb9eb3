// Stand-in for Account Kit: what its login screen verifies.
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL,
    PHONE
}
