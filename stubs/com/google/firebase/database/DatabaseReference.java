package com.google.firebase.database;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a place in the
 * stand-in's tree, named by a path of keys separated by '/'.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** Stores the value as data, read through its getters, and tells the parent's listeners. */
    public Task<Void> setValue(Object value) {
        int slash = path.lastIndexOf('/');
        String parentPath = path.substring(0, slash);
        String key = path.substring(slash + 1);
        ObjectNode parent = database.root;
        for (String name : parentPath.split("/")) {
            parent = parent.has(name) ? (ObjectNode) parent.get(name) : parent.putObject(name);
        }
        boolean added = !parent.has(key);
        JsonNode data = database.mapper.valueToTree(value);
        parent.set(key, data);
        DataSnapshot snapshot = new DataSnapshot(database.mapper, data);
        for (ChildEventListener listener : new ArrayList<>(database.listenersAt(parentPath))) {
            if (added) {
                listener.onChildAdded(snapshot, null);
            } else {
                listener.onChildChanged(snapshot, null);
            }
        }
        return Tasks.forResult(null);
    }

    /** Reports each child already here as added, then each child set from now on. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        JsonNode node = database.root;
        for (String name : path.split("/")) {
            node = node.path(name);
        }
        for (JsonNode child : node) {
            listener.onChildAdded(new DataSnapshot(database.mapper, child), null);
        }
        database.listenersAt(path).add(listener);
        return listener;
    }
}
