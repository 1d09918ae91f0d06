/*
 * Holds the server root URL as one mutable static string ending in a slash.
 */
package com.solrivan.bikroydeal.helper;

public class BaseUrl {

  public static String URL = "https://marketplace.example/";

}
