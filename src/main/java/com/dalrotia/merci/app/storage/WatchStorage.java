package com.dalrotia.merci.app.storage;

import android.content.Context;

// Stores the data received from the handset
public class WatchStorage {

    /**
     * Holds the DataSource created by init; every other method fails before init is called.
     */
    private DataSource dataSource;

    public void init(Context context){
        dataSource = new DataSource(context, "merciDB", 1);
    }

    // opens the SQLite database and creates the table
    private void openSQLite(){
        dataSource.open();

        dataSource.createTable("merciTable");
    }

    // stores trip data received from handset
    public void storeTripData(String data){
        openSQLite();
        dataSource.setData("TRIP_DATA", data);
        dataSource.close();
    }

    // gets trip data from SQLite
    public String getTripData() {
        String toReturn;
        openSQLite();
        toReturn = dataSource.getData("TRIP_DATA");
        dataSource.close();

        return toReturn;
    }

    // stores user sent language
    public void storeLanguage(String language) {
        openSQLite();
        dataSource.setData("LANGUAGE", language);
        dataSource.close();
    }

    /**
     * Falls back to "GB" when no language was stored, since getData returns "" for a missing key.
     */
    public String getLanguage() {
        String toReturn;
        // Unlike the other accessors, this leaves the data source open after reading.
        openSQLite();
        toReturn = dataSource.getData("LANGUAGE");

        if(toReturn == null || toReturn.isEmpty()) {
            toReturn = "GB";
        }

        return toReturn;
    }

}
