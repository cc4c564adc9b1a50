/*
 * Serializable photo record with an int id, a name, a path and a separate thumbnial path; toString
 * prints all four fields for logging.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class SimplePhotoEntity implements Serializable {
    public int id;
    public String name;
    public String path;
    public String thumbnial;

    @Override
    public String toString() {
        return "SimplePhotoEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", thumbnial='" + thumbnial + '\'' +
                '}';
    }
}
