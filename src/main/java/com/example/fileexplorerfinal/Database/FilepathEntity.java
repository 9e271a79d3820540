/*
 * Realm model holding one file path string, which DbHelper stores and reads back through
 * getFilepath; the empty constructor lets Realm build instances itself.
 */
package com.example.fileexplorerfinal.Database;

import io.realm.RealmObject;

public class FilepathEntity extends RealmObject {

    public String filepath;

    public FilepathEntity() {
    }

    public FilepathEntity(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
