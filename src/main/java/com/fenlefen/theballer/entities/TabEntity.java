/*
 * Serializable pair of a tab's id and its name, both strings.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class TabEntity implements Serializable {
    public String tab_id;
    public String name;
}
