package com.brimetra.hauseparte.model;

/**
 * One pickup location of the event, as the server lists it.
 */
public class LocationInfo {
    private String locationName;
    private String location_id;
    private String pickup_location_time;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getPickup_location_time() {
        return pickup_location_time;
    }

    public void setPickup_location_time(String pickup_location_time) {
        this.pickup_location_time = pickup_location_time;
    }
}
