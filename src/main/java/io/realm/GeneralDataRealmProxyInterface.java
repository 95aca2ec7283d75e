/*
 * Declares a getter and setter pair for a String id.
 */
package io.realm;

public interface GeneralDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
}
