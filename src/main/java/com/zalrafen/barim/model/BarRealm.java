/*
 * Realm-stored record of a bar, keyed by its id and holding its name, its manager's id and name,
 * and the id of the event it belongs to. BAR_ID and EVENT_ID hold the stored field names so
 * queries can filter on them.
 */
package com.zalrafen.barim.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BarRealm extends RealmObject {

    public static final String BAR_ID = "id";
    public static final String EVENT_ID = "eventId";

    /**
     * Realm allows at most one BarRealm per id value.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String managerId;
    private String managerName;
    private String eventId;

    public BarRealm() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
