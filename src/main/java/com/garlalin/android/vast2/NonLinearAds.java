package com.garlalin.android.vast2;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class NonLinearAds {

}
