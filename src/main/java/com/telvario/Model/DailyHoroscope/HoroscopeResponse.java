/*
 * Reply to the horoscope call. getHoroscopeDetails returns null when the JSON has no such key.
 */
package com.telvario.Model.DailyHoroscope;

import java.util.List;

public class HoroscopeResponse {
    private String status;
    private List<HoroscopeDetailsItem> horoscopeDetails;

    public String getStatus() {
        return status;
    }

    public List<HoroscopeDetailsItem> getHoroscopeDetails() {
        return horoscopeDetails;
    }
}
