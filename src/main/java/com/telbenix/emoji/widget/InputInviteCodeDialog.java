/*
 * Declares an empty public class with no fields or methods.
 */
package com.telbenix.emoji.widget;

public class InputInviteCodeDialog {
}
