/*
 * A titled function entry with a long id.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class FunctionBean implements Serializable {

    public String title;//标题
    public long id;//id

}
