/*
 * Declares the two JSON POST endpoints, resolved against ApiClient's base URL. The paths have no
 * leading slash, so Retrofit appends them to any path in the base URL instead of replacing it.
 */
package com.telvario.Network;

import com.telvario.Model.DailyHoroscope.HoroscopeRequest;
import com.telvario.Model.DailyHoroscope.HoroscopeResponse;
import com.telvario.Model.PalmHoroscope.PalmHoroRequest;
import com.telvario.Model.PalmHoroscope.PalmHoroResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("horoscope")
    Call<HoroscopeResponse> horoscope(@Body HoroscopeRequest request);

    @POST("palmhoroscope")
    Call<PalmHoroResponse> palmHoroscope(@Body PalmHoroRequest request);
}
