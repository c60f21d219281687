package com.telvario.Activity;

/**
 * The paywall that follows AdsActivity's exit popup: the same weekly subscription offer as
 * Ads4Activity, whose close leads home.
 */
public class Ads2Activity extends Ads4Activity {
}
