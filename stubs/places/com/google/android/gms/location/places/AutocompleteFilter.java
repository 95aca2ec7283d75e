// Stand-in for com.google.android.gms.location.places.AutocompleteFilter of the retired Google
// Places API (not served). The app only names the type, in its never-called initAutoComplete.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
