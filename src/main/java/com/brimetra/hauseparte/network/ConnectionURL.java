package com.brimetra.hauseparte.network;

/**
 * Addresses of the event server's endpoints.
 */
public class ConnectionURL {
    public static final String BASE_URL = "http://localhost:8080/";

    public static final String url_get_event_stauts = BASE_URL + "get_event_status";
    public static final String url_get_event_details = BASE_URL + "get_event_details";
    public static final String url_get_remaining_spots = BASE_URL + "get_remaining_spots";
    public static final String url_save_my_spot = BASE_URL + "save_my_spot";
    public static final String url_get_pickup_locations = BASE_URL + "get_pickup_locations";
    public static final String url_get_event_message = BASE_URL + "get_event_message";
}
