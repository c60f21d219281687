/*
 * Body of the POST to "horoscope". Gson writes each field under its own name and, by default,
 * leaves out fields that were never set.
 */
package com.telvario.Model.DailyHoroscope;

public class HoroscopeRequest {
    private String sign;
    private String category;
    private String duration;
    private String year;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
