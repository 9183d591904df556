/*
 * Shared code and message envelope; subclasses add a data field of their own type.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public int code;
    public String message;


}
