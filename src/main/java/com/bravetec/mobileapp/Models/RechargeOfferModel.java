/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.bravetec.mobileapp.Models;

public class RechargeOfferModel {

}
