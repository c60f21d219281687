/*
 * Body of the POST to "palmhoroscope"; Gson sends both fields by name and omits unset ones.
 */
package com.telvario.Model.PalmHoroscope;

public class PalmHoroRequest {
    private String handImage;
    private String hand;

    public void setHandImage(String handImage) {
        this.handImage = handImage;
    }

    public void setHand(String hand) {
        this.hand = hand;
    }
}
