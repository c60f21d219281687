/*
 * One entry of the horoscope reply's horoscopeDetails list. Gson, which ApiClient installs, fills
 * each field from the JSON key with the same name, so renaming a field changes which key it reads.
 */
package com.telvario.Model.DailyHoroscope;

public class HoroscopeDetailsItem {
    private String zodiacSign;
    private String title;
    private String period;
    private String subtitle;
    private String horoscopeDetail;

    public String getZodiacSign() {
        return zodiacSign;
    }

    public String getTitle() {
        return title;
    }

    public String getPeriod() {
        return period;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHoroscopeDetail() {
        return horoscopeDetail;
    }
}
