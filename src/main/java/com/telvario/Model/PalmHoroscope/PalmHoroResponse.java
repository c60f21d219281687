/*
 * Reply to palmhoroscope; getHoroscope is null if the JSON lacks a horoscope array.
 */
package com.telvario.Model.PalmHoroscope;

import java.util.List;

public class PalmHoroResponse {
    private String status;
    private List<HoroscopeItem> horoscope;

    public String getStatus() {
        return status;
    }

    public List<HoroscopeItem> getHoroscope() {
        return horoscope;
    }
}
