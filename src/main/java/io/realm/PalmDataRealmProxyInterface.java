/*
 * Declares matching realmGet$ and realmSet$ String accessors for nine properties, so any
 * implementing class exposes each property through one getter and one setter that share its name.
 */
package io.realm;

public interface PalmDataRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$photo();
    public void realmSet$photo(String value);
    /**
     * The four numbered Line properties are separate accessor pairs, each read and written on its
     * own rather than as one list.
     */
    public String realmGet$Line1();
    public void realmSet$Line1(String value);
    public String realmGet$Line2();
    public void realmSet$Line2(String value);
    public String realmGet$Line3();
    public void realmSet$Line3(String value);
    public String realmGet$Line4();
    public void realmSet$Line4(String value);
    public String realmGet$headtxt();
    public void realmSet$headtxt(String value);
    public String realmGet$lifetxt();
    public void realmSet$lifetxt(String value);
    public String realmGet$carrertxt();
    public void realmSet$carrertxt(String value);
}
