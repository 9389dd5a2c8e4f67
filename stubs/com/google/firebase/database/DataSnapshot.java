package com.google.firebase.database;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the data stored at
 * one place, read back into a new object.
 */
public class DataSnapshot {
    private final ObjectMapper mapper;
    private final JsonNode data;

    DataSnapshot(ObjectMapper mapper, JsonNode data) {
        this.mapper = mapper;
        this.data = data;
    }

    /** Builds a new object of that class through its no-argument constructor and setters. */
    public <T> T getValue(Class<T> valueType) {
        return mapper.convertValue(data, valueType);
    }
}
