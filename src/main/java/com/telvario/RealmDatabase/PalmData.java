/*
 * Stores one palm reading as a Realm object. Every public getter and setter goes through the
 * realmGet$/realmSet$ pair of its field from PalmDataRealmProxyInterface. An override of a pair
 * therefore changes where the public accessors read and write, while a plain instance uses its own
 * fields.
 */
package com.telvario.RealmDatabase;

import io.realm.PalmDataRealmProxyInterface;
import io.realm.RealmObject;

/**
 * The last palm reading, stored so that it can be shown again without asking the server.
 */
public class PalmData extends RealmObject implements PalmDataRealmProxyInterface {
    /**
     * The nine fields keep their exact case (Line1 to Line4 are capitalised), and each accessor
     * pair repeats that spelling, as in realmGet$Line1.
     */
    private String name, photo, headtxt, carrertxt, lifetxt, Line1, Line2, Line3, Line4;

    /**
     * Never reads the field directly; like every public accessor here, it dispatches through the
     * pair method.
     */
    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    public String getPhoto() {
        return realmGet$photo();
    }

    public void setPhoto(String photo) {
        realmSet$photo(photo);
    }

    @Override
    public String realmGet$photo() {
        return photo;
    }

    @Override
    public void realmSet$photo(String value) {
        photo = value;
    }

    public String getHeadtxt() {
        return realmGet$headtxt();
    }

    public void setHeadtxt(String headtxt) {
        realmSet$headtxt(headtxt);
    }

    @Override
    public String realmGet$headtxt() {
        return headtxt;
    }

    @Override
    public void realmSet$headtxt(String value) {
        headtxt = value;
    }

    /**
     * carrertxt follows the same pattern; its public getter and setter reach the field only
     * through realmGet$carrertxt and realmSet$carrertxt.
     */
    public String getCarrertxt() {
        return realmGet$carrertxt();
    }

    public void setCarrertxt(String carrertxt) {
        realmSet$carrertxt(carrertxt);
    }

    @Override
    public String realmGet$carrertxt() {
        return carrertxt;
    }

    @Override
    public void realmSet$carrertxt(String value) {
        carrertxt = value;
    }

    public String getLifetxt() {
        return realmGet$lifetxt();
    }

    public void setLifetxt(String lifetxt) {
        realmSet$lifetxt(lifetxt);
    }

    @Override
    public String realmGet$lifetxt() {
        return lifetxt;
    }

    @Override
    public void realmSet$lifetxt(String value) {
        lifetxt = value;
    }

    /**
     * Line1 to Line4 are four separate fields, each with its own pair, not an indexed list.
     */
    public String getLine1() {
        return realmGet$Line1();
    }

    public void setLine1(String Line1) {
        realmSet$Line1(Line1);
    }

    @Override
    public String realmGet$Line1() {
        return Line1;
    }

    @Override
    public void realmSet$Line1(String value) {
        Line1 = value;
    }

    public String getLine2() {
        return realmGet$Line2();
    }

    public void setLine2(String Line2) {
        realmSet$Line2(Line2);
    }

    @Override
    public String realmGet$Line2() {
        return Line2;
    }

    @Override
    public void realmSet$Line2(String value) {
        Line2 = value;
    }

    public String getLine3() {
        return realmGet$Line3();
    }

    public void setLine3(String Line3) {
        realmSet$Line3(Line3);
    }

    @Override
    public String realmGet$Line3() {
        return Line3;
    }

    @Override
    public void realmSet$Line3(String value) {
        Line3 = value;
    }

    public String getLine4() {
        return realmGet$Line4();
    }

    public void setLine4(String Line4) {
        realmSet$Line4(Line4);
    }

    @Override
    public String realmGet$Line4() {
        return Line4;
    }

    @Override
    public void realmSet$Line4(String value) {
        Line4 = value;
    }
}
