/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.bravetec.mobileapp.Models;

public class OfferModel {
}
