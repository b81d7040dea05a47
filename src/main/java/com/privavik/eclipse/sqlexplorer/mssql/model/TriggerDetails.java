/*
 * A plain holder for one trigger row: name, owner, type and creation date. Each field has a getter
 * and a setter. The setters accept any value, null included, without checks.
 */
package com.privavik.eclipse.sqlexplorer.mssql.model;

import java.util.Date;

/**
 * One row of a trigger's sp_help details, as shown in the trigger's Details tab.
 */
public class TriggerDetails {

    private String name;

    private String owner;

    private String type;

    private Date created;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
