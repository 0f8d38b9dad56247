// Stand-in for Places SDK 3.x (com.google.android.libraries.places; the registry serves only 6.x, whose API differs),
// written from its callers:
// which kind of place an autocomplete search offers.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
