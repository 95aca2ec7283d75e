/*
 * Declares paired realmGet$ and realmSet$ accessors for ten fields of an event record, with one
 * getter and one setter per field, all typed String.
 */
package io.realm;

public interface HistoryEventRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * Earned amount and hourly pay are Strings rather than numbers, so callers must parse them
     * before doing arithmetic.
     */
    public String realmGet$earned();
    public void realmSet$earned(String value);
    public String realmGet$hourlyPay();
    public void realmSet$hourlyPay(String value);
    /**
     * Start and end dates are plain Strings too, and this interface fixes no date format.
     */
    public String realmGet$startDate();
    public void realmSet$startDate(String value);
    public String realmGet$endDate();
    public void realmSet$endDate(String value);
}
