/*
 * Mutable box for one boolean, false until set, shared by reference.
 */
package com.veltatix.chat.datamodels;

public class ToggleHolder
{
    public boolean enabled;
}
