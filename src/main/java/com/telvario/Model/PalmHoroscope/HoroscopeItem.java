/*
 * One entry of the palm reply's horoscope list. Gson fills each of the nine string fields from the
 * JSON key with the same name, including the numbered line1 to line4. Any key missing from the
 * reply leaves its getter returning null.
 */
package com.telvario.Model.PalmHoroscope;

public class HoroscopeItem {
    private String name;
    private String photo;
    private String headLine;
    private String heartLine;
    private String lifeLine;
    private String line1;
    private String line2;
    private String line3;
    private String line4;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHeadLine() {
        return headLine;
    }

    public String getHeartLine() {
        return heartLine;
    }

    public String getLifeLine() {
        return lifeLine;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getLine4() {
        return line4;
    }
}
